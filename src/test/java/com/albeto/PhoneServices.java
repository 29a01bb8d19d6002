/*
 * Readies the Robolectric application for the app's Bluetooth services and waits on asynchronous
 * work. install creates each service with Robolectric.setupService and registers its onBind result
 * for intents naming that class, so a later bindService receives a live binder. runUntil advances
 * the main looper's clock and sleeps the same real time in turns, so posted timers and background
 * threads move on together.
 */
package com.albeto;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.Network.BluetoothLeService;
import com.obvatix.BluetoothLeServiceESP32;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part: on a phone, binding one of the app's own services creates it and hands back its
 * binder, which Robolectric leaves to the test. Tests and AppStart call install() first. runUntil
 * lets the phone's clock go on with the real time that the radios and servers take.
 */
public final class PhoneServices {

    private PhoneServices() {
    }

    public static void install() {
        register(BluetoothLeService.class);
        register(BluetoothLeServiceESP32.class);
    }

    /**
     * The binder is the service's onBind(null) result. It is matched to intents built with the
     * application as context and this class.
     */
    private static void register(Class<? extends Service> serviceClass) {
        Application app = RuntimeEnvironment.getApplication();
        Service service = Robolectric.setupService(serviceClass);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, serviceClass),
                new ComponentName(app, serviceClass), service.onBind(null));
    }

    /** Runs the phone, its clock and its radios going on together, until done holds (8 s at most). */
    public static void runUntil(BooleanSupplier done) throws InterruptedException {
        // The condition is checked before each round, so one that already holds returns at once.
        // When the rounds run out the method returns without error, and the caller's assertion
        // reports the failure.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }
}
