/*
 * Lets the user view preset temperatures, switch the display unit and pick the favourite
 * temperature for a thermostat. newInstance packs a JSON config string, a unit code and a model
 * into the arguments. onViewCreated parses the config with Gson, fills the text views and radio
 * buttons, and sets up the picker. Each change is made in place on that parsed object and then
 * sent back whole as JSON through ThermoSettingListener, which the hosting activity must
 * implement. Unit codes are 1 for Celsius, 0 for Fahrenheit and -1 for none selected.
 */
package com.albeto.Device.Thermostat;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.igloo.ViewHelper.CustomWizardPage.ui.CustomNumberPicker2Thermo;
import com.albeto.R;

import blurdialog.BlurDialogHelper;
import android.view.ContextThemeWrapper;
import thermostatmodel.DefaultThermostatModel;
import thermostatmodel.ThermostatModel;

public class ThermoSettingDialog extends DialogFragment {

    private final String tag = "ThermostatSettingFrag";
    Gson gson = new Gson();
    private BlurDialogHelper dialogHelper;
    private ThermoConfigurationGson config;
    private CustomNumberPicker2Thermo picker;
    private ThermoSettingListener listener;

    /**
     * Uses the same truncating formula as ThermoConfigurationGson: 20 gives 68 and 18 gives 64.
     */
    private int toFahrenheit(int c) {
        return (int) (c * 9.0f / 5.0f + 32);
    }

    /**
     * Truncates toward zero: 68 gives 20 and 64 gives 17.
     */
    private int toCelsius(int f) {
        return (int) ((f - 32.0f) * 5.0f / 9.0f);
    }

    /**
     * Produces one label per integer from a to b inclusive, so the array length equals the
     * picker's value count; for example, 16 and 19 give "16°", "17°", "18°" and "19°". When a
     * equals b plus one the array is empty, and a larger gap throws NegativeArraySizeException.
     */
    private String[] buildDisplayValues(int a, int b) {

        int len = b - a + 1;
        String[] tmps = new String[len];
        for (int i = 0; i < len; i++) {
            tmps[i] = (a + i) + "\u00B0";
        }
        return tmps;
    }

    /**
     * Guesses the unit of a stored value from which model range holds it, testing Celsius first,
     * so a value inside both ranges counts as Celsius. It converts only when that guess differs
     * from degreeUnit, so with -1 every value is kept. For example, 20 inside the Celsius range
     * with degreeUnit 0 gives 68. A value in neither range is logged and returned unchanged.
     */
    private int getProperSettingTemp(int in, ThermostatModel thermostatModel, int degreeUnit) {
        int tmp;
        if (in >= thermostatModel.getMinCelsius() && in <= thermostatModel.getMaxCelsius()) {
            tmp = degreeUnit == 0 ? toFahrenheit(in) : in;
        } else if (in >= thermostatModel.getMinFahrenheit() && in <= thermostatModel.getMaxFahrenheit()) {
            tmp = degreeUnit == 1 ? toCelsius(in) : in;
        } else {
            Log.e(tag, "getProperSettingTemp: last_temp value is unexpected: " + in);
            tmp = in;
        }
        return tmp;
    }

    /**
     * onViewCreated reads these keys back; config_set is the JSON form of a
     * ThermoConfigurationGson.
     */
    public static ThermoSettingDialog newInstance(String title, String config_set, int degree_unit, ThermostatModel thermostatModel) {
        ThermoSettingDialog fragment = new ThermoSettingDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("config_set", config_set);
        args.putInt("degree_unit", degree_unit);
        args.putSerializable("thermostat_model", thermostatModel);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Runs on a radio click. For the checked button it first tells the host the new unit, then
     * converts the config in place and sends its JSON; the dialog closes in every case. Clicking
     * the unit that is already selected still notifies the host, but the conversion changes
     * nothing because each entry's unit already matches.
     */
    private void onDegreeUnitChanged(View view, ThermostatModel thermostatModel) {
        boolean checked = ((RadioButton) view).isChecked();
        ThermoSettingListener listener = (ThermoSettingListener) getActivity();
        switch (view.getId()) {
            case R.id.thermo_setting_degree_cel:
                if (checked) {
                    listener.onDegreeUnitSelected(1);
                    config.updateCustomConfigBasedOnDegree(thermostatModel, 1);
                    listener.onConfigChanged(gson.toJson(config));
                    break;
                } else {
                    break;
                }
            case R.id.thermo_setting_degree_fah:
                if (checked) {
                    listener.onDegreeUnitSelected(0);
                    config.updateCustomConfigBasedOnDegree(thermostatModel, 0);
                    listener.onConfigChanged(gson.toJson(config));
                    break;
                } else {
                    break;
                }
        }
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here because getActivity is null before the fragment is attached.
        this.dialogHelper = new BlurDialogHelper(getActivity());
        this.dialogHelper.setBlurRadius(8);
        this.dialogHelper.setDownScaleFactor(8.0f);
        this.dialogHelper.setDebug(true);
        this.dialogHelper.setUseRenderScript(true);
        this.dialogHelper.setBlurActionBar(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Wrapping the activity in ThermoDialogTheme styles the inflated views, and attachToRoot
        // false returns the layout root for the framework to place.
        return inflater.cloneInContext(new ContextThemeWrapper(getActivity(), R.style.ThermoDialogTheme)).inflate(R.layout.fragment_therm_setting, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.dialogHelper.onDestroy();
    }

    @Override
    public void onDestroyView() {
        if (getDialog() != null) {
            // Clearing the dismiss message stops the dialog from reporting a dismissal to this
            // fragment when only its view is torn down.
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        this.dialogHelper.onDismiss();
    }

    @Override
    public void onResume() {
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // -1 is MATCH_PARENT, so the window fills the screen.
        params.width = -1;
        params.height = -1;
        getDialog().getWindow().setAttributes(params);
        super.onResume();
        this.dialogHelper.onResume(getRetainInstance());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A missing degree_unit reads as 0, which this class treats as Fahrenheit.
        int degreeUnit = getArguments().getInt("degree_unit");

        String selection = getArguments().getString("config_set");

        if (selection != null) {
            // The parsed object is the one every later handler mutates and serializes.
            this.config = gson.fromJson(selection, ThermoConfigurationGson.class);
        } else {
            Log.e(tag, "onViewCreated: unexpected string of Modes_set: " + selection);
        }
        ThermostatModel thermostatModel = (ThermostatModel) getArguments().getSerializable("thermostat_model");

        // These names must exist in the parsed config, because getCustomMode returns null
        // otherwise and getTemperature then throws. The values are shown in whatever unit each
        // entry stores, without conversion.
        int eco_cool = this.config.getCustomMode("thermo_eco_cool", 0).getTemperature();
        int eco_heat = this.config.getCustomMode("thermo_eco_heat", 0).getTemperature();
        int icecream = this.config.getCustomMode("thermo_icecream", 0).getTemperature();
        int hotdog = this.config.getCustomMode("thermo_hotdog", 0).getTemperature();

        TextView eco_cool_tv = view.findViewById(R.id.thermo_setting_tv_ecocool_temp);
        eco_cool_tv.setText(eco_cool + "\u00B0");
        TextView eco_heat_tv = view.findViewById(R.id.thermo_setting_tv_ecoheat_temp);
        eco_heat_tv.setText(eco_heat + "\u00B0");
        TextView hotdog_tv = view.findViewById(R.id.thermo_setting_tv_hotdog_temp);
        hotdog_tv.setText(hotdog + "\u00B0");
        TextView icecream_tv = view.findViewById(R.id.thermo_setting_tv_icecream_temp);
        icecream_tv.setText(icecream + "\u00B0");

        RadioButton celsius_degree = view.findViewById(R.id.thermo_setting_degree_cel);
        RadioButton fahrenheit_degree = view.findViewById(R.id.thermo_setting_degree_fah);

        // setChecked does not fire the click listeners, so preselecting the stored unit sends
        // nothing to the host.
        switch (degreeUnit) {
            case 0:
                fahrenheit_degree.setChecked(true);
                break;
            case 1:
                celsius_degree.setChecked(true);
                break;
            case -1:
                break;
            default:
                Log.e(tag, "onViewCreated: unexpected degree_unit value : " + degreeUnit);
                break;
        }
        // The listeners get the model as it was passed in, before the default below is applied
        final ThermostatModel argumentModel = thermostatModel;
        celsius_degree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDegreeUnitChanged(view, argumentModel);
            }
        });
        fahrenheit_degree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDegreeUnitChanged(view, argumentModel);
            }
        });

        // The default keeps the picker range code below from dereferencing null.
        if (thermostatModel == null) {
            Log.e(tag, "onViewCreated: thermostat model is null, use default one SMT770");
            thermostatModel = new DefaultThermostatModel();
        }
        picker = (CustomNumberPicker2Thermo) view.findViewById(R.id.thermo_setting_favourite_degree_picker);
        // For -1 or any other code, the picker keeps its current minimum and maximum.
        if (degreeUnit == 1) {
            picker.setMinValue(thermostatModel.getMinCelsius());
            picker.setMaxValue(thermostatModel.getMaxCelsius());
        } else if (degreeUnit == 0) {
            picker.setMinValue(thermostatModel.getMinFahrenheit());
            picker.setMaxValue(thermostatModel.getMaxFahrenheit());
        }
        // Labels are built from the picker's actual bounds, so their count matches whichever
        // branch above ran.
        String[] nums = buildDisplayValues(picker.getMinValue(), picker.getMaxValue());
        picker.setDisplayedValues(nums);

        // Assigned before the value listener is installed, because that listener reads this field.
        listener = (ThermoSettingListener) getActivity();
        // The stored favourite may be in the other unit: for example, 20 saved as Celsius while
        // the picker shows Fahrenheit becomes 68 before setValue.
        int last_temp = config.getCustomMode("thermo_favourite_auto", 0).getTemperature();
        int temperature = getProperSettingTemp(last_temp, thermostatModel, degreeUnit);
        picker.setValue(temperature);
        // When conversion changed the value, all three favourite entries are rewritten and the
        // host gets the new JSON, so the saved favourite agrees with the picker. The group lookups
        // with codes 3, 2 and 4 resolve to cool, heat and auto.
        if (temperature != last_temp) {
            //Change all favourite setting to make it match the value of picker
            config.getCustomMode("thermo_favourite_auto", 0).setTemperature(temperature);
            config.getCustomMode("thermo_favourite", 3).setTemperature(temperature);
            config.getCustomMode("thermo_favourite", 2).setTemperature(temperature);
            config.getCustomMode("thermo_favourite", 4).setTemperature(temperature);
            listener.onConfigChanged(gson.toJson(config));
        }
        // Each change writes the new value to the cool, heat and auto favourites and sends the
        // full config, keeping the three equal as checkIfStateMatch expects.
        picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                config.getCustomMode("thermo_favourite", 3).setTemperature(newVal);
                config.getCustomMode("thermo_favourite", 2).setTemperature(newVal);
                config.getCustomMode("thermo_favourite", 4).setTemperature(newVal);
                listener.onConfigChanged(gson.toJson(config));
            }
        });
    }

    /**
     * Implemented by the hosting activity: onConfigChanged receives the full config JSON after
     * each edit, and onDegreeUnitSelected receives 1 for Celsius or 0 for Fahrenheit.
     */
    public interface ThermoSettingListener {

        void onConfigChanged(String config);

        void onDegreeUnitSelected(int unit);
    }
}
