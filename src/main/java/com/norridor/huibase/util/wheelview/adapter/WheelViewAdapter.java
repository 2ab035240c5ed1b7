package com.norridor.huibase.util.wheelview.adapter;

import android.view.View;
import android.view.ViewGroup;

/**
 * Gives the wheel its rows.
 */
public interface WheelViewAdapter {
    int getItemsCount();

    /**
     * The row view for the index, filled into cachedView when one is given.
     */
    View getItem(int index, View cachedView, ViewGroup parent);
}
