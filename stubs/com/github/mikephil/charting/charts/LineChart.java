/*
 * Stand-in for the chart library MPAndroidChart, which no registry here serves. Written from the
 * calls that MainActivity makes: a View that keeps its LineData, an x axis, a left and a right
 * y axis and a legend, and draws the limit lines, the points joined by a line and each enabled
 * axis's labels as that axis's formatter gives them.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/**
 * Draws the left axis's limit lines, each data set's path and circles, and axis labels, but does
 * less than MPAndroidChart: it handles no touch, so the touch, drag, scale and pinch flags do
 * nothing, and it never draws the legend, description, grid background or grid lines.
 */
public class LineChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF content = new RectF();
    private LineData data;
    private String description;
    private boolean drawGridBackground = true;
    private boolean touchEnabled = true;
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;
    private boolean pinchZoom;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public LineData getData() {
        return data;
    }

    /** LineData computes its range when built, so a new one needs no recompute here. */
    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    /** The chart reads the data's range on each draw, so it keeps none to recompute. */
    public void notifyDataSetChanged() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no data nothing is drawn, whereas MPAndroidChart shows a no-data message.
        if (data == null) {
            return;
        }
        paint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
        float margin = paint.getTextSize() * 3;
        boolean xAtTop = xAxis.getPosition() == XAxis.XAxisPosition.TOP;
        float edge = paint.getTextSize() * 2;
        content.set(axisLeft.isEnabled() ? margin : edge, xAtTop ? margin : edge,
                getWidth() - (axisRight.isEnabled() ? margin : edge), getHeight() - (xAtTop ? edge : margin));
        float xMin = data.getXMin();
        float xMax = Math.max(data.getXMax(), xMin + 1);
        float yMin = Float.isNaN(axisLeft.getAxisMinimum()) ? data.getYMin() : axisLeft.getAxisMinimum();
        // Both y axes take the left axis's range here, while MPAndroidChart gives the right axis
        // its own.
        float yMax = Float.isNaN(axisLeft.getAxisMaximum()) ? data.getYMax() : axisLeft.getAxisMaximum();
        yMax = Math.max(yMax, yMin + 1);

        // Only the left axis's limit lines are drawn; MPAndroidChart draws those of every axis.
        for (LimitLine line : axisLeft.getLimitLines()) {
            float y = toY(line.getLimit(), yMin, yMax);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(line.getLineColor());
            paint.setStrokeWidth(line.getLineWidth());
            paint.setPathEffect(line.getDashPathEffect());
            canvas.drawLine(content.left, y, content.right, y, paint);
            paint.setPathEffect(null);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(line.getTextColor());
            boolean right = line.getLabelPosition() == LimitLine.LimitLabelPosition.RIGHT_TOP;
            paint.setTextAlign(right ? Paint.Align.RIGHT : Paint.Align.LEFT);
            canvas.drawText(line.getLabel(), right ? content.right : content.left, y - line.getLineWidth() * 2, paint);
        }

        canvas.save();
        canvas.clipRect(content);
        for (int s = 0; s < data.getDataSetCount(); s++) {
            ILineDataSet set = data.getDataSetByIndex(s);
            Path path = new Path();
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry entry = set.getEntryForIndex(i);
                float x = toX(entry.getX(), xMin, xMax);
                float y = toY(entry.getY(), yMin, yMax);
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            if (set.isDrawFilledEnabled() && set.getEntryCount() > 0) {
                Path fill = new Path(path);
                fill.lineTo(toX(set.getEntryForIndex(set.getEntryCount() - 1).getX(), xMin, xMax), content.bottom);
                fill.lineTo(toX(set.getEntryForIndex(0).getX(), xMin, xMax), content.bottom);
                fill.close();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getFillColor());
                canvas.drawPath(fill, paint);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(set.getColor());
            paint.setStrokeWidth(set.getLineWidth());
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getCircleColor());
            // Circles are drawn for every entry, regardless of the set's circle setting, unlike
            // MPAndroidChart.
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry entry = set.getEntryForIndex(i);
                canvas.drawCircle(toX(entry.getX(), xMin, xMax), toY(entry.getY(), yMin, yMax), set.getCircleRadius(), paint);
            }
        }
        canvas.restore();

        float textY = xAtTop ? content.top - paint.getTextSize() : content.bottom + paint.getTextSize() * 1.5f;
        paint.setTextAlign(Paint.Align.CENTER);
        for (float value : labelValues(xAxis, xMin, xMax)) {
            drawLabel(canvas, xAxis, value, toX(value, xMin, xMax), textY);
        }
        for (YAxis axis : new YAxis[]{axisLeft, axisRight}) {
            paint.setTextAlign(axis == axisLeft ? Paint.Align.RIGHT : Paint.Align.LEFT);
            float x = axis == axisLeft ? content.left - paint.getTextSize() / 2 : content.right + paint.getTextSize() / 2;
            for (float value : labelValues(axis, yMin, yMax)) {
                drawLabel(canvas, axis, value, x, toY(value, yMin, yMax) + paint.getTextSize() / 3);
            }
        }
    }

    /** labelCount values spread evenly from min to max, none for a disabled axis. */
    private float[] labelValues(AxisBase axis, float min, float max) {
        // Exactly labelCount values are spread evenly here, while MPAndroidChart rounds label
        // steps to readable intervals.
        int count = axis.isEnabled() ? axis.getLabelCount() : 0;
        float[] values = new float[count];
        for (int i = 0; i < count; i++) {
            values[i] = count == 1 ? min : min + (max - min) * i / (count - 1);
        }
        return values;
    }

    private void drawLabel(Canvas canvas, AxisBase axis, float value, float x, float y) {
        String text = axis.getValueFormatter() == null
                ? String.valueOf(value) : axis.getValueFormatter().getFormattedValue(value, axis);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(axis.getTextColor());
        canvas.drawText(text, x, y, paint);
    }

    private float toX(float x, float min, float max) {
        return content.left + (x - min) / (max - min) * content.width();
    }

    private float toY(float y, float min, float max) {
        return content.bottom - (y - min) / (max - min) * content.height();
    }
}
