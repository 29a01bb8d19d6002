// Stand-in for the DecoView arc chart (the library is not served; see README).
// Each series is an arc drawn from its range's start to its current position; events move a
// series or change its colour after their delay, and end when their duration has passed.
package com.hookedonplay.decoviewlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.hookedonplay.decoviewlib.charts.SeriesItem;
import com.hookedonplay.decoviewlib.events.DecoEvent;

import java.util.ArrayList;
import java.util.List;

public class DecoView extends View {

    private final List<SeriesItem> series = new ArrayList<>();
    private final List<Float> positions = new ArrayList<>();
    private final List<Integer> colors = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int totalAngle = 360;
    private int rotateAngle;

    public DecoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void configureAngles(int totalAngle, int rotateAngle) {
        this.totalAngle = totalAngle;
        this.rotateAngle = rotateAngle;
        invalidate();
    }

    public int addSeries(SeriesItem item) {
        series.add(item);
        positions.add(item.getInitialValue());
        colors.add(item.getColor());
        invalidate();
        return series.size() - 1;
    }

    /** The position a series has reached. */
    public float getPosition(int index) {
        return positions.get(index);
    }

    public void addEvent(DecoEvent event) {
        postDelayed(() -> {
            if (event.getListener() != null) {
                event.getListener().onEventStart(event);
            }
            int index = event.getIndex();
            if (index >= 0 && index < series.size()) {
                if (event.getEventType() == DecoEvent.EventType.EVENT_COLOR_CHANGE) {
                    colors.set(index, event.getColor());
                } else {
                    // Jumps straight to the end position; DecoView animates the arc over the
                    // event's duration.
                    positions.set(index, event.getEndPosition());
                }
            }
            invalidate();
            if (event.getListener() != null) {
                postDelayed(() -> event.getListener().onEventEnd(event), event.getDuration());
            }
        }, event.getDelay());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = 16;
        RectF bounds = new RectF(inset, inset, getWidth() - inset, getHeight() - inset);
        float start = 90 + (360 - totalAngle) / 2f + rotateAngle;
        for (int i = 0; i < series.size(); i++) {
            SeriesItem item = series.get(i);
            float span = item.getMaxValue() - item.getMinValue();
            float fraction = span == 0 ? 0 : (positions.get(i) - item.getMinValue()) / span;
            paint.setColor(colors.get(i));
            paint.setStrokeWidth(item.getLineWidth());
            canvas.drawArc(bounds, start, totalAngle * fraction, false, paint);
        }
    }
}
