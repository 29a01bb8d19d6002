/*
 * Groups the requests for one device and action under a single object; the sender sets each item's
 * body, and the listener reads the bodies back through getValues.
 */
package iot;

import java.util.ArrayList;

/**
 * A batch of requests to one device for one action, such as "read all register values". The
 * sender fills in each item's reply and hands the event back to its listener.
 */
public class IotEvent {

    private final String deviceName;
    private final String action;
    private final ArrayList<EventItem> items;

    public IotEvent(String deviceName, String action, ArrayList<EventItem> items) {
        this.deviceName = deviceName;
        this.action = action;
        // The list is stored as given, not copied, so later changes by the caller show up in
        // getItems and getValues.
        this.items = items;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getAction() {
        return action;
    }

    public ArrayList<EventItem> getItems() {
        return items;
    }

    /**
     * The reply bodies, in request order; a request without a reply gives null.
     */
    public ArrayList<String> getValues() {
        ArrayList<String> values = new ArrayList<>();
        for (EventItem item : items) {
            values.add(item.getBody());
        }
        return values;
    }
}
