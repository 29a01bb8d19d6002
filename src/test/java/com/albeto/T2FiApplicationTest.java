/*
 * Checks in one test what application start leaves behind: the application class in use, the
 * monospace font, a device record in preferences, a push token and an auth session that is not
 * signed in. The checks must stay in this order, because the token is only looked at after the
 * main looper has been drained.
 */
package com.albeto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Looper;

import com.amplifyframework.auth.AuthSession;
import com.amplifyframework.core.Amplify;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import prefs.PrefsStore;

@RunWith(RobolectricTestRunner.class)
public class T2FiApplicationTest {

    @Test
    public void startSetsFontsPrefsDeviceRecordPushTokenAndAuth() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof T2FiApplication);

        // This passes only when the font created by the "monospace" family name is not the stock
        // MONOSPACE typeface.
        assertNotEquals(Typeface.create("monospace", Typeface.NORMAL), Typeface.MONOSPACE);

        // The stored record is JSON text holding the device model, the OS release and a zones
        // array that must be empty.
        JSONObject record = new JSONObject(PrefsStore.getString("", null));
        assertEquals(Build.MODEL, record.getString("mod"));
        assertEquals(Build.VERSION.RELEASE, record.getString("ver"));
        assertEquals(0, record.getJSONArray("zones").length());

        // Draining the main looper lets queued startup work run before the token is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The token must be neither "None" nor empty.
        assertNotEquals("None", T2FiApplication.fcmToken);
        assertFalse(T2FiApplication.fcmToken.isEmpty());

        // The callback fills a one-element array and releases the latch, and the error callback
        // does nothing. On an error the wait runs its full five seconds, and the await result is
        // not checked, so session[0] stays null and the next line throws.
        AuthSession[] session = new AuthSession[1];
        CountDownLatch answered = new CountDownLatch(1);
        Amplify.Auth.fetchAuthSession(s -> {
            session[0] = s;
            answered.countDown();
        }, e -> { });
        answered.await(5, TimeUnit.SECONDS);
        assertFalse(session[0].isSignedIn());
    }
}
