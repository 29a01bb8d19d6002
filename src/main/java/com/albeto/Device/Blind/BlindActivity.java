/*
 * Runs the control screen for one blind or awning. UP, DOWN, STOP and light commands go out by one
 * of three routes, chosen by telemetryMode: over BLE, as an HTTP POST in Wi-Fi mode, or as a cloud
 * publish through BlindCommands. showProgress and hideProgressBars share the reconnectPending
 * flag, which blocks further BLE commands until a task result or a service discovery clears it. A
 * calibration page times four down and up runs from button presses, stores their mean for each
 * device address, and runCalibration replays that time to move the awning to a slider position.
 * The screen also shows battery and temperature readings, controls phone music and volume, renames
 * the device in the local database, and builds a voice-assistant device config that it uploads to
 * S3. onCreate must call initViews first, because initViews sets the content view that every later
 * view lookup depends on.
 */
package com.albeto.Device.Blind;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.constraintlayout.widget.ConstraintLayout;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import app.auth.AppHelper;
import app.auth.AuthCallback;
import app.auth.Authenticator;
import app.auth.AwsUserService;
import app.ble.CloudModeAPI;
import app.ui.attrs.AlexaHubClient;
import app.ui.attrs.Zone;

import prefs.PrefsStore;

import blind.BlindDevice;
import blind.BlindDialogHelper;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ramotion.fluidslider.FluidSlider;
import com.albeto.Device.DeviceBaseBleActivity;
import com.albeto.R;

import device.Device;

import network.RequestSingleton;

import weather.WeatherDevice;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AuthCallback so that it can be passed to Authenticator.fetchAuthStatus in onResume;
 * its onAuthenticated body is empty.
 */
public class BlindActivity extends DeviceBaseBleActivity  implements AuthCallback{


    /**
     * Built from the runtime class's simple name, so a subclass logs under its own name with "SSS"
     * appended.
     */
    final String tag = getClass().getSimpleName() + "SSS";
    /**
     * Holds the devices of the current zone, loaded in onCreate; refreshWeather scans this list
     * for entries whose type is "Weather".
     */
    protected List<Device> devices = new ArrayList<>();
    /**
     * Set in onCreate from the opened device's cloud-connected flag. When true, setupBluetooth
     * skips the BLE setup and sendBleTask refuses every command.
     */
    protected boolean isWifiMode = false;
    //hub
    protected Device hub;
    /**
     * Built in onCreate from the opened device; it supplies the name, battery level and request
     * parameters, and it runs BLE tasks.
     */
    BlindDevice deviceConfig;
    ProgressBar upProgress;
    ProgressBar downProgress;
    ProgressBar stopProgress;
    protected TextView blindTitle;
    protected EditText titleEdit;
    protected EditText nameEdit;
    protected TextView lightNameTitle;
    protected BlindDialogHelper dialogHelper;
    protected BlindCommands blindControl;

    protected LinearLayout batteryInfoPage;
    protected ImageView batteryImage;
    protected TextView batteryMessage;
    /**
     * Shown on the battery page when the level read after service discovery is under 60.
     */
    protected String batteryWarning = "Battery health is critical.\n A CR2450 coin cell battery is required.";
    /**
     * Static so that the static showInsideTemp can reach it; it holds the view set by the most
     * recently created instance.
     */
    protected static TextView insideTemp;
    protected TextView outsideTempText;
    protected RadioButton fahrenheitRadio, celsiusRadio;
    protected ImageButton batteryButton;
    protected TextView hubIdText;
    protected TextView btIdText;
    protected View spaceUpMid, spaceMidDown;

    protected RelativeLayout settingPage;
    protected RelativeLayout cloudPage;
    protected RelativeLayout calibrationPage;

    public VideoView videoView;

    public LinearLayout waitingScreen;

    protected String deviceType;
    ImageButton blindUpButton;
    ImageButton blindStopButton;
    ImageButton blindDownButton;
    ImageButton lightButton;
    ProgressBar lightProgress;
    protected RelativeLayout lightButtonLayout;
    protected RelativeLayout upButtonLayout;
    protected RelativeLayout middleRowLayout;
    protected RelativeLayout downButtonLayout;

    protected ConstraintLayout audioPage;
    private ImageButton audioPlayButton;
    private ImageButton audioPauseButton;





    FluidSlider positionSlider;
    private TextView tutorialStep;
    private TextView congratulation;
    private TextView instruction;

    ImageButton caliUpButton;
    ImageButton caliStopButton;
    ImageButton caliDownButton;
    /**
     * Holds the time of the latest calibration Up press; caliStopButtonOnClick subtracts it from
     * the Stop time. It stays null until the button is first pressed.
     */
    private Date upTime;
    /**
     * Holds the time of the latest calibration Down press, used in the same way as upTime for the
     * down runs.
     */
    private Date downTime;
    private Date stopTime;

    private MediaPlayer mediaPlayer;
    public  AudioManager audioManager;
    private TextView volumeText;
    private int maxVolume;
    private int currentVolume;

    /**
     * The four timed calibration runs, in milliseconds. Each stays null until its step is timed,
     * and onNextClick stores their mean only when all four are set.
     */
    private Long interval1;
    private Long interval2;
    private Long interval3;
    private Long interval4;

    /**
     * onNextClick shows the step with this number and then adds one. While a step's buttons are on
     * screen the value is therefore one higher, which is why caliStopButtonOnClick switches on
     * calibrationStep-1. The tutorial starts at step 2.
     */
    private Integer calibrationStep = 2;

    /**
     * Holds the stored calibration time as a string of milliseconds, read for this device's
     * address by runCalibration.
     */
    String caliTime;


    private int unusedCounter = 0;
    private boolean isMusicActive = false;
    Handler musicHandler = null;
    /**
     * Bound to the main looper so that onDestroy can cancel the pending auto-exit posted after
     * service discovery.
     */
    private final Handler exitTimer = new Handler(Looper.getMainLooper());

    /**
     * Used as the VideoView's prepared listener, so the waiting-screen video repeats until that
     * screen is hidden.
     */
    private static void loopMediaPlayer(MediaPlayer mediaPlayer)
    {
        mediaPlayer.setLooping(true);
    }

    /**
     * The slider reports its position as a float from 0 to 1; for example, 0.37 gives 37.0, which
     * is cast to 37 and shown as the bubble text "37".
     */
    private Unit updateBubble(Float v) {
        String textToSet = String.valueOf((int) (v * 100.0f));
        positionSlider.setBubbleText(textToSet);
        return Unit.INSTANCE;
    }

    /**
     * Press and release map to two separate BLE commands, so the light can act for as long as the
     * finger stays on the button. This applies only when telemetryMode is 1.
     */
    private boolean onLightTouch(View view, MotionEvent event) {
        String command;
        if (telemetryMode == 1) {
            if (isConnected() && !reconnectPending) {
                showProgress(lightProgress);
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    Log.d(tag, "BND-X onTouch DOWN");
                    command = "LIGHT_DOWN";
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    Log.d(tag, "BND-X onTouch RELEASE");
                    command = "LIGHT_UP";
                    break;
                default:
                    return false;
            }
            // Reached for down, up and cancel alike, even when the connection check above did not
            // pass and no spinner was shown.
            sendBleTask(command);
        }
        // Returning false leaves the event unconsumed, so the click listener set in onCreate still
        // runs.
        return false;
    }

    /**
     * Resumes playback by sending the same play key that the play button sends; the view argument
     * is not used there.
     */
    private void resumeAudio() {
        audioPlayOnClick(null);
    }

    /**
     * The device reports Celsius, converted when the Fahrenheit preference is on (its default is
     * true). For example, 21.3 becomes 21.3 × 1.8 + 32 = 70.34, and the ceiling shows 71.
     */
    public static void showInsideTemp(float temp) {
        double value = temp;
        boolean fahrenheit = PrefsStore.getBoolean("Is_Fahrenheit_Mode", true);
        if(fahrenheit){
            value = value * 1.8 + 32.0;
        }
        int current_a = (int) Math.ceil(value);
        insideTemp.setText(String.valueOf(current_a));

    }

    /**
     * Runs once the BLE link is usable. It clears the start-up spinner, hides the waiting screen,
     * requests the inside temperature and then the battery level, arms the auto-exit timer, and
     * later updates the battery icon.
     */
    @Override
    public void onGattServicesDiscovered() {
        super.onGattServicesDiscovered();
        // With no commandTask, nothing can be sent, so this case only logs and the waiting screen
        // stays up.
        if (commandTask != null) {

            // Clears the reconnectPending flag that onCreate set through showProgress, so the
            // control buttons start accepting BLE commands from this point.
            hideProgressBars();
            Log.e(tag, "onBleGattServiceDiscovered: ");

            waitingScreen.setVisibility(View.GONE);
            sendBleTask("Task_InsideTempCheck");

            // The battery request is sent 500 ms after the temperature request rather than at the
            // same moment.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    sendBleTask("Task_BattCheck");
                    Log.v("BBB", "Battery Checking request sent.");
                    }
            }, 500);

            // Leaves the screen 60000 ms after services are discovered, whatever the user is
            // doing. A rediscovery starts the wait again; a screen already left is not left twice.
            exitTimer.removeCallbacksAndMessages(null);
            exitTimer.postDelayed(new Runnable() {
                public void run() {
                    Log.e(tag, "run: 30s reached. Go back to device list now!");
                    goBack();
                    }
            }, 60000);

            // deviceType is always set to this value in initViews, so the battery UI update runs
            // here.
            if(deviceType.equals("Single Channel Blind Activity"))
            {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        Log.v("BBB", "The battery level is " + deviceConfig.getBatteryLevel());
                        // Reads the level 2000 ms after discovery, so it reflects whatever the
                        // battery check has stored by then. A level below 60 gives the low image
                        // and the warning text; any other level gives the good image.
                        if (deviceConfig.getBatteryLevel() < 60) {
                            batteryButton.setBackgroundResource(R.drawable.battery_low);
                            batteryImage.setImageResource(R.drawable.battery_low);
                            batteryMessage.setText(batteryWarning);
                        } else
                            {
                            batteryButton.setBackgroundResource(R.drawable.battery_good);
                            batteryImage.setImageResource(R.drawable.battery_good);
                            batteryMessage.setText("Battery health is good.");
                            }
                    }
                },2000);
            }

        } else {
            Log.e(tag, "onBleGattServiceDiscovered : bleInstrDoer is null in activity of" + deviceConfig.getName());
        }
    }


    /**
     * Looks up the zone's hub, switches the phone's Wi-Fi to match the mode, and records the hub
     * id used by the voice-assistant methods. Only BLE mode goes on to the base class's Bluetooth
     * setup.
     */
    @Override
    public void setupBluetooth() {

        // The data helper must be opened before the query and closed after it; the same
        // open-query-close pattern appears in onCreate and settingPageOkOnClick.
        dataHelper.open();
        hub = dataHelper.getHubByZone(zone.getId());
        dataHelper.close();

        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        waitingScreen.setVisibility(View.VISIBLE);
        Log.e(tag, "onCreateInit: isOnWiFI mode =" + isWifiMode);
        Log.e(tag, "onCreateInit: Device Hub =" + (hub == null));
        // In Wi-Fi mode there is no BLE connection, so super.setupBluetooth is not called here.
        if (isWifiMode) {
            if (wifiManager != null)
            {
                wifiManager.setWifiEnabled(true);
            }
            if (hub == null) {
                Log.e(tag, "onCreateInit: No hub ");

                // With no hub in the zone, Wi-Fi mode cannot reach the device, so the user gets a
                // choice dialog instead.
                dialogHelper.showChoiceDialog(getResources().getString(R.string.wifi_hub),
                        getResources().getString(R.string.wifi_hub_detail),
                        "OK", "GO BACK");
            } else {
                Log.d(tag, "WIFI onCreateInit: hub =" + hub.toString());
                String hubId;
                // Requires a hub name of at least five characters. For example, "ABCDE123" becomes
                // "ABCDE_123", and dropping the first four characters stores "E_123".
                hubId = hub.getName().substring(0, 5) + "_" + hub.getName().substring(5);
                hubId = hubId.substring(4);
                PrefsStore.putString("hub id alexa", hubId);

                //disable control buttons
                blindStopButton.setColorFilter(Color.GRAY);
                // The light button is greyed out in Wi-Fi mode because the light commands go only
                // over BLE.
                if(deviceType.equals("Single Channel Blind Activity"))
                    lightButton.setColorFilter(Color.GRAY);
            }
        } else {
            if (wifiManager != null) {
                wifiManager.setWifiEnabled(false);
            }
            //save hub id used for alexa
            String hubId;
            // Uses the same hub id derivation as the Wi-Fi branch.
            if(hub != null) {
                Log.d(tag, "BLE onCreateInit: hub =" + hub.toString());
                hubId = hub.getName().substring(0, 5) + "_" + hub.getName().substring(5);
                hubId = hubId.substring(4);
            }else{
                Log.d(tag, "BLE onCreateInit: No hub");
                // "N/A" is the marker that enableAlexa, linkAlexaDevice and showCloudPage check
                // for a missing hub.
                hubId = "N/A";
            }
            PrefsStore.putString("hub id alexa", hubId);
            super.setupBluetooth();
        }
    }

    /**
     * Showing the stop spinner also sets reconnectPending, so control presses are ignored until a
     * task result or a rediscovery clears it.
     */
    @Override
    public void enableReconnect() {
        super.enableReconnect();
        showProgress(stopProgress);
    }

    /**
     * Called from onCreate when telemetryMode is 2. It clears any spinner state and hides the stop
     * button, which has no Wi-Fi command.
     */
    @Override
    public void initCloudUiMode() {
        hideProgressBars();
        blindStopButton.setVisibility(View.INVISIBLE);

    }

    /**
     * Hands the command to the BLE task runner. Results come back through onTaskResult, which
     * hides the spinners. In Wi-Fi mode the command is only logged and dropped.
     */
    protected void sendBleTask(String command) {
        if (!isWifiMode) {
            Log.d(tag, "connectingOperationBle , start do work");
            deviceConfig.startTask(context, commandTask, listener, command);
        } else {
            Log.e(tag, "connectingOperationBle: This task can only be done in BLE mode, task =" + command);
        }
    }

    /**
     * Posts the command as form parameters to the device's CGI address through the shared Volley
     * queue. Both success and failure end in the same "command sent" dialog.
     */
    public void sendWifiTask(final String command) {
        showProgress(upProgress);

        // Built once, before the request is created, and returned unchanged by getParams when
        // Volley builds the POST body.
        final HashMap<String, String> params = deviceConfig.buildRequestParams(command);
        Log.d(tag, "getParams: " + params.toString());


        StringRequest httpRequest = new StringRequest(Request.Method.POST, Device.buildCgiUri()
                .toString(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Hides the spinner shown at the start of this method, then shows the dialog whose
                // OK button goes back.
                hideProgressBars();
                showWifiCommandSent(command);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null) {
                    Toast.makeText(context, "Network Operation failed. Please check Internet connection", Toast.LENGTH_SHORT).show();
                    Log.e(tag, "onErrorResponse: " + error.getMessage());
                }
                Log.e(tag, "onErrorResponse: volley: " + error.getMessage());
                hideProgressBars();
                // Failure also shows the "command sent" dialog after the toast, so the user leaves
                // the screen through the same OK button.
                showWifiCommandSent(command);
            }
        }) {
            // Volley calls this to fill the POST body; returning the prebuilt map sends the fields
            // from buildRequestParams.
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };

        // Add the request to the RequestQueue.
        RequestSingleton.getInstance(BlindActivity.this).addToRequestQueue(httpRequest);
    }


    /**
     * Rounds to the nearest pixel. For example, 60 dp at density 2.75 is 165.0, plus 0.5 gives
     * 165.5, which truncates to 165 px.
     */
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int px = (int) (dp * displayMetrics.density + 0.5);
        return px;
    }

    /**
     * Picks the registration call by name: a name containing "BND-S" registers a slide device and
     * one containing "BND-A" registers an awning. Any other name registers nothing.
     */
    public void registerDevice() {
        if (deviceConfig.getName().contains("BND-S")) {
            new AlexaHubClient(this).registerSlideDevice(AppHelper.getCognitoSub(),
                    deviceConfig.getName());
        } else if (deviceConfig.getName().contains("BND-A"))
        {
            new AlexaHubClient(this).registerAwningDevice(AppHelper.getCognitoSub(),
                    deviceConfig.getName());
        }

    }


    /**
     * The stop button and its spinner get the height as their width too, so they stay square while
     * the other rows change only in height.
     */
    protected void setLayoutHeights(int height) {
        lightButtonLayout.getLayoutParams().height = height;
        upButtonLayout.getLayoutParams().height = height;
        blindStopButton.getLayoutParams().height = height;
        blindStopButton.getLayoutParams().width = height;
        stopProgress.getLayoutParams().height = height;
        stopProgress.getLayoutParams().width = height;
        downButtonLayout.getLayoutParams().height = height;
    }

    /**
     * Builds one device entry, appends it as a new zone to the stored config and uploads the whole
     * config as a file. It stops with a dialog when no hub id is stored, and it stops silently
     * when the stored config is empty.
     */
    public void enableAlexa() {
        String appName = getResources().getString(R.string.app_name);
        // Holds the device's MAC with the colons removed; for example, "AA:BB:CC:DD:EE:FF" becomes
        // "AABBCCDDEEFF".
        String f = openedDevice.getDeviceAddress().replace(":", "");
        //create alexa json
        JSONArray devicesList = new JSONArray();
        JSONObject alexaZone = new JSONObject();
        JSONObject alexaDevice = new JSONObject();

        try {
            Log.d(tag, "enableAlexa: device_hub name =" + openedDevice.getDescription());
            alexaDevice.put("nam", openedDevice.getDescription());
            alexaDevice.put("dsc", "Blinds");
            alexaDevice.put("chn", 0);
            alexaDevice.put("bMAC", f);
            String hubId = PrefsStore.getString("hub id alexa", "N/A");

            // The "N/A" marker from setupBluetooth means no hub, so nothing is built or uploaded.
            if (hubId.equals("N/A")) {
                //show dialog to remind get hub id
                dialogHelper.showConfirmDialog("Hub Connection",
                        "No hub is connected to this device_hub. Please set up the hub and try again.",
                        "OK", "DO NOTHING");
                return;
            } else {
                alexaDevice.put("hbID", hubId);
            }

            alexaDevice.put("man", "Example Manufacturer");
            alexaDevice.put("btN", openedDevice.getName());  // use default device_hub name
            alexaDevice.put("sDy", 0);
            alexaDevice.put("swM", 0);
            alexaDevice.put("AAC", 0);
            alexaDevice.put("Swp", 0);
            devicesList.put(alexaDevice);

            //read current config data
            String zData = PrefsStore.getString("",
                    "");

            // Without a stored config there is nothing to extend, so the method returns before
            // building the zone.
            if (zData.isEmpty()) {
                Log.e(tag, "enableAlexa: NO CONFIG FOR ALEXA");
                return;
            }

            // A config that is not valid JSON, or that has no "zones" array, throws a
            // JSONException here, which the first catch below logs.
            JSONObject alexaConfig = new JSONObject(zData);
            JSONArray zonesList = alexaConfig.getJSONArray("zones");
            //update alexa config with new device.
            alexaZone.put("apNm", appName);
            alexaZone.put("zNm", zone.getName());
            alexaZone.put("zLoc", zone.getLocation());
            alexaZone.put("zLat", Double.toString(zone.getLatitude()));
            alexaZone.put("zLon", Double.toString(zone.getLongitude()));
            alexaZone.put("devices", devicesList);
            // Each call appends a new zone entry, and entries from earlier calls stay in the list.
            zonesList.put(alexaZone);
            alexaConfig.put("zones", zonesList);

            System.out.println("SSS alexa =" + alexaConfig.toString());
            // The temp file's prefix is the Cognito sub; the upload key built in
            // uploadDeviceListToS3 uses the same value.
            File tempFile = File.createTempFile(AppHelper.getCognitoSub(), ".json");
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(new FileOutputStream(tempFile), StandardCharsets.UTF_8));
            writer.write(alexaConfig.toString());
            writer.close();

            System.out.println("SSS Alexa Creating file Done.");
            // The upload runs in the background through TransferUtility, so this method returns
            // before it finishes.
            uploadDeviceListToS3(getApplicationContext(), tempFile);

        } catch (JSONException ex) {
            ex.printStackTrace();
            Log.e(tag, "enableAlexa: Json exception");
        } catch (Exception e) {
            Log.e(tag, "enableAlexa: ");
            e.printStackTrace();
        }
    }

    /**
     * Links the device under the stored hub id and the Cognito sub. The awning call also passes
     * the light name typed on the settings page.
     */
    public void linkAlexaDevice() {
        String hubId, deviceId, userId;

        hubId = PrefsStore.getString("hub id alexa", "N/A");
        deviceId = AppHelper.getCognitoSub();
        userId = AppHelper.getUserPool().getCurrentUser().getUserId();
        if (hubId.equals("N/A")) {
            //show dialog to remind get hub id
            dialogHelper.showConfirmDialog("Hub Connection",
                    "No hub is connected to this device_hub. Please set up the hub and try again.",
                    "OK", "DO NOTHING");
            return;
        }


        // Drops the first two characters of the stored id; for example, "E_123" becomes "123".
        // This runs only after the "N/A" check above has passed.
        hubId = hubId.substring(2);
        // For example, MAC "AA:BB:CC:DD:EE:FF" gives the module id "CONAABBCCDDEEFF".
        String moduleID = "CON" + openedDevice.getDeviceAddress().replace(":", "");

        if (deviceConfig.getName().contains("BND-S")) {

            new AlexaHubClient(this).linkSlideDevice(deviceId, hubId, deviceConfig.getDescription(),
                    deviceConfig.getName(), moduleID);

        } else if (deviceConfig.getName().contains("BND-A"))
        {
            new AlexaHubClient(this).linkAwningDevice(deviceId, hubId, deviceConfig.getDescription(),
                    nameEdit.getText().toString(), deviceConfig.getName(), moduleID, userId);

        }

    }

    /**
     * Only opens the confirm dialog; what a Yes answer does is left to BlindDialogHelper.
     */
    public void alexaButtonOnClick(View view) {
        Log.d(tag, "alexaButtonOnClick: ");

        dialogHelper.showConfirmDialog("Alexa Voice Control",
                "Are you sure you want to enable Alexa?",
                "Yes", "Enable Alexa");
    }

    /**
     * Refreshes the play and pause buttons before showing the page, so they match whether music is
     * already playing.
     */
    public void audioButtonOnClick(View view) {
        updateAudioButtons();
        audioPage.setVisibility(View.VISIBLE);


    }

    public void audioFoldOnClick(View view) {
        audioPage.setVisibility(View.GONE);

    }



    /** The phone's music player takes the key as from a headset button: pressed, then released. */
    private void sendMediaKey(int keyCode) {
        audioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        audioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    /**
     * Re-reads the playback state 1000 ms after sending the key, giving the player that long to
     * react before the buttons are swapped.
     */
    public void audioNextOnClick(View view) {

        sendMediaKey(KeyEvent.KEYCODE_MEDIA_NEXT);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.e(tag, "Awning fully closed. ");
                updateAudioButtons();
            }
        }, 1000);
    }

    /**
     * Works like audioNextOnClick, with the pause key.
     */
    public void audioPauseOnClick(View view) {

        sendMediaKey(KeyEvent.KEYCODE_MEDIA_PAUSE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.e(tag, "Awning fully closed. ");
                updateAudioButtons();
            }
        }, 1000);
    }

    /**
     * Works like audioNextOnClick, with the play key; resumeAudio also reaches this method.
     */
    public void audioPlayOnClick(View view) {


        sendMediaKey(KeyEvent.KEYCODE_MEDIA_PLAY);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                updateAudioButtons();
            }
        }, 1000);
    }

    /**
     * Works like audioNextOnClick, with the previous-track key.
     */
    public void audioPreviousOnClick(View view) {

        sendMediaKey(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.e(tag, "Awning fully closed. ");
                updateAudioButtons();
            }
        }, 1000);
    }


    /**
     * Empty, so the result of the fetchAuthStatus call in onResume changes nothing on this screen.
     */
    @Override
    public void onAuthenticated() {


    }

    /**
     * Computes the diagonal in inches from pixels and dpi. For example, 1080×2340 at 400 dpi gives
     * 2.7 and 5.85 inches, and sqrt(7.29 + 34.22) ≈ 6.44.
     */
    public double getScreenInches()
    {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
        double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
        double screenInches = Math.sqrt(x + y);
        android.util.Log.i("SSS", "Screen inches : " + screenInches);

        return screenInches;
    }

    /**
     * Routes DOWN by mode: BLE when telemetryMode is 1, an HTTP POST when it is 2, and a cloud
     * publish otherwise.
     */
    public void bBlindDownButtonOnClick(View view) {
        Log.e(tag, "bBlindDownButtonOnClick");
        if (telemetryMode == 1) {
            // The reconnectPending check drops presses while an earlier command's spinner is still
            // up.
            if (isConnected() && !reconnectPending) {
                showProgress(downProgress);
                sendBleTask("DOWN");
            }
        }else if(telemetryMode == 2){
            sendWifiTask("DOWN");
        }
        else {
            // The cloud path sends only when the device reports its cloud connection as 1;
            // otherwise the press does nothing.
            if (deviceConfig.getCloudInternetConnected() == 1) {
                showProgress(downProgress);
                blindControl.publishSingleCommand("DOWN");
            }
        }
    }

    /**
     * STOP is sent only over BLE; in any other mode the press does nothing.
     */
    public void bBlindStopButtonOnClick(View view) {
        if (telemetryMode == 1) {
            if (isConnected() && !reconnectPending) {

                showProgress(stopProgress);

                sendBleTask("STOP");
            }
        }

    }

    public void bBlindUpButtonOnClick(View view) {
        Log.d(tag, "bBlindUpButtonOnClick : start fading effect");

        // Every mode other than 1, including 2, takes the cloud path in this method.
        if (telemetryMode == 1) {
            Log.d(tag, "bBlindUpButtonOnClick : mIsConnected: " + isConnected() + "; mIsProcessing: " + reconnectPending);
            if (isConnected() && !reconnectPending) {
                showProgress(upProgress);
                sendBleTask("UP");
            }
        }
        else {
            if (deviceConfig.getCloudInternetConnected() == 1) {
                showProgress(upProgress);
                blindControl.publishSingleCommand("UP");
            }
        }
        Log.e(tag, "bBlindUPButtonOnClick: IDP=" + AppHelper.getIdentityProvider());
        Log.e(tag, "bBlindUPButtonOnClick: user id=" + AppHelper.getSocialIdpId());
        Log.e(tag, "bBlindUPButtonOnClick: accessToken present=" + (AppHelper.getAccessToken() != null));
        // The user-device link is uploaded only when a social identity id exists. Any exception
        // from the upload is printed and does not affect the command already sent.
        if(AppHelper.getSocialIdpId() == null){
            return;
        }
        try {
            AwsUserService.uploadUserDeviceLink(deviceConfig.getName(),AppHelper.getSocialIdpId(), "UP");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only shows the page; the cancel button, onBackPressed and onResume hide it again.
     */
    public void batteryButtonOnClick(View view) {
        batteryInfoPage.setVisibility(View.VISIBLE);
    }//end of batteryButton onPress

    /**
     * Calls the base class directly, so it leaves the screen even when a settings, battery, cloud
     * or calibration page is open. The auto-exit timer relies on this.
     */
    public void goBack(){super.onBackPressed();}

    /**
     * Records the press time for the calibration timing, then sends DOWN by the same routes as the
     * main Down button.
     */
    public void caliDownButtonOnClick(View view) {
        downTime = Calendar.getInstance().getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("hh.mm.ss aa");
        String lastDownButtonClickedTime = dateFormat.format(downTime);
        Toast.makeText(getApplicationContext(), "Last Down Button Clicked Time Is :" + lastDownButtonClickedTime , Toast.LENGTH_LONG).show();
        Log.e(tag, "caliDownButtonOnClick Is :" + lastDownButtonClickedTime);

        if (telemetryMode == 1) {
            if (isConnected() && !reconnectPending) {
                showProgress(downProgress);
                sendBleTask("DOWN");
            }
        } else if (telemetryMode == 2) {
            sendWifiTask("DOWN");
        } else {
            if (deviceConfig.getCloudInternetConnected() == 1) {
                blindControl.publishSingleCommand("DOWN");
            }
        }
        Log.e(tag, "bBlindDownButtonOnClick: IDP=" + AppHelper.getIdentityProvider());
        Log.e(tag, "bBlindDownButtonOnClick: accessToken present=" + (AppHelper.getAccessToken() != null));
        try {
            AwsUserService.uploadUserDeviceLink(deviceConfig.getName(),AppHelper.getSocialIdpId(), "DOWN");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends STOP over BLE when connected, then stores the elapsed time for the current tutorial
     * step. The time is recorded in every mode, even when no command was sent.
     */
    public void caliStopButtonOnClick(View view) {
        stopTime = Calendar.getInstance().getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("hh.mm.ss aa");
        String lastStopButtonClickedTime = dateFormat.format(stopTime);
        Toast.makeText(getApplicationContext(), "Last Stop Button Clicked Time Is :" + lastStopButtonClickedTime , Toast.LENGTH_LONG).show();
        Log.e(tag, "lastStopButtonClickedTime Is :" + lastStopButtonClickedTime);

        if (telemetryMode == 1) {


            if (isConnected() && !reconnectPending) {

                showProgress(stopProgress);

                sendBleTask("STOP");
            }
        }

        switch (calibrationStep-1) {
            case 2:
                // The interval runs from the most recent Down press to this Stop press. For
                // example, Down at 10:00:00.000 and Stop at 10:00:12.500 gives 12500 ms. A Stop
                // before any Down press times nothing.
                interval1 = downTime == null ? null : stopTime.getTime() - downTime.getTime();
                Log.e(tag, "time1 is " + interval1);
                break;
            // Steps 3 and 5 time an Up run, and steps 2 and 4 a Down run, matching which button
            // onNextClick shows for that step.
            case 3:
                interval2 = upTime == null ? null : stopTime.getTime() - upTime.getTime();
                Log.e(tag, "time2 is " + interval2 );
                break;
            case 4:
                interval3 = downTime == null ? null : stopTime.getTime() - downTime.getTime();
                Log.e(tag, "time3 is " + interval3 );
                break;
            case 5:
                interval4 = upTime == null ? null : stopTime.getTime() - upTime.getTime();
                Log.e(tag, "time4 is " + interval4 );
                break;
        }
    }

    /**
     * Records the press time for the calibration timing, then sends UP. Every mode other than 1
     * uses the cloud path, with no spinner.
     */
    public void caliUpButtonOnClick(View view) {
        upTime = Calendar.getInstance().getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("hh.mm.ss aa");
        String lastStopButtonClickedTime = dateFormat.format(upTime);
        Toast.makeText(getApplicationContext(), "Last Up Button Clicked Time Is :" + lastStopButtonClickedTime , Toast.LENGTH_LONG).show();
        Log.e(tag, "lastStopButtonClickedTime Is :" + lastStopButtonClickedTime);

        Log.d(tag, "caliUpButton : start fading effect");

        if (telemetryMode == 1) {
            Log.d(tag, "caliUpButton : mIsConnected: " + isConnected() + "; mIsProcessing: " + reconnectPending);
            if (isConnected() && !reconnectPending) {
                showProgress(upProgress);
                sendBleTask("UP");
            }
        } else {
            if (deviceConfig.getCloudInternetConnected() == 1) {
                blindControl.publishSingleCommand("UP");
            }
        }
    }

    /**
     * Closes the settings page before opening calibration, so onBackPressed then closes only the
     * calibration page.
     */
    public void calibrationButtonOnClick(View view) {
        Log.e(tag, "calibrationButtonOnClick" );
        settingPage.setVisibility(View.GONE);
        calibrationPage.setVisibility(View.VISIBLE);
    }

    public void cancelInBatteryInfoButtonOnClick(View view) {
        batteryInfoPage.setVisibility(View.GONE);
    }

    /**
     * Pressing OK calls onBackPressed, which closes the topmost open page if there is one and
     * otherwise leaves the screen.
     */
    protected void showWifiCommandSent(String command) {
        String commandSentMsg = "\"" + command + "\" command sent to remote Via Wifi.";
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle("Wifi command sent");
        builder.setMessage(commandSentMsg);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                onBackPressed();
            }
        });


        builder.show();
    }

    /**
     * Sets row heights from the model name and the screen size. Names like "BND-A12" or "BND-X3"
     * keep the light row and use 60 or 70 dp. Other names, such as "BND-S3", hide the light row,
     * its name field and its label, and use 80 or 85 dp.
     */
    protected void configureLayoutForModel(String modelName) {
        float dpi = getResources().getDisplayMetrics().density;
        double screenInches = getScreenInches();
        System.out.println("SSS DPI = " + dpi);
        System.out.println("SSS Size = " + screenInches);

        int height;
        if (modelName.matches("^BND-[AX]\\d+$")) {
            lightButtonLayout.setVisibility(View.VISIBLE);
            spaceMidDown.setVisibility(View.GONE);
            spaceUpMid.setVisibility(View.GONE);
            // 5.3 inches is the diagonal that splits the two height choices in both branches.
            if (screenInches < 5.3) {
                System.out.println("SSS screen size is < 5.3");
                //set rows height to 60 dpi
                height = 60;
            }else{
                System.out.println("SSS screen size is >5.3");
                height = 70;
            }
        } else {
            lightButtonLayout.setVisibility(View.GONE);
            lightNameTitle.setVisibility(View.GONE);
            nameEdit.setVisibility(View.GONE);
            if(screenInches < 5.3){
                System.out.println("SSS screen size is < 5.3");
                height = 80;
            }else{
                System.out.println("SSS screen size is >5.3");
                height = 85;
            }

        }
        int px = dpToPx(height);
        setLayoutHeights(px);
    }

    /**
     * Only opens the dialog with its two button labels; the choice itself is handled in
     * BlindDialogHelper.
     */
    public void googleAssistOnClick(View view) {
        Log.d(tag, "googleAssistOnClick: ");
        dialogHelper.showGoogleAssistDialog("Enable Device", "Disable Device");


    }

    public void hideCloudPage(View view) {
        cloudPage.setVisibility(View.GONE);
    }

    /**
     * Clears reconnectPending, which lets the control buttons send commands again. lightProgress
     * is null-checked here because showProgress and setLayoutHeights do not touch it.
     */
    public void hideProgressBars() {
        reconnectPending = false;
        downProgress.setVisibility(View.INVISIBLE);
        upProgress.setVisibility(View.INVISIBLE);
        stopProgress.setVisibility(View.INVISIBLE);
        if (lightProgress != null) {
            lightProgress.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Sets reconnectPending, so later button presses are ignored until hideProgressBars runs, and
     * it switches all three control icons to their blue variants.
     */
    public void showProgress(ProgressBar p) {
        reconnectPending = true;

        p.setVisibility(View.VISIBLE);
        blindUpButton.setImageResource(R.drawable.ic_blind_up_blue);
        blindStopButton.setImageResource(R.drawable.ic_blind_stop_blue);
        blindDownButton.setImageResource(R.drawable.ic_blind_down_blue);
    }


    /**
     * Shows only pause while music plays and only play otherwise, and it keeps isMusicActive in
     * step with that choice.
     */
    public void updateAudioButtons() {
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if(am.isMusicActive())
        {
            Log.e(tag, "isMusicActive");
            audioPlayButton.setVisibility(View.GONE);
            audioPauseButton.setVisibility(View.VISIBLE);
            isMusicActive = true;
        }else {
            Log.e(tag, "Music Not Active");
            audioPlayButton.setVisibility(View.VISIBLE);
            audioPauseButton.setVisibility(View.GONE);
            isMusicActive = false;
        }


    }

    /**
     * Sends the single LIGHT command over BLE. The BND-X models also send LIGHT_DOWN and LIGHT_UP
     * through the touch listener set in onCreate.
     */
    public void lightButtonOnClick(View view) {
        if(telemetryMode == 1) {
            Log.d(tag, "lightButtonOnClick : mIsConnected: " + isConnected() + "; mIsProcessing: " + reconnectPending);
            if (isConnected() && !reconnectPending) {
                showProgress(lightProgress);
                sendBleTask("LIGHT");
            }
        }
    }

    /**
     * The BLE task runner calls this when a task finishes. Hiding the spinners clears
     * reconnectPending whether the task succeeded or failed.
     */
    @Override
    public void onTaskResult(boolean isSuccess, String message) {
        hideProgressBars();
        if(!isSuccess)
            showCommandError();

    }

    /**
     * Replays the stored calibration to move the awning to the slider position. It sends UP at
     * once, DOWN after the calibration time, and STOP after that time multiplied by (position +
     * 1). With no stored time it only asks the user to calibrate.
     */
    public void runCalibration() {
        caliTime = PrefsStore.getGroupString("Awning CALIBRATION_DATA",openedDevice.getDeviceAddress(),"");
        Log.e(tag, "caliTime: " + caliTime);
        Log.e(tag, "open awning to : " + (positionSlider.getPosition()));
        if (caliTime!=null && !caliTime.isEmpty()) {
            // The null view is fine here because the click handlers never read their argument.
            bBlindUpButtonOnClick(null);

            new Handler().postDelayed(new Runnable() {
                public void run() {
                    Log.e(tag, "Awning fully closed. ");
                    bBlindDownButtonOnClick(null);
                }
            }, Long.parseLong(caliTime));

            // For example, a stored 12000 ms with the slider at 0.25 gives 12000 × 1.25 = 15000
            // ms, which is 3000 ms after DOWN was sent.
            Long waitOpenTime = (long) (Long.parseLong(caliTime) * (positionSlider.getPosition() + 1));
            Log.e(tag, "wait open awning time : " + waitOpenTime);

            new Handler().postDelayed(new Runnable() {
                public void run() {
                    Log.e(tag, "Stop opening awning. ");
                    bBlindStopButtonOnClick(null);
                }
            }, (long) (Long.parseLong(caliTime) * (positionSlider.getPosition() + 1)));
        } else{
            Log.e(tag, "caliTime is null " + caliTime);
            Toast.makeText(getApplicationContext(),
                    "Please Set Up the Calibration Before Use.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Waits 200 ms, then starts a weather update for each weather device in the zone. The response
     * listener saves the result, and the error listener saves an unavailable marker.
     */
    public void refreshWeather() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                for (int i = 0; i < devices.size(); i++) {
                    if (devices.get(i).getType().equals("Weather")) {
                        final WeatherDevice weatherDevice = (WeatherDevice) devices.get(i);
                        weatherDevice.updateWeather(context, zone,
                                new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        weatherDevice.saveWeather(context, response.toString());
                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        weatherDevice.saveUnavailableInfo(context);
                                    }
                                });
                        // The text is set right after the update is started, without waiting for
                        // either listener.
                        TextView weatherText;
                        boolean fahrenheit = PrefsStore.getBoolean("Is_Fahrenheit_Mode", true);
                        if (fahrenheit) {
                            weatherText = outsideTempText;
                            weatherText.setText(weatherDevice.getWeatherFahrenheit());
                        } else {
                            weatherText = outsideTempText;
                            weatherText.setText(weatherDevice.getWeatherDegree());
                        }
                    }
                }
            }
        }, 200);
    }


    /**
     * Each press closes one page, checked in the order cloud, battery, settings, calibration; only
     * when none of them is open does the base class leave the screen.
     */
    @Override
    public void onBackPressed() {

        Log.d(tag, "onBackPressed: ");
        if (cloudPage.getVisibility() == View.VISIBLE) {
            cloudPage.setVisibility(View.GONE);
        } else if (batteryInfoPage.getVisibility() == View.VISIBLE) {
            batteryInfoPage.setVisibility(View.GONE);
        } else if (settingPage.getVisibility() == View.VISIBLE) {
            settingPage.setVisibility(View.GONE);
        }else if (calibrationPage.getVisibility() == View.VISIBLE) {
            calibrationPage.setVisibility(View.GONE);
        }else {
            super.onBackPressed();
        }
    }


    /**
     * Builds the views, starts the looping waiting video, loads the zone and its devices, sets the
     * initial spinner state for the mode, and wires the calibration slider, the volume bar and the
     * BND-X light touch handling.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Must come first, because it calls setContentView; every findViewById below needs that
        // layout.
        initViews();

        videoView = findViewById(R.id.videoView);

        videoView.setOnPreparedListener((mp) -> loopMediaPlayer(mp));

        Uri path = Uri.parse("android.resource://" + getPackageName() + "/2131886082");
        videoView.setVideoURI(path);
        videoView.setVisibility(View.VISIBLE);
        videoView.start();

        dialogHelper = new BlindDialogHelper(BlindActivity.this);
        waitingScreen = (LinearLayout) findViewById(R.id.waitingscreenLayout);
        cloudPage = (RelativeLayout) findViewById(R.id.cloudPage);
        outsideTempText = (TextView) findViewById(R.id.outsideTemp);
        insideTemp = (TextView) findViewById(R.id.insideTemp);

        // openedDevice is used here before setupBluetooth or any button handler can reach
        // deviceConfig.
        deviceConfig = new BlindDevice(openedDevice.getDeviceId(), openedDevice);
        isWifiMode = openedDevice.getCloudInternetConnected() == 1;
        // The Intent must carry a Zone under "Zone", because zone is used on the next line.
        zone = (Zone) getIntent().getSerializableExtra("Zone");
        System.out.println("SSS ZONE = "+ zone.toString());
        dataHelper.open();
        Log.d("test", String.valueOf(zone.getId()));
        devices = dataHelper.getAllDevices(zone.getId());
        dataHelper.close();


        // In mode 1 the up spinner stays up, and further presses stay blocked, until
        // onGattServicesDiscovered hides the spinners.
        if (telemetryMode == 2) {
            initCloudUiMode();
        }else if(telemetryMode == 1){
            showProgress(upProgress);
        }

        batteryInfoPage = (LinearLayout) findViewById(R.id.batteryInfoPageLayout);
        batteryImage = (ImageView)findViewById(R.id.battery_image);
        batteryMessage = (TextView)findViewById(R.id.batteryMessage);
        batteryButton = (ImageButton)findViewById(R.id.batteryButton);
        fahrenheitRadio = (RadioButton)findViewById(R.id.rdb_fahrenheit);
        celsiusRadio = (RadioButton)findViewById(R.id.rdb_celsius);
        hubIdText = (TextView) findViewById(R.id.hubIdText);
        btIdText = (TextView) findViewById(R.id.btIdTextView);


        blindControl = new BlindCommands(this);

        Integer positionMin = 0;
        Integer positionMax = 100;
        positionSlider.setPosition(0.0f);
        positionSlider.setStartText(String.valueOf(positionMin));
        positionSlider.setEndText(String.valueOf(positionMax));
        // Updates the bubble on every position change; runCalibration reads the position only when
        // dragging ends.
        positionSlider.setPositionListener((v) -> updateBubble(v));
        // Releasing the slider runs runCalibration, which moves the awning to the chosen position.
        positionSlider.setEndTrackingListener(new Function0<Unit>() {
            @Override
            public Unit invoke() {

                Log.e(tag, "setEndTrackingListener" );
                runCalibration();
                return Unit.INSTANCE;
            }
        });

        // The slider stays invisible until a calibration has been saved, because the default for
        // the flag is false.
        positionSlider.setVisibility(PrefsStore.getBoolean("Awning CALIBRATION Set",false)?View.VISIBLE:View.INVISIBLE);

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mediaPlayer = new MediaPlayer();
        audioPlayButton = (ImageButton) findViewById(R.id.audio_play);
        audioPauseButton = (ImageButton) findViewById(R.id.audio_pause);

        SeekBar volumeControl = (SeekBar) findViewById(R.id.sound);
        volumeText = (TextView) findViewById(R.id.mVolume);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        volumeControl.setMax(maxVolume);
        volumeControl.setProgress(currentVolume);
        // Shows the level as a percentage of the stream's maximum with integer division; for
        // example, 7 of 15 gives 700/15 = 46 %.
        volumeText.setText(currentVolume*100 / maxVolume + " %");

        volumeControl.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // The flag 0 sets the volume without showing the system volume panel.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                // Moves the bar to the volume the stream actually took, so the bar and the text
                // follow the device's real level.
                volumeControl.setProgress(currentVolume);
                volumeText.setText(currentVolume*100 / maxVolume + " %");


            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        // Only names containing "BND-X" get the press-and-release light control; their click
        // listener only logs.
        if (deviceConfig.getName().contains("BND-X")) {
            lightButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    Log.d(tag, "BND-X onClick");
                }
            });

            lightButton.setOnTouchListener((v, e) -> onLightTouch(v, e));
        }
    }

    /**
     * Advances the tutorial through steps 2 to 6, showing for each step the buttons it needs. Any
     * other value saves the calibration and closes the page.
     */
    public void onNextClick(View view) {
        Log.e(tag, "onNextClick" );

        switch (calibrationStep) {
            // Steps 2 and 4 show Down and Stop for timing a down run; steps 3 and 5 show Up and
            // Stop for timing an up run.
            case 2:
                tutorialStep.setText(getString(R.string.step_2));
                instruction.setText(getString(R.string.step_2_instruction));
                caliUpButton.setVisibility(View.INVISIBLE);
                caliStopButton.setVisibility(View.VISIBLE);
                caliDownButton.setVisibility(View.VISIBLE);
                calibrationStep +=1;
                break;
            case 3:
                tutorialStep.setText(getString(R.string.step_3));
                instruction.setText(getString(R.string.step_3_instruction));
                caliUpButton.setVisibility(View.VISIBLE);
                caliStopButton.setVisibility(View.VISIBLE);
                caliDownButton.setVisibility(View.INVISIBLE);
                calibrationStep +=1;
                break;
            case 4:
                tutorialStep.setText(getString(R.string.step_4));
                instruction.setText(getString(R.string.step_4_instruction));
                caliUpButton.setVisibility(View.INVISIBLE);
                caliStopButton.setVisibility(View.VISIBLE);
                caliDownButton.setVisibility(View.VISIBLE);
                calibrationStep+=1;
                break;
            case 5:
                tutorialStep.setText(getString(R.string.step_5));
                instruction.setText(getString(R.string.step_5_instruction));
                caliUpButton.setVisibility(View.VISIBLE);
                caliStopButton.setVisibility(View.VISIBLE);
                caliDownButton.setVisibility(View.INVISIBLE);
                calibrationStep+=1;
                break;
            // Step 6 only shows the congratulation text; the next press reaches the default
            // branch, which saves.
            case 6:
                tutorialStep.setVisibility(View.INVISIBLE);
                caliUpButton.setVisibility(View.INVISIBLE);
                caliStopButton.setVisibility(View.INVISIBLE);
                caliDownButton.setVisibility(View.INVISIBLE);
                instruction.setVisibility(View.INVISIBLE);
                congratulation.setVisibility(View.VISIBLE);
                calibrationStep+=1;
                break;
            default:
                congratulation.setVisibility(View.INVISIBLE);
                caliUpButton.setVisibility(View.INVISIBLE);
                caliStopButton.setVisibility(View.INVISIBLE);
                caliDownButton.setVisibility(View.INVISIBLE);
                // A skipped or untimed run leaves nothing to store, and the page just closes.
                if (interval1 == null || interval2 == null || interval3 == null || interval4 == null) {
                    calibrationPage.setVisibility(View.GONE);
                    break;
                }
                // The stored calibration is the mean of the four runs in milliseconds. For
                // example, 12000 + 11000 + 12500 + 11500 = 47000, which stores 11750.
                Log.e(tag, "Preference storage time is " +
                        ((interval1 + interval2 + interval3 + interval4)/4));
                // The toast value in seconds uses integer division, so 47000 / 4000 shows 11,
                // while the stored value stays in milliseconds.
                String calibrationTime = String.valueOf(((interval1 + interval2 + interval3 + interval4)/4000));

                Toast.makeText(getApplicationContext(),
                        "Preference storage time is :" + calibrationTime + " seconds.", Toast.LENGTH_LONG).show();
                // Stored under the device address, so each device keeps its own calibration time,
                // which runCalibration reads back.
                PrefsStore.putGroupString("Awning CALIBRATION_DATA",openedDevice.getDeviceAddress(),
                        String.valueOf(((interval1 + interval2 + interval3 + interval4)/4)));
                // A single flag shared by all devices; onCreate reads it to decide whether the
                // slider is shown.
                PrefsStore.putBoolean("Awning CALIBRATION Set",true);
                positionSlider.setVisibility( View.VISIBLE);
                calibrationPage.setVisibility(View.GONE);
                // The value moves past every numbered case, so a later call to this method lands
                // in the default branch again.
                calibrationStep += 1;
        }
    }//end of nextClick

    /**
     * Cancels the pending auto-exit, so goBack cannot run after the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        exitTimer.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Saves the chosen temperature unit, and cancels the pending resume posted by onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (isWifiMode) {
            Log.d(tag, "via onPause: ");
        }
        // Stores the Fahrenheit flag that showInsideTemp and refreshWeather read.
        PrefsStore.putBoolean("Is_Fahrenheit_Mode",fahrenheitRadio.isChecked());
        if(musicHandler!=null)
            musicHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Refreshes the weather, restores the unit radio and the layout, queries the hub in Wi-Fi
     * mode, and either resumes music that is already playing or refreshes the audio buttons.
     */
    @Override
    public void onResume() {
        super.onResume();
        Authenticator.fetchAuthStatus(BlindActivity.this, this);

        refreshWeather();
        batteryInfoPage.setVisibility(View.GONE);
        // The preference defaults to true, so Fahrenheit is checked when no choice has been saved.
        RadioButton modeRadio = PrefsStore.getBoolean("Is_Fahrenheit_Mode", true)?fahrenheitRadio:celsiusRadio;
        modeRadio.setChecked(true);
        // deviceType is always this value after initViews, so the layout is sized on every resume.
        if (deviceType.equals("Single Channel Blind Activity")) {
            configureLayoutForModel(openedDevice.getName());
        }
        if (isWifiMode) {
            if(hub != null) {
                CloudModeAPI.INSTANCE.queryStatus(hub.getName(), this);
            }
        }
        // Posting with a 0 ms delay runs resumeAudio on the main looper after onResume returns;
        // onPause cancels it if the screen pauses first.
        if(audioManager.isMusicActive()) {
            musicHandler = new Handler(Looper.getMainLooper());
            musicHandler.postDelayed(() -> resumeAudio(), 0);
        }
        else {
            updateAudioButtons();
        }
    }

    /**
     * Sets the layout and looks up the control views that the other methods use. onCreate must
     * call it before any other findViewById.
     */
    protected void initViews() {

        setContentView(R.layout.activity_blind);
        upProgress = (ProgressBar) findViewById(R.id.pbUpButton);
        downProgress = (ProgressBar) findViewById(R.id.pbDownButton);
        stopProgress = (ProgressBar) findViewById(R.id.pbStopButton);

        blindUpButton = (ImageButton) findViewById(R.id.bBlindUpButton);
        blindStopButton = (ImageButton) findViewById(R.id.bBlindStopButton);
        blindDownButton = (ImageButton) findViewById(R.id.bBlindDownButton);

        lightButton = (ImageButton) findViewById(R.id.lightButton);
        lightProgress = (ProgressBar) findViewById(R.id.pbLightButton);

        lightButtonLayout = (RelativeLayout) findViewById(R.id.lightButtonLayout);
        upButtonLayout = (RelativeLayout) findViewById(R.id.upButtonLayout);
        middleRowLayout = (RelativeLayout) findViewById(R.id.row_middle_layout);
        downButtonLayout = (RelativeLayout) findViewById(R.id.downButtonLayout);
        spaceUpMid = findViewById(R.id.spaceUpMid);
        spaceMidDown = findViewById(R.id.spaceMidDown);

        // One opaque blue is applied to all four spinners.
        int colorReset = Color.argb(255, 28, 168, 255);
        upProgress.getIndeterminateDrawable().setColorFilter(colorReset, PorterDuff.Mode.SRC_IN);
        downProgress.getIndeterminateDrawable().setColorFilter(colorReset, PorterDuff.Mode.SRC_IN);
        stopProgress.getIndeterminateDrawable().setColorFilter(colorReset, PorterDuff.Mode.SRC_IN);
        lightProgress.getIndeterminateDrawable().setColorFilter(colorReset, PorterDuff.Mode.SRC_IN);

        blindTitle = (TextView) findViewById(R.id.blind_title);
        blindTitle.setText(openedDevice.getDescription());
        nameEdit = (EditText) findViewById(R.id.ed2);
        lightNameTitle = (TextView) findViewById(R.id.lightNameTitle);

        // The only place deviceType is set, so every comparison with this value in this activity
        // is true.
        deviceType = "Single Channel Blind Activity";

        settingPage = (RelativeLayout) findViewById(R.id.settingPage);
        calibrationPage = (RelativeLayout) findViewById(R.id.calibrationPage);
        audioPage = (ConstraintLayout) findViewById(R.id.audioPage);
        titleEdit = (EditText) findViewById(R.id.ed1);
        String descriptionName, lightName;
        descriptionName = openedDevice.getDescription();

        titleEdit.setText(descriptionName);

        // The light name comes from channel 0, and any name containing "channel" in any letter
        // case is shown as "Light".
        lightName = openedDevice.getChannelName(0); // default light name
        if (lightName.toLowerCase().contains("channel"))
            lightName = "Light";
        nameEdit.setText(lightName);


        tutorialStep = (TextView) findViewById(R.id.tutorial_step);
        congratulation = (TextView) findViewById(R.id.congratulation);
        instruction = (TextView) findViewById(R.id.instruction);


        caliUpButton = (ImageButton) findViewById(R.id.caliUpButton);
        caliStopButton = (ImageButton) findViewById(R.id.caliStopButton);
        caliDownButton = (ImageButton) findViewById(R.id.caliDownButton);
        positionSlider = (FluidSlider) findViewById(R.id.mIndicatorSeekBar);

    }

    /**
     * Saves the unit, refreshes the weather, and in BLE mode requests a new inside temperature.
     * The waiting screen covers this for 3000 ms.
     */
    protected void refreshAfterSettings() {
        PrefsStore.putBoolean("Is_Fahrenheit_Mode",fahrenheitRadio.isChecked());
        refreshWeather();

        if (!isWifiMode) {
            sendBleTask("Task_InsideTempCheck");
        }
        waitingScreen.setVisibility(View.VISIBLE);

        new Handler().postDelayed(new Runnable() {
            public void run() {
                waitingScreen.setVisibility(View.GONE);
            }
        }, 3000);
    }

    /**
     * Uploads the file in the background with Cognito credentials, under a key built from the
     * user's Cognito sub. A null file does nothing, and a failed transfer shows a toast.
     */
    public void uploadDeviceListToS3(Context context, File f) {
        if (f == null) {
            return;
        }

        CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(
                context,
                "us-east-1:00000000-0000-0000-0000-000000000000",
                Regions.US_EAST_1
        );
        AmazonS3Client s3Client = new AmazonS3Client(credentialsProvider);
        TransferUtility transferUtility = new TransferUtility(s3Client, context);

        // The key is device_lists/devices_<sub>.json, so each upload for the same user replaces
        // that user's earlier file.
        TransferObserver observer = transferUtility.upload("example-userfiles-bucket","device_lists/devices_" + AppHelper.getCognitoSub() + ".json" , f);
        Log.d("SSSS", "uploadtos3: sub = " + AppHelper.getCognitoSub());
        observer.setTransferListener(new TransferListener() {
            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                Log.d(tag, "onProgressChanged: ");
            }

            @Override
            public void onStateChanged(int id, TransferState newState) {

                // Only COMPLETED and FAILED get their own handling; every other state is just
                // logged.
                if (newState.equals(TransferState.COMPLETED)) {
                    System.out.println("SSSS Upload succeed.");
                } else if (newState.equals(TransferState.FAILED)) {
                    Toast toast = Toast.makeText(context, "Failed to upload", Toast.LENGTH_LONG);
                    toast.show();
                    Log.d(tag, "SSSS onStateChanged: failed to upload");
                } else
                    Log.d(tag, "SSSS onStateChanged: " + newState.toString());
            }

            @Override
            public void onError(int id, Exception ex) {
                Log.e(tag, "onError: " + ex.toString());
            }
        });
    }

    public void settingButtonOnClick(View view) {
        settingPage.setVisibility(View.VISIBLE);
    }

    /**
     * Saves the title when it changed and is not empty, and saves the light name whenever it is
     * not empty. It then closes the page and refreshes the readings.
     */
    public void settingPageOkOnClick(View view) {

        String newTitle = titleEdit.getText().toString();
        String newLightName = nameEdit.getText().toString();
        String deviceId = Integer.toString(deviceConfig.getDeviceId());

        dataHelper.open();
        Log.v("SSS", " b4 The new title is " + newTitle + " with device_hub id =" + deviceId);

        // The description is updated in memory only when the database reports at least one changed
        // row, so the screen and the stored value stay in step.
        if (deviceId != null && (!newTitle.equals(openedDevice.getDescription()))) {

            int len = newTitle.length();
            if (len > 0) {

                Log.v("SSS", " The new title is " + newTitle + " with device_hub id =" + deviceId + "len =" + len);

                int iDeviceId = Integer.parseInt(deviceId);

                if (dataHelper.updateDeviceDescription(iDeviceId, newTitle) > 0) {
                    Log.d(tag, "settingPageOkOnClick: Change device nike name successful!");

                    blindTitle.setText(newTitle);
                    deviceConfig.setDescription(newTitle);
                    openedDevice.setDescription(newTitle);
                }
            } // end of if(len>0)
            else {
                Log.v("SSS", "nothing entered to rename device description.");
            }

        }


        if (deviceId != null) {
            int len = newLightName.length();
            if (len > 0) {

                Log.v("SSS", " The new light name is " + newLightName + " with device id =" + deviceId + "len =" + len);

                int iDeviceId = Integer.parseInt(deviceId);

                // The light name goes to the "device_channel_1_name" column, and a successful
                // update is only logged.
                if (dataHelper.updateDeviceColumn(iDeviceId, newLightName, "device_channel_1_name") > 0) {
                    Log.d(tag, "settingPageOkOnClick: Change light name successful!");

                }
            } // end of if(len>0)
            else {
                Log.v("SSS", "nothing entered to rename device description.");
            }
        }


        dataHelper.close();

        settingPage.setVisibility(View.GONE);

        refreshAfterSettings();
    }

    /**
     * Shows the device MAC without colons, and shows the hub id with its first two characters
     * dropped, the same cut that linkAlexaDevice makes.
     */
    public void showCloudPage(View view) {
        String macAddr = openedDevice.getDeviceAddress().replace(":", "");
        // "N/A".substring(2) yields "A" when no hub id is stored
        String hubId = PrefsStore.getString("hub id alexa", "N/A").substring(2);
        if (!hubId.equals("A")) {
            hubIdText.setText(hubId);
        }
        btIdText.setText(macAddr);
        cloudPage.setVisibility(View.VISIBLE);
    }

    /**
     * Ends the tutorial from any step, whether or not that step was timed.
     */
    public void skipButtonOnClick(View view) {
        // 100 is past every numbered case, so onNextClick goes straight to the saving branch. That
        // branch saves only when all four runs were timed.
        calibrationStep = 100;
        onNextClick(null);

    }
}
