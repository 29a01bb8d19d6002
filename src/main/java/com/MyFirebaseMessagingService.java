/*
 * Handles Firebase Cloud Messaging callbacks for the app. For each incoming message it logs the
 * notification title and body, then shows a local notification through the shared
 * NotificationHelper instance, with " :)" appended to the body. When a new registration token
 * arrives, it goes to sendTokenToServer, which only prints it. A Companion holder with no members
 * is created once in the static initializer.
 */
package com;

import android.content.Context;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import notifications.NotificationHelper;

public final class MyFirebaseMessagingService extends FirebaseMessagingService {

    public static final MyFirebaseMessagingService.Companion companion;

    private final void sendTokenToServer(String token) {
        // The token is only written to standard output; nothing here sends it over the network.
        System.out.println("SSS Sending new token to server (Under Implementation) >>" + token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // A null result from getNotification() is logged as "null" and does not throw.
        super.onMessageReceived(remoteMessage);
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        Log.d("MyFirebaseMessagingServ", "onMessageReceived: " + (notification != null ? notification.getTitle() : null));
        notification = remoteMessage.getNotification();
        Log.d("MyFirebaseMessagingServ", "onMessageReceived: " + (notification != null ? notification.getBody() : null));
        NotificationHelper helper = NotificationHelper.instance;
        Context context = this.getApplicationContext();
        String title = (notification = remoteMessage.getNotification()) != null ? notification.getTitle() : null;
        RemoteMessage.Notification bodySource = remoteMessage.getNotification();
        String body = bodySource != null ? bodySource.getBody() : null;
        // If getNotification() returns null, title and body are both null, and string concatenation turns the
        // body into the text "null :)".
        helper.showNotification(context, title, body + " :)");
    }

    @Override
    public void onNewToken(String token) {
        // The base class handles the token first, then it is passed on.
        super.onNewToken(token);
        this.sendTokenToServer(token);
    }

    static {
        MyFirebaseMessagingService.Companion created = new MyFirebaseMessagingService.Companion();
        companion = created;
    }


    public static final class Companion {
        /**
         * The private constructor means only this class, through its static initializer, can
         * create the single companion.
         */
        private Companion() {
        }

    }
}
