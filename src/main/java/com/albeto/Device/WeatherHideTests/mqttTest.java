/*
 * A test screen that sets up an MqttConnection in onCreate with three topics for one device and a
 * broker with credentials. Its two buttons then connect and disconnect, and onDestroy disconnects
 * again. The listener only logs progress results and ignores incoming responses.
 */
package com.albeto.Device.WeatherHideTests;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.albeto.R;

import config.AppFlags;
import iot.IotEventListener;
import iot.IotEvent;

import mqtt.MqttConnection;

public class mqttTest extends Activity {
    /**
     * Used as the log tag inside the listener.
     */
    private String simpleName = getClass().getSimpleName();
    MqttConnection mqttClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mqtt_test);

        mqttClient = new MqttConnection("weather test", new IotEventListener() {
            @Override
            public void onResponse(int messageType, IotEvent e) {
            }

            @Override
            public void onProgressChanged(int result) {
                Log.e(simpleName, "onEstablishFinish: " + result);
            }
        });
        // Subscribes to the connected, state and executed topics of the same device path.
        mqttClient.setTopics(new String[]{"device/smt_770/IGTST_1/connected", "device/smt_770/IGTST_1/state", "device/smt_770/IGTST_1/executed"});
        mqttClient.setBroker(AppFlags.url("tcp://203.0.113.10"), "IGTST_3", "YOUR_MQTT_PASSWORD");
    }

    public void MQTT_Test_OnCreate(View view) {
        // Connecting waits for a click, so the topics and broker set in onCreate are always in
        // place first.
        mqttClient.connect(this);
    }

    public void MQTT_Test_OnStop(View view) {
        mqttClient.disconnect();
    }

    @Override
    protected void onDestroy() {
        // Disconnects even if the stop button was already pressed or no connect was ever made.
        mqttClient.disconnect();
        super.onDestroy();
    }
}
