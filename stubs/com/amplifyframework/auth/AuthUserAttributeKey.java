// Stand-in for Amplify Android's AuthUserAttributeKey (see README).
package com.amplifyframework.auth;

public final class AuthUserAttributeKey {

    private final String keyString;

    private AuthUserAttributeKey(String keyString) {
        this.keyString = keyString;
    }

    public static AuthUserAttributeKey custom(String key) {
        return new AuthUserAttributeKey(key);
    }

    /**
     * Amplify also has name, phoneNumber and other standard keys.
     */
    public static AuthUserAttributeKey email() {
        return new AuthUserAttributeKey("email");
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof AuthUserAttributeKey && keyString.equals(((AuthUserAttributeKey) obj).keyString);
    }

    @Override
    public int hashCode() {
        return keyString.hashCode();
    }

    @Override
    public String toString() {
        return keyString;
    }
}
