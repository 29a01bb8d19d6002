/*
 * Receives a sender's progress codes and finished events; onStatusChanged has an empty default, so
 * an implementer overrides it only when it needs it.
 */
package iot;

/**
 * Told by the sender of IotEvents how far a batch has got and when its replies are in.
 */
public interface IotEventListener {

    void onProgressChanged(int progress);

    void onResponse(int requestType, IotEvent event);

    /** The link to the device came up (true) or went down (false). */
    default void onStatusChanged(boolean connected, String key) {
    }
}
