/*
 * Base for one queued request: the URL is fixed at construction, subclasses supply the form fields
 * and the no-reply handling, and the reply body stays null until setBody fills it, which is what
 * hasBody tests.
 */
package iot;

import java.util.Map;

/**
 * One request of an IotEvent: where it goes, the form fields it sends, and the reply body once the
 * sender has one.
 */
public abstract class EventItem {

    private final String url;
    private String body;

    protected EventItem(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public abstract Map<String, String> getParams();

    /** Called by the sender when the request got no reply. */
    public abstract void handleError();

    public boolean hasBody() {
        return body != null;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
