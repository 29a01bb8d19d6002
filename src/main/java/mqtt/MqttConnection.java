/*
 * Connects to one MQTT broker, subscribes to a set of topics and turns each arriving message into
 * a one-item IotEvent for the listener. setBroker and setTopics must be called before connect.
 * connect makes a fresh client, registers the message callback and then connects, and only a
 * successful connect leads on to subscribe. The connect step and the subscribe step both report
 * their outcome through onProgressChanged. Every message reaches onResponse with MESSAGE_RECEIVED,
 * with the client name as the device and the topic as the action.
 */
package mqtt;

import android.content.Context;
import android.util.Log;

import iot.EventItem;
import iot.IotEvent;
import iot.IotEventListener;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/**
 * A client of a device's MQTT broker: connects with the given account, subscribes to the topics,
 * and hands each message to the listener as an IotEvent whose action is the topic. The listener's
 * progress call reports the connection: 0 once connected and subscribed, otherwise the broker's
 * reason code (or -1 when the broker cannot be reached).
 */
public class MqttConnection {

    /**
     * The requestType given to onResponse for every incoming message.
     */
    public static final int MESSAGE_RECEIVED = 1;
    private static final String TAG = "MqttConnection";

    /** One received message: its topic and, as the body, its payload. */
    static final class MessageItem extends EventItem {

        /**
         * Also passed as the URL, so getUrl and getParams both give the topic.
         */
        private final String topic;

        MessageItem(String topic, String payload) {
            super(topic);
            this.topic = topic;
            setBody(payload);
        }

        @Override
        public Map<String, String> getParams() {
            return Collections.singletonMap("topic", topic);
        }

        @Override
        public void handleError() {
            Log.e(TAG, "empty message on " + topic);
        }
    }

    private final String clientName;
    private final IotEventListener listener;
    /**
     * Starts empty; setTopics stores the array as given, without copying it.
     */
    private String[] topics = new String[0];
    private String serverUri;
    private String user;
    private String password;
    private MqttAsyncClient client;

    public MqttConnection(String clientName, IotEventListener listener) {
        this.clientName = clientName;
        this.listener = listener;
    }

    public void setTopics(String[] topics) {
        this.topics = topics;
    }

    public void setBroker(String serverUri, String user, String password) {
        this.serverUri = serverUri;
        this.user = user;
        this.password = password;
    }

    public void connect(Context context) {
        try {
            // The client id is the name with spaces turned into underscores, plus a nanosecond
            // timestamp, so "Hall Unit" becomes "Hall_Unit_" followed by digits and repeated
            // connects use different ids; in-flight state is kept only in memory.
            client = new MqttAsyncClient(serverUri, clientName.replace(' ', '_') + "_" + System.nanoTime(),
                    new MemoryPersistence());
            // Registered before connect, so the callback is already in place when subscribed
            // messages start to arrive.
            client.setCallback(new MqttCallback() {
                @Override
                public void connectionLost(Throwable cause) {
                    // Only logged; the listener is not told, and no reconnect is tried here.
                    Log.e(TAG, "connection lost: " + cause);
                }

                @Override
                public void messageArrived(String topic, MqttMessage message) {
                    ArrayList<EventItem> items = new ArrayList<>();
                    // The payload bytes are read as UTF-8 text and become the item's body.
                    items.add(new MessageItem(topic, new String(message.getPayload(), StandardCharsets.UTF_8)));
                    // Runs on the MQTT client's own thread, so listener code that touches views
                    // has to switch threads itself.
                    listener.onResponse(MESSAGE_RECEIVED, new IotEvent(clientName, topic, items));
                }

                @Override
                public void deliveryComplete(IMqttDeliveryToken token) {
                }
            });
            MqttConnectOptions options = new MqttConnectOptions();
            options.setUserName(user);
            options.setPassword(password.toCharArray());
            // With a clean session the broker keeps no subscriptions between connects, which is
            // why subscribe runs after every successful connect.
            options.setCleanSession(true);
            client.connect(options, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken token) {
                    subscribe();
                }

                @Override
                public void onFailure(IMqttToken token, Throwable error) {
                    // Reports the broker's reason code when the failure carries one, and -1
                    // otherwise.
                    listener.onProgressChanged(error instanceof MqttException
                            ? ((MqttException) error).getReasonCode() : -1);
                }
            });
        } catch (MqttException e) {
            // Errors thrown while setting up the client or starting the connect are reported the
            // same way.
            listener.onProgressChanged(e.getReasonCode());
        }
    }

    private void subscribe() {
        try {
            // A new int array is all zeros, so every topic is subscribed at QoS 0, that is,
            // at-most-once delivery.
            int[] qos = new int[topics.length];
            client.subscribe(topics, qos, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken token) {
                    listener.onProgressChanged(0);
                }

                @Override
                public void onFailure(IMqttToken token, Throwable error) {
                    // Uses -1, as an unreachable broker does, so the listener cannot tell the two
                    // cases apart from the code alone.
                    listener.onProgressChanged(-1);
                }
            });
        } catch (MqttException e) {
            listener.onProgressChanged(e.getReasonCode());
        }
    }

    public void disconnect() {
        // There is nothing to do when connect was never called.
        if (client == null) {
            return;
        }
        try {
            // Disconnects only a live client; a failure is logged and otherwise ignored.
            if (client.isConnected()) {
                client.disconnect();
            }
        } catch (MqttException e) {
            Log.e(TAG, "disconnect: " + e.getMessage());
        }
    }
}
