/*
 * Shows a confirmation dialog and turns the user's choice into a named task. The positive button
 * forwards its task name to runTask, the back key sends "Do Nothing", and Cancel just dismisses.
 * runTask knows two names: "Go Back" calls onBackPressed on the activity given to the one-argument
 * constructor, and "Do Nothing" only prints. Any other name is logged as an error.
 */
package app.ble;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.KeyEvent;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class DialogTaskHandler {

    public static final Companion Companion = new Companion(null);

    private static final String TAG = "SSS " + DialogTaskHandler.class.getSimpleName();

    /**
     * Stays null when built with the no-argument constructor; in that case "Go Back" only logs an
     * error.
     */
    private Activity activity;



    public DialogTaskHandler() {

    }

    public DialogTaskHandler(Activity callerActivity) {
        this.activity = callerActivity;
    }


    public final void showDialog(String title, String message, String buttonText, String taskName) {
        Intrinsics.checkNotNullParameter(taskName, "taskName");

        new AlertDialog.Builder(activity, android.R.style.Theme_DeviceDefault_Dialog_Alert)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton("Cancel", null)
                .setPositiveButton(buttonText, (dialogInterface, i) -> onPositiveClick(this, taskName, dialogInterface, i))
                .setOnKeyListener((dialogInterface, i, keyEvent) -> {
                    // Runs for each key event, so a back press, which sends a down and an up
                    // event, runs "Do Nothing" twice. Returning true consumes every key, so back
                    // does not close the dialog.
                    if (i == KeyEvent.KEYCODE_BACK)
                        runTask("Do Nothing");

                    return true;
                })
                .show();
    }


    /**
     * Static helper that receives the handler explicitly and forwards the button's task name to
     * it.
     */
    private static final void onPositiveClick(DialogTaskHandler handler, String taskName,
                                              DialogInterface dialogInterface, int i) {
        System.out.println("SSS Yes button clicked.");
        handler.runTask(taskName);
    }


    public final void runTask(String taskName) {
        Intrinsics.checkNotNullParameter(taskName, "taskName");


        System.out.println("SSS task name = " + taskName);

        // Names are matched exactly and case-sensitively.
        if ("Go Back".equals(taskName)) {
            // user chose to go back to the previous page
            if (activity != null) {
                activity.onBackPressed();
                return;
            } else {
                Log.e(TAG, "No caller activity availabler when apply user's choice.");
                return;
            }

        } else if ("Do Nothing".equals(taskName)) {
            // user made a choice to do nothing, just close dialog
            System.out.println("SSS Customer confirmed to do nothing.");
            return;
        }

        Log.e("SSS", " SSS There is unknown task name entered. Please check display dialog/alert methods.");
    }


    public static final class Companion {

        private Companion() { }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

    }

}
