/*
 * Click listener that passes a click on to onMultiClick only when at least MIN_CLICK_DELAY_TIME ms
 * have passed since the last accepted click.
 */
package com.app.youjindi.mdyx.CommonAdapter;

import android.view.View;

/**
 * 解决按钮重复点击的问题(1秒之内)
 */
public abstract class OnMultiClickListener implements View.OnClickListener {
    /**
     * 两次点击按钮之间的点击间隔不能少于1000毫秒
     */
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    /**
     * Static, so one window is shared by every instance and every view.
     */
    private static long lastClickTime;

    @Override
    public void onClick(View view) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onMultiClick(view);
        }
    }

    /**
     * 点按事件实现
     */
    public abstract void onMultiClick(View view);

}
