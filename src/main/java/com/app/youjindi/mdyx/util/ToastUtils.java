package com.app.youjindi.mdyx.util;

import android.app.Activity;
import android.content.Context;

import com.norridor.huibase.baseViewManagerMd.AppManager;
import com.norridor.huibase.util.DialogToast;

/**
 * Toasts for callers that hold no Context: the application context is taken from the running
 * activity on top of the app's activity stack. With no activity running nothing is shown.
 */
public class ToastUtils {

    private static Context appContext;

    private static Context context() {
        Activity activity = AppManager.getAppManager().currentActivity();
        if (activity != null) {
            appContext = activity.getApplicationContext();
        }
        return appContext;
    }

    public static void showAnimToast(String msg) {
        if (context() != null) {
            DialogToast.T.showAnimToast(appContext, msg);
        }
    }

    public static void showAnimSuccessToast(String msg) {
        if (context() != null) {
            DialogToast.T.showAnimSuccessToast(appContext, msg);
        }
    }

    public static void showAnimErrorToast(String msg) {
        if (context() != null) {
            DialogToast.T.showAnimErrorToast(appContext, msg);
        }
    }
}
