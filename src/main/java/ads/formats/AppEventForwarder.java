/*
 * Turns an app event, given as an ad web view's parameter map, into a call on an AppEventSink
 * using the name and info entries.
 */
package ads.formats;

import androidx.annotation.Keep;

import java.util.Map;

import ads.util.AppLogger;

@Keep
public final class AppEventForwarder implements AppEventListener {

    private final AppEventSink listener;

    public AppEventForwarder(AppEventSink listener) {
        this.listener = listener;
    }

    @Override
    public void handleAppEvent(AdWebView webView, Map<String, String> params) {
        String event = params.get("name");
        // An event without a name is logged and dropped; a missing info entry is passed on as
        // null.
        if (event == null) {
            AppLogger.warn("App event with no name parameter.");
        } else {
            listener.sendEvent(event, params.get("info"));
        }
    }
}
