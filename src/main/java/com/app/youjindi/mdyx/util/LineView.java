/*
 * Draws a line chart from the values set through the setters, each of which stores its argument
 * and calls invalidate so the next frame repaints. onDraw first draws one grid line with a label
 * per entry of yLables, then walks xValues and yValues together by index, drawing an x label and a
 * dot per index while building one Path through the dots, and strokes that path last. toY turns a
 * value into a pixel row between the top and bottom margins, scaled by maxValueY.
 */
package com.app.youjindi.mdyx.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Line chart of the health curve: y grid lines with their labels, one point per x label joined by
 * a line, points intervalX pixels apart. The lists are kept by reference, as the caller refills them.
 */
public class LineView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private double[] yLables = new double[0];
    private List<String> xValues = new ArrayList<>();
    private List<Float> yValues = new ArrayList<>();
    private int maxValueY = 100;
    private int intervalX = 60;

    public LineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(24);
    }

    public void setMaxValueY(int maxValueY) {
        this.maxValueY = maxValueY;
        invalidate();
    }

    public void setyLables(double[] yLables) {
        this.yLables = yLables;
        invalidate();
    }

    public void setXValues(List<String> xValues) {
        this.xValues = xValues;
        invalidate();
    }

    public void setYValues(List<Float> yValues) {
        this.yValues = yValues;
        invalidate();
    }

    public void setIntervalX(int intervalX) {
        this.intervalX = intervalX;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Plot area: 60 px on the left for the y labels, 20 px at the top, and 40 px at the bottom
        // where the x labels are drawn at height minus 8.
        int left = 60, top = 20, bottom = getHeight() - 40;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.GRAY);
        // Each label gives a grid line from the left margin to the right edge; its text is cut to
        // an int and drawn 8 px below the line at x 4.
        for (double lable : yLables) {
            float y = toY(lable, top, bottom);
            canvas.drawLine(left, y, getWidth(), y, paint);
            canvas.drawText(String.valueOf((int) lable), 4, y + 8, paint);
        }
        Path path = new Path();
        // Stops at the shorter of the two lists, so extra labels or extra values are not drawn.
        for (int i = 0; i < xValues.size() && i < yValues.size(); i++) {
            // The point sits in the middle of slot i: with intervalX 60 and i 2, x is 60 + 120 +
            // 30 = 210.
            float x = left + intervalX * i + intervalX / 2f;
            float y = toY(yValues.get(i), top, bottom);
            // Gray is set again on every pass because the dot below leaves the paint pink.
            paint.setColor(Color.GRAY);
            canvas.drawText(xValues.get(i), x - 12, getHeight() - 8, paint);
            paint.setColor(Color.rgb(0xFF, 0x6B, 0x8E));
            canvas.drawCircle(x, y, 6, paint);
            // The first point starts the path and each later one joins the previous with a
            // straight segment.
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        // After the loop the paint still holds the dot color, so the line is drawn in it.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        canvas.drawPath(path, paint);
        // Width goes back to 0; the style is set back to FILL at the start of the next draw.
        paint.setStrokeWidth(0);
    }

    private float toY(double value, int top, int bottom) {
        // Values above maxValueY are held at the top row; Math.max(1, ...) keeps the divisor at
        // least 1. With top 20, bottom 360 and maxValueY 100, the value 50 gives 360 - 340 * 50 /
        // 100 = 190.
        return (float) (bottom - (bottom - top) * Math.min(value, maxValueY) / Math.max(1, maxValueY));
    }
}
