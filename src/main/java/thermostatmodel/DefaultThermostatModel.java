/*
 * Returns fixed limits. The Fahrenheit pair is the Celsius pair converted (5 × 9 / 5 + 32 = 41 and
 * 35 × 9 / 5 + 32 = 95), so change both together.
 */
package thermostatmodel;

/**
 * The limits used when a screen is given no model: 5 to 35 °C, which is 41 to 95 °F.
 */
public class DefaultThermostatModel implements ThermostatModel {

    @Override
    public int getMinCelsius() {
        return 5;
    }

    @Override
    public int getMaxCelsius() {
        return 35;
    }

    @Override
    public int getMinFahrenheit() {
        return 41;
    }

    @Override
    public int getMaxFahrenheit() {
        return 95;
    }
}
