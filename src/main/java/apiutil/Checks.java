/*
 * checkNotNull returns its argument unchanged, or throws NullPointerException with the given
 * message when the argument is null.
 */
package apiutil;

/**
 * Argument checks for the sign-in client code.
 */
public final class Checks {

    private Checks() {
    }

    public static <T> T checkNotNull(T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }
}
