package com.norridor.huibase.util;

import android.content.Context;

public class ScreenUtils {

    /**
     * Width of the screen in px.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
