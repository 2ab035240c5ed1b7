/*
 * Supplies wheel rows, either inflated from itemResourceId or refilled from the cached view the
 * wheel passes back, and puts the subclass's getItemText into their TextView. The text size
 * depends on whether the index equals the currentItem given to the constructor, which stays fixed
 * for the life of the adapter. Each TextView it fills is also collected once in textViews.
 */
package com.norridor.huibase.util.wheelview.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Rows inflated from a layout whose TextView (itemTextResource, or the root when 0) shows
 * getItemText; the row at currentItem gets the large text size, the others the small one.
 */
public abstract class AbstractWheelTextAdapter1 implements WheelViewAdapter {

    protected Context context;
    protected LayoutInflater inflater;
    protected int itemResourceId;
    protected int itemTextResourceId;
    private final int currentIndex, maxsize, minsize;
    private final ArrayList<View> textViews = new ArrayList<>();

    protected AbstractWheelTextAdapter1(Context context, int itemResource, int itemTextResource, int currentItem, int maxsize, int minsize) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.itemResourceId = itemResource;
        this.itemTextResourceId = itemTextResource;
        this.currentIndex = currentItem;
        this.maxsize = maxsize;
        this.minsize = minsize;
    }

    public void setItemTextResource(int itemTextResourceId) {
        this.itemTextResourceId = itemTextResourceId;
    }

    /**
     * The TextViews of the rows made so far.
     */
    public ArrayList<View> getTestViews() {
        return textViews;
    }

    protected abstract CharSequence getItemText(int index);

    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
        View view = cachedView != null ? cachedView : inflater.inflate(itemResourceId, parent, false);
        // A text id of 0 makes the row's root view the TextView itself, so the layout's root must
        // then be a TextView.
        TextView textView = itemTextResourceId == 0 ? (TextView) view : view.findViewById(itemTextResourceId);
        // Reused rows bring back a TextView that is already collected, and the contains check
        // keeps it from being listed twice.
        if (!textViews.contains(textView)) {
            textViews.add(textView);
        }
        textView.setGravity(Gravity.CENTER);
        textView.setText(getItemText(index));
        // The sizes are taken in scaled pixels, the unit of setTextSize when no unit is given.
        textView.setTextSize(index == currentIndex ? maxsize : minsize);
        return view;
    }
}
