/*
 * Serializable, so a model can travel with a screen in an Intent extra or a Bundle.
 */
package thermostatmodel;

import java.io.Serializable;

/**
 * The set-point limits of a thermostat model, in whole degrees.
 */
public interface ThermostatModel extends Serializable {

    int getMinCelsius();

    int getMaxCelsius();

    int getMinFahrenheit();

    int getMaxFahrenheit();
}
