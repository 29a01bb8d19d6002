/*
 * Returns a new TstRegisterMap for any model string, null included, since the argument is never
 * read.
 */
package register;

/**
 * Chooses the register map of a thermostat model. The TST layout is the only one the app knows,
 * so every model gets it.
 */
public final class RegisterMapFactory {

    private RegisterMapFactory() {
    }

    public static RegisterMap forModel(String model) {
        return new TstRegisterMap();
    }
}
