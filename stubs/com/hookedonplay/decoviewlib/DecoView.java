/*
 * Stand-in for the DecoView ring library, which no registry here serves. Written from the calls
 * that MainActivity makes: a View that draws each series as an arc of the ring and moves a series
 * when an event's delay has passed.
 */
package com.hookedonplay.decoviewlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.hookedonplay.decoviewlib.charts.SeriesItem;
import com.hookedonplay.decoviewlib.events.DecoEvent;

import java.util.ArrayList;
import java.util.List;

public class DecoView extends View {
    private final List<SeriesItem> series = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private float totalAngle = 360;
    private float startAngle = -90;

    public DecoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /** Returns the series' index, in the order added. */
    public int addSeries(SeriesItem item) {
        series.add(item);
        invalidate();
        return series.size() - 1;
    }

    /** The ring sweeps totalAngle degrees, starting rotateAngle degrees clockwise from the top. */
    public void configureAngles(int totalAngle, int rotateAngle) {
        this.totalAngle = totalAngle;
        this.startAngle = rotateAngle - 90;
        invalidate();
    }

    /** After the event's delay, moves the series at its index to its position. */
    public void addEvent(final DecoEvent event) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                series.get(event.getIndex()).moveTo(event.getEndPosition());
                invalidate();
            }
        }, event.getDelay());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float side = Math.min(getWidth(), getHeight());
        float stroke = side / 12f;
        paint.setStrokeWidth(stroke);
        ring.set(0, 0, side - 2 * stroke, side - 2 * stroke);
        ring.offset((getWidth() - ring.width()) / 2, (getHeight() - ring.height()) / 2);
        for (SeriesItem item : series) {
            float share = (item.getPosition() - item.getMinValue()) / (item.getMaxValue() - item.getMinValue());
            paint.setColor(item.getColor());
            canvas.drawArc(ring, startAngle, totalAngle * share, false, paint);
        }
    }
}
