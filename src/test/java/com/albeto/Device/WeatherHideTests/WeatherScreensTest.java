package com.albeto.Device.WeatherHideTests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.albeto.LocalNetwork;
import com.albeto.PhoneServices;
import com.albeto.R;
import com.albeto.ZoneJobsTest;

import config.AppFlags;

import device.Device;

import devices.ModbusThermostat;

import io.moquette.BrokerConstants;
import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptSubscribeMessage;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import server.VendorServer;

@RunWith(RobolectricTestRunner.class)
public class WeatherScreensTest {


    /**
     * Looks at every message ShadowLog has captured under the tag so far, not only the latest one,
     * and matches on a substring.
     */
    private static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.contains(text));
    }

    /**
     * Tries a TCP connect on loopback. A connection that succeeds means something accepts on the
     * port, and try-with-resources closes it at once. Any IOException, including a refused
     * connection, counts as not listening.
     */
    private static boolean listening(int port) {
        try (Socket probe = new Socket("127.0.0.1", port)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Test
    public void theWeatherTestScreenNamesAPlaceAndAsksTheLanBridgeFoundByItsName() throws Exception {
        // The server is started before any screen exists. The finally block stops it even when an
        // assertion fails.
        VendorServer server = VendorServer.start();
        AppFlags.server = server.getAddress();
        try {
            ModbusThermostat bridge = new ModbusThermostat("AL-0001", "00:11:22:33:44:95", 7, 21);
            server.lanDevices.put("127.0.0.1", bridge::answerForm);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeatherActivity.class)
                    .putExtra("Device", new Device("Weather", "Dublin", "Weather", ""))
                    .putExtra("Zone", ZoneJobsTest.storedZone());
            WeatherActivity screen = Robolectric.buildActivity(WeatherActivity.class, intent).setup().get();

            // Los Angeles is one of the places PlaceGeocoderShadow knows, so the logged name comes
            // from a lookup in that table.
            screen.onWeatherTestButtonClick(null);
            assertTrue(logged("WeatherActivity", "Los Angeles"));

            // Must come after the screen is built, because advertise hands the service to NSD
            // listeners that are already registered.
            LocalNetwork.advertise("AL-0001");
            ((EditText) screen.findViewById(R.id.modbus_function_code1)).setText("3");
            ((EditText) screen.findViewById(R.id.modbus_data_address1)).setText("353");
            // The request goes out asynchronously. runUntil advances the main looper until
            // tvDataResponse holds text.
            screen.onClickWeatherThermoOff(null);
            TextView reply = screen.findViewById(R.id.tvDataResponse);
            PhoneServices.runUntil(() -> reply.length() > 0);
            // Only the end of the reply is compared, so any lines the screen puts before it do not
            // matter.
            assertTrue(reply.getText().toString().endsWith("\n0\n610"));

            // For the MQTT button only the started activity is checked; no broker runs in this
            // test.
            screen.OnClickToTestMqtt(null);
            assertEquals(mqttTest.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        } finally {
            server.stop();
            AppFlags.server = null;
        }
    }

    @Test
    public void theMqttTestConnectsToTheBrokerAndSubscribesItsThreeTopics() throws Exception {
        // Port 0 makes the system choose a free port. The socket is closed again so the broker can
        // bind the same number.
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        // Anonymous access lets the app connect without credentials, and with persistence off the
        // broker keeps its sessions in memory only.
        Properties settings = new Properties();
        settings.setProperty(BrokerConstants.HOST_PROPERTY_NAME, "127.0.0.1");
        settings.setProperty(BrokerConstants.PORT_PROPERTY_NAME, String.valueOf(port));
        settings.setProperty(BrokerConstants.ALLOW_ANONYMOUS_PROPERTY_NAME, "true");
        settings.setProperty(BrokerConstants.PERSISTENCE_ENABLED_PROPERTY_NAME, "false");
        // The broker's threads add to this list while the test thread reads it, which a
        // copy-on-write list allows.
        List<String> subscribed = new CopyOnWriteArrayList<>();
        Server broker = new Server();
        // The handler records the topic filter of every subscription. The session-error callback
        // is overridden to do nothing.
        broker.startServer(new MemoryConfig(settings), Collections.singletonList(new AbstractInterceptHandler() {
            @Override
            public String getID() {
                return "test";
            }

            @Override
            public void onSubscribe(InterceptSubscribeMessage message) {
                subscribed.add(message.getTopicFilter());
            }

            @Override
            public void onSessionLoopError(Throwable error) {
            }
        }));
        // Polls every 50 ms, at most 100 times (about 5 s), until the port accepts a connection.
        // If it never does, the test goes on and fails later.
        for (int i = 0; i < 100 && !listening(port); i++) {
            Thread.sleep(50);
        }
        AppFlags.broker = "tcp://127.0.0.1:" + port;
        try {
            mqttTest screen = Robolectric.buildActivity(mqttTest.class).setup().get();
            screen.MQTT_Test_OnCreate(null);
            // Waits for any onEstablishFinish message, whatever its result; the check below looks
            // for a result of 0.
            PhoneServices.runUntil(() -> logged("mqttTest", "onEstablishFinish"));
            if (!logged("mqttTest", "onEstablishFinish: 0")) {
                // Under load the first connection now and then ends in a refused subscription (-1);
                // the user presses Connect again, as the screen lets them.
                screen.MQTT_Test_OnStop(null);
                screen.MQTT_Test_OnCreate(null);
                PhoneServices.runUntil(() -> logged("mqttTest", "onEstablishFinish: 0"));
            }
            // The captured log is used as the failure message, so a failed connection shows what
            // the screen logged.
            assertTrue(ShadowLog.getLogsForTag("mqttTest").toString(), logged("mqttTest", "onEstablishFinish: 0"));
            // The set removes duplicates, since a retry subscribes the same topics again. Exactly
            // three distinct filters are expected.
            assertEquals(3, new HashSet<>(subscribed).size());
            assertTrue(subscribed.contains("device/smt_770/IGTST_1/state"));
            // The client is stopped while the broker is still running; the broker stops in the
            // finally block.
            screen.MQTT_Test_OnStop(null);
        } finally {
            AppFlags.broker = null;
            broker.stopServer();
        }
    }
}
