/*
 * Draws pageCount equal bars across the view's width, colours each by where it stands against
 * currentPage, and turns a tap into a step index for the listener. Setting either the count or the
 * page redraws the strip.
 */
package com.igloo.ViewHelper.CustomWizardPage.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A strip with one bar per wizard step: steps already passed, the current step and the steps
 * still ahead each have their own colour. Tapping a bar reports its step.
 */
public class CustomStepPagerStrip extends View {

    public interface OnPageSelectedListener {
        void onPageStripSelected(int position);
    }

    private static final int PASSED_COLOR = 0xFF1976D2;
    private static final int CURRENT_COLOR = 0xFFF57C00;
    private static final int AHEAD_COLOR = 0xFFBDBDBD;
    /**
     * Space in pixels between neighbouring bars; pageCount bars have pageCount minus one gaps.
     */
    private static final float GAP = 8f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int pageCount;
    private int currentPage;
    private OnPageSelectedListener listener;

    public CustomStepPagerStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPageSelectedListener(OnPageSelectedListener listener) {
        this.listener = listener;
    }

    public void setPageCount(int count) {
        pageCount = count;
        invalidate();
    }

    public void setCurrentPage(int page) {
        currentPage = page;
        invalidate();
    }

    private float barWidth() {
        // Example: a 300-pixel view with 4 pages has 3 gaps of 8, so each bar is (300 − 24) / 4 =
        // 69 pixels wide; zero pages gives 0 instead of dividing by zero.
        return pageCount == 0 ? 0 : (getWidth() - GAP * (pageCount - 1)) / pageCount;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = barWidth();
        for (int i = 0; i < pageCount; i++) {
            // A currentPage at or beyond pageCount paints every bar as passed, and a negative one
            // paints them all as ahead.
            paint.setColor(i < currentPage ? PASSED_COLOR : i == currentPage ? CURRENT_COLOR : AHEAD_COLOR);
            float left = i * (width + GAP);
            canvas.drawRect(left, 0, left + width, getHeight(), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && pageCount > 0 && listener != null) {
            // In the example above, each bar plus its gap spans 77 pixels, so a tap at x = 150
            // gives 1; a tap in a gap belongs to the bar on its left.
            int position = (int) (event.getX() / (barWidth() + GAP));
            // Clamped so that a tap past the last bar, or left of the view, still names a real
            // step.
            listener.onPageStripSelected(Math.max(0, Math.min(pageCount - 1, position)));
            return true;
        }
        // Claiming ACTION_DOWN is what makes the framework deliver the matching ACTION_UP to this
        // view.
        return event.getAction() == MotionEvent.ACTION_DOWN || super.onTouchEvent(event);
    }
}
