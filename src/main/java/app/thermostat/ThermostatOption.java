/*
 * Holds one thermostat's live state and its mode configuration, and decodes raw register values
 * into that state. Values arrive either as the eight-slot array from ThermostatDevice's read chain
 * through applyReadAllValues, or as a cloud JSON state list through applyCloudResponse, which
 * updateOneReg decodes one register at a time. setUnit converts the stored setpoint and current
 * temperature when the unit changes, and the getters format them as text for display. The
 * configuration is parsed with Gson from configJson, or built as a default from the model's
 * register map.
 */
package app.thermostat;

import android.util.Log;

import com.google.gson.Gson;
import com.albeto.Device.Thermostat.ThermoConfigurationGson;

import register.RegisterMap;
import register.RegisterMapFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one thermostat's state. cooling and heating are 0 or 1 as stored by callers. unit is 0 for
 * Fahrenheit, 1 for Celsius and -1 until set.
 */
public class ThermostatOption {
    private long statusCode;
    private String model;
    private int tempMode;
    private int fanMode;
    private float currentTemp;
    private float heatSetpoint;
    private float coolSetpoint;
    private int unit;
    private float setTemp;
    private String displayName;
    /**
     * configJson and config describe the same configuration; both constructors and setConfigJson
     * set them together.
     */
    private String configJson;
    private ThermoConfigurationGson config;
    private int cooling;
    private int heating;

    public ThermostatOption(
            long statusCode,
            String model,
            int tempMode,
            int fanMode,
            float currentTemp,
            float heatSetpoint,
            float coolSetpoint,
            int unit,
            float setTemp,
            String displayName,
            String configJson) {
        this.statusCode = statusCode;
        this.model = model;
        this.tempMode = tempMode;
        this.fanMode = fanMode;
        this.currentTemp = currentTemp;
        this.heatSetpoint = heatSetpoint;
        this.coolSetpoint = coolSetpoint;
        this.unit = unit;
        this.setTemp = setTemp;
        this.displayName = displayName;
        this.configJson = configJson;
        this.config = parseConfig(configJson, RegisterMapFactory.forModel(this.model));
        this.cooling = 0;
        this.heating = 0;
    }

    /**
     * Starts from placeholder values, 6.0 for both temperatures and unit -1, with a default
     * configuration from the model's register map; createDefaultConfigJson also fills config.
     */
    public ThermostatOption(String model) {
        statusCode = -233;
        this.model = model;
        tempMode = 0;
        fanMode = 0;
        currentTemp = 6.0F;
        heatSetpoint = 0.0F;
        coolSetpoint = 0.0F;
        unit = -1;
        setTemp = 6.0F;
        displayName = "";
        this.configJson = createDefaultConfigJson(RegisterMapFactory.forModel(model));
        cooling = 0;
        heating = 0;
    }

    /**
     * Applies one register from a cloud state entry. Type 0x01 reads coils 4 (cooling) and 5
     * (heating) using bit 0; type 0x03 reads holding registers numbered from 40001. Values outside
     * the accepted ranges are logged and dropped, never clamped.
     */
    private void updateOneReg(int cmd_type, int addr, int value){
        switch (cmd_type) {
            case 0x01:
                value &= 0x01;
                if (addr == 4) {
                    setCooling(value);
                    return;
                } else if (addr == 5) {
                    setHeating(value);
                    return;
                } else {
                    Log.e("ThermostatOption", "updateOneReg: read coil addr is unexpected: " + addr);
                }
                break;
            case 0x03:
                // For example 40354 - 40001 = 353 = 0x0161, the current temperature register, and
                // 40015 becomes 14 = 0x0E.
                addr = addr - 40001;
                switch (addr) {
                    case 0x01:
                        if(value <= 0x03 && value >= 0) {
                            setTempMode(value);
                            return;
                        } else {
                            Log.e("ThermostatOption", "updateOneReg: unexpected thermostat mode value: " + value);
                            return;
                        }
                    case 0x02:
                        if(value <= 0x01 && value >= 0) {
                            Log.e("ThermostatOption", "updateOneReg: set fan mode to " + value);
                            setFanMode(value);
                            return;
                        } else {
                            Log.e("ThermostatOption", "updateOneReg: unexpected fan mode value" + value);
                            return;
                        }
                    case 0x0E:
                        // The accepted range 30..90 maps through registerToSetTemp to 5.0..35.0;
                        // for example 64 gives 22.0.
                        if(value >= 30 && value <= 90) {
                            applySetTemp(registerToSetTemp(value));
                            return;
                        } else {
                            Log.e("ThermostatOption", "updateOneReg: single set temperatue value not in range: " + value);
                            return;
                        }
                    case 0x0161:
                        setCurrentTemp(registerToTemp(value));
                        return;
                    case 0x0162:
                        Log.d("ThermostatOption", "updateOneReg: Fra not implemented yet");
                        return;
                    default:
                        Log.e("ThermostatOption", "updateOneReg: unexpected addr for single read: " + addr);
                        return;
                }
            default:
                Log.e("ThermostatOption", "updateOneReg: unepxected cmd type: " + cmd_type);
                return;
        }
    }

    private float celsiusToFahrenheit(float temp) {
        return (9.0F * temp) / 5.0F + 32.0F;
    }

    /**
     * A register holds tenths of a degree above 400: 625 gives 22.5.
     */
    private float registerToTemp(int register_value) {
        return (register_value - 400) / 10f;
    }

    private float fahrenheitToCelsius(float temp) {
        return (5.0F * (temp - 32.0F)) / 9.0F;
    }

    /**
     * Subtracts 20 and halves: 64 gives 22.0 and 65 gives 22.5.
     */
    private float registerToSetTemp(int register_value) {
        return ((float) (register_value - 20)) / 2.0F;
    }

    private String formatCurrentTemp() {
        // ADD the DEGREE LETTER at the END
        return formatTemp(this.currentTemp) + "°";
    }

    private String formatCurrentTempAlt() {
        // ADD the DEGREE LETTER at the END
        return formatTemp(this.currentTemp) + "°";
    }

    /**
     * Cuts the float's text to four characters without rounding: 22.5 stays "22.5", 72.35 becomes
     * "72.3".
     */
    private String formatTemp(float temp) {
        String temp_string = "" + temp;
        int end = Math.min(temp_string.length(), 4);
        return temp_string.substring(0, end);
    }

    /**
     * Rounds to the nearest half: 71.6 doubles to 143.2, rounds to 143 and halves to 71.5.
     */
    private static float roundToHalf(double d) {
        return (float) (Math.round(2.0D * d) / 2.0D);
    }

    /**
     * Called only from setUnit after the unit changes. Unit 0 treats the stored values as Celsius
     * and converts them to Fahrenheit, while 1 or -1 treats them as Fahrenheit. Only the setpoint
     * is rounded to a half: 22.0 becomes 71.6 and then 71.5.
     */
    private void convertTempForUnit() {
        switch(this.unit){
            case 0:
                this.setSetTemp(roundToHalf((double)celsiusToFahrenheit(this.setTemp)));
                this.setCurrentTemp(celsiusToFahrenheit(this.currentTemp));
                return;
            case 1:
            case -1:
                this.setSetTemp(roundToHalf((double)fahrenheitToCelsius(this.setTemp)));
                this.setCurrentTemp(fahrenheitToCelsius(this.currentTemp));
                return;
            default:
                Log.e("ThermostatOption", "onUnitChangeSettingTemp: unepxected unit value: " + this.unit);
                return;
        }
    }

    /**
     * Expects an object with a created_at string and a state array of type, addr and val entries.
     * A missing created_at throws before any entry is applied, while a bad entry partway through
     * leaves the earlier entries applied.
     */
    private void applyCloudState(String cloud_string) {
        try {
            JSONObject jsonObj = new JSONObject(cloud_string);
            jsonObj.getString("created_at");
            JSONArray states = jsonObj.getJSONArray("state");

            for(int i = 0; i < states.length(); ++i) {
                Log.e("ThermostatOption", "updateAllStateCloud: cmd js obj: " + states.getJSONObject(i).toString());
                this.updateOneReg(states.getJSONObject(i).getInt("type"), states.getJSONObject(i).getInt("addr"), states.getJSONObject(i).getInt("val"));
            }

        } catch (JSONException e) {
            Log.e("ThermostatOption", "updateAllCloud: response is not well formated:" + cloud_string);
            e.printStackTrace();
        }
    }

    /**
     * An empty string yields a default configuration built and initialised from the register map;
     * anything else is parsed by Gson as ThermoConfigurationGson.
     */
    private ThermoConfigurationGson parseConfig(String configJsonString, RegisterMap registerMap) {
        if (configJsonString.equals("")) {
            Log.e("ThermostatOption", "init_thermo_mode_set: create a default custom mode set");
            ThermoConfigurationGson thermoConfig = new ThermoConfigurationGson(registerMap);
            thermoConfig.init(registerMap);
            return thermoConfig;
        } else {
            return new Gson().fromJson(configJsonString, ThermoConfigurationGson.class);
        }
    }

    /**
     * Sets the config field as a side effect and returns its JSON, so config and configJson start
     * out matching.
     */
    private String createDefaultConfigJson(RegisterMap registerMap) {
        config = new ThermoConfigurationGson(registerMap);
        config.init(registerMap);
        return new Gson().toJson(config);
    }

    public boolean isFanModeOff() {
        return this.fanMode == 0;
    }

    public boolean isTempModeOff() {
        return this.tempMode == 0;
    }

    public boolean isFahrenheit() {
        return this.unit == 0;
    }

    public boolean isCelsius() {
        return this.unit == 1;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setFanMode(int fanMode) {
        this.fanMode = fanMode;
    }

    public void setCooling(int cooling) {
        this.cooling = cooling;
    }

    public void setHeating(int heating) {
        this.heating = heating;
    }

    public void setCurrentTemp(float currentTemp) {
        this.currentTemp = currentTemp;
    }

    public void applySetTemp(float set_temp) {
        setSetTemp(set_temp);
    }

    public void setSetTemp(float setTemp) {
        this.setTemp = setTemp;
    }

    public void setTempMode(int tempMode) {
        this.tempMode = tempMode;
    }

    /**
     * Converts only on a real change, so setting the same unit twice never converts twice.
     */
    public void setUnit(int unit) {
        if (this.unit != unit) {
            this.unit = unit;
            convertTempForUnit();
        }
    }

    public void setConfigJson(String configJson) {
        this.configJson = configJson;
        this.config = parseConfig(configJson,
                RegisterMapFactory.forModel(this.model));
    }

    /**
     * Reads the array from ThermostatDevice's read chain: slots 1 and 2 are masked to bit 0, slots
     * 3 and 4 are stored as read, slot 5 goes through registerToTemp and slot 7 through
     * registerToSetTemp. Any other task name is ignored.
     */
    public void applyReadAllValues(String task_index, String[] reg_value) {
        if (task_index.equals("read all register values")) {
            setHeating(1 & Integer.parseInt(reg_value[1]));
            Log.d("ThermostatOption", "update: isHeating: " + isHeating());
            setCooling(1 & Integer.parseInt(reg_value[2]));
            Log.d("ThermostatOption", "update: isCooling: " + isCooling());
            setTempMode(Integer.parseInt(reg_value[3]));
            Log.d("ThermostatOption", "update: temp mode: " + getTempMode());
            setFanMode(Integer.parseInt(reg_value[4]));
            Log.d("ThermostatOption", "update: fan mode: " + getFanMode());
            setCurrentTemp(registerToTemp(Integer.parseInt(reg_value[5])));
            Log.d("ThermostatOption", "update: last temp: " + getDisplayTemp());
            applySetTemp(registerToSetTemp(Integer.parseInt(reg_value[7])));
            Log.d("ThermostatOption", "update: set temp: " + getSetTempWhole());
        }
    }

    public void applyCloudResponse(String task_index, String cloud_string) {
        if (task_index.equals("read all register values")) {
            applyCloudState(cloud_string);
        }
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public ThermoConfigurationGson getConfig() { return this.config;
    }

    public String serializeConfig() {
        return new Gson().toJson(config);
    }

    public int getFanMode() {
        return this.fanMode;
    }

    /**
     * True only for exactly 1, as with isHeating.
     */
    public boolean isCooling() { return this.cooling == 1;
    }

    public boolean isHeating() { return this.heating == 1;
    }

    public String getDisplayTemp() {
        return isFahrenheit() ? formatCurrentTemp() : formatCurrentTempAlt();
    }

    public float getCurrentTemp() { return this.currentTemp;
    }

    public float getCoolSetpoint() { return this.coolSetpoint;
    }

    public float getHeatSetpoint() { return this.heatSetpoint;
    }

    public float getSetTemp() { return this.setTemp;
    }

    public float getTargetTemp() { return getSetTemp(); }

    /**
     * Returns the setpoint's fractional text with a degree sign: 22.5 gives ".5°", and 22.0 gives
     * just "°".
     */
    public String getSetTempDecimal() {
        String[] set_temp_split = (getSetTemp() + "").split("\\.");
        if (set_temp_split[1].equals("0"))
            return "°";
        else
            return "." + set_temp_split[1] + "°";
    }

    /**
     * 22.5 gives "22"; getSetTempDecimal supplies the rest.
     */
    public String getSetTempWhole() {
        String[] set_temp_split = (getSetTemp() + "").split("\\.");
        return set_temp_split[0];
    }

    public int getTempMode() { return this.tempMode; }

    public String getModel() { return this.model; }

    public int getUnit() { return this.unit; }
}
