/*
 * Maps the float value to a horizontal pixel offset at 10 dp per step, and back again. A drag adds
 * the finger's movement to the offset, and a fling hands the offset to an OverScroller that
 * computeScroll reads each frame. Every change goes through setOffset, which clamps to the range
 * and snaps value to the nearest step. onDraw paints the ticks around the centre from that same
 * offset.
 */
package com.norridor.huibase.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.OverScroller;

import java.util.Locale;

/**
 * A horizontal scale that the user drags or flings; the value under the centre mark is the
 * result. Range and step follow the view's id: "height" 100-250 cm and "waist" 40-150 cm in
 * whole numbers, "weight" 20-200 kg in steps of 0.1.
 */
public class RulerView extends View {

    /**
     * The defaults, 0 to 100 in steps of 1 starting at 50, apply when the id matches none of the
     * three names.
     */
    private float minValue = 0, maxValue = 100, perValue = 1, value = 50;
    private final float stepPx, density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller scroller;
    private VelocityTracker velocityTracker;
    private float lastX;

    public RulerView(Context context) {
        this(context, null);
    }

    public RulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        stepPx = 10 * density;
        scroller = new OverScroller(context);
        // The id comes from android:id through the View constructor; a view without an id gets an
        // empty name and keeps the defaults.
        String name = getId() == NO_ID ? "" : getResources().getResourceEntryName(getId()).toLowerCase(Locale.ROOT);
        if (name.contains("height")) {
            setRange(100, 250, 1, 165);
        } else if (name.contains("waist")) {
            setRange(40, 150, 1, 75);
        } else if (name.contains("weight")) {
            setRange(20, 200, 0.1f, 55);
        }
    }

    private void setRange(float min, float max, float per, float start) {
        minValue = min;
        maxValue = max;
        perValue = per;
        value = start;
    }

    /**
     * The value under the centre mark: "170" for whole steps, "55.5" for steps of 0.1.
     */
    public String getResultText() {
        return perValue >= 1 ? String.valueOf(Math.round(value)) : String.format(Locale.US, "%.1f", value);
    }

    /**
     * Puts the given value (kept within the range, on a step) under the centre mark.
     */
    public void computeScrollTo(float scrollValue) {
        // Stops a running fling first, or computeScroll would move the scale away again on the
        // next frame.
        scroller.forceFinished(true);
        // For weight at density 2 (20 px per step), a value of 60 becomes 400 steps, which is 8000
        // px.
        setOffset((scrollValue - minValue) / perValue * stepPx);
    }

    private float maxOffset() {
        return (maxValue - minValue) / perValue * stepPx;
    }

    /**
     * Moves the scale to the pixel offset, rounded to the nearest step.
     */
    private void setOffset(float offset) {
        // Clamps to 0 and maxOffset before rounding: at 20 px per step with weight starting at 20,
        // 710 px gives 35.5 steps, rounded to 36, so value becomes 23.6.
        long steps = Math.round(Math.max(0, Math.min(maxOffset(), offset)) / stepPx);
        value = minValue + steps * perValue;
        invalidate();
    }

    private float offset() {
        return (value - minValue) / perValue * stepPx;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize((int) (90 * density), heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastX = event.getX();
                // Keeps a scrolling parent from taking over the horizontal drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger left raises the offset, so the scale follows the finger and
                // larger values come under the mark.
                setOffset(offset() + lastX - event.getX());
                lastX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                int velocityX = (int) velocityTracker.getXVelocity();
                // Only a release faster than 50 dp per second flings; otherwise value stays where
                // the drag left it.
                if (Math.abs(velocityX) > 50 * density) {
                    // The velocity is negated for the same reason as in the drag, and the fling
                    // stops at both ends of the range.
                    scroller.fling((int) offset(), 0, -velocityX, 0, 0, (int) maxOffset(), 0, 0);
                    postInvalidateOnAnimation();
                }
                velocityTracker.recycle();
                velocityTracker = null;
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // Snapping each frame through setOffset keeps value on a step even mid-fling.
            setOffset(scroller.getCurrX());
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f;
        float bottom = getHeight();
        paint.setTextAlign(Paint.Align.CENTER);

        // the scale: a long line with a label every 10 steps, a middle one every 5
        paint.setColor(0xFF999999);
        paint.setStrokeWidth(density);
        paint.setTextSize(12 * density);
        canvas.drawLine(0, bottom - density / 2, getWidth(), bottom - density / 2, paint);
        long total = Math.round((maxValue - minValue) / perValue);
        // The ticks that fit within half a width on each side of the centre: an offset of 1300 px,
        // a centre at 540 px and 20 px per step give ticks 38 to 92, which are then clipped to 0
        // and total.
        long first = Math.max(0, (long) Math.floor((offset() - centerX) / stepPx));
        long last = Math.min(total, (long) Math.ceil((offset() + centerX) / stepPx));
        for (long i = first; i <= last; i++) {
            float x = centerX + i * stepPx - offset();
            float length = (i % 10 == 0 ? 24 : i % 5 == 0 ? 16 : 10) * density;
            canvas.drawLine(x, bottom - length, x, bottom, paint);
            if (i % 10 == 0) {
                // A label falls every 10 steps, so in whole units for height and waist and at
                // every 1 kg for weight, rounded because of the 0.1 steps.
                canvas.drawText(String.valueOf(Math.round(minValue + i * perValue)), x, bottom - 30 * density, paint);
            }
        }

        // the centre mark and the value it points at
        paint.setColor(0xFFFF6B8E);
        paint.setStrokeWidth(3 * density);
        canvas.drawLine(centerX, bottom - 36 * density, centerX, bottom, paint);
        paint.setTextSize(20 * density);
        canvas.drawText(getResultText(), centerX, 24 * density, paint);
    }
}
