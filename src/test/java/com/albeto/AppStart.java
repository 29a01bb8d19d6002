/*
 * The single test follows the chain of started activities, beginning with the launcher intent.
 * Each screen is built from the intent its predecessor started, and the main looper is advanced
 * two seconds. The next started intent, if there is one, becomes the next screen, up to
 * MAX_SCREENS times. save renders each activity's decor view into a bitmap and writes it as a PNG;
 * NATIVE graphics mode is what lets draw produce real pixels.
 */
package com.albeto;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as the phone would: Robolectric creates the Application from the manifest, the
 * launcher activity opens, and each screen that the app opens by itself follows. Each screen's
 * name is printed and its picture saved under target/screens. Run with
 * {@code mvn -B -ntp test -Dtest=AppStart}; the name keeps it out of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /**
     * Caps the chain so that screens which keep starting one another cannot loop forever; at most
     * five files, numbered 0 to 4, are written.
     */
    private static final int MAX_SCREENS = 5;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application started: " + app.getClass().getName());
        PhoneServices.install();
        // The vendor's servers run on this machine, and the app's hosts point there.
        config.AppFlags.server = server.VendorServer.start().getAddress();
        // The launch intent is resolved from the manifest. Null means no activity is declared for
        // the launcher, and the test ends without failing.
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (next == null) {
            System.out.println("The manifest names no launcher activity yet.");
            return;
        }
        for (int shown = 0; next != null && shown < MAX_SCREENS; shown++) {
            Class<? extends Activity> screen;
            try {
                // The class is loaded by name, so a screen whose class is absent ends the run with
                // a message instead of a failure.
                screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                System.out.println("Not in the build yet: " + next.getComponent().getClassName());
                return;
            }
            Activity activity = Robolectric.buildActivity(screen, next).setup().get();
            // The app moves on by itself: its timers and posted work run here.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            System.out.println("Screen shown: " + screen.getName());
            // The counter prefixes the file name so the files sort in the order the screens were
            // shown, for example 0-Name.png, then 1-Name.png.
            save(activity, shown + "-" + screen.getSimpleName() + ".png");
            // Taking the next started intent also removes it from the shadow's queue; null ends
            // the loop.
            next = shadowOf(activity).getNextStartedActivity();
        }
    }

    private static void save(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // A window that was never laid out reports a size of zero, so a fixed 480 by 800 frame is
        // used instead.
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        // Measuring and laying out with exact specs gives every child a size before drawing;
        // without this step the picture could be empty or partial.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // mkdirs returns false if the directory already exists. Its result is ignored, and a real
        // failure surfaces when the file is opened.
        dir.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(dir, name))) {
            // The quality value 100 is ignored for lossless PNG.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
