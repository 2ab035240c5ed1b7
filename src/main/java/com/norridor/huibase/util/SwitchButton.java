/*
 * Draws a toggle as a rounded track with a white knob, placed from the float progress: 0 puts the
 * knob at the left and 1 at the right. A click on an enabled view goes through toggle into
 * setChecked, which stores the new state, moves the knob, and then calls the listener. The knob
 * either jumps at once or slides over 200 ms through a ValueAnimator, which calls invalidate on
 * each frame. onDraw reads only progress, so the track turns green when the knob passes the
 * middle, not at the moment checked changes.
 */
package com.norridor.huibase.util;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

/**
 * An on/off switch: a rounded track with a round knob that slides right when checked. A tap
 * toggles it; the listener hears only real changes of the state.
 */
public class SwitchButton extends View implements Checkable {

    private static final int COLOR_ON = 0xFF51D367;
    private static final int COLOR_OFF = 0xFFDDDDDD;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean checked;
    private boolean shadowEffect;
    private boolean enableEffect = true;
    /** Knob position, 0 = left (off) to 1 = right (on). */
    private float progress;
    private ValueAnimator animator;
    private OnCheckedChangeListener onCheckedChangeListener;

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton view, boolean isChecked);
    }

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Asks for 52 by 30 dp, and resolveSize lets an exact spec, or a smaller at-most spec,
        // from the parent take precedence. At density 2 that is 104 by 60 px.
        setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec), resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        // A corner radius of half the height turns both ends of the track into semicircles.
        float left = getPaddingLeft(), top = getPaddingTop(), radius = h / 2;
        paint.setColor(progress > 0.5f ? COLOR_ON : COLOR_OFF);
        // A disabled switch keeps its colors at half opacity.
        paint.setAlpha(isEnabled() ? 255 : 128);
        rect.set(left, top, left + w, top + h);
        canvas.drawRoundRect(rect, radius, radius, paint);

        // The knob is 2 dp smaller in radius than the track's ends, which leaves a rim of track
        // color around it.
        float knobRadius = radius - 2 * getResources().getDisplayMetrics().density;
        // The knob center runs from left + radius to left + w - radius. With w 104, h 60 and no
        // padding, the radius is 30, so progress 0 puts cx at 30, 1 puts it at 74, and 0.5 puts it
        // at 52.
        float cx = left + radius + (w - 2 * radius) * progress;
        float cy = top + radius;
        if (shadowEffect) {
            paint.setColor(0x33000000);
            // The shadow sits one eighth of the knob radius lower, and it is drawn before the knob
            // so the knob covers most of it.
            canvas.drawCircle(cx, cy + knobRadius / 8, knobRadius, paint);
        }
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, knobRadius, paint);
    }

    @Override
    public boolean performClick() {
        if (isEnabled()) {
            toggle();
        }
        return super.performClick();
    }

    @Override
    public void setChecked(boolean checked) {
        setChecked(checked, enableEffect);
    }

    private void setChecked(boolean checked, boolean animate) {
        // Returning here means that setting the current state neither moves the knob nor calls the
        // listener.
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        moveKnob(animate);
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(this, checked);
        }
    }

    private void moveKnob(boolean animate) {
        // Cancelling first stops an older animation from writing progress once the new one has
        // started. The new animation starts from wherever the knob stopped, so a quick second tap
        // reverses it from mid-track.
        if (animator != null) {
            animator.cancel();
        }
        float target = checked ? 1 : 0;
        if (!animate) {
            progress = target;
            invalidate();
            return;
        }
        animator = ValueAnimator.ofFloat(progress, target).setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        toggle(enableEffect);
    }

    public void toggle(boolean animate) {
        setChecked(!checked, animate);
    }

    public void setShadowEffect(boolean shadowEffect) {
        this.shadowEffect = shadowEffect;
        invalidate();
    }

    /**
     * Whether the knob slides (true) or jumps (false) on a change.
     */
    public void setEnableEffect(boolean enableEffect) {
        this.enableEffect = enableEffect;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        onCheckedChangeListener = listener;
    }
}
