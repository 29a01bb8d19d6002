/*
 * Drives two background services under Robolectric and checks what they leave behind. The first
 * test starts MyFirebaseMessagingService with a messaging-event intent that carries notification
 * title and body extras, and reads the first notification held by the shadow NotificationManager.
 * It then starts a second instance with a new-token intent while System.out is redirected, and
 * looks for the token in what was printed. The second test creates MediaPlaybackService, connects
 * a MediaControllerCompat to its session token, and checks the playback actions and that onGetRoot
 * answers a client.
 */
package com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.albeto.MediaPlaybackService;
import com.google.firebase.messaging.FirebaseMessagingService;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServiceJobsTest {

    @Test
    public void aPushIsShownWithItsTitleAndBodyAndANewTokenGoesToTheServerStep() {
        Context app = RuntimeEnvironment.getApplication();
        Intent push = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT)
                .putExtra("gcm.notification.title", "Blind closed")
                .putExtra("gcm.notification.body", "Kitchen blind closed at sunset");
        // create() must run before startCommand, which hands the push intent to the service as a
        // started command with flags 0 and start id 1.
        Robolectric.buildService(MyFirebaseMessagingService.class, push).create().startCommand(0, 1);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // get(0) assumes this push produced the first notification posted in the test; if nothing
        // was posted, this fails with an index error rather than an assertion.
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Blind closed", shown.extras.getString(Notification.EXTRA_TITLE));
        // The expected text is the pushed body with " :)" appended, so this checks that the
        // service adds that suffix rather than showing the body as sent.
        assertEquals("Kitchen blind closed at sunset :)", shown.extras.getString(Notification.EXTRA_TEXT));
        assertNotNull(shown.getSmallIcon());

        // System.out is swapped for an autoflushing buffer so the line the service prints can be
        // read. The finally block restores the console even if starting the service throws;
        // otherwise later output would go into this buffer.
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            Robolectric.buildService(MyFirebaseMessagingService.class,
                    new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra("token", "token-42"))
                    .create().startCommand(0, 2);
        } finally {
            System.setOut(console);
        }
        // Only the ">>" prefix glued to the token is checked, so any other printed text around it
        // does not matter.
        assertTrue(printed.toString().contains(">>token-42"));
    }

    @Test
    public void theMediaServicePublishesItsSessionWithPlayActionsToEveryClient() throws Exception {
        MediaPlaybackService service = Robolectric.buildService(MediaPlaybackService.class).create().get();
        assertNotNull(service.getSessionToken());
        // The controller reads state through the session token, so this checks what a separate
        // client sees rather than the service's own fields.
        MediaControllerCompat controller = new MediaControllerCompat(RuntimeEnvironment.getApplication(), service.getSessionToken());
        // The actions must equal exactly play OR play-pause; any extra action bit would fail the
        // equality.
        assertEquals(PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PLAY_PAUSE,
                controller.getPlaybackState().getActions());
        // A client is let in to reach the session, though there is nothing to browse.
        assertNotNull(service.onGetRoot("com.example.player", 1000, null));
    }
}
