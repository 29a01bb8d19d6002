/*
 * Declares a thermostat's Modbus layout: coil and register addresses, the raw values meaning each
 * fan and temperature mode, and conversions both ways between register values and temperatures. As
 * a ThermostatModel too, one object also carries the set-point limits. Callers read an address,
 * then hand the raw value to the matching converter, or convert a temperature before writing.
 */
package register;

import thermostatmodel.ThermostatModel;

/**
 * Where a Modbus thermostat keeps each value, and how its register values convert to the app's
 * modes and temperatures. Coils are read with function 1, holding registers with function 3.
 */
public interface RegisterMap extends ThermostatModel {

    int heatingCoilAddr();

    int coolingCoilAddr();

    int tempModeAddr();

    int fanModeAddr();

    /** The register of the room temperature in °C. */
    int celsiusSetTempAddr();

    /** The register of the room temperature in °F. */
    int fahrenheitSetTempAddr();

    /** The register of the set point, shared by °C and °F thermostats. */
    int setTempAddr();

    int fanOnValue();

    int fanOffValue();

    int modeOffValue();

    int modeHeatValue();

    int modeCoolValue();

    int modeAutoValue();

    /**
     * Turns a raw mode register into the app's mode number; the mode*Value methods give the raw
     * values to write.
     */
    int registerToTempMode(int value);

    int registerToFanMode(int value);

    /** Converts the value of celsiusSetTempAddr. */
    double registerToSetTempCelsius(int value);

    /** Converts the value of fahrenheitSetTempAddr. */
    double registerToSetTempFahrenheit(int value);

    /** Converts the value of setTempAddr to °C. */
    double registerToCurrentCelsius(int value);

    /** Converts the value of setTempAddr to °F. */
    double registerToCurrentFahrenheit(int value);

    /** Converts a set point in °C to the value of setTempAddr. */
    int toRegisterValue(float temperature);
}
