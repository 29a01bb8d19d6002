/*
 * Drives a thermostat screen. It loads the stored ThermostatOption for the opened device, shows it
 * on the dial, mode buttons, favourite icon and timer icon, and sends user changes to the device
 * over the transport that telemetryMode selects. Each user action follows one path: change the
 * shared option on thermostatController, redraw through refreshAllViews, save through
 * refreshOptionState, then start a BLE task, queue a CloudClient event, or send nothing. Device
 * replies arrive in onResponse, onServiceTaskCompleted and handleReadResult, which write into the
 * same option and redraw. The inner DecoArcController animates the set-point and
 * current-temperature arcs under the dial.
 */
package com.albeto.Device.Thermostat;

import app.database.ScheduleDb;
import app.database.ThermostatOptionDb;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cloud.CloudCodec;

import com.hookedonplay.decoviewlib.DecoView;
import com.triggertrap.seekarc.SeekArc;
import com.albeto.Device.DeviceBaseBleActivity;
import com.albeto.R;
import com.albeto.Schedule.DeviceSchedule;
import com.albeto.Schedule.SchedulesActivity;

import network.RequestSingleton;

import app.ui.attrs.Zone;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.StringRequest;

import app.thermostat.ThermostatDevice;
import app.thermostat.ThermostatOption;

import weather.WeatherDevice;

import iot.IotEvent;
import iot.IotEventListener;

import com.hookedonplay.decoviewlib.charts.SeriesItem;

import cloud.CloudClient;

import com.hookedonplay.decoviewlib.events.DecoEvent;

import location.UnitChecker;

import model.ScheduleEntry;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Implements the favourite-dialog, setting-dialog and IoT event callbacks, so dialog choices and
 * device replies come back into this class and update the shared option.
 */
public class ThermostatActivity extends DeviceBaseBleActivity
        implements ThermoFavSettingDialog.ModeSelectListener,
        ThermoSettingDialog.ThermoSettingListener, IotEventListener {

    /*state*/
    private final String TAG = "ThermostatActivity";
    private final String FAN_ON_LABEL = "Fan\nOn";
    private final String FAN_AUTO_LABEL = "Fan\nAuto";
    private final String FAN_OFF_LABEL = "Fan\nOff";

    private final String OFF_LABEL = "Off";

    /**
     * Dial range in whole degrees. These defaults hold until loadTempRange replaces them from the
     * register map for the option's unit. Both progress conversions read these two fields, so
     * changing them moves every progress value.
     */
    private int minTemp = 6, maxTemp = 35;

    /**
     * Built during field initialisation with this activity as its context. refreshOptionState
     * opens and closes it around each write, so it is not held open between calls.
     */
    ThermostatOptionDb settingsHelper = new ThermostatOptionDb(this);

    /**
     * Holds MODE_CHANGE_MESSAGE while a mode-then-temperature sequence is running.
     * onServiceTaskCompleted moves that sequence on and resets it to emptyString when the
     * temperature write completes.
     */
    private String pendingAction = "";

    private final String emptyString = "";
    private final String MODE_CHANGE_TITLE = "Change Thermostat Mode";
    private final String MODE_CHANGE_MESSAGE = "Changing configuration mode/fav";
    /**
     * Owns the ThermostatOption that every method here reads and writes. It is created in
     * onCreate, so no method may touch it before then.
     */
    private ThermostatDevice thermostatController;
    /**
     * Null when the starting intent carries no weather extra; bindWeatherViews checks for that.
     */
    private WeatherDevice weatherData;
    /*ui*/
    TextView tvTempValue, tvTempFraction, tvTempSymbol, tvTempCV, tvDescTempCV;
    SeekArc seekArcTemp;
    ProgressBar pbProcessing;
    ImageButton ibOff, ibCool, ibHeat, ibHeatCool, ibFan, ibFavourite, ibTimer, ibSetting;

    TextView tvDescOff, tvDescCool, tvDescHeat, tvDescHeatCool,
            tvDescFan, tvDescFav, tvDescTimer, tvDescGeofence;
    ImageView ivWeather;
    TextView tvWeatherTemp;
    DecoArcController arcController;
    /*polling*/
    ArrayList<DeviceSchedule> schedules;
    /**
     * Created only in the telemetryMode 4 branch of onCreate. The three send helpers use it, and
     * their callers reach them only when telemetryMode is 4.
     */
    CloudClient pollingTask;
    /**
     * Handler bound to the looper of the thread that builds the activity. Only the poll loop uses
     * it, and cancelPendingCallbacks clears everything queued on it.
     */
    private Handler handler = new Handler();
    /**
     * 30 000 ms between polls. onConnected also delays the first poll by this amount.
     */
    private long pollIntervalMs = 30 * 1000;

    /**
     * Poll loop. Each run sends a read-all request and re-posts itself after pollIntervalMs, but
     * only while telemetryMode is 4; in any other mode a run does nothing and the loop ends.
     * onConnected and onRestart start the loop, and onStop, onDestroy and onBackPressed remove it.
     */
    private Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            if(telemetryMode == 4) {
                IotEvent event = thermostatController.createReadAllTask(hostAddress);
                pollingTask.send(event);
                pollingTask.flush();
                handler.postDelayed(this, pollIntervalMs);
            }
        }
    };
    /**
     * Flattened entries of every schedule in schedules. refreshSchedules fills both lists
     * together, and updateScheduleIcon maps an entry back to its schedule by id, so the two lists
     * must stay in step.
     */
    ArrayList<ScheduleEntry> scheduleTimes = new ArrayList<>();

    /**
     * Picks the favourite button image from the option's display name. Hotdog and icecream show a
     * coloured or grey image depending on whether the config reports that the current state
     * matches. Eco and favourite, when matched, also pick red, blue or white for temp mode 2, 3 or
     * 4. An empty name shows the grey favourite image. A name not listed here, or a matched eco or
     * favourite in another temp mode, keeps the previous image.
     */
    private void updateModeIcon(ThermostatOption option) {
        ThermoConfigurationGson config = thermostatController.getThermostatOption().getConfig();
        boolean stateMatched = config.checkIfStateMatch(option);
        String mode = option.getDisplayName();
        switch (mode) {
            case "thermo_hotdog":
                ibFavourite.setImageDrawable(ContextCompat.getDrawable(this, stateMatched ?
                        R.drawable.thermo_hotdog_100_red : R.drawable.thermo_hotdog_100_grey));
                break;
            case "thermo_icecream":
                ibFavourite.setImageDrawable(ContextCompat.getDrawable(this, stateMatched ?
                        R.drawable.thermo_icecream_100_blue : R.drawable.thermo_icecream_100_grey));
                break;
            case "":
                ibFavourite.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.thermo_favourite_100_grey));
                break;
            case "thermo_eco":
                if (stateMatched) {
                    switch (option.getTempMode()) {
                        case 2:
                            ibFavourite.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.thermo_eco_100_red));
                            break;
                        case 3:
                            ibFavourite.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.thermo_eco_100_blue));
                            break;
                        case 4:
                            ibFavourite.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.thermo_eco_100_white));
                            break;
                    }
                } else {
                    ibFavourite.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.thermo_eco_100_grey));
                }
                break;
            case "thermo_favourite":
                if (stateMatched) {
                    switch (option.getTempMode()) {
                        case 2:
                            ibFavourite.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.thermo_favourite_100_red));
                            break;
                        case 3:
                            ibFavourite.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.thermo_favourite_100_blue));
                            break;
                        case 4:
                            ibFavourite.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.thermo_favourite_100_white));
                            break;
                    }
                } else {
                    ibFavourite.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.thermo_favourite_100_grey));
                }
                break;
            case "thermo_nfc":
                ibFavourite.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.nfc_checkpoint_100_blue));
                break;
        }
    }

    /**
     * Temp mode 0 hides the fraction, the degree symbol and the current-temperature texts, and
     * shows only Off or Fan On in the main text, chosen by fan mode. Any other mode shows the set
     * temperature split into whole and decimal parts, plus the current temperature. The label is
     * tinted for modes 2, 3 and 4; any other non-zero mode keeps the previous tint.
     */
    private void updateTemperatureText(ThermostatOption option) {
        if (option.getTempMode() != 0) {
            tvTempValue.setText(option.getSetTempWhole());
            tvTempFraction.setVisibility(View.VISIBLE);
            tvTempFraction.setText(option.getSetTempDecimal());
            tvTempSymbol.setVisibility(View.VISIBLE);
            tvDescTempCV.setVisibility(View.VISIBLE);
            if (option.getTempMode() == 2) {
                tvDescTempCV.setTextColor(ContextCompat.getColor(this, R.color.thermostatModeHeat));
            } else if (option.getTempMode() == 3) {
                tvDescTempCV.setTextColor(ContextCompat.getColor(this, R.color.thermostatModeCool));
            } else if (option.getTempMode() == 4) {
                tvDescTempCV.setTextColor(ContextCompat.getColor(this, R.color.thermostatModeOff));
            }
            tvTempCV.setVisibility(View.VISIBLE);
            tvTempCV.setText(option.getDisplayTemp());
        } else {
            //not heating or cooling , but fan might be on
            tvTempCV.setVisibility(View.GONE);
            tvTempFraction.setVisibility(View.GONE);
            tvTempSymbol.setVisibility(View.GONE);
            tvDescTempCV.setVisibility(View.GONE);
            tvTempValue.setText(option.isFanModeOff() ? OFF_LABEL : FAN_ON_LABEL);
        }
    }

    /**
     * The timer icon turns blue only when the schedule that owns the entry in effect now is not an
     * OFF schedule, and the thermostat's mode and whole set temperature equal that schedule's
     * values. In every other case, including when there are no entries, it is grey.
     */
    private void updateScheduleIcon() {
        int color = R.drawable.thermo_timer_100_grey;
        if (scheduleTimes.size() != 0) {
            ScheduleEntry currentSchedule = currentScheduleTime();
            DeviceSchedule timerSchedule = null;
            // Linear search by id; the first schedule whose id matches is used.
            for (DeviceSchedule s : schedules) {
                if (s.getId() == currentSchedule.getScheduleId()) {
                    timerSchedule = s;
                    break;
                }
            }
            // An OFF schedule never lights the icon, whatever state the thermostat is in.
            if (!timerSchedule.getOperation().equals("OFF")) {
                if (isSameWithSchedule(timerSchedule)) {
                    color = R.drawable.thermo_timer_100_blue;
                    Log.e(TAG, "updateScheduleColor: in schedule . color blue");
                }
            }
        }
        ibTimer.setImageDrawable(ContextCompat.getDrawable(this, color));
    }

    /**
     * The fan button is not updated here; refreshAllViews calls updateFanViews separately and
     * passes it the fan mode.
     */
    private void updateModeViews(ThermostatOption option) {
        int mode = option.getTempMode();
        updateOffViews(mode);
        updateCoolingViews(mode);
        updateHeatingViews(mode);
        updateHeatCoolViews(mode);
    }

    /**
     * Heat (2) and cool (3) enable the dial and tint the texts and the thumb. Mode 0 disables
     * dragging and greys the texts, but keeps the last thumb image. Mode 4 or any other value
     * changes nothing, so the dial keeps its previous enabled state and colours.
     */
    private void updateSeekArcColor(ThermostatOption option) {
        if (option.getTempMode() == 2) {
            seekArcTemp.setEnabled(true);
            tvTempValue.setTextColor(ContextCompat.getColor(this, R.color.thermostatModeHeat));
            tvTempFraction.setTextColor(ContextCompat.getColor(this, R.color.thermostatModeHeat));
            tvTempSymbol.setTextColor(ContextCompat.getColor(this, R.color.thermostatModeHeat));
            tvTempCV.setTextColor(ContextCompat.getColor(this, R.color.thermostatModeHeat));
            seekArcTemp.setmThumb(ContextCompat.getDrawable(this, R.drawable.seek_arc_control_selector_red));
        } else if (option.getTempMode() == 3) {
            seekArcTemp.setEnabled(true);
            tvTempValue.setTextColor(ContextCompat.getColor(this, R.color.thermostatModeCool));
            tvTempFraction.setTextColor(ContextCompat.getColor(this, R.color.thermostatModeCool));
            tvTempSymbol.setTextColor(ContextCompat.getColor(this, R.color.thermostatModeCool));
            tvTempCV.setTextColor(ContextCompat.getColor(this, R.color.thermostatModeCool));
            seekArcTemp.setmThumb(ContextCompat.getDrawable(this, R.drawable.seek_arc_control_selector_blue));
        } else if (option.getTempMode() == 0) {
            seekArcTemp.setEnabled(false);
            tvTempValue.setTextColor(ContextCompat.getColor(this, R.color.thermostatModeOff));
            tvTempFraction.setTextColor(ContextCompat.getColor(this, R.color.thermostatModeOff));
            tvTempSymbol.setTextColor(ContextCompat.getColor(this, R.color.thermostatModeOff));
            tvTempCV.setTextColor(ContextCompat.getColor(this, R.color.thermostatModeOff));
        }
    }

    /**
     * The cool button is lit only for temp mode 3.
     */
    private void updateCoolingViews(int mode) {
        if (mode == 3) {
            ibCool.setImageResource(R.drawable.thermo_cooling_100_blue);
            tvDescCool.setTextColor(ContextCompat.getColor(this, R.color.thermostatModeCool));
        } else {
            ibCool.setImageResource(R.drawable.thermo_cooling_100_grey);
            tvDescCool.setTextColor(ContextCompat.getColor(this, R.color.thermostatModeOff));
        }
    }

    /**
     * Takes the fan mode, not the temp mode. Fan mode 0 greys the fan button; any other value
     * lights it blue.
     */
    private void updateFanViews(int mode) {
        if (mode == 0) {
            ibFan.setImageResource(R.drawable.thermo_fan_100_grey);
            tvDescFan.setTextColor(ContextCompat.getColor(this, R.color.thermostatModeOff));
        } else {
            ibFan.setImageResource(R.drawable.thermo_fan_100_blue);
            tvDescFan.setTextColor(ContextCompat.getColor(this, R.color.thermostatModeCool));
        }
    }

    /**
     * The heat button is lit only for temp mode 2.
     */
    private void updateHeatingViews(int mode) {
        if (mode == 2) {
            ibHeat.setImageResource(R.drawable.thermo_heating_100_red);
            tvDescHeat.setTextColor(ContextCompat.getColor(this, R.color.thermostatModeHeat));
        } else {
            ibHeat.setImageResource(R.drawable.thermo_heating_100_grey);
            tvDescHeat.setTextColor(ContextCompat.getColor(this, R.color.thermostatModeOff));
        }
    }

    /**
     * The heat-cool label stays grey in every mode; only the button image changes, to the coloured
     * image for mode 4.
     */
    private void updateHeatCoolViews(int mode) {
        if (mode == 4) {
            ibHeatCool.setImageResource(R.drawable.thermo_heatcool_color);
        } else {
            ibHeatCool.setImageResource(R.drawable.thermo_heatcool_grey);
        }
        tvDescHeatCool.setTextColor(ContextCompat.getColor(this, R.color.thermostatModeOff));
    }

    /**
     * The off button takes the colour of the active mode: grey for 0 and 4, red for 2, blue for 3.
     * Any other value leaves it unchanged.
     */
    private void updateOffViews(int mode) {
        switch (mode) {
            case 0:
                ibOff.setImageResource(R.drawable.thermo_shutdown_100_grey);
                tvDescOff.setTextColor(ContextCompat.getColor(this, R.color.thermostatModeOff));
                break;
            case 2:
                ibOff.setImageResource(R.drawable.thermo_shutdown_100_red);
                tvDescOff.setTextColor(ContextCompat.getColor(this, R.color.thermostatModeHeat));
                break;
            case 3:
                ibOff.setImageResource(R.drawable.thermo_shutdown_100_blue);
                tvDescOff.setTextColor(ContextCompat.getColor(this, R.color.thermostatModeCool));
                break;
            case 4:
                Log.e(TAG, "ibOffColor: the color of ibOff for [Head and cool ] are not implemented yet!");
                ibOff.setImageResource(R.drawable.thermo_shutdown_100_grey);
                tvDescOff.setTextColor(ContextCompat.getColor(this, R.color.thermostatModeOff));
                break;
        }
    }

    /**
     * The register map converts the temperature before the set-temperature task is built. The
     * event is then queued on pollingTask and flushed straight away, the same send-then-flush
     * pattern the fan and mode senders use.
     */
    private void sendTemperature(float value) {
        IotEvent event = thermostatController.createSetTemperatureTask(hostAddress,
                thermostatController.getRegisterMap().toRegisterValue(value));
        pollingTask.send(event);
        pollingTask.flush();
    }

    /**
     * Sends the fan mode integer as it is; unlike sendTemperature, no register conversion is
     * applied.
     */
    private void sendFanMode(int mode) {
        IotEvent event = thermostatController.createFanModeTask(hostAddress, mode);
        pollingTask.send(event);
        pollingTask.flush();
    }

    private void sendThermostatMode(int mode) {
        IotEvent event = thermostatController.createThermostatModeTask(hostAddress, mode);
        pollingTask.send(event);
        pollingTask.flush();
    }

    /**
     * FEATURE BLE Side Module
     */
    private void bleSetTemperature(ThermostatOption option) {
        // Does nothing while the BLE link is down or a reconnect is already pending.
        if (!isConnected() || reconnectPending) {
            return;
        }
        // Shows the progress bar before any command starts; cancelReconnect hides it again when a
        // task completes.
        enableReconnect();
        // The BLE side offers only the set points 10 and 30. Any other target sends whichever is
        // nearer, and a tie goes to 30 because the comparison is strict. For example, 18 is 8 from
        // 10 and 12 from 30, so ThermoSet10 runs; 20 is 10 from each, so ThermoSet30 runs.
        if (option.getTargetTemp() != 10 && option.getTargetTemp() != 30) {
            //only 10 and 30 are supported, send the closer one
            Log.d(TAG, "bleSettingTemperature: modify the thermostat temperature");
            if (Math.abs(option.getTargetTemp() - 10) < Math.abs(option.getTargetTemp() - 30)) {
                connectAndRun("ThermoSet10");
            } else {
                connectAndRun("ThermoSet30");
            }
            return;
        }
        Log.d(TAG, "bleSettingTemperature: start actually doing the work");
        if (option.getTargetTemp() == 10) {
            connectAndRun("ThermoSet10");
            return;
        }
        if (option.getTargetTemp() == 30) {
            connectAndRun("ThermoSet30");
            return;
        }
        Log.e(TAG, "bleSettingTemperature: not support that temperature : " + option.getTargetTemp());
    }

    /**
     * Same guard as bleSetTemperature: no command is started while disconnected or while a
     * reconnect is pending.
     */
    private void bleSetMode(ThermostatOption option) {
        if (!isConnected() || reconnectPending) {
            return;
        }

        // Only off (0) and heating (2) have BLE actions. Every other mode returns without sending
        // anything, and without marking a command in flight.
        String action = "";
        switch (option.getTempMode()) {
            case 0:
                action = "Thermo_OFF";
                break;
            case 2:
                action = "ThermoHeating";
                break;
            default:
                return;
        }
        enableReconnect();
        connectAndRun(action);
    }

    /**
     * Removes every runnable and message queued on handler, which here means any pending poll.
     */
    private void cancelPendingCallbacks() {
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Reads all register values over HTTP through the Volley request queue; onCreate uses it when
     * telemetryMode is 2. The URL comes from CloudCodec.encode of the name. The success and error
     * listeners are built with the same info text, which handleReadResult then treats as the
     * action. The progress bar is shown here and hidden again in handleReadResult.
     */
    private void cloudReadState(String deviceName) {
        enableReconnect();
        String url = CloudCodec.encode(deviceName);
        final String info = "read all register values";
        // method 0 is GET
        StringRequest apiRequest = new StringRequest(0, url,
                cloudStringCallback(info), cloudErrorCallback(info));
        Log.e(TAG, "cloudReadState: start ");
        RequestSingleton.getInstance(this).addToRequestQueue(apiRequest);
    }

    /**
     * Hands the action to the controller together with the base class's context, command task and
     * listener. The BLE result arrives later through those objects, not as a return value.
     */
    private void connectAndRun(String action) {
        Log.d(TAG, "connectingOperationBle , start do work");
        thermostatController.startTask(context, commandTask, listener, action);
    }

    /**
     * Mode 4 uses the resolved host address. Mode 2 passes a fixed text where the address would
     * go. Any other mode sends nothing.
     */
    private void sendCommand(String action, String[] args) {
        if (telemetryMode == 4) {
            thermostatController.setupZone(context, hostAddress, this, action, args);
        } else if (telemetryMode == 2) {
            thermostatController.setupZone(context, "Use the predefined cloud address", this, action, args);
        }
    }

    /**
     * Maps dial progress 0..100 to a temperature in half-degree steps. With the default range
     * 6..35, progress 50 gives 50*58/100 = 29, plus 12 = 41, divided by 2.0 = 20.5.
     */
    private float progressToTemperature(int progress) {
        // integer division keeps the result in half degree steps
        return (progress * ((maxTemp - minTemp) * 2) / 100 + minTemp * 2) / 2.0f;
    }

    /**
     * Inverse of progressToTemperature. With range 6..35, 20.5 gives (41-12)*100 = 2900, and
     * 2900/58 = 50. Both directions truncate, so a round trip can come back lower: 24 gives
     * 3600/58 = 62, and 62 converts back to 23.5.
     */
    private int temperatureToProgress(float temperature) {
        return (int) ((temperature * 2 - minTemp * 2) * 100) / (2 * (maxTemp - minTemp));
    }

    /**
     * Both Volley callbacks end in handleReadResult. On error, the literal text cloud error is
     * passed in place of a response body.
     */
    private Response.ErrorListener cloudErrorCallback(final String action) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                handleReadResult(action, "cloud error");
            }
        };
    }

    /**
     * On success, the response body is passed on unchanged.
     */
    private Response.Listener<String> cloudStringCallback(final String action) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                handleReadResult(action, response);
            }
        };
    }

    /**
     * Runs only when the stored unit is -1. UnitChecker decides from the zone's coordinates.
     * Fahrenheit stores unit 0 with set 75 and current 70; otherwise unit 1 is stored with set 24
     * and current 21. The custom modes are then rebuilt for that unit through the register map,
     * and the option is saved. zone must already be set, which onCreate does before initDevice.
     */
    private void decideDegreeUnit() {
        if (thermostatController.getThermostatOption().getUnit() == -1) {
            int unit;
            float custom_test_temp;
            boolean isFah = new UnitChecker(this).usesFahrenheit(
                    zone.getLatitude(), zone.getLongitude());
            if (isFah) {
                Log.e(TAG, "decideThermostatDegreeUnit: decide to use Fah");
                thermostatController.getThermostatOption().setUnit(0);
                unit = 0;
                thermostatController.getThermostatOption().setSetTemp(75);
                custom_test_temp = 70;
            } else {
                Log.e(TAG, "decideThermostatDegreeUnit: decide to use cel");
                thermostatController.getThermostatOption().setUnit(1);
                unit = 1;
                thermostatController.getThermostatOption().setSetTemp(24);
                custom_test_temp = 21;
            }
            thermostatController.getThermostatOption().setCurrentTemp(custom_test_temp);
            thermostatController.getThermostatOption().
                    getConfig().updateCustomConfigBasedOnDegree(thermostatController.getRegisterMap(), unit);
            refreshOptionState();
        }
    }

    /**
     * Returns the entry in effect now. After sorting, this is the last entry at or before the
     * current time, wrapping to the final entry when now comes before the first. With sorted
     * entries A < B < C, a time between B and C returns B, a time after C returns C, and a time
     * before A returns C. The list must not be empty; updateScheduleIcon checks that before
     * calling. Sorting happens in place, so scheduleTimes stays reordered for later readers.
     */
    private ScheduleEntry currentScheduleTime() {
        Calendar now = Calendar.getInstance();
        int dayOfWeek = now.get(Calendar.DAY_OF_WEEK);
        int hour = now.get(Calendar.HOUR_OF_DAY);
        int minutes = now.get(Calendar.MINUTE);
        // Probe entry for the current weekday and time, with schedule id -1, compared against the
        // stored entries.
        ScheduleEntry currentTime = new ScheduleEntry(-1L, dayOfWeek, hour, minutes);
        java.util.Collections.sort(scheduleTimes);
        if (currentTime.compareTo(scheduleTimes.get(0)) < 0) {
            return scheduleTimes.get(scheduleTimes.size() - 1);
        } else {
            for (int i = 0; i < scheduleTimes.size() - 1; i++) {
                if (currentTime.compareTo(scheduleTimes.get(i)) >= 0
                        && currentTime.compareTo(scheduleTimes.get(i + 1)) < 0) {
                    return scheduleTimes.get(i);
                }
            }
            return scheduleTimes.get(scheduleTimes.size() - 1);
        }
    }

    /**
     * Loads the stored option for the device's name and closes the database before using it. A
     * missing row is only logged, and the null is still passed to the controller.
     */
    private void initDevice() {
        ThermostatOptionDb helper = new ThermostatOptionDb(this);
        helper.open();
        ThermostatOption option = helper.getByName(openedDevice.getName());
        helper.close();
        if (option == null) {
            Log.e(TAG, "initDevice: thermostatOption is null");
        }
        thermostatController.setThermostatOption(option);
        decideDegreeUnit();
    }

    /**
     * Looks up every view and seeds the texts, dial and arcs from the loaded option. It must run
     * after initDevice and loadTempRange, because the seed values come from the option and pass
     * through temperatureToProgress. The seek arc's own track and progress are made transparent,
     * so the visible arcs come from the DecoView.
     */
    private void bindViews() {
        TextView tvTitle = (TextView) findViewById(R.id.thermostat_title);

        tvTempCV = (TextView) findViewById(R.id.thermostat_tv_tempCV);
        tvTempCV.setText(thermostatController.getThermostatOption().getDisplayTemp());

        tvTempValue = (TextView) findViewById(R.id.thermostat_tv_tempV);
        tvTempValue.setText(thermostatController.getThermostatOption().getSetTempWhole());

        tvTempFraction = (TextView) findViewById(R.id.thermostat_tv_tempV_fraction);
        tvTempFraction.setText(thermostatController.getThermostatOption().getSetTempDecimal());

        tvTempSymbol = (TextView) findViewById(R.id.thermostat_tv_tempV_symbol);

        tvDescTempCV = (TextView) findViewById(R.id.thermostat_tv_desp_tempCV);

        DecoView mDecoView = (DecoView) findViewById(R.id.thermostat_dynamicArc);
        // The DecoView starts from the temp mode, the current temperature and the set point, each
        // converted to progress.
        arcController = new DecoArcController(mDecoView);
        arcController.initDecoView(thermostatController.getThermostatOption().getTempMode(),
                temperatureToProgress(thermostatController.getThermostatOption().getCurrentTemp()),
                temperatureToProgress(thermostatController.getThermostatOption().getSetTemp()));

        seekArcTemp = (SeekArc) findViewById(R.id.thermostat_sa_temp);
        seekArcTemp.setArcColor(ContextCompat.getColor(this, R.color.Transparent));
        seekArcTemp.setProgressColor(ContextCompat.getColor(this, R.color.Transparent));
        seekArcTemp.setProgress(temperatureToProgress(thermostatController.getThermostatOption().getTargetTemp()));
        // While the user drags, only the texts and the set-point arc move; nothing is saved or
        // sent until the finger lifts.
        seekArcTemp.setOnSeekArcChangeListener(new SeekArc.OnSeekArcChangeListener() {
            @Override
            public void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser) {
                // Splits the formatted float on the dot. 20.5 becomes 20 and .5°; 21.0 becomes 21
                // with only the degree sign, because a fraction of 0 is dropped.
                String tempString = progressToTemperature(progress) + "";
                String temps[] = tempString.split("\\.");//.5 ending
                tvTempValue.setText(temps[0]);
                if (temps.length > 1 && !temps[1].equals("0")) {
                    tvTempFraction.setText("." + temps[1] + "°");
                } else {
                    tvTempFraction.setText("°");
                }

                arcController.moveToTarget(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekArc seekArc) {

            }

            // On release, the set point is stored, saved and sent. The favourite and timer icons
            // are then re-checked, because a new temperature may no longer match the chosen mode
            // or schedule, and the arc decides whether to pulse.
            @Override
            public void onStopTrackingTouch(SeekArc seekArc) {
                Log.d(TAG, "onStopTrackingTouch: prepare to update temp value to thermostat...");
                applyProgressTemperature();
                updateModeIcon(thermostatController.getThermostatOption());
                updateScheduleIcon();
                arcController.updateTracking();
            }
        });
        ibOff = (ImageButton) findViewById(R.id.thermostat_ib_off);
        ibCool = (ImageButton) findViewById(R.id.thermostat_ib_cool);
        ibHeat = (ImageButton) findViewById(R.id.thermostat_ib_heat);
        ibHeatCool = (ImageButton) findViewById(R.id.thermostat_ib_heatcool);
        ibFan = (ImageButton) findViewById(R.id.thermostat_ib_fan);
        ibFavourite = (ImageButton) findViewById(R.id.thermostat_ib_faviourite);
        ibTimer = (ImageButton) findViewById(R.id.thermostat_ib_timer);
        ibTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSchedules();
            }
        });
        ibSetting = (ImageButton) findViewById(R.id.thermostat_ib_setting);

        tvDescOff = (TextView) findViewById(R.id.thermostat_tv_desp_Off);
        tvDescCool = (TextView) findViewById(R.id.thermostat_tv_desp_cool);
        tvDescHeat = (TextView) findViewById(R.id.thermostat_tv_desp_heat);
        tvDescHeatCool = (TextView) findViewById(R.id.thermostat_tv_desp_heatcool);
        tvDescFan = (TextView) findViewById(R.id.thermostat_tv_desp_fan);
        tvDescFav = (TextView) findViewById(R.id.thermostat_tv_desp_fav);
        tvDescTimer = (TextView) findViewById(R.id.thermostat_tv_desp_timer);
        tvDescGeofence = (TextView) findViewById(R.id.thermostat_tv_desp_geofence);

        pbProcessing = (ProgressBar) findViewById(R.id.thermostat_pb_processing);

        bindWeatherViews();
    }

    /**
     * The weather image and text are filled only when a weather extra was passed; the text colour
     * is set either way.
     */
    private void bindWeatherViews() {
        ivWeather = (ImageView) findViewById(R.id.thermostat_iv_weather);
        tvWeatherTemp = (TextView) findViewById(R.id.thermostat_tv_weather_temp);
        if (weatherData != null) {
            ivWeather.setImageResource(weatherData.getWeatherImage("blue"));
            tvWeatherTemp.setText(weatherData.getWeatherDegree());
        }
        tvWeatherTemp.setTextColor(ContextCompat.getColor(this, R.color.thermostatModeCool));
    }

    /**
     * Maps the schedule operation to a temp mode (OFF 0, HEAT 2, COOL 3, AUTO 4, anything else 0).
     * The second operation, with its degree sign removed, becomes a whole temperature. Returns
     * true only when both equal the option's temp mode and its set temperature truncated to int,
     * so a set point of 22.5 matches a 22° schedule. A second operation that is not an integer
     * once the sign is removed makes parseInt throw.
     */
    private boolean isSameWithSchedule(DeviceSchedule schedule) {
        //compare driver state with schedule
        int lastScheduleMode;
        switch (schedule.getOperation()) {
            case "OFF":
                Log.e(TAG, "isSameWithSchedule: last schedule mode should not be off. in comparison");
                lastScheduleMode = 0;
                break;
            case "HEAT":
                lastScheduleMode = 2;
                break;
            case "COOL":
                lastScheduleMode = 3;
                break;
            case "AUTO":
                lastScheduleMode = 4;
                break;
            default:
                Log.e(TAG, "isSameWithSchedule: unexpected schedule operation in comparision: " + schedule.getOperation());
                lastScheduleMode = 0;
        }
        int lastScheduleTemperature = Integer.parseInt(schedule.getOperation2().replace("°", ""));
        int currentTemperature = (int) thermostatController.getThermostatOption().getSetTemp();

        if (lastScheduleMode == thermostatController.getThermostatOption().getTempMode()
                && lastScheduleTemperature == currentTemperature) {
            return true;
        }
        return false;
    }

    /**
     * Rebuilds scheduleTimes from scratch, so entries of schedules removed since the last call do
     * not linger. Entries repeated across schedules are all kept.
     */
    private void loadScheduleTimes(ArrayList<DeviceSchedule> schedules) {
        scheduleTimes.clear();
        for (DeviceSchedule schedule : schedules) {
            ArrayList<ScheduleEntry> times = schedule.toRecords();
            scheduleTimes.addAll(times);
        }
    }

    /**
     * Queries schedules by the controller's name and channel, then rebuilds the flattened entry
     * list. onCreate and every onResume call it.
     */
    private void refreshSchedules() {
        ScheduleDb mSchedules = new ScheduleDb(this);
        mSchedules.open();
        schedules = mSchedules.getSchedulesByDeviceChannel(
                thermostatController.getName(), thermostatController.getChannel());
        mSchedules.close();
        loadScheduleTimes(schedules);
    }

    /**
     * Shared end of the HTTP read. It hides the progress bar and applies the body to the option
     * only for the read-all action, then saves and redraws whatever the option now holds.
     */
    private void handleReadResult(String action, String result) {
        cancelReconnect();

        if (action.equals("read all register values")) {
            thermostatController.getThermostatOption().applyCloudResponse(action, result);
        }
        refreshOptionState();
        refreshAllViews(thermostatController.getThermostatOption());
    }

    /**
     * Posts the poll runnable with no delay; the runnable re-posts itself after that.
     */
    private void schedulePoll() {
        handler.post(pollRunnable);
    }

    /**
     * Writes the whole current option back to its stored row, opening and closing the database on
     * every call.
     */
    private void refreshOptionState() {
        settingsHelper.open();
        settingsHelper.update(thermostatController.getThermostatOption());
        settingsHelper.close();
    }

    /**
     * Reloads the dial range from the register map for the option's unit. When the option is
     * neither Fahrenheit nor Celsius, the previous range stays. Must run before any progress
     * conversion that should use the new unit.
     */
    private void loadTempRange() {
        if (thermostatController.getThermostatOption().isFahrenheit()) {
            minTemp = thermostatController.getRegisterMap().getMinFahrenheit();
            maxTemp = thermostatController.getRegisterMap().getMaxFahrenheit();
        } else if (thermostatController.getThermostatOption().isCelsius()) {
            minTemp = thermostatController.getRegisterMap().getMinCelsius();
            maxTemp = thermostatController.getRegisterMap().getMaxCelsius();
        }
    }

    /**
     * on mode events
     */
    private void onModeChanged() {
        // Saves the option. When telemetryMode is 4, it also sends the temp mode and sets the
        // pending marker, so onServiceTaskCompleted follows the mode write with the set
        // temperature.
        refreshOptionState();
        if (telemetryMode == 4) {
            sendThermostatMode(thermostatController.getThermostatOption().getTempMode());
            pendingAction = MODE_CHANGE_MESSAGE;
        }
    }

    /**
     * Fan changes are saved in every mode but sent only when telemetryMode is 4; there is no BLE
     * path for the fan.
     */
    private void onFanChanged() {
        refreshOptionState();
        if (telemetryMode == 4) {
            sendFanMode(thermostatController.getThermostatOption().getFanMode());
        }
    }

    /**
     * Sends the temp mode over BLE (1) or to the network device (4); every other mode only saves
     * it.
     */
    private void applySelectedMode() {
        refreshOptionState();
        switch (telemetryMode) {
            case 1://ble
                bleSetMode(thermostatController.getThermostatOption());
                break;
            case 4:
                sendThermostatMode(thermostatController.getThermostatOption().getTempMode());
                break;
        }
    }

    /**
     * The option takes the temperature read from the dial before it is saved and sent, so the
     * stored row and the device get the same value. Over BLE it is reduced to one of the two
     * supported set points; in mode 4 the target temperature is sent.
     */
    private void applyProgressTemperature() {
        //apply the setting temp
        thermostatController.getThermostatOption().applySetTemp(
                progressToTemperature(seekArcTemp.getProgress()));
        refreshOptionState();
        switch (telemetryMode) {
            case 1://ble
                bleSetTemperature(thermostatController.getThermostatOption());
                break;
            case 4:
                sendTemperature(thermostatController.getThermostatOption().getTargetTemp());
                break;
        }
    }

    /**
     * Passes the opened device and the zone to the schedules screen. Schedules stored there are
     * reloaded here by onResume.
     */
    private void openSchedules() {
        Intent intent = new Intent(context, SchedulesActivity.class);
        intent.putExtra("Device", openedDevice);
        intent.putExtra("Zone", zone);
        startActivity(intent);
    }

    /**
     * Override Functions
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thermostat);
        thermostatController = new ThermostatDevice(openedDevice);
        Log.d(TAG, "onCreate: class: " + openedDevice.getClass().toString());
        // zone must be read before initDevice, because decideDegreeUnit uses its coordinates.
        zone = (Zone) getIntent().getSerializableExtra("Zone");
        weatherData = (WeatherDevice) getIntent().getSerializableExtra("Weather");
        // The option is loaded first, its unit then sets the range, and schedules come next, so
        // bindViews and refreshAllViews find everything they read.
        initDevice();
        loadTempRange();
        refreshSchedules();
        bindViews();
        refreshAllViews(thermostatController.getThermostatOption());
        //start different mode behaviours
        switch (telemetryMode) {
            // Mode 3 only saves the option and hides the progress bar. Mode 4 starts the service
            // connection and builds a CloudClient that reports back to this activity, with a 7 s
            // interval. Mode 2 reads the state once over HTTP, using a fixed resource name for
            // devices whose name contains Demo. Other modes start nothing here.
            case 3:
                cancelReconnect();
                refreshOptionState();
                break;
            case 4:
                startCloudConnection(thermostatController.getName());
                pollingTask = new CloudClient(thermostatController.getName(), this);
                pollingTask.setListener(this);
                pollingTask.setInterval(7 * 1000);
                break;
            case 2:
                String resourceName = thermostatController.getName().contains("Demo") ?
                        "IGTST" : thermostatController.getName();
                cloudReadState(resourceName);
                break;
        }
    }

    /**
     * Redraw entry point used after option changes: dial position and colour, texts, arcs, mode
     * buttons, fan button, favourite icon and timer icon. It uses views bound in bindViews, so it
     * must not run before bindViews.
     */
    public void refreshAllViews(ThermostatOption option) {
        seekArcTemp.setProgress(temperatureToProgress(option.getTargetTemp()));
        updateSeekArcColor(option);
        updateTemperatureText(option);
        arcController.refreshFromState(option);
        updateModeViews(option);
        updateFanViews(option.getFanMode());
        updateModeIcon(option);
        updateScheduleIcon();
    }

    @Override
    public void onProgressChanged(int progress) {

    }

    @Override
    public void onResponse(int requestType, IotEvent value) {
        switch (value.getAction()) {
            case "check thermostat display unit":
                value.getValues().size();
                break;
            case "read all register values":
                thermostatController.processResponses(value);
                refreshOptionState();
                refreshAllViews(thermostatController.getThermostatOption());
                break;
        }
    }

    @Override
    protected void onResume() {
        // Reloads schedules on each resume, so the timer icon reflects what is stored at that
        // moment.
        super.onResume();
        refreshSchedules();
        updateScheduleIcon();
    }

    @Override
    protected void onRestart() {
        // Restarts polling after the activity was stopped, because onStop removed the pending
        // poll.
        super.onRestart();
        schedulePoll();
    }

    /**
     * Shows the progress bar whenever a reconnect is armed. It uses pbProcessing, so it must not
     * be called before bindViews.
     */
    @Override
    public void enableReconnect() {
        super.enableReconnect();
        pbProcessing.setVisibility(View.VISIBLE);
    }

    /**
     * on click listeners
     */
    public void thermoibHeatCoolOnClick(View v) {
        // Each mode button sets the temp mode, resets the fan to 0 and redraws at once, then saves
        // and sends. The screen therefore changes before the device confirms.
        thermostatController.getThermostatOption().setTempMode(4);
        thermostatController.getThermostatOption().setFanMode(0);
        refreshAllViews(thermostatController.getThermostatOption());
        applySelectedMode();
    }

    public void thermoibCoolOnClick(View v) {
        thermostatController.getThermostatOption().setTempMode(3);
        thermostatController.getThermostatOption().setFanMode(0);
        refreshAllViews(thermostatController.getThermostatOption());
        applySelectedMode();
    }

    public void thermoibOffOnClick(View v) {
        thermostatController.getThermostatOption().setTempMode(0);
        thermostatController.getThermostatOption().setFanMode(0);
        refreshAllViews(thermostatController.getThermostatOption());
        applySelectedMode();
    }

    public void thermoibFanOnClick(View v) {
        //toggle on and off the fan mode
        if (thermostatController.getThermostatOption().isFanModeOff()) {
            thermostatController.getThermostatOption().setFanMode(1);
        } else {
            thermostatController.getThermostatOption().setFanMode(0);
        }
        // The toast appears only while a temp mode is active. Fan mode 0 is reported as AUTO and
        // any other value as ON.
        if (!thermostatController.getThermostatOption().isTempModeOff()) {
            Toast.makeText(this, "The fan is " + (thermostatController.getThermostatOption().
                    isFanModeOff() ? "AUTO" : "ON") + ".", Toast.LENGTH_SHORT).show();
        }
        refreshAllViews(thermostatController.getThermostatOption());
        onFanChanged();
    }

    public void thermoibHeatOnClick(View v) {
        thermostatController.getThermostatOption().setTempMode(2);
        thermostatController.getThermostatOption().setFanMode(0);
        refreshAllViews(thermostatController.getThermostatOption());
        applySelectedMode();
    }

    /**
     * Opens the favourite picker; the choice arrives in onModeSelected.
     */
    public void thermoibFavOnClick(View v) {
        FragmentManager fm = getFragmentManager();
        DialogFragment favSettingDialog = ThermoFavSettingDialog.newInstance("Some Title");
        favSettingDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.ThermoDialogTheme);
        favSettingDialog.show(fm, "fragment_edit_name");
    }

    /**
     * Hands the dialog the serialized config, the current unit and the register map.
     */
    public void thermoibSettingOnClick(View v) {
        FragmentManager fm = getFragmentManager();
        DialogFragment settingThermoDialog = ThermoSettingDialog.newInstance("Some Title",
                thermostatController.getThermostatOption().serializeConfig(), thermostatController.getThermostatOption().getUnit(),
                thermostatController.getRegisterMap());
        settingThermoDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.ThermoDialogTheme);
        settingThermoDialog.show(fm, "test");
    }


    /**
     * favourite dialog callback
     */
    @Override
    public void onModeSelected(String modeName) {
        // Hotdog and icecream always apply. Eco applies only while heating or cooling (2 or 3),
        // and favourite also in mode 4. Any other name, or eco or favourite in another mode,
        // leaves the option untouched.
        boolean fromCustomMode = false;
        switch (modeName) {
            case "thermo_hotdog":
                fromCustomMode = true;
                break;
            case "thermo_icecream":
                fromCustomMode = true;
                break;
            case "thermo_eco":
                switch (thermostatController.getThermostatOption().getTempMode()) {
                    case 2:
                    case 3:
                        fromCustomMode = true;
                        break;
                }
                break;
            case "thermo_favourite":
                switch (thermostatController.getThermostatOption().getTempMode()) {
                    case 2:
                    case 3:
                    case 4:
                        fromCustomMode = true;
                        break;
                }
                break;
            default:
                Log.e(TAG, "onFinishFavDialog: unexpected input mode : " + modeName);
        }
        // The name is stored first. The config then records the custom mode for that name and the
        // current temp mode, and the resulting custom mode, when there is one, overwrites temp
        // mode, set temperature and fan mode. The redraw and onModeChanged run whether or not a
        // custom mode was found.
        if (fromCustomMode) {
            this.thermostatController.getThermostatOption().setDisplayName(modeName);
            this.thermostatController.getThermostatOption().getConfig().setCustomModes(
                    modeName, this.thermostatController.getThermostatOption().getTempMode());
            ThermoConfigurationGson.CustomMode customMode = this.thermostatController.getThermostatOption().getConfig().getCurrentCustomMode();
            if (customMode != null) {
                this.thermostatController.getThermostatOption().setTempMode(customMode.getLevel());
                this.thermostatController.getThermostatOption().setSetTemp(customMode.getTemperature());
                this.thermostatController.getThermostatOption().setFanMode(customMode.getGroup());
            }
            refreshAllViews(this.thermostatController.getThermostatOption());
            onModeChanged();
        }
    }

    /**
     * The range is reloaded after the unit is saved and before the redraw, because the redraw
     * converts temperatures using minTemp and maxTemp.
     */
    @Override
    public void onDegreeUnitSelected(int degreeUnit) {
        this.thermostatController.getThermostatOption().setUnit(degreeUnit);
        refreshOptionState();
        loadTempRange();
        refreshAllViews(this.thermostatController.getThermostatOption());
        if (degreeUnit == 0) {
            Toast.makeText(this, "Fahrenheit degree format no completed yet.\n Please use it carefully", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onServiceTaskCompleted(String action, String[] dataSet, int status) {
        // Every completion hides the progress bar. A non-zero status returns here, so a failed
        // write also stops the pending mode-then-temperature sequence.
        cancelReconnect();
        if (status != 0) {
            Log.e(TAG, "onNsdServiceTaskCompleted: something wrong happend: " + status);
            return;
        }

        switch (action) {
            case "read all register values":
                thermostatController.getThermostatOption().applyReadAllValues(action, dataSet);
                refreshOptionState();
                refreshAllViews(thermostatController.getThermostatOption());
                break;
        }

        // Mode-change sequence: when the mode write completes, the temperature is sent; when that
        // write completes, the marker is cleared and the option saved. Completions of other
        // actions leave the marker as it is.
        switch (pendingAction) {
            case MODE_CHANGE_MESSAGE:
                if (action.equals("setting thermostat mode")) {
                    sendTemperature(thermostatController.getThermostatOption().getTargetTemp());
                    Log.e(TAG, "onNsdServiceTaskCompleted: do things one by one: start setting temperature");
                } else if (action.equals("setting temperature")) {
                    pendingAction = emptyString;
                    refreshOptionState();
                    Log.e(TAG, "onNsdServiceTaskCompleted: do things one by one and finished favourite configuration");
                }
                break;
        }
    }

    @Override
    public void onConnected() {
        // Runs once the service resolves. The host address is taken from the resolver, the
        // resolver is torn down, the first poll is scheduled one interval ahead, and a read-all is
        // requested at once so the screen does not wait for that poll.
        cancelReconnect();
        hostAddress = nsdResolver.getServiceInfo().getHost().getHostAddress();
        nsdResolver.tearDown();

        handler.postDelayed(pollRunnable, pollIntervalMs);

        sendCommand("read all register values", new String[]{"read heating state"});
    }

    /**
     * Stores the new config JSON and saves it; the screen is not redrawn.
     */
    @Override
    public void onConfigChanged(String configJSON) {
        this.thermostatController.getThermostatOption().setConfigJson(configJSON);
        refreshOptionState();
    }

    @Override
    public void onStatusChanged(boolean value, String key) {
        cancelReconnect();
    }

    @Override
    protected void onStop() {
        // onStop, onDestroy and onBackPressed each clear the handler, so no queued poll survives
        // them.
        super.onStop();
        cancelPendingCallbacks();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelPendingCallbacks();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        cancelPendingCallbacks();
    }

    @Override
    public void cancelReconnect() {
        super.cancelReconnect();
        // Hiding the bar is posted to the UI thread, so callbacks running on other threads can
        // call this method.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pbProcessing.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    public void onGattServicesDiscovered() {
        super.onGattServicesDiscovered();
        // The bar is hidden only when a BLE command task exists.
        if (commandTask != null) {
            cancelReconnect();
        }
    }

    /**
     * decoUtil Class
     */
    class DecoArcController {
        /**
         * Draws three series on one DecoView: a full grey background, coolingSeries showing the
         * set-point progress, and heatingSeries in the mode colour showing the current-temperature
         * progress. All progress values use the same 0..100 scale as the dial.
         */
        DecoView decoView;
        //dynamic DecoView data
        int coolingSeries, heatingSeries;
        SeriesItem coolingArc, heatingArc;
        public final int MODE_OFF = 0;
        public final int MODE_HEAT = 2;
        public final int MODE_COOL = 3;
        public final int MODE_AUTO = 4;
        /**
         * mode mirrors the option's temp mode. currentProgress and settingProgress cache the last
         * values pushed to the arcs. A threshold of 1 means any change of at least one progress
         * step is drawn.
         */
        int mode, currentProgress, settingProgress, threshold = 1;
        int heatColor, coolColor, offColor, currentColor,
                orangeColor = ContextCompat.getColor(context, R.color.Blind_Orange),
                defaultColor = ContextCompat.getColor(context, R.color.thermostatModeOff);
        int greyColor = ContextCompat.getColor(context, R.color.thermostatIconGrey);

        public DecoArcController(DecoView decoView) {
            this.heatColor = ContextCompat.getColor(context, R.color.thermostatModeHeat);
            this.coolColor = ContextCompat.getColor(context, R.color.thermostatModeCool);
            this.offColor = ContextCompat.getColor(context, R.color.thermostatModeOff);
            this.tracking = false;
            this.decoView = decoView;
        }

        /**
         * Recolours the current-temperature series to currentColor after a 10 ms delay.
         */
        private void pushColorEvent() {
            decoView.addEvent(new DecoEvent.Builder(DecoEvent.EventType.EVENT_COLOR_CHANGE, currentColor)
                    .setIndex(heatingSeries).setDelay(10)
                    .build());
        }

        /**
         * True while the pulse loop runs. updateTracking starts the loop; stopTracking, or a mode
         * with no gap to show, lets it end.
         */
        private boolean tracking;

        /**
         * Second half of the pulse loop. It snaps the current-temperature series back to
         * currentProgress in 1 ms and, if tracking is still set when that ends, starts the target
         * animation again, so the arc sweeps repeatedly from the current value toward the set
         * point.
         */
        private void startProgressAnimation() {
            final int progress = this.currentProgress;
            decoView.addEvent(new DecoEvent.Builder(this.currentProgress)
                    .setIndex(this.heatingSeries)
                    .setDuration(1)
                    .setListener(new DecoEvent.ExecuteEventListener() {
                        @Override
                        public void onEventStart(DecoEvent event) {
                        }

                        @Override
                        public void onEventEnd(DecoEvent event) {
                            if (tracking) {
                                startTargetAnimation();
                            } else if (progress != getCurrentProgress()) {
                                buildProgressEvent(getCurrentProgress(),
                                        DecoArcController.this.heatingSeries, 1);
                            }
                        }
                    }).build());
        }

        /**
         * First half of the pulse loop: sweeps the current-temperature series to settingProgress
         * over 500 ms, then hands over to startProgressAnimation.
         */
        private void startTargetAnimation() {
            decoView.addEvent(new DecoEvent.Builder(this.settingProgress)
                    .setIndex(this.heatingSeries)
                    .setDuration(500)
                    .setListener(new DecoEvent.ExecuteEventListener() {
                        @Override
                        public void onEventStart(DecoEvent event) {

                        }

                        @Override
                        public void onEventEnd(DecoEvent event) {
                            startProgressAnimation();
                        }
                    })
                    .build());
        }

        /**
         * Builds a 1 ms progress event but does not queue it; a delay of -1 means no delay is set.
         * Every call records progress as settingProgress, whichever series index the event
         * targets.
         */
        private DecoEvent buildProgressEvent(int progress, int index, int delay) {
            this.settingProgress = progress;
            return (delay == -1 ?
                    new DecoEvent.Builder(progress).setIndex(index)
                    : new DecoEvent.Builder(progress).setIndex(index).setDelay(delay))
                    .setDuration(1)
                    .build();
        }

        /**
         * True when the two values differ by at least t. With t = 1, 40 against 41 passes and 40
         * against 40 does not.
         */
        private boolean isBeyondThreshold(int p1, int p2, int t) {
            return Math.abs(p1 - p2) >= t;
        }

        /**
         * move the current progress
         *
         * @param progress
         */
        public void moveToProgress(int progress) {
            // Queues a move of the current-temperature series with no delay, only when the value
            // differs from currentProgress. currentProgress itself is left for the caller to
            // update.
            if (isBeyondThreshold(progress, currentProgress, threshold)) {
                decoView.addEvent(buildProgressEvent(progress, heatingSeries,
                        -1));
            }
        }

        public void stopTracking() {
            tracking = false;
        }

        public int getCurrentProgress() {
            return this.currentProgress;
        }

        /**
         * Must run once before any other method. It sets the mode colour, caches both progress
         * values and adds the three series in order; the other methods use the indexes those calls
         * return. The background fills to 100, the set point animates over 100 ms and the current
         * temperature over 120 ms.
         */
        public void initDecoView(int mode, int currentProgress, int settingProgress) {
            setMode(mode);
            this.currentProgress = currentProgress;
            this.settingProgress = settingProgress;
            decoView.configureAngles(300, 0);
            SeriesItem shortestArc = new SeriesItem.Builder(greyColor)
                    .setRange(0, 100, 0)
                    .setLineWidth(15f)
                    .build();
            int backGround = decoView.addSeries(shortestArc);
            decoView.addEvent(new DecoEvent.Builder(100)
                    .setIndex(backGround)
                    .build());

            coolingArc = new SeriesItem.Builder(greyColor)
                    .setRange(0, 100, 0)
                    .setLineWidth(15f)
                    .build();

            coolingSeries = decoView.addSeries(coolingArc);
            Log.d(TAG, "initDecoView: last_setting_progresss" + settingProgress);
            decoView.addEvent(new DecoEvent.Builder(settingProgress)
                    .setIndex(coolingSeries)
                    .setDuration(100)
                    .build());

            // setMode ran at the top of this method, so currentColor already holds the mode colour
            // here.
            heatingArc = new SeriesItem.Builder(currentColor)
                    .setRange(0, 100, 0)
                    .setLineWidth(15f)
                    .build();
            heatingSeries = decoView.addSeries(heatingArc);
            Log.d(TAG, "initDecoView: last_curnt_progress: " + currentProgress);
            decoView.addEvent(new DecoEvent.Builder(currentProgress)
                    .setIndex(heatingSeries)
                    .setDuration(120)
                    .build());
        }

        /**
         * Mode 4 has no colour of its own, so currentColor keeps whatever an earlier mode set.
         * Unknown modes are ignored the same way.
         */
        public void setMode(int mode) {
            this.mode = mode;
            switch (mode) {
                case MODE_COOL:
                    currentColor = coolColor;
                    break;
                case MODE_HEAT:
                    currentColor = heatColor;
                    break;
                case MODE_AUTO:
                    Log.e(TAG, "setMode: Not prepare color for auto yet");
                    break;
                case MODE_OFF:
                    currentColor = offColor;
                    break;
            }
        }

        /**
         * Updates the mode, then queues the recolour event; refreshFromState calls this when the
         * option's mode changes.
         */
        public void setModeAndColor(int mode) {
            setMode(mode);
            pushColorEvent();
        }

        /**
         * Queues a 1 ms move of the set-point series when the dragged progress differs from the
         * last one; buildProgressEvent stores the new settingProgress.
         */
        public void moveToTarget(int progress) {
            if (isBeyondThreshold(progress, settingProgress, threshold)) {
                decoView.addEvent(buildProgressEvent(progress, coolingSeries, 1));
            }
        }

        /**
         * Decides whether there is a gap to pulse: heat needs the set point above the current
         * value, cool needs it below, mode 4 needs any difference, and off never pulses. Example:
         * heating with current 40 and set 55 turns tracking on. The loop starts only when tracking
         * changes from off to on, so repeated calls never start a second loop; turning tracking
         * off lets the running loop stop at its next progress event.
         */
        public void updateTracking() {
            boolean originTracking = tracking;
            tracking = false;
            switch (mode) {
                case MODE_HEAT:
                    if (settingProgress > currentProgress) {
                        tracking = true;
                    }
                    break;
                case MODE_COOL:
                    if (settingProgress < currentProgress) {
                        tracking = true;
                    }
                    break;
                case MODE_AUTO:
                    if (currentProgress != settingProgress) {
                        tracking = true;
                    }
                    break;
                case MODE_OFF:
                    tracking = false;
                    break;
            }
            if (tracking && !originTracking) {
                startTargetAnimation();
            }
        }

        /**
         * Syncs the arcs with an option after a device read or a local change. It moves the
         * set-point series when the converted set temperature differs, updates the current
         * temperature, recolours when the mode changes, and keeps pulsing only while the option
         * reports heating or cooling.
         */
        public void refreshFromState(ThermostatOption option) {
            if (this.settingProgress != temperatureToProgress(option.getSetTemp())) {
                decoView.addEvent(buildProgressEvent(temperatureToProgress(
                        option.getSetTemp()), coolingSeries, 1));
            }
            if (this.currentProgress != temperatureToProgress(option.getCurrentTemp())) {
                setCurrentProgress(temperatureToProgress(option.getCurrentTemp()));
            }
            if (this.mode != option.getTempMode()) {
                setModeAndColor(option.getTempMode());
            }

            if (option.isCooling() || option.isHeating()) {
                updateTracking();
            } else {
                stopTracking();
            }
        }

        public void setCurrentProgress(int currentProgress) {
            // The arc is compared with the old value before the new one is kept.
            if (!tracking) {
                // While tracking, the pulse loop picks up the new value itself when it snaps back,
                // so only an idle arc gets a direct move.
                moveToProgress(currentProgress);
            }
            this.currentProgress = currentProgress;
        }
    }
}
