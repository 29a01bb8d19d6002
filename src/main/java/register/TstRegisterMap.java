/*
 * Supplies fixed TST addresses and raw values, and decodes registers by inverting the two stored
 * scales; its set-point limits come from DefaultThermostatModel. Mode registers already hold the
 * app's mode numbers, so both mode converters return the value unchanged.
 */
package register;

import thermostatmodel.DefaultThermostatModel;

/**
 * The register layout of the TST thermostats (names "IGTST…"): the same addresses that
 * ThermostatDevice reads over HTTP. Room temperatures are stored as 10·t + 400, the set point as
 * 2·t + 20 (30 to 90 for 5 to 35 °C).
 */
public class TstRegisterMap extends DefaultThermostatModel implements RegisterMap {

    @Override
    public int heatingCoilAddr() {
        return 5;
    }

    @Override
    public int coolingCoilAddr() {
        return 4;
    }

    @Override
    public int tempModeAddr() {
        return 1;
    }

    @Override
    public int fanModeAddr() {
        return 2;
    }

    @Override
    public int celsiusSetTempAddr() {
        return 353;
    }

    @Override
    public int fahrenheitSetTempAddr() {
        return 354;
    }

    @Override
    public int setTempAddr() {
        return 14;
    }

    @Override
    public int fanOnValue() {
        return 1;
    }

    @Override
    public int fanOffValue() {
        return 0;
    }

    @Override
    public int modeOffValue() {
        return 0;
    }

    @Override
    public int modeHeatValue() {
        return 2;
    }

    @Override
    public int modeCoolValue() {
        return 3;
    }

    @Override
    public int modeAutoValue() {
        return 4;
    }

    @Override
    public int registerToTempMode(int value) {
        return value;
    }

    @Override
    public int registerToFanMode(int value) {
        return value;
    }

    @Override
    public double registerToSetTempCelsius(int value) {
        // Example: 625 gives (625 − 400) / 10.0 = 22.5.
        return (value - 400) / 10.0;
    }

    @Override
    public double registerToSetTempFahrenheit(int value) {
        // Uses the same 10·t + 400 decoding as registerToSetTempCelsius, so 1120 gives 72.0.
        return (value - 400) / 10.0;
    }

    @Override
    public double registerToCurrentCelsius(int value) {
        // Example: 64 gives (64 − 20) / 2.0 = 22.0; odd values give halves, so 65 gives 22.5.
        return (value - 20) / 2.0;
    }

    @Override
    public double registerToCurrentFahrenheit(int value) {
        // Goes through Celsius: 64 gives 22.0 °C, then 22.0 × 9 / 5 + 32 = 71.6.
        return registerToCurrentCelsius(value) * 9.0 / 5.0 + 32.0;
    }

    @Override
    public int toRegisterValue(float temperature) {
        // Inverse of registerToCurrentCelsius, rounded to the nearest half degree: 21.3 gives
        // 62.6, stored as 63, which reads back as 21.5.
        return Math.round(2 * temperature + 20);
    }
}
