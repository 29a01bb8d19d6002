package com;

import android.content.Context;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import notifications.NotificationHelper;

public final class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Companion's constructor is private, so the instance made in the static block is the only
     * one.
     */
    public static final MyFirebaseMessagingService.Companion companion;

    private final void sendTokenToServer(String token) {
        System.out.println("SSS Sending new token to server (Under Implementation) >>" + token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // A null result from A() is logged as "null" and does not throw.
        super.onMessageReceived(remoteMessage);
        RemoteMessage.b_2 notification = remoteMessage.A();
        Log.d("MyFirebaseMessagingServ", "onMessageReceived: " + (notification != null ? notification.c() : null));
        notification = remoteMessage.A();
        Log.d("MyFirebaseMessagingServ", "onMessageReceived: " + (notification != null ? notification.a() : null));
        NotificationHelper helper = NotificationHelper.instance;
        Context context = this.getApplicationContext();
        String title = (notification = remoteMessage.A()) != null ? notification.c() : null;
        RemoteMessage.b_2 bodySource = remoteMessage.A();
        String body = bodySource != null ? bodySource.a() : null;
        // If A() returns null, title and body are both null, and string concatenation turns the
        // body into the text "null :)".
        helper.showNotification(context, title, body + " :)");
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        this.sendTokenToServer(token);
    }

    static {
        MyFirebaseMessagingService.Companion created = new MyFirebaseMessagingService.Companion();
        companion = created;
    }


    public static final class Companion {
        private Companion() {
        }

    }
}
