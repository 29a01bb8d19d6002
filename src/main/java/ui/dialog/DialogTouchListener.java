/*
 * Touch listener for a dialog's view that lets touches inside the content area pass through and
 * turns touches outside it into an outside event for the dialog. Content bounds are the content
 * view's position plus the left and top insets given at construction. The window touch slop is
 * read once in the constructor.
 */
package ui.dialog;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class DialogTouchListener implements View.OnTouchListener{
    private final Dialog dialog;
    private final int leftInset;
    private final int topInset;
    private final int touchSlop;

    public DialogTouchListener(Dialog dialog, Rect insets) {
        this.dialog = dialog;
        this.leftInset = insets.left;
        this.topInset = insets.top;
        this.touchSlop = ViewConfiguration.get(dialog.getContext()).getScaledWindowTouchSlop();
    }
    @Override
    public boolean onTouch(View dialogView, MotionEvent event) {
        View contentView = dialogView.findViewById(android.R.id.content);
        // Bounds are recomputed on each event, so layout changes are picked up: left inset 16,
        // content left 0 and width 300 give x from 16 to 316.
        int leftBound = leftInset + contentView.getLeft();
        int rightBound = leftBound + contentView.getWidth();
        int topBound = topInset + contentView.getTop();
        int bottomBound = topBound + contentView.getHeight();

        RectF contentRect = new RectF(leftBound, topBound, rightBound, bottomBound);
        boolean withinBounds = contentRect.contains(event.getX(), event.getY());

        if(withinBounds) {
            // Returning false leaves inside touches to normal dispatch.
            return false;
        } else {
            // Works on a copy from obtain, so the original event keeps its action and location.
            MotionEvent cancelEvent = MotionEvent.obtain(event);
            cancelEvent.setAction(MotionEvent.ACTION_OUTSIDE);

            if (Build.VERSION.SDK_INT < 28) {
                // Below API 28, send a down event just outside the window's touch slop instead
                cancelEvent.setAction(MotionEvent.ACTION_DOWN);
                // Minus slop minus one lies beyond the slop margin on both axes, so a bounds test
                // that tolerates slop still counts it as outside.
                cancelEvent.setLocation(-touchSlop - 1, -touchSlop - 1);

            }
            dialogView.performClick();
            // The listener's result is whatever the dialog's onTouchEvent returns for the
            // synthetic event.
            return dialog.onTouchEvent(cancelEvent);
        }
    }
}
