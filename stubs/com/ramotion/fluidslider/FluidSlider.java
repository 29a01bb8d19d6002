// Stand-in for the FluidSlider control (the library is not served; see README).
// A horizontal slider with a position from 0 to 1, a bubble text over the thumb, and texts at
// both ends; a drag moves the position, and lifting the finger ends tracking.
package com.ramotion.fluidslider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public class FluidSlider extends View {

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float position = 0.5f;
    private String bubbleText = "";
    private String startText = "";
    private String endText = "";
    private Function1<Float, Unit> positionListener;
    private Function0<Unit> endTrackingListener;

    public FluidSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Colours and text size are fixed here and no XML attribute is read. FluidSlider itself
        // takes its bar and bubble colours, texts and size from its attributes.
        barPaint.setColor(0xFFF57C00);
        thumbPaint.setColor(0xFFFFFFFF);
        textPaint.setColor(0xFF000000);
        textPaint.setTextSize(28);
    }

    public float getPosition() {
        return position;
    }

    public void setPosition(float position) {
        this.position = Math.max(0f, Math.min(1f, position));
        if (positionListener != null) {
            positionListener.invoke(this.position);
        }
        invalidate();
    }

    public void setBubbleText(String text) {
        bubbleText = text;
        invalidate();
    }

    public void setStartText(String text) {
        startText = text;
        invalidate();
    }

    public void setEndText(String text) {
        endText = text;
        invalidate();
    }

    public void setPositionListener(Function1<Float, Unit> listener) {
        positionListener = listener;
    }

    public void setEndTrackingListener(Function0<Unit> listener) {
        endTrackingListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (getWidth() > 0) {
                    setPosition(event.getX() / getWidth());
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (endTrackingListener != null) {
                    endTrackingListener.invoke();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Draws a flat bar, a circle and plain texts with no animation. In FluidSlider, the thumb
     * rises into an animated bubble while it is dragged.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float mid = getHeight() / 2f;
        canvas.drawRect(0, mid - 20, getWidth(), mid + 20, barPaint);
        float x = position * getWidth();
        canvas.drawCircle(x, mid, 18, thumbPaint);
        canvas.drawText(startText, 8, mid + 8, textPaint);
        canvas.drawText(endText, getWidth() - textPaint.measureText(endText) - 8, mid + 8, textPaint);
        canvas.drawText(bubbleText, x - textPaint.measureText(bubbleText) / 2, mid - 26, textPaint);
    }
}
