/*
 * Calls StatusBarUtils.setStatusBar on every subclassing activity, right after BaseActivity's
 * onCreate returns.
 */
package com.app.youjindi.mdyx.BaseViewManager;

import android.os.Bundle;

import com.norridor.huibase.util.StatusBarUtils;

public class BaseStatusBarActivity<T> extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtils.setStatusBar(this);
    }
}
