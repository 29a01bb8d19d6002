/*
 * A test screen that receives a Device and a Zone from its launching intent, hides the arc views
 * and most input fields, and binds its buttons to test actions. Service discovery through an
 * NsdHelper runs between onStart and onStop: onStart creates and starts it, onResume restarts it,
 * onPause pauses it, and onStop tears it down and clears the field. sendWebRequest takes the host
 * address of the discovered service, builds an http URI and posts the function code and data
 * address fields through the shared request queue. It then shows the reply's status and val fields
 * in dataResponseView. The inner ThermostatArcs draws a background arc and two value arcs on the
 * DecoView, and Back opens ZoneContentsActivity with the current zone.
 */
package com.albeto.Device.WeatherHideTests;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.nsd.NsdServiceInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.hookedonplay.decoviewlib.DecoView;
import com.albeto.R;
import com.albeto.ZoneContentsActivity;
import com.triggertrap.seekarc.SeekArc;

import app.ui.attrs.Zone;

import config.AppFlags;

import device.Device;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.hookedonplay.decoviewlib.charts.SeriesItem;
import com.hookedonplay.decoviewlib.events.DecoEvent;
import androidx.core.content.ContextCompat;

import com.android.volley.toolbox.StringRequest;

import nsd.NsdHelper;
import network.RequestSingleton;

import location.ReverseGeocoder;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WeatherActivity extends Activity {
    private static final String TAG = "WeatherActivity";

    TextView weatherResponseView;

    Button weatherTestButton;
    Button thermoOnButton;
    Button thermoOffButton;

    DecoView arcView;
    ThermostatArcs arcController;
    SeekArc seekArc;

    /**
     * ThermostatArcs reads this in its field initializers to resolve colors, so it has to be set
     * before arcController is built; field initializers run before onCreate, so it is.
     */
    private Context context = this; // Context for resource lookups
    StringBuilder textBuffer = new StringBuilder();

    // Handler for the main/UI thread
    private final Handler mainHandler = new Handler();

    private Device device; // Passed by the calling activity
    private Zone zone; // Passed by the calling activity

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather);

        // Both extras are read with the keys "Device" and "Zone"; onBackPressed dereferences zone,
        // so the launching intent is expected to carry a Zone.
        device = (Device) getIntent().getSerializableExtra("Device");
        zone = (Zone) getIntent().getSerializableExtra("Zone");

        weatherResponseView = (TextView) findViewById(R.id.tvWeatherResponse);
        weatherResponseView.setMovementMethod(new ScrollingMovementMethod());
        dataResponseView = (TextView) findViewById(R.id.tvDataResponse);
        dataResponseView.setMovementMethod(new ScrollingMovementMethod());
        weatherTestButton = (Button) findViewById(R.id.weather_bWeatherTest);
        thermoOnButton = (Button) findViewById(R.id.weather_bOnThermo);
        thermoOffButton = (Button) findViewById(R.id.weather_bOffThermo);

        (findViewById(R.id.modbus_address)).setVisibility(View.GONE);
        (findViewById(R.id.modbus_value)).setVisibility(View.GONE);
        (findViewById(R.id.modbus_CRC)).setVisibility(View.GONE);
        functionCodeInput = (EditText) findViewById(R.id.modbus_function_code1);
        functionCodeInput.setVisibility(View.VISIBLE);
        dataAddressInput = (EditText) findViewById(R.id.modbus_data_address1);
        dataAddressInput.setVisibility(View.VISIBLE);

        arcView = (DecoView) findViewById(R.id.dynamicArcView);
        arcView.setVisibility(View.GONE);

        seekArc = (SeekArc) findViewById(R.id.weather_sa);
        seekArc.setVisibility(View.GONE);

        arcController = new ThermostatArcs(arcView);
        // Draws heat-mode arcs with the off arc at 34 and the on arc at 20 on a 0–100 range,
        // although arcView was just hidden.
        arcController.update(arcController.MODE_HEAT, 34, 20);

        mqttTestButton = findViewById(R.id.weather_test_mqtt);
    }

    protected void onStart() {
        Log.d("WeatherActivity", "Starting.");
        List<String> nameList = new ArrayList<>();
        nameList.add("AL(.*)");
        Log.e(TAG, "onStart: this is facking start, show me the name AL ");
        // A new helper is made on every onStart because onStop sets nsdClient to null.
        nsdClient = new NsdHelper(this, "AL");

        Log.e(TAG, "onStart: what the fack you are doing here: " + nsdClient.serviceName);

        // Discovery starts before super.onStart, so the bridge can be found while the screen shows.
        nsdClient.startDiscovery();
        super.onStart();
    }

    protected void onResume() {
        Log.d("WeatherActivity", "Resuming.");
        super.onResume();
        // Guards the calls on nsdClient, which is null from onStop until the next onStart.
        if (nsdClient != null) {
            nsdClient.startDiscovery();
        }
    }

    protected void onPause() {
        Log.d("WeatherActivity", "Pausing.");
        if (nsdClient != null) {
            nsdClient.pauseDiscovery();
        }
        super.onPause();
    }

    protected void onStop() {
        Log.d("WeatherActivity", "Being stopped.");
        // Frees discovery when the screen is no longer visible; the next onStart builds a fresh
        // helper.
        nsdClient.tearDown();
        nsdClient = null;
        super.onStop();
    }

    protected void onDestroy() {
        Log.d("WeatherActivity", "Being destroyed.");
        super.onDestroy();
    }

    public void onBackPressed() {
        // super.onBackPressed finishes this activity, and a new ZoneContentsActivity is then
        // started with the same zone.
        super.onBackPressed();
        // Return to zone contents view
        Intent intent = new Intent(this, ZoneContentsActivity.class);
        intent.putExtra("Zone", zone); // pass current zone to ZoneContentsActivity
        System.out.println(zone.getId() + " Zone ID.");
        startActivity(intent);
    }

    // Run the reverse geocoding test
    public void onWeatherTestButtonClick(View view) {
        runReverseGeoTest();
    }


    /*-----------------------------------------Using web request-----------------------------------------*/
    private void runReverseGeoTest() {
        // Uses fixed coordinates; the geocoder result is only logged through toString, never shown
        // on screen.
        Log.e(TAG, "reverseGeoTest: " + new ReverseGeocoder(this).reverseGeocode(33.9587477, -118.4187476998).toString());
    }

    private Uri.Builder buildUri(String host) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("http")
                .authority(host);

        return builder;
    }

    private Response.ErrorListener createErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures go to weatherResponseView, while successful replies go to
                // dataResponseView.
                weatherResponseView.setText(error.getMessage());
            }
        };
    }

    NsdHelper nsdClient;
    int pendingCount = 0;

    private void sendWebRequest() {
        // A null result means no resolved service is available, so nothing is sent and only an
        // error is logged.
        NsdServiceInfo info = nsdClient.getServiceInfo();

        if (info != null) {
            Log.d(TAG, "Connected ");
            final Map<String, String> params = new HashMap<String, String>();
            params.put("cmd", functionCodeInput.getText().toString());
            params.put("addr", dataAddressInput.getText().toString());
            Log.e(TAG, "NsdWebTest: " + buildUri(info.getHost().getHostAddress()).toString());

            // Method 1 is Volley's POST, so the map returned by getParams is sent as the form
            // body; the URL passes through AppFlags.url before use.
            StringRequest gsonRequest = new StringRequest(1, AppFlags.url(buildUri(info.getHost().getHostAddress()).toString()),
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // The raw body is shown with status and val appended on new lines,
                            // e.g. {"status":1,"val":42} shows the body, then 1, then 42; if
                            // parsing fails, whatever was appended so far is kept and the raw body
                            // is still displayed.
                            String tmp = response;
                            try {
                                JSONObject jsonObject = new JSONObject(tmp);
                                int status = jsonObject.getInt("status");
                                tmp += ("\n" + status);
                                int val = jsonObject.getInt("val");
                                tmp += ("\n" + val);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            dataResponseView.setText(String.valueOf(tmp));
                        }
                    },
                    createErrorListener()) {
                // Returns the map captured when the click happened, so later edits to the inputs
                // do not change a queued request.
                protected Map<String, String> getParams() {
                    Log.d(TAG, "getParams: show paras: " + String.valueOf(params));
                    return params;
                }
            };
            RequestSingleton.getInstance(this).addToRequestQueue(gsonRequest);
        } else {
            Log.e(TAG, "No service to connect");
        }

    }

    private void logNsdIp() {
        NsdServiceInfo info = nsdClient.getServiceInfo();
        if (info != null) {
            // The host comes from the resolved service info; only its address is logged, under the
            // helper's service name.
            InetAddress host = info.getHost();
            String host_IP = host.getHostAddress();
            Log.e(TAG, "NsdMACReverseTest: IP for " + nsdClient.serviceName + " : " + host_IP);
            Log.e(TAG, "NsdMACReverseTest: wlan0");
        } else {
            Log.e(TAG, "NsdMACReverseTest: IP not got yet");
        }
    }

    //on click of button
    public void onClickWeatherThermoOn(View view) {
        // Logs the discovered host address instead of contacting the device.
        logNsdIp();
    }

    //on click of button
    public void onClickWeatherThermoOff(View view) {
        // Sends the Modbus-style cmd/addr request to the discovered host.
        sendWebRequest();
    }

    // Encapsulate the state representation and ui component of the thermostat
    class ThermostatArcs
    {
        int mode;
        private boolean ready = false;
        DecoView decoView;
        SeriesItem onArc;
        int onAngle;
        int onTarget;
        /**
         * Not used when building the arcs; update sets widths 20 and 10 directly.
         */
        int lineWidth = 1;
        /**
         * Resolved through the outer activity's context at construction, like onColor below.
         */
        int backgroundColor = ContextCompat.getColor(context, R.color.thermostatModeOff);
        int currentColor;
        int offColor;
        int heatColor;
        int coolColor;
        int onColor = ContextCompat.getColor(context, R.color.Blind_Orange);
        SeriesItem offArc;
        int offAngle;
        int offTarget;
        public final int MODE_OFF = 0;
        public final int MODE_HEAT = 2;
        public final int MODE_COOL = 3;
        public final int MODE_AUTO = 4;

        /**
         * Resolves the per-mode colors once; setMode later picks among them by copying one into
         * currentColor.
         */
        public ThermostatArcs(DecoView decoView)
        {
            // Initialize the colors
            coolColor = ContextCompat.getColor(context, R.color.thermostatModeCool);
            heatColor = ContextCompat.getColor(context, R.color.thermostatModeHeat);
            offColor = ContextCompat.getColor(context, R.color.thermostatModeOff);

            // Initial state
            this.decoView = decoView;
        }


        /**
         * Despite its name, the lineWidth argument becomes the event delay; the 1 ms duration
         * makes the arc jump almost at once to the target.
         */
        private DecoEvent buildSeries(int target, int index, int lineWidth)
        {
            // Builds the event moving the series at the given index to the target value.
            onTarget = target;
            DecoEvent.Builder series = new DecoEvent.Builder(target).setIndex(index);
            // Passing -1 leaves the event with no delay.
            if (lineWidth != -1)
                series.setDelay(lineWidth);
            return series.setDuration(1L).build();
        }

        /**
         * Each call adds three series and queues their events: the background moves to 100, the
         * 20-wide on arc in onColor to onTarget, and the 10-wide off arc in the mode color to
         * offTarget, all on a 300-degree sweep.
         */
        public void update(int mode, int offTarget, int onTarget)
        {
            // Has to run before offArc is built, because that arc takes its color from
            // currentColor.
            setMode(mode);
            this.offTarget = offTarget;
            this.onTarget = onTarget;
            // Initialize the arcs
            decoView.configureAngles(300, 0);
            SeriesItem back = new SeriesItem.Builder(backgroundColor).setRange(0, 100, 0).build();
            int backIndex = decoView.addSeries(back); // this is the target for moving the background
            decoView.addEvent(new DecoEvent.Builder(100).setIndex(backIndex).build());

            onArc = new SeriesItem.Builder(onColor).setRange(0, 100, 0).setLineWidth(20).build();
            onAngle = decoView.addSeries(onArc);
            decoView.addEvent(buildSeries(this.onTarget, onAngle, -1));

            offArc = new SeriesItem.Builder(currentColor).setRange(0, 100, 0).setLineWidth(10).build();
            offAngle = decoView.addSeries(offArc);
            decoView.addEvent(buildSeries(this.offTarget, offAngle, -1));
        }

        /**
         * MODE_AUTO and unknown values store the mode but leave currentColor as it was, which is 0
         * if no earlier mode set it.
         */
        public void setMode(int mode)
        {
            this.mode = mode;
            switch (mode) {
                case MODE_OFF:
                    currentColor = offColor;
                    break;
                case MODE_HEAT:
                    currentColor = heatColor;
                    break;
                case MODE_COOL:
                    currentColor = coolColor;
                    break;
                case MODE_AUTO:
                    Log.e(TAG, "setMode: Not prepare color for auto yet" );
                    break;

                default:
                    break;
            }
        }

    }


    /*------------------------------------------------Modbus Client Test--------------------------------------------------*/
    TextView dataResponseView;
    Button mqttTestButton;

    EditText functionCodeInput;
    EditText dataAddressInput;

    public void OnClickToTestMqtt(View view)
    {
        // Opens the MQTT test screen on top of this one.
        startActivity(new Intent(this, mqttTest.class));
    }


}
