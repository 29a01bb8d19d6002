/*
 * Tests the blind screens against an Hm10Module reached through BleRadio and, where a hub is
 * involved, a local VendorServer. openOverBle is the shared setup: it installs PhoneServices,
 * places the module in range, stores a zone and optionally a hub device, and taps the blind in the
 * zone screen. It returns the BlindActivity once the inside temperature is filled in. The tests
 * call the screen's handlers directly and wait with PhoneServices.runUntil for reconnectPending to
 * clear or for a module pin to go high. They check commands, stored names, calibration data in
 * PrefsStore, and, through the server's recorded hub states and notifications, commands that go by
 * way of the hub.
 */
package com.albeto.Device.Blind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import app.auth.AppHelper;
import app.database.DeviceDb;
import app.ui.attrs.Zone;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.albeto.BleRadio;
import com.albeto.PhoneServices;
import com.albeto.R;
import com.albeto.ZoneContentsActivity;
import com.albeto.ZoneJobsTest;

import com.ramotion.fluidslider.FluidSlider;

import config.AppFlags;

import device.Device;

import devices.Hm10Module;

import prefs.PrefsStore;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import server.VendorServer;

@RunWith(RobolectricTestRunner.class)
public class BlindJobsTest {


    /** The blind, in range with its module, tapped in its zone (which may hold a hub): its screen once linked. */
    static ActivityController<BlindActivity> openOverBle(Hm10Module module, boolean zoneHasHub) throws Exception {
        PhoneServices.install();
        BleRadio.place(module);
        Zone home = ZoneJobsTest.storedZone();
        // The hub is stored in the same zone before the tap, so it is already there when the blind
        // screen opens.
        if (zoneHasHub) {
            storeHub(home);
        }
        Intent intent = ZoneJobsTest.tapInZone(home, module.getName(), "Blind", "Blind", module.getAddress(), true);
        // The expected class is asserted before building, so a wrong route out of the zone screen
        // fails here rather than inside setup.
        assertEquals(BlindActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<BlindActivity> screen = Robolectric.buildActivity(BlindActivity.class, intent).setup();
        TextView inside = screen.get().findViewById(R.id.insideTemp);
        // Waiting for the inside temperature text means the link is up and the module has
        // answered; callers rely on this before pressing any button.
        PhoneServices.runUntil(() -> inside.length() > 0);
        return screen;
    }

    /** The id of the last command the hub was sent through the gateway. */
    private static int commandId(VendorServer server) {
        // The hub's Command entry is itself a JSON string, so it is parsed again to reach
        // state.desired.CID. A malformed entry fails the test as an AssertionError.
        try {
            return new JSONObject(server.hubStates.get("WiFi_HUB-G_123456").getString("Command"))
                    .getJSONObject("state").getJSONObject("desired").getInt("CID");
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    private static void storeHub(Zone home) {
        DeviceDb devices = new DeviceDb(RuntimeEnvironment.getApplication());
        devices.open();
        // The zone gets a device of type Hub before the blind screen opens; the hub tests need it
        // there to route commands through the gateway.
        devices.createDevice(RuntimeEnvironment.getApplication(), 1, home.getId(), "Albeto", "HUB-G123456", "Hub",
                "Hub", "On", "00:11:22:33:44:00", "", 0, "", "dealer", "Channel 1", 1, "Channel 2", 1,
                "Channel 3", 1, "Channel 4", 1, "Channel 5", 1);
        devices.close();
    }

    @Test
    public void theBlindOverBleShowsItsTemperatureAndMovesUpAndDown() throws Exception {
        Hm10Module module = new Hm10Module("BND-0001", "00:11:22:33:44:66", 21.3, 87);
        ActivityController<BlindActivity> shown = openOverBle(module, false);
        BlindActivity screen = shown.get();
        // The shown text must be exactly 71, with no unit or decimals.
        assertEquals("71", ((TextView) screen.findViewById(R.id.insideTemp)).getText().toString());

        screen.bBlindUpButtonOnClick(null);
        // Each press is awaited until reconnectPending clears, so the pin check reads the module
        // after the command has reached it.
        PhoneServices.runUntil(() -> !screen.reconnectPending);
        // Up and down raise different pins, named by their characters '2' and '4'.
        assertTrue(module.isPinHigh('2'));
        screen.bBlindDownButtonOnClick(null);
        PhoneServices.runUntil(() -> !screen.reconnectPending);
        assertTrue(module.isPinHigh('4'));

        screen.onBackPressed();
        shown.pause().stop().destroy();
        // Back starts ZoneContentsActivity, which is taken here so that the later lookup sees only
        // starts that happen after destroy.
        assertEquals(ZoneContentsActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // After destroy, 61 seconds of looper time must start nothing more, so none of the
        // screen's timed work outlives it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void thePagesRenameTheBlindAndItsLightSendMediaKeysAndCloseOnBack() throws Exception {
        Hm10Module module = new Hm10Module("BND-A0001", "00:11:22:33:44:67", 20, 40);
        BlindActivity screen = openOverBle(module, false).get();
        TextView battery = screen.findViewById(R.id.batteryMessage);
        // The battery message arrives separately from the temperature, so it gets its own wait
        // before its text is compared with the screen's batteryWarning.
        PhoneServices.runUntil(() -> battery.length() > 0);
        assertEquals(screen.batteryWarning,
                ((TextView) screen.findViewById(R.id.batteryMessage)).getText().toString());

        screen.settingButtonOnClick(null);
        ((EditText) screen.findViewById(R.id.ed1)).setText("");
        ((EditText) screen.findViewById(R.id.ed2)).setText("Porch lamp");
        screen.settingPageOkOnClick(null);
        DeviceDb devices = new DeviceDb(RuntimeEnvironment.getApplication());
        devices.open();
        // Zone id 1 is read, and the blind is expected to be its first device.
        Device stored = devices.getAllDevices(1).get(0);
        devices.close();
        assertEquals("Porch lamp", stored.getChannelName(0));

        screen.audioNextOnClick(null);
        AudioManager audio = (AudioManager) screen.getSystemService(Context.AUDIO_SERVICE);
        // The next-track button is checked through the first media key the shadow AudioManager
        // recorded as dispatched.
        assertEquals(KeyEvent.KEYCODE_MEDIA_NEXT, shadowOf(audio).getDispatchedMediaKeyEvents().get(0).getKeyCode());

        screen.batteryButtonOnClick(null);
        screen.showCloudPage(null);
        // The Bluetooth id shown is the module's address with the colons removed.
        assertEquals("001122334467",
                ((TextView) screen.findViewById(R.id.btIdTextView)).getText().toString());
        // Back closes the innermost page first, the cloud page and then the battery page, and
        // after both presses the activity is still not finishing.
        screen.onBackPressed();
        assertEquals(View.GONE, screen.findViewById(R.id.cloudPage).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.batteryInfoPageLayout).getVisibility());
        screen.onBackPressed();
        assertEquals(View.GONE, screen.findViewById(R.id.batteryInfoPageLayout).getVisibility());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void theAwningIsCalibratedByItsTimedRunsAndThenPositionedByTheSlider() throws Exception {
        Hm10Module module = new Hm10Module("BND-A0003", "00:11:22:33:44:69", 20, 90);
        BlindActivity screen = openOverBle(module, false).get();
        PhoneServices.runUntil(() -> !screen.reconnectPending);
        screen.calibrationButtonOnClick(null);
        // Four timed runs alternate direction: runs 0 and 2 go down and runs 1 and 3 go up. Each
        // is started after Next and stopped with Stop, with a wait for the link after each
        // command.
        for (int run = 0; run < 4; run++) {
            screen.onNextClick(null);
            if (run % 2 == 0) {
                screen.caliDownButtonOnClick(null);
            } else {
                screen.caliUpButtonOnClick(null);
            }
            PhoneServices.runUntil(() -> !screen.reconnectPending);
            screen.caliStopButtonOnClick(null);
            PhoneServices.runUntil(() -> !screen.reconnectPending);
        }
        // Two more Next presses leave the calibration pages. The run time stored under the group
        // "Awning CALIBRATION_DATA" and the module's address must parse as a positive number.
        screen.onNextClick(null);
        screen.onNextClick(null);
        long runTime = Long.parseLong(PrefsStore.getGroupString("Awning CALIBRATION_DATA", module.getAddress(), ""));
        assertTrue(runTime > 0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.mIndicatorSeekBar).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.calibrationPage).getVisibility());

        ((FluidSlider) screen.findViewById(R.id.mIndicatorSeekBar)).setPosition(0.5f);
        screen.runCalibration();
        PhoneServices.runUntil(() -> module.isPinHigh('2'));
        PhoneServices.runUntil(() -> module.isPinHigh('4'));
        PhoneServices.runUntil(() -> module.isPinHigh('3'));
        assertTrue(module.isPinHigh('3'));
    }

    @Test
    public void aCalibrationRunStoppedBeforeItStartedAndThenSkippedStoresNothing() throws Exception {
        Hm10Module module = new Hm10Module("BND-A0004", "00:11:22:33:44:6A", 20, 90);
        BlindActivity screen = openOverBle(module, false).get();
        PhoneServices.runUntil(() -> !screen.reconnectPending);
        screen.calibrationButtonOnClick(null);
        // Stop is pressed right after Next, before any up or down run has started, and Skip then
        // leaves the page. Nothing is stored, so the preference read returns its empty default.
        screen.onNextClick(null);
        screen.caliStopButtonOnClick(null);
        PhoneServices.runUntil(() -> !screen.reconnectPending);
        screen.skipButtonOnClick(null);
        assertEquals(View.GONE, screen.findViewById(R.id.calibrationPage).getVisibility());
        assertEquals("", PrefsStore.getGroupString("Awning CALIBRATION_DATA", module.getAddress(), ""));
    }

    @Test
    public void aMultiChannelRemoteSendsTheChosenChannelAheadOfTheCommandAndSetsItsChannels() throws Exception {
        PhoneServices.install();
        Hm10Module module = new Hm10Module("BND-M0001", "00:11:22:33:44:70", 20, 90);
        BleRadio.place(module);
        Intent intent = ZoneJobsTest.tapInZone(ZoneJobsTest.storedZone(), module.getName(), "Blind MultiChannel",
                "Blind", module.getAddress(), true);
        ActivityController<BlindMultiChannelActivity> remote = Robolectric.buildActivity(BlindMultiChannelActivity.class, intent).setup();
        BlindMultiChannelActivity screen = remote.get();
        // The screen's command task is awaited first; only once it exists is the wait for
        // reconnectPending meaningful.
        PhoneServices.runUntil(() -> screen.commandTask != null);
        PhoneServices.runUntil(() -> !screen.reconnectPending);

        screen.bBlindChannelBtnOnClick(screen.findViewById(R.id.imgChannel2));
        // Choosing channel 2 sends nothing to pin 7 within a second of looper time. Pin 7 goes
        // high only with the following down command, so the channel goes out ahead of the command.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(module.isPinHigh('7'));
        screen.bBlindDownButtonOnClick(null);
        PhoneServices.runUntil(() -> module.isPinHigh('7') && !screen.reconnectPending);
        assertTrue(module.isPinHigh('7'));

        screen.settingButtonOnClick(null);
        // The remote is paused while BlindSettingsActivity edits the channels and resumed
        // afterwards, so its resume runs after the settings screen's changes.
        remote.pause();
        Intent settings = shadowOf(screen).getNextStartedActivity();
        BlindSettingsActivity channels = Robolectric.buildActivity(BlindSettingsActivity.class, settings).setup().get();
        ((EditText) channels.findViewById(R.id.inputChannel3)).setText("Hallway");
        ((Switch) channels.findViewById(R.id.switchBtnChannel3)).setChecked(false);
        remote.resume();
        ((EditText) screen.findViewById(R.id.ed2)).setText("Kitchen");
        screen.settingPageOkOnClick(null);
        DeviceDb devices = new DeviceDb(RuntimeEnvironment.getApplication());
        devices.open();
        Device stored = devices.getAllDevices(1).get(0);
        devices.close();
        // Names are indexed from 0, so index 1 holds the name typed on the remote and index 2 the
        // third channel's name from the settings screen.
        assertEquals("Kitchen", stored.getChannelName(1));
        assertEquals("Hallway", stored.getChannelName(2));
        assertEquals(0, stored.getChannel1Type());
        assertEquals(1, stored.getChannel2Type());
    }

    @Test
    public void anAwningWithAHubIsVoiceEnabledAndLinked() throws Exception {
        VendorServer server = VendorServer.start();
        // As in the other server tests, the local server address is set first and both are undone
        // in the finally block.
        AppFlags.server = server.getAddress();
        try {
            AppHelper.init(RuntimeEnvironment.getApplication());
            AppHelper.updateSignInInfo("sub-1", "token-1", AppHelper.IdentityProvider.Cognito, "ann@example.com");
            BlindActivity screen = openOverBle(new Hm10Module("BND-A0002", "00:11:22:33:44:68", 20, 90), true).get();

            screen.alexaButtonOnClick(null);
            // Confirming the dialog must store the user's device list. The test reads the object
            // kept under the bucket and key, and checks that the first device of the first zone
            // carries the hub's id.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            File list = TransferUtility.storedObject(screen, "example-userfiles-bucket", "device_lists/devices_sub-1.json");
            JSONObject device = new JSONObject(new String(Files.readAllBytes(list.toPath()), StandardCharsets.UTF_8))
                    .getJSONArray("zones").getJSONObject(0).getJSONArray("devices").getJSONObject(0);
            assertEquals("G_123456", device.getString("hbID"));

            screen.googleAssistOnClick(null);
            // The positive answer must post a register route to the server. Pressing again and
            // answering negative must post a link route that carries the hub id.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The server records notifications off the test thread, so the test waits until one
            // has arrived.
            PhoneServices.runUntil(() -> !server.notifications.isEmpty());
            assertEquals("voice/register-awning", server.notifications.get(0).getString("Route"));

            screen.googleAssistOnClick(null);
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            PhoneServices.runUntil(() -> server.notifications.size() > 1);
            assertEquals("voice/link-awning", server.notifications.get(1).getString("Route"));
            assertEquals("123456", server.notifications.get(1).getString("HubID"));
        } finally {
            server.stop();
            AppFlags.server = null;
        }
    }

    @Test
    public void theBlindOutOfRangeIsMovedThroughItsZonesHub() throws Exception {
        PhoneServices.install();
        VendorServer server = VendorServer.start();
        AppFlags.server = server.getAddress();
        try {
            AppHelper.updateSignInInfo("sub-1", "token-1", AppHelper.IdentityProvider.Cognito, "ann@example.com");
            Zone home = ZoneJobsTest.storedZone();
            storeHub(home);
            // No module is placed for this address, so Bluetooth cannot reach the blind and the
            // screen must go through the zone's hub.
            Intent intent = ZoneJobsTest.tapInZone(home, "BND-0002", "Blind", "Blind", "00:11:22:33:44:77", false);

            BlindActivity screen = Robolectric.buildActivity(BlindActivity.class, intent).setup().get();
            View waiting = screen.findViewById(R.id.waitingscreenLayout);
            // The screen is ready for commands once its waiting overlay is hidden.
            PhoneServices.runUntil(() -> waiting.getVisibility() == View.GONE);
            assertEquals(View.GONE, waiting.getVisibility());

            AppHelper.setSocialIdpId("Google_1");
            server.devices.put("BND-0002", new JSONObject());
            screen.bBlindUpButtonOnClick(null);
            // The hub's Command state and the notification are both awaited, because they are
            // recorded separately.
            PhoneServices.runUntil(() -> server.hubStates.get("WiFi_HUB-G_123456").has("Command") && !server.notifications.isEmpty());
            // The desired state names the command and the hub id inside CMD_LST, and the
            // notification carries the same command as its CommandIndex.
            JSONObject desired = new JSONObject(server.hubStates.get("WiFi_HUB-G_123456").getString("Command"))
                    .getJSONObject("state").getJSONObject("desired");
            assertEquals("UP", desired.getString("state"));
            assertEquals("123456", desired.getJSONObject("CMD_LST").getString("hubID"));
            assertEquals("UP", server.notifications.get(0).getString("CommandIndex"));

            // A channel command right after it carries the next command id.
            int single = desired.getInt("CID");
            screen.blindControl.publishChannelCommand("DOWN", 1);
            // Waiting for the id to change and then asserting it is exactly one more rules out
            // both a reused id and a gap.
            PhoneServices.runUntil(() -> commandId(server) != single);
            assertEquals(single + 1, commandId(server));

            // With the gateway out of reach, a command still ends its progress, and a screen opened
            // then says it could not get the hub's state.
            server.stop();
            screen.bBlindUpButtonOnClick(null);
            View up = screen.findViewById(R.id.pbUpButton);
            // With the server stopped, the up button's progress indicator must still stop being
            // visible.
            PhoneServices.runUntil(() -> up.getVisibility() != View.VISIBLE);
            assertNotEquals(View.VISIBLE, up.getVisibility());
            // A second screen is built from the same intent while the server is down. Its state
            // lookup fails, and it must show a dialog with the asserted title.
            Robolectric.buildActivity(BlindActivity.class, intent).setup();
            PhoneServices.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && "Please go back and try again".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
            assertEquals("Please go back and try again", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        } finally {
            // The finally block stops the server and clears AppFlags.server whether or not the
            // test got this far.
            server.stop();
            AppFlags.server = null;
        }
    }
}
