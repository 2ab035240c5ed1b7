package com.app.youjindi.mdyx.util;

import android.content.Context;
import android.widget.TextView;

/**
 * Counts down on the button that asked for a verification code: while it runs the button is
 * disabled and shows the seconds left, at the end it can be tapped again.
 */
public class CountDownTimer extends android.os.CountDownTimer {

    private final TextView btn;

    public CountDownTimer(Context context, TextView btn, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.btn = btn;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        btn.setEnabled(false);
        btn.setText((millisUntilFinished + 999) / 1000 + "s后重新获取");
    }

    @Override
    public void onFinish() {
        btn.setEnabled(true);
        btn.setText("重新获取");
    }
}
