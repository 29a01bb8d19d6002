/*
 * Receiver for a named app event from an ad, with an info string that may be null.
 */
package ads.formats;

public interface AppEventSink {
    void sendEvent(String event, String info);
}
