/*
 * Keeps a thermostat's preset modes as a JSON-serializable object: eight named CustomMode entries,
 * the name of the current mode and an NFC flag, with TAG transient so serialization skips it.
 * init, called by the model constructor, fills the entries with defaults and sets a group name as
 * the current mode. setCustomModes and getCustomMode expand the group names "thermo_eco" and
 * "thermo_favourite" into a concrete entry using a mode code, and checkIfStateMatch compares a
 * thermostat option against the current entry. The two-argument constructor leaves custom_modes
 * null, so lookups need entries from init or from parsed JSON.
 */
package com.albeto.Device.Thermostat;

import android.util.Log;

import app.thermostat.ThermostatOption;
import thermostatmodel.ThermostatModel;

public class ThermoConfigurationGson {
    private transient String TAG = this.getClass().getSimpleName();
    private String current_mode;
    private boolean nfc;
    private CustomMode[] custom_modes;

    public ThermoConfigurationGson(String current_mode, boolean nfc) {
        this.current_mode = current_mode;
        this.nfc = nfc;
    }

    public ThermoConfigurationGson(ThermostatModel thermostatModel) {
        init(thermostatModel);
    }

    /**
     * Truncates toward zero: 18 gives 64 (64.4), 24 gives 75 (75.2) and 20 gives 68.
     */
    private int degreeCtoF(int des) {
        return (int) (des * 9.0f / 5.0f + 32.0f);
    }

    /**
     * Also truncates, so a round trip can lose a degree: 64 gives 17 (17.8), while 68 gives 20.
     */
    private int degreeFtoC(int des) {
        return (int) ((des - 32.0f) * 5.0f / 9.0f);
    }

    private CustomMode[] initCustomModes(ThermostatModel thermostatModel) {
        // Entry order is part of the contract, because checkIfStateMatch reads entries by position
        // (0 ice cream, 1 hot dog, 4 favourite auto, 5 eco heat, 6 eco cool). level holds the mode
        // code that checkIfStateMatch compares with getTempMode: 2 for heat, 3 for cool, 4 for
        // auto. unit 1 is Celsius, and group is 1 only for the eco entries.
        CustomMode[] tmodes = {
                new CustomMode("thermo_icecream", 3, thermostatModel.getMinCelsius(), 1, 0),
                new CustomMode("thermo_hotdog", 2, thermostatModel.getMaxCelsius(), 1, 0),
                new CustomMode("thermo_favrourite_heat", 2, 20, 1, 0),//Default temperature : 68ºF/20ºC
                new CustomMode("thermo_favrourite_cool", 3, 20, 1, 0),
                new CustomMode("thermo_favourite_auto", 4, 20, 1, 0),
                new CustomMode("thermo_eco_heat", 2, 18, 1, 1),
                new CustomMode("thermo_eco_cool", 3, 24, 1, 1),
                new CustomMode("thermo_eco_auto", 4, 20, 1, 1)
        };
        return tmodes;
    }

    public void init(ThermostatModel thermostatModel) {
        // "thermo_eco" names a group, not an entry. Until setCustomModes stores a concrete name,
        // getCurrentCustomMode returns null and checkIfStateMatch returns false.
        this.current_mode = "thermo_eco";
        this.nfc = false;
        // Entries start in Celsius (unit 1); updateCustomConfigBasedOnDegree converts them when
        // the unit switches to Fahrenheit.
        custom_modes = initCustomModes(thermostatModel);
    }


    /**
     * Stores the concrete entry name for a group name and mode code. For example,
     * ("thermo_favourite", 3) stores "thermo_favrourite_cool" and ("thermo_eco", 2) stores
     * "thermo_eco_heat", while codes 0 and 4 both give the auto entry. Any other code leaves the
     * group name unchanged, and any other name is stored as given, so getCurrentCustomMode can
     * then return null. A null mode throws.
     */
    public void setCustomModes(String mode, int tmode) {

        if (mode.equals("thermo_eco")) {
            switch (tmode) {
                case 0:
                    Log.e(TAG, "getCustomMode: No setting for off");
                    mode = "thermo_eco_auto";
                    break;
                case 2:
                    mode = "thermo_eco_heat";
                    break;
                case 3:
                    mode = "thermo_eco_cool";
                    break;
                case 4:
                    Log.e(TAG, "getCustomMode: No setting for auto ");
                    mode = "thermo_eco_auto";
                    break;
            }
        }

        // An eco result can never equal "thermo_favourite", so at most one of the two mappings
        // applies.
        if (mode.equals("thermo_favourite")) {
            switch (tmode) {
                case 0:
                    mode = "thermo_favourite_auto";
                    break;
                case 2:
                    mode = "thermo_favrourite_heat";
                    break;
                case 3:
                    mode = "thermo_favrourite_cool";
                    break;
                case 4:
                    mode = "thermo_favourite_auto";
                    break;
            }
        }
        this.current_mode = mode;
    }

    /**
     * Uses the same mapping as setCustomModes, then searches by name. Returns null when nothing
     * matches, and several callers dereference the result directly, so every name passed in must
     * exist in custom_modes. tmode only matters for the two group names, which is why callers pass
     * 0 otherwise.
     */
    public CustomMode getCustomMode(String mode, int tmode) {

        if (mode.equals("thermo_eco")) {
            switch (tmode) {
                case 0:
                    Log.e(TAG, "getCustomMode: No setting for off");
                    mode = "thermo_eco_auto";
                    break;
                case 2:
                    mode = "thermo_eco_heat";
                    break;
                case 3:
                    mode = "thermo_eco_cool";
                    break;
                case 4:
                    Log.e(TAG, "getCustomMode: No setting for auto ");
                    mode = "thermo_eco_auto";
                    break;
            }
        }

        if (mode.equals("thermo_favourite")) {
            switch (tmode) {
                case 0:
                    mode = "thermo_favourite_auto";
                    break;
                case 2:
                    mode = "thermo_favrourite_heat";
                    break;
                case 3:
                    mode = "thermo_favrourite_cool";
                    break;
                case 4:
                    mode = "thermo_favourite_auto";
                    break;
            }
        }

        // A linear scan that returns the first entry with that name; it throws if custom_modes was
        // never filled.
        for (CustomMode cmode : this.custom_modes) {
            if (cmode.name.equals(mode)) {
                return cmode;
            }
        }
        Log.e(TAG, "getCustomMode: Can not find selected mode: " + mode);
        return null;

    }

    /**
     * Returns null when current_mode is a group name or any name not in custom_modes.
     */
    public CustomMode getCurrentCustomMode() {

        for (CustomMode cmode : this.custom_modes) {
            if (cmode.name.equals(current_mode)) {
                return cmode;
            }
        }
        Log.e(TAG, "getCustomMode: Can not find selected mode: " + current_mode);
        return null;
    }

    /**
     * Matches by fixed array position rather than by name, so it depends on the entry order from
     * initCustomModes. The eco, ice cream and hot dog cases need both the mode code and the set
     * temperature to match. The three favourite cases share one check against entry 4 and ignore
     * the mode code, which relies on updateCustomConfigBasedOnDegree and the setting dialog
     * keeping the three favourites equal. For example, "thermo_hotdog" with option mode 2 and a
     * set temperature equal to entry 1 gives true. Eco auto and any other name log and return
     * false.
     */
    public boolean checkIfStateMatch(ThermostatOption option) {
        boolean result = false;
        switch (this.current_mode) {

            case "":
                Log.e(TAG, "checkIfStateMatch: current config is default one ");
                break;
            case "thermo_eco_cool":
                if (option.getTempMode() == 3 && option.getSetTemp() == custom_modes[6].getTemperature()) {
                    result = true;
                }
                break;
            case "thermo_eco_heat":
                if (option.getTempMode() == 2 && option.getSetTemp() == custom_modes[5].getTemperature()) {
                    result = true;
                }
                break;

            case "thermo_favourite_auto":

            case "thermo_favrourite_cool":

            case "thermo_favrourite_heat":
                if (option.getSetTemp() == custom_modes[4].getTemperature()) {
                    result = true;
                }
                break;

            case "thermo_hotdog":

                if (option.getTempMode() == 2 && option.getSetTemp() == custom_modes[1].getTemperature()) {
                    result = true;
                }
                break;
            case "thermo_icecream":
                if (option.getTempMode() == 3 && option.getSetTemp() == custom_modes[0].getTemperature()) {
                    result = true;
                }
                break;
            default:
                Log.e(TAG, "checkIfStateMatch: unexpeceted config current configuration: " + current_mode);
                break;
        }

        return result;
    }


    /**
     * degree 1 means Celsius and anything else Fahrenheit. Each entry changes only when its unit
     * differs, so repeating a call with the same degree does nothing. Ice cream and hot dog reset
     * to the model limits, and eco heat, cool and auto reset to 18, 24 and 20 °C, or 64, 75 and
     * 68 °F, replacing any edited values. Favourite is converted from its current value instead.
     */
    public void updateCustomConfigBasedOnDegree(ThermostatModel thermostatModel, int degree) {
        //Change icecream mode setting
        CustomMode mode = getCustomMode("thermo_icecream", 0);
        // thermostatModel must be non-null whenever the ice cream or hot dog unit changes, because
        // their limits are read from it.
        if (mode.getUnit() != degree) {
            int tmp = degree == 1 ? thermostatModel.getMinCelsius() : thermostatModel.getMinFahrenheit();
            mode.setTemperature(tmp);
            mode.setUnit(degree);

        }
        //Change hotdog mode setting
        mode = getCustomMode("thermo_hotdog", 0);
        if (mode.getUnit() != degree) {
            int tmp = degree == 1 ? thermostatModel.getMaxCelsius() : thermostatModel.getMaxFahrenheit();
            mode.setTemperature(tmp);
            mode.setUnit(degree);

        }
        //Change Eco heat mode setting
        mode = getCustomMode("thermo_eco_heat", 0);
        if (mode.getUnit() != degree) {
            int tmp = degree == 1 ? 18 : degreeCtoF(18);
            mode.setTemperature(tmp);
            mode.setUnit(degree);

        }
        //Change Eco cool mode setting
        mode = getCustomMode("thermo_eco_cool", 0);
        if (mode.getUnit() != degree) {
            int tmp = degree == 1 ? 24 : degreeCtoF(24);
            mode.setTemperature(tmp);
            mode.setUnit(degree);

        }
        //Change Eco auto mode setting
        mode = getCustomMode("thermo_eco_auto", 0);
        if (mode.getUnit() != degree) {
            int tmp = degree == 1 ? 20 : degreeCtoF(20);
            mode.setTemperature(tmp);
            mode.setUnit(degree);

        }
        //Change Favourite heat mode
        mode = getCustomMode("thermo_favrourite_heat", 0);
        // Only the favourite heat entry's unit is tested. Its converted value is copied to cool
        // and auto, so all three end with the same temperature and unit; for example, 20 °C
        // becomes 68 °F and 68 °F becomes 20 °C.
        if (mode.getUnit() != degree) {
            CustomMode fcool = getCustomMode("thermo_favrourite_cool", 0);
            CustomMode fauto = getCustomMode("thermo_favourite_auto", 0);

            int tmp = mode.getTemperature();
            tmp = degree == 1 ? degreeFtoC(tmp) : degreeCtoF(tmp);
            mode.setTemperature(tmp);
            fcool.setTemperature(tmp);
            fauto.setTemperature(tmp);

            mode.setUnit(degree);
            fcool.setUnit(degree);
            fauto.setUnit(degree);


        }

    }

    /**
     * A serialized preset: name is the lookup key, level the mode code, temperature the value in
     * the unit given by unit (1 Celsius, otherwise Fahrenheit), and group is 1 for eco entries.
     * The outer class reads name directly, since it has no getter.
     */
    public static class CustomMode {

        private String name;
        private int level;
        private int temperature;
        private int unit;
        private int group;

        public CustomMode(String name, int level, int temperature, int unit, int group) {
            this.name = name;
            this.level = level;
            this.temperature = temperature;
            this.unit = unit;
            this.group = group;
        }

        public int getUnit() {
            return unit;
        }

        public void setUnit(int unit) {
            this.unit = unit;
        }

        public int getGroup() {
            return group;
        }

        public int getTemperature() {
            return temperature;
        }

        public void setTemperature(int temperature) {
            this.temperature = temperature;
        }

        public int getLevel() {
            return level;
        }
    }

}
