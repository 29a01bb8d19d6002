/*
 * Holds the stored record of one paired remote or hub and the shared behaviour that its
 * specialised subclasses build on. Static pattern tables map a device name to a type, a cloud JSON
 * type and a battery description, and createDevice swaps a plain record that carries a type for
 * the matching subclass. A device first gets a context, BLE queue and callback through bind,
 * setupZone or startTask. BLE work is then sent to bleQueue as command batches, with taskListener
 * named as the listener for step results, and onBleTaskStepComplete handles each step by task tag
 * and step number. showInAdapter fills one list row and keeps it in view, which hideConnecting and
 * startAnimation reuse until clearView drops it.
 */
package device;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.albeto.R;
import com.albeto.ZoneContentsActivity;

import app.ui.attrs.Zone;

import app.thermostat.ThermostatDevice;
import blind.BlindDevice;
import blind.BlindMultiChannelTask;
import weather.WeatherDevice;

import config.AppFlags;
import task.StepListener;
import task.TaskCallback;
import callback.ContentsCallback;
import ble.BleCommand;
import ble.BleCommands;
import ble.BleTaskQueue;
import ui.Fonts;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;

public class Device implements Serializable, StepListener {

    /**
     * Declared as HashMap but built as a LinkedHashMap, so typeForName tries the patterns in the
     * order the static block adds them.
     */
    private static HashMap<String, String> typeByNamePattern = new LinkedHashMap<>();
    /**
     * A plain HashMap with no fixed iteration order. Every name fits at most one of its patterns,
     * so that order never changes what jsonTypeForName returns.
     */
    private static HashMap<String, String> jsonTypeByPattern;
    private static HashMap<String, String> batteryTypeByPattern;
    public static String iglooNamePattern;
    public static HashSet<String> specialNames;
    public static ArrayList<String> testNamePatterns;
    private int zoneId = -1;
    private int deviceId = -1;
    private String deviceAddress;
    private String deviceMake;
    private String name;
    private String type;
    private String description;
    private String model;
    private String dealer;
    /**
     * Starts as "Off"; switchState treats any value other than "On" as off.
     */
    private String state = "Off";
    private String password;
    private long lastAccessed;
    private boolean connected;
    /**
     * The value 1 selects the Wi-Fi row in showInAdapter, which is checked only after the
     * BLE-connected and BLE-capable cases.
     */
    private int cloudInternetConnected;
    private int indexBLEConnection;
    private int batteryLevel;
    private int channel;
    private String channel0Name;
    private String channel1Name;
    private String channel2Name;
    private String channel3Name;
    private String channel4Name;
    private int channel0Type;
    private int channel1Type;
    private int channel2Type;
    private int channel3Type;
    private String cloudStatus;
    private int signalStrength;
    /**
     * Set by bind or startTask. runBattCheckStep and onBleTaskStepComplete use bleQueue and
     * taskCallback without null checks, so they must be set first.
     */
    public BleTaskQueue bleQueue;
    public TaskCallback taskCallback;
    /**
     * -999 means no reading yet; it is below -100, so showInAdapter shows ble_range_none.
     */
    public int rssi = -999;
    /**
     * Defaults to this object and is the listener that runBattCheckStep hands to the queue.
     */
    public StepListener taskListener = this;
    /**
     * Both constructors derive this from the name with batteryTypeForName.
     */
    private String batteryType = "";

    static {
        // Order matters. The multi-channel BEC letters come before the catch-all "BEC-(.*)", so
        // BEC-A1 reaches the catch-all and becomes a Blind. A BND- letter that is not listed, such
        // as BND-Q1, matches nothing and gives Unknown.
        typeByNamePattern.put("BEC-([DEFU].*)", "Blind MultiChannel");
        typeByNamePattern.put("BND-[M].*", "Blind MultiChannel");
        typeByNamePattern.put("BND-[G].*", "Blind MultiChannel");
        typeByNamePattern.put("BND-[L].*", "Blind MultiChannel");
        typeByNamePattern.put("HUB-.*", "Hub");
        typeByNamePattern.put("WiFi_HUB-.*", "Hub");
        typeByNamePattern.put("BEC-[T].*", "Blind");
        typeByNamePattern.put("BEC-(.*)", "Blind");
        typeByNamePattern.put("BND-[S].*", "Blind");
        typeByNamePattern.put("BND-[A].*", "Blind");
        typeByNamePattern.put("BND-[X].*", "Blind");

        jsonTypeByPattern = new HashMap<>();
        jsonTypeByPattern.put("BEC-A.*", "Somfy1Channel");
        jsonTypeByPattern.put("BEC-T.*", "Tube1Channel");
        jsonTypeByPattern.put("BEC-B.*", "Becker2Channel");
        jsonTypeByPattern.put("BEC-C.*", "Becker3Channel");
        jsonTypeByPattern.put("BEC-D.*", "Somfy4Channel");
        jsonTypeByPattern.put("BEC-U.*", "Viva4Channel");
        jsonTypeByPattern.put("BEC-E.*", "Becker5Channel");
        jsonTypeByPattern.put("BEC-F.*", "Becker6Channel");
        jsonTypeByPattern.put("BEC-M.*", "Matura1Channel");
        jsonTypeByPattern.put("BND-.*", "SpettMann");
        jsonTypeByPattern.put("HUB-.*", "HUB");
        jsonTypeByPattern.put("WiFi_HUB-.*", "HUB");
        jsonTypeByPattern.put("generic", "GenericRemote");

        // Battery description shown in the low-battery warning, keyed by device name pattern.
        batteryTypeByPattern = new LinkedHashMap<>();
        batteryTypeByPattern.put("BEC-[UT].*", "A CR 2032 COIN CELL BATTERY");
        batteryTypeByPattern.put("BEC-[ED].*", "A CR 2430 COIN CELL BATTERY");
        batteryTypeByPattern.put("BEC-.*", "A CR 2430 COIN CELL BATTERY");
        batteryTypeByPattern.put("BND-.*", "A CR 2430 COIN CELL BATTERY");
        batteryTypeByPattern.put("H&G-.*", "3 x AAA BATTERIES");
        batteryTypeByPattern.put("default", "NEW BATTERIES");

        iglooNamePattern = "iGloo.*";

        specialNames = new HashSet<>();
        specialNames.add("Weather");
        specialNames.add("Thermostat_wifi_only");
        specialNames.add("Demo");
        specialNames.add("Unknown");

        testNamePatterns = new ArrayList<>();
        testNamePatterns.add("IGTST(.*)");
        testNamePatterns.add("TSW-(.*)");
        testNamePatterns.add("set_me_up");
    }

    public Context context;
    public ContentsCallback contentsCallback;
    public String zoneName;

    /**
     * The row last filled by showInAdapter. It is null before that and after clearView;
     * hideConnecting then does nothing, but startAnimation needs it set.
     */
    private View view;

    /**
     * Copies only the stored fields, the cloud status among them; rssi goes back to -999. context,
     * bleQueue, taskCallback, view and the zone fields are not copied, so the copy is detached
     * from any BLE task or list row. taskListener points at the new object.
     */
    public Device(Device other) {
        this.zoneId = other.getZoneId();
        this.deviceId = other.getDeviceId();
        this.deviceAddress = other.getDeviceAddress();
        this.deviceMake = other.getDeviceMake();
        this.name = other.getName();
        this.type = other.getType();
        this.description = other.getDescription();
        this.model = other.getModel();

        this.state = other.getState();
        this.cloudStatus = other.getCloudStatus();
        this.lastAccessed = other.getLastAccessed();
        this.password = other.getPassword();
        this.connected = other.isConnected();
        this.cloudInternetConnected = other.getCloudInternetConnected();
        this.indexBLEConnection = other.getIndexBLEConnection();
        this.channel = other.getChannel();
        this.description = other.getDescription();
        this.dealer = other.getDealer();
        this.channel0Name = other.getChannel0Name();
        this.batteryLevel = other.getBatteryLevel();
        this.signalStrength = other.getSignalStrength();
        this.channel1Name = other.getChannel1Name();
        this.channel0Type = other.getChannel0Type();
        this.channel2Name = other.getChannel2Name();
        this.channel1Type = other.getChannel1Type();
        this.channel3Name = other.getChannel3Name();
        this.channel2Type = other.getChannel2Type();
        this.channel4Name = other.getChannel4Name();
        this.channel3Type = other.getChannel3Type();
        this.batteryType = batteryTypeForName(this.name);
    }

    /**
     * zoneId and deviceId keep -1 and state keeps "Off" from the field initialisers. name must be
     * non-null because batteryTypeForName calls matches on it.
     */
    public Device(String deviceMake, String name, String type, String model) {

        this.type = type;
        this.deviceMake = deviceMake;
        this.name = name;
        this.model = model;
        connected = false;
        cloudInternetConnected = 0;
        indexBLEConnection = -1;
        cloudStatus = "Off";
        batteryType = batteryTypeForName(this.name);
    }

    /**
     * Returns the builder rather than a Uri so callers can add query parameters. Each call starts
     * a fresh builder from AppFlags.url and appends the path iGloo/schedule/create.php.
     */
    static public Uri.Builder buildScheduleUri() {
        Uri.Builder b = Uri.parse(AppFlags.url("https://cloud.example")).buildUpon();

        b.appendPath("iGloo")
                .appendPath("schedule")
                .appendPath("create.php");

        return b;
    }

    /**
     * Uses the same base as buildScheduleUri, with the path iGloo/cgi-bin/s.php.
     */
    static public Uri.Builder buildCgiUri() {
        Uri.Builder b = Uri.parse(AppFlags.url("https://cloud.example")).buildUpon();

        b.appendPath("iGloo")
                .appendPath("cgi-bin")
                .appendPath("s.php");

        return b;
    }

    /**
     * matches requires the whole name to fit. For example, H&G-7 gives "3 x AAA BATTERIES" and XYZ
     * gives "NEW BATTERIES". BEC-T1 fits both "BEC-[UT].*" and "BEC-.*"; the patterns are tried in
     * the order they were put, so the narrower one wins.
     */
    static public String batteryTypeForName(String name) {
        // A null name throws NullPointerException at matches, so callers must pass a name.
        for (String typeRegex : batteryTypeByPattern.keySet()) {
            if (name.matches(typeRegex))
                return batteryTypeByPattern.get(typeRegex);
        }
        Log.d("Device","decideTypeByName : default type");
        return batteryTypeByPattern.get("default");
    }

    /**
     * Every name fits at most one table pattern, so the result does not depend on HashMap order.
     * The BEC- check after the loop covers letters without their own pattern: BEC-B2 gives
     * Becker2Channel, BEC-Z9 gives Becker1Channel and XYZ gives GenericRemote.
     */
    static public String jsonTypeForName(String name) {
        Log.e("Device","decideJsonTypeByName: name: "+name);
        for (String typeRegex : jsonTypeByPattern.keySet()) {
            Log.e("Device", "decideJsonTypeByName: type_reg: " + typeRegex);
            if (name.matches(typeRegex)) {
                Log.e("Device","decideJsonTypeByName: chosen type: "+ typeRegex);
                return jsonTypeByPattern.get(typeRegex);
            }
        }

        if (name.matches("BEC-.*")) {
            return "Becker1Channel";
        }
        if (name.matches("BND-.*")) {
            return "SpettMann";
        }
        Log.d("Device","decideTypeByName : generic type");
        return jsonTypeByPattern.get("generic");
    }

    /**
     * Returns "Unknown" when nothing matches. For example, WiFi_HUB-2 gives Hub. The patterns are
     * tried in the order they were put, so BEC-D1 is a multi-channel remote, not a blind.
     */
    static public String typeForName(String name) {
        Log.d("Device", "decideTypeByName " + name);
        for (String typeRegex : typeByNamePattern.keySet()) {
            Log.d("Device", "decideTypeByName :" + typeRegex);
            if (name.matches(typeRegex)) {
                Log.d("Device", "decideTypeByName matches with " + typeRegex);
                return typeByNamePattern.get(typeRegex);
            }
        }
        Log.d("Device","decideTypeByName : unknown type");
        return "Unknown";
    }

    /**
     * Picks the subclass from the stored type string. A type that is not listed, such as Unknown,
     * returns the same object rather than a copy, and a null type throws NullPointerException at
     * the switch. LogFireDevice and SwitchDevice are built through the copy constructor, so any
     * context, queue or row bound to dbDevice is not carried over.
     */
    static public Device createDevice(Device dbDevice) {
        Device derivedDevice = dbDevice;

        String deviceType = dbDevice.getType();

        switch (deviceType) {
            case "Blind":
            case "Hub":
                derivedDevice = new BlindDevice(dbDevice.getDeviceId(), dbDevice);
                break;
            case "Blind MultiChannel":
                derivedDevice = new BlindMultiChannelTask(dbDevice.getDeviceId(), dbDevice);
                break;
            case "Switch":
                derivedDevice = new SwitchDevice(dbDevice.getDeviceId(), dbDevice);
                break;
            case "Toggle":
                derivedDevice = new ToggleDevice(dbDevice);
                break;
            case "Toggle Momentary":
                derivedDevice = new MomentaryToggleDevice(dbDevice);
                break;
            case "Log Fire":
                derivedDevice = new LogFireDevice(dbDevice.getDeviceId(), dbDevice);
                break;
            case "Weather":
                derivedDevice = new WeatherDevice(dbDevice);
                break;
            case "Thermostat":
                derivedDevice = new ThermostatDevice(dbDevice);
                break;
        }

        return derivedDevice;
    }

    /**
     * Both schedule methods log an error and return null here, so a device type without its own
     * override gives callers null.
     */
    public String getScheduleDeviceName () {
        Log.e("Device", "getScheduleDeviceName: parent method shall never be called. check code");
        return null;
    }

    public String getScheduleCommand(String state) {
        Log.e("Device", "getScheduleCommand: parent method shall never be called. check code");
        return null;
    }

    public int getChannel1Type() {
        return channel1Type;
    }

    public int getChannel2Type() {
        return channel2Type;
    }

    public int getChannel3Type() {
        return channel3Type;
    }

    public String getCloudStatus() {
        return cloudStatus;
    }

    public long getLastAccessed() {
        return lastAccessed;
    }

    public String getModel() {
        return model;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    public int getRssi() {
        return rssi;
    }

    public String getState() {
        return state;
    }

    public String getType() {
        return type;
    }

    public int getZoneId() {
        return zoneId;
    }

    /**
     * Returns false here; showInAdapter draws the green dot only when a device returns true and
     * AppFlags.enabled is set.
     */
    public boolean isBleCapable() {
        return false;
    }

    public int getCloudInternetConnected() {
        return cloudInternetConnected;
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Stores the three links without sending anything. LogFireDevice overrides this to also start
     * its task.
     */
    public void bind(Context context, BleTaskQueue bleQueue,
                     TaskCallback taskCallback) {
        this.context = context;
        this.bleQueue = bleQueue;
        this.taskCallback = taskCallback;
    }

    public void clearView() {
        this.view = null;
    }

    public void setBatteryLevel(int level) {
        batteryLevel = level;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setChannel0Name(String name) {
        channel0Name = name;
    }

    public void setChannel1Name(String name) {
        channel1Name = name;
    }

    public void setChannel2Name(String name) {
        channel2Name = name;
    }

    @Override
    public void onBleTaskStepComplete(String taskId, int step, ArrayList<String> result) {
        // Step 0 with a null result is the start signal that startTask sends, and it is ignored. A
        // later step with a null result is reported to taskCallback as a failure, and a non-null
        // result does nothing here.
        if ((step != 0) && (result == null)) {
            Log.e("Device", "onBleTaskStepComplete: previouse result is null. step: " + step);
            this.taskCallback.onTaskResult(false, taskId);
        }
    }

    public void setChannel3Name(String name) {
        channel3Name = name;
    }

    /**
     * view must have been set by showInAdapter and not cleared since, or this throws
     * NullPointerException.
     */
    public void startAnimation(Animation ani, long duration) {
        ani.setDuration(duration);
        view.startAnimation(ani);
    }

    public void setChannel4Name(String name) {
        channel4Name = name;
    }

    /**
     * A two-step battery read. Step 0 queues one AT+BATT? command under the tag Task_BattCheck,
     * and step 1 takes the first reply string. A null result at step 1 leaves batteryLevel
     * unchanged and shows a toast, which needs context to be set.
     */
    public void runBattCheckStep(int step, ArrayList<String> result) {
        ArrayList<BleCommand> bleCommands = new ArrayList<>();
        switch (step) {
            case 0:
                bleCommands.add(new BleCommand("AT+BATT?", 500));
                bleQueue.enqueue(bleCommands, taskListener, "Task_BattCheck", 0);
                break;
            case 1:
                if (result == null) {
                    Toast.makeText(context, "Failed to read Blind  remote battery values.",
                            Toast.LENGTH_SHORT).show();
                } else {
                    this.setBatteryLevel(BleCommands.parseBattery(result.get(0)));
                }
                break;
            default:
                Log.e("Device", "bleBattCheckSteps illegal step:" + step);
        }
    }

    public void setDealer(String dealer) {
        this.dealer = dealer;
    }

    /**
     * Does nothing until showInAdapter has stored a row.
     */
    public void hideConnecting() {
        if (this.view != null) {
            ProgressBar pbConnecting = view.findViewById(R.id.pbConnecting);
            pbConnecting.setVisibility(View.INVISIBLE);
        }
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceMake(String deviceMake) {
        this.deviceMake = deviceMake;
    }

    public void setupZone(Context contex,
                          String name,
                          ContentsCallback callback,
                          String userType,
                          String[] permissionTypes) {
        this.context = contex;
        this.zoneName = name;
        this.contentsCallback = callback;
    }

    public void setSignalStrength(int signalStrength) {
        this.signalStrength = signalStrength;
    }

    /**
     * Sets the same fields as bind, then sends a step 0 call with a null result. The base class
     * does nothing at step 0, so only a subclass whose onBleTaskStepComplete handles step 0 starts
     * work here.
     */
    public void startTask(Context context, BleTaskQueue bleQueue,
                          TaskCallback taskCallback, String taskId) {
        this.context = context;
        this.bleQueue = bleQueue;
        this.taskCallback = taskCallback;
        this.onBleTaskStepComplete(taskId, 0, null);
    }

    public void setChannel0Type(int channelType) {
        channel0Type = channelType;
    }

    public void setChannel1Type(int channelType) {
        channel1Type = channelType;
    }

    /**
     * A single empty string, so code that reads result.get(0) gets "" instead of an
     * IndexOutOfBoundsException.
     */
    public ArrayList<String> defaultTaskResults() {
        ArrayList<String> ret = new ArrayList<>();
        ret.add("");
        return ret;
    }

    public void setChannel2Type(int channelType) {
        channel2Type = channelType;
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }

    public void setChannel3Type(int channelType) {
        channel3Type = channelType;
    }

    public int getChannel() {
        return channel;
    }

    public String getChannel0Name() {
        return channel0Name;
    }

    public void setCloudStatus(String status) {
        cloudStatus = status;
    }

    public String getChannel1Name() {
        return channel1Name;
    }

    public void setCloudInternetConnected(int connected) {
        cloudInternetConnected = connected;
    }

    public String getChannel2Name() {
        return channel2Name;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public String getChannel3Name() {
        return channel3Name;
    }

    public void setLastAccessed(long lastAccessed) {
        this.lastAccessed = lastAccessed;
    }

    public String getChannel4Name() {
        return channel4Name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Indexes 0 to 4 map to the five stored names, which stay null until set. Any other index
     * returns an error text that ends in the index, for example "...INDEX7" for 7, rather than
     * throwing.
     */
    public String getChannelName(int index) {
        String name = "";

        switch (index) {
            case 0:
                name = getChannel0Name();
                break;
            case 1:
                name = getChannel1Name();
                break;
            case 2:
                name = getChannel2Name();
                break;
            case 3:
                name = getChannel3Name();
                break;
            case 4:
                name = getChannel4Name();
                break;
            default:
                name = "SSS ERROR NO NAME FOUND UNDER CHANNEL INDEX" + index;
                break;
        }

        return name;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getDealer() {
        return dealer;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public String getDescription() {
        return description;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }

    public void setZoneId(int zone_id) {
        this.zoneId = zone_id;
    }

    public int getDeviceId() {
        return deviceId;
    }

    /**
     * Stores convertView in view for hideConnecting and startAnimation. Each element it touches is
     * first put back to a hidden or default state, because a reused row may still show another
     * device. The branches below then reveal what applies, and subclasses call this first before
     * adjusting the same row.
     */
    public void showInAdapter(Context context, View convertView) {

        Log.e("showInAdapter", "device");
        this.view = convertView;
        LinearLayout template = convertView.findViewById(R.id.template);
        ImageView img_indicator = convertView.findViewById(R.id.indicator);
        ImageView iv_bluetooth = convertView.findViewById(R.id.img_ble_type);
        iv_bluetooth.setVisibility(View.INVISIBLE);

        LinearLayout blur_image_view = convertView.findViewById(R.id.blur_image_view);
        LinearLayout device_item_wrapper = convertView.findViewById(R.id.device_item_wrapper);
        LinearLayout template_bluetooth = convertView.findViewById(R.id.template);

        device_item_wrapper.setVisibility(View.INVISIBLE);
        blur_image_view.setVisibility(View.VISIBLE);
        TextView type_name = convertView.findViewById(R.id.type);
        type_name.setText(getDescription());
        type_name.setTypeface(Fonts.getTypeface(context, 0));
        TextView description = convertView.findViewById(R.id.description);
        description.setText(getModel());
        description.setTypeface(Fonts.getTypeface(context, 0));
        ImageView power = convertView.findViewById(R.id.img_devicelist_powerButton);
        power.setVisibility(View.GONE);
        TextView degree = convertView.findViewById(R.id.degree);
        degree.setVisibility(View.INVISIBLE);
        degree.setTypeface(Fonts.getTypeface(context, 0));
        ProgressBar connecting = convertView.findViewById(R.id.pbConnecting);
        connecting.setVisibility(View.INVISIBLE);
        ImageView signal_strength = convertView.findViewById(R.id.signal_strength);
        ImageView img_battery_level = convertView.findViewById(R.id.img_battery_level);
        TextView rssi_test = convertView.findViewById(R.id.rssi_test);

        // Indicator dot: blue when connected, green when BLE capable, silver otherwise.

        if (isConnected()) {
            iv_bluetooth.setVisibility(View.VISIBLE);
            img_indicator.setImageResource(R.drawable.dot_blue);
            // Show the device item and hide the blurred image when connected.
            blur_image_view.setVisibility(View.INVISIBLE);
            device_item_wrapper.setVisibility(View.VISIBLE);
            rssi_test.setText("RSSI: " + getRssi());
            // Thresholds in order: -60 or above is strong, -61 to -75 is medium, -76 to -100 is
            // low and anything lower is none. For example, -70 gives medium and the unread default
            // -999 gives none.
            if (rssi >= -60) {
                signal_strength.setImageResource(R.drawable.ble_range_strong);
            } else if (rssi < -60 && rssi >= -75) {
                signal_strength.setImageResource(R.drawable.ble_range_med);
            } else if (rssi < -75 && rssi >= -100) {
                signal_strength.setImageResource(R.drawable.ble_range_low);
            } else {
                signal_strength.setImageResource(R.drawable.ble_range_none);
            }

            // Below 60 shows the alert icon, so 59 shows the alert and 60 shows full.
            if (getBatteryLevel() < 60) {
                Log.e("getBattery_level", "low");
                img_battery_level.setImageResource(R.drawable.ic_baseline_battery_alert_24);
            } else {
                Log.e("getBattery_level", "high");
                img_battery_level.setImageResource(R.drawable.ic_baseline_battery_full_24);
            }
        } else if (isBleCapable() && AppFlags.enabled) {
            // Reached only when the device is not connected; the row stays blurred and only the
            // dot changes.
            img_indicator.setImageResource(R.drawable.dot_green);
        } else if (cloudInternetConnected == 1) {
            // Cloud-only row: unblurred, with the Wi-Fi image in the Bluetooth slot and a fixed
            // strong signal image whatever rssi holds.
            blur_image_view.setVisibility(View.INVISIBLE);
            device_item_wrapper.setVisibility(View.VISIBLE);
            iv_bluetooth.setVisibility(View.VISIBLE);
            iv_bluetooth.setImageResource(R.drawable.wifiimg);
            signal_strength.setImageResource(R.drawable.ble_range_strong);
            img_indicator.setImageResource(R.drawable.dot_silver);
            rssi_test.setText("RSSI: N.A.");
        } else {
            img_indicator.setImageResource(R.drawable.dot_silver);
        }
    }

    public String getDeviceMake() {
        return deviceMake;
    }



    /**
     * Any state other than "On" becomes "On", so an unexpected value such as "Idle" turns on. A
     * null state throws NullPointerException at equals.
     */
    public void switchState() {
        Log.d("Device","switchState start: "+this.getState());

        if(this.getState().equals("On")) {
            this.setState("Off");
        } else {
            this.setState("On");
        }
        Log.d("Device","switchState end: "+this.getState());
    }

    public int getIndexBLEConnection() {
        return indexBLEConnection;
    }

    public int getSignalStrength() {
        return signalStrength;
    }

    /**
     * Only logs here; LogFireDevice and SwitchDevice start their own activity instead.
     */
    public void openDeviceActivity(Context context, ZoneContentsActivity activity, Zone zone) {

        Log.d("Device", "toDeviceActivity :This is the Device parent class, Check if something wrong that makes you go to here.");
    }

    public int getChannel0Type() {
        return channel0Type;
 }

    @Override
    public String toString() {
        return "Device{" +
                "zoneID=" + zoneId +
                ", deviceID=" + deviceId +
                ", deviceAddress='" + deviceAddress + '\'' +
                ", deviceMake='" + deviceMake + '\'' +
                ", name='" + name + '\'' +
                ", type='" + type + '\'' +
                ", description='" + description + '\'' +
                ", model='" + model + '\'' +
                ", dealer='" + dealer + '\'' +
                ", state='" + state + '\'' +
                ", password='" + password + '\'' +
                ", last_accessed=" + lastAccessed +
                ", isCloudConnected='" + cloudStatus + '\'' +
                ", indexBLEConnection=" + indexBLEConnection +
                ", battery_level=" + batteryLevel +
                ", channel=" + channel +
                ", isConnected=" + connected +
                ", isCloudInternetConnected=" + cloudInternetConnected +
                '}';
    }

}
