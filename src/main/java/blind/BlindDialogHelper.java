/*
 * Shows Android alert dialogs for a blind device screen and turns button presses into calls on the
 * owning BlindActivity. The dialog methods attach click listeners that pass a fixed task string to
 * applyUserChoice, the one place where those strings are matched to activity methods, so a
 * button's label and the action it runs are independent. The helper keeps the activity it was
 * built with and uses it both as the dialog context and as the target of every action.
 */
package blind;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.KeyEvent;

import com.albeto.Device.Blind.BlindActivity;

public class BlindDialogHelper {
    /**
     * Tag for error logs, built from the runtime class name plus a suffix; for this class it reads
     * "BlindDialogHelperSSS".
     */
    final String logTag = getClass().getSimpleName() + "SSS";
    private BlindActivity activity;

    public BlindDialogHelper(BlindActivity activity) {
        this.activity = activity;
    }

    /**
     * Static, so callers without a helper instance can show a plain dialog; the OK button has no
     * listener, so pressing it only dismisses the dialog.
     */
    public static void showMessageDialog(Activity activity, String title, String message) {
        new AlertDialog.Builder(activity).
                setTitle(title).
                setMessage(message).
                setPositiveButton("OK", null).show();
    }

    /**
     * Matches the exact, case-sensitive task string. "Disable Google assist" leads to
     * linkAlexaDevice, "DO NOTHING" is accepted silently, and any other string, including one with
     * different capitalisation, only logs an error. A null taskName throws NullPointerException
     * from the string switch.
     */
    public void applyUserChoice(String taskName) {
        switch (taskName) {
            case "Enable Google assist":
                activity.registerDevice();
                break;
            case "Disable Google assist":
                activity.linkAlexaDevice();
                break;
            case "Enable Alexa":
                activity.enableAlexa();
                break;
            case "GO BACK":
                activity.onBackPressed();
                break;
            case "DO NOTHING":
                break;
            default:
                Log.e(logTag, "applyUserChoice: INVALID TASK NAME");
        }
    }

    public void showChoiceDialog(String title, String message, String positiveButtonText, final String taskName) {
        new AlertDialog.Builder(activity).
                setTitle(title).
                setMessage(message).
                setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        System.out.println("SSS Yes button clicked.");
                        applyUserChoice(taskName);
                    }
                }).setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                // The listener returns true for every key, so the dialog consumes all key events;
                // only Back does anything, and it is forwarded to the activity rather than
                // dismissing the dialog.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    activity.onBackPressed();
                }
                return true;
            }
        }).show();
    }

    public void showInfoDialog(String title, String message) {
        new AlertDialog.Builder(activity).
                setTitle(title).
                setMessage(message).
                setPositiveButton("OK", null).show();
    }

    /**
     * Adds a "Not Now" button with no listener and leaves the default key handling in place, so
     * cancelling runs no task.
     */
    public void showConfirmDialog(String title, String message, String taskPositive, final String taskName) {
        new AlertDialog.Builder(activity).
                setTitle(title).
                setMessage(message).
                setPositiveButton(taskPositive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        System.out.println("SSS Yes button clicked.");
                        applyUserChoice(taskName);
                    }
                }).setNegativeButton("Not Now", null).show();
    }

    /**
     * The two parameters only label the buttons and fill the message; the actions are fixed, so
     * the positive button always runs registerDevice and the negative button linkAlexaDevice
     * through applyUserChoice, whatever the labels say. "NOT NOW" only dismisses.
     */
    public void showGoogleAssistDialog(final String taskForPositive, final String taskForNegative) {

        new AlertDialog.Builder(activity).
                setTitle("Google Assist Configuration").
                setMessage("To enable this device in google assistance, please press " + taskForPositive + ".\n\n" +
                        "To disable this device in google assistance, please press " + taskForNegative + ".\n\n").
                setPositiveButton(taskForPositive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        System.out.println("SSS Yes button clicked.");
                        applyUserChoice("Enable Google assist");
                    }
                }).
                setNegativeButton(taskForNegative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        System.out.println("SSS NO button clicked.");
                        applyUserChoice("Disable Google assist");
                    }
                }).
                setNeutralButton("NOT NOW", null).
                show();
    }
}
