/*
 * Drives a three-second countdown on a TextView: each tick writes the seconds left, and the finish
 * writes 0s and then runs the listener if one is set.
 */
package com.app.youjindi.mdyx.util.DatePickerUtil;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Three seconds on the splash screen's skip view, one tick a second; then the listener runs.
 */
public class CountDown3s extends CountDownTimer {

    private final TextView skipView;
    private OnCountDownFinishListener onCountDownFinishListener;

    public interface OnCountDownFinishListener {
        void setOnFinishListener();
    }

    public CountDown3s(Context context, TextView skipView) {
        super(3000, 1000);
        this.skipView = skipView;
    }

    public void setOnCountDownFinishListener(OnCountDownFinishListener listener) {
        onCountDownFinishListener = listener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Adding 999 before dividing rounds up, so 2400 ms left shows 3s and 1000 ms shows 1s.
        skipView.setText("跳过 " + (millisUntilFinished + 999) / 1000 + "s");
    }

    @Override
    public void onFinish() {
        skipView.setText("跳过 0s");
        // Without a listener the countdown still ends, just with no follow-up.
        if (onCountDownFinishListener != null) {
            onCountDownFinishListener.setOnFinishListener();
        }
    }
}
