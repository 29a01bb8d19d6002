// Stand-in for the SeekArc control (the library is not served; see README).
// A 0-100 progress along a 300 degree arc that opens at the bottom; a touch sets the progress at
// the touched angle and tells the listener, unless the arc is disabled.
package com.triggertrap.seekarc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SeekArc extends View {

    public interface OnSeekArcChangeListener {
        void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser);

        void onStartTrackingTouch(SeekArc seekArc);

        void onStopTrackingTouch(SeekArc seekArc);
    }

    /**
     * The arc's start angle, its sweep and the maximum of 100 are fixed here, and the constructor
     * reads no XML attribute. SeekArc takes its start angle, sweep angle, rotation, max, colours
     * and thumb from its attributes.
     */
    private static final int SWEEP = 300;
    private static final int START = 120;

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;
    private Drawable thumb;
    private OnSeekArcChangeListener listener;

    public SeekArc(Context context, AttributeSet attrs) {
        super(context, attrs);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(8);
        arcPaint.setColor(0xFFBDBDBD);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(8);
        progressPaint.setColor(0xFF1976D2);
    }

    public void setArcColor(int color) {
        arcPaint.setColor(color);
        invalidate();
    }

    public void setProgressColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    /** The knob drawn at the current progress. */
    public void setmThumb(Drawable thumb) {
        this.thumb = thumb;
        invalidate();
    }

    public void setOnSeekArcChangeListener(OnSeekArcChangeListener listener) {
        this.listener = listener;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        updateProgress(progress, false);
    }

    private void updateProgress(int value, boolean fromUser) {
        progress = Math.max(0, Math.min(100, value));
        if (listener != null) {
            listener.onProgressChanged(this, progress, fromUser);
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                // fall through: the touch point sets the progress too
            case MotionEvent.ACTION_MOVE:
                double angle = Math.toDegrees(Math.atan2(event.getY() - getHeight() / 2f, event.getX() - getWidth() / 2f));
                double fromStart = (angle - START + 720) % 360;
                if (fromStart <= SWEEP) {
                    updateProgress((int) Math.round(fromStart * 100 / SWEEP), true);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = 24;
        RectF bounds = new RectF(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(bounds, START, SWEEP, false, arcPaint);
        canvas.drawArc(bounds, START, SWEEP * progress / 100f, false, progressPaint);
        if (thumb != null) {
            double angle = Math.toRadians(START + SWEEP * progress / 100.0);
            int x = (int) (bounds.centerX() + bounds.width() / 2 * Math.cos(angle));
            int y = (int) (bounds.centerY() + bounds.height() / 2 * Math.sin(angle));
            int half = Math.max(thumb.getIntrinsicWidth(), 24) / 2;
            thumb.setBounds(x - half, y - half, x + half, y + half);
            thumb.draw(canvas);
        }
    }
}
