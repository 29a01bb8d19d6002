// Stand-in for Firebase messaging's RemoteMessage (push messaging is not rebuilt; see README).
package com.google.firebase.messaging;

import android.os.Bundle;

/** A push message; its notification part comes from the "gcm.notification.*" data keys. */
public final class RemoteMessage {

    private final Bundle data;

    public RemoteMessage(Bundle data) {
        this.data = data;
    }

    public Notification getNotification() {
        if (data.getString("gcm.notification.title") == null && data.getString("gcm.notification.body") == null) {
            return null;
        }
        return new Notification(data.getString("gcm.notification.title"), data.getString("gcm.notification.body"));
    }

    public static final class Notification {

        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
