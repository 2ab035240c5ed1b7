/*
 * Shows visibleItems rows of itemHeight each, with currentItem in the middle. The rows are child
 * views that buildRows recreates from the adapter: one for each index from half + 1 above the
 * current item to half + 1 below it, with blank views for indexes outside the list. The wheel is
 * scrolled one row down so the extra top row stays hidden, and dragOffset shifts that scroll while
 * the finger moves. A drag past half a row changes the item through setCurrentItem, which rebuilds
 * the rows and calls the changing listeners. Scroll listeners hear a start once the touch slop is
 * passed and an end on release, and dispatchDraw draws the two lines around the middle row.
 */
package com.norridor.huibase.util.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.norridor.huibase.util.wheelview.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * A vertical wheel showing an odd number of rows with the current item in the middle, between
 * two lines. Dragging moves it row by row; a tap on a row above or below selects that row.
 */
public class WheelView extends LinearLayout {

    private WheelViewAdapter viewAdapter;
    private int visibleItems = 5;
    private int currentItem = 0;
    /**
     * itemHeight is fixed at 40 dp. touchSlop is the platform's distance that tells a drag from a
     * tap.
     */
    private final int itemHeight, touchSlop;
    private float lastY, downY;
    /**
     * Pixels the finger has moved since the current item last changed, kept within half a row
     * either way. A positive value shows the rows pushed down.
     */
    private int dragOffset;
    private boolean scrolling;
    private final Paint linePaint = new Paint();
    /**
     * Adapter rows removed on a rebuild, given back to the adapter as cachedView. Blank filler
     * rows are not kept.
     */
    private final LinkedList<View> recycled = new LinkedList<>();
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setWillNotDraw(false);
        itemHeight = (int) (40 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        linePaint.setColor(0xFFDDDDDD);
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        buildRows();
        requestLayout();
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        viewAdapter = adapter;
        recycled.clear();
        removeAllViews();
        buildRows();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Selects the item (kept within the list) and tells the changing listeners when it moved.
     */
    public void setCurrentItem(int index) {
        int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
        if (count == 0) {
            return;
        }
        // Out-of-range indexes are clamped: with 10 items, -3 becomes 0 and 12 becomes 9.
        index = Math.max(0, Math.min(count - 1, index));
        int old = currentItem;
        currentItem = index;
        buildRows();
        if (old != index) {
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, index);
            }
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    /**
     * One row above and below the visible ones, so a drag shows the next row coming in.
     */
    private void buildRows() {
        // Only rows tagged with this wheel came from the adapter, so only those are pooled for
        // reuse.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getTag() == this) {
                recycled.add(getChildAt(i));
            }
        }
        removeAllViews();
        int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
        int half = visibleItems / 2;
        // With visibleItems 5, half is 2, so a currentItem of 7 builds rows for indexes 4 through
        // 10, seven views in all. The first and last fall outside the measured height.
        for (int index = currentItem - half - 1; index <= currentItem + half + 1; index++) {
            View row;
            if (index >= 0 && index < count) {
                row = viewAdapter.getItem(index, recycled.poll(), this);
                row.setTag(this);
            } else {
                row = new View(getContext());
            }
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, itemHeight));
        }
        // Scrolling by one row hides the extra top row. A positive dragOffset scrolls less, so the
        // rows appear shifted down by that many pixels.
        scrollTo(0, itemHeight - dragOffset);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is always visibleItems rows, whatever the parent offers.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight * visibleItems, MeasureSpec.EXACTLY));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = downY = event.getY();
                // The parent is stopped from intercepting, so a vertical drag stays with the wheel
                // even inside a scrolling container.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves within the touch slop are still treated as a possible tap.
                if (!scrolling && Math.abs(event.getY() - downY) > touchSlop) {
                    scrolling = true;
                    for (OnWheelScrollListener listener : scrollingListeners) {
                        listener.onScrollingStarted(this);
                    }
                }
                if (scrolling) {
                    dragBy((int) (event.getY() - lastY));
                    lastY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release drops the partial offset, so the rebuild snaps the rows back onto the
                // current item.
                dragOffset = 0;
                if (scrolling) {
                    scrolling = false;
                    buildRows();
                    for (OnWheelScrollListener listener : scrollingListeners) {
                        listener.onScrollingFinished(this);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A tap turns its y into a visible row: with rows of 80 px, current item 7 and
                    // y 250, row 250 / 80 = 3 is chosen, which gives 7 + 3 - 2 = 8, the row just
                    // below the middle.
                    setCurrentItem(currentItem + (int) (event.getY() / itemHeight) - visibleItems / 2);
                }
                break;
        }
        return true;
    }

    /**
     * A finger moving down shows the items above: past half a row the current item steps back.
     */
    private void dragBy(int dy) {
        int count = viewAdapter.getItemsCount();
        dragOffset += dy;
        int target = currentItem;
        // Each half row passed moves the target one item and takes a full row off the offset, so
        // itemHeight 80 and an offset of 100 give a target one lower and an offset of 20. At the
        // ends of the list the loops stop.
        while (dragOffset > itemHeight / 2 && target > 0) {
            dragOffset -= itemHeight;
            target--;
        }
        while (dragOffset < -itemHeight / 2 && target < count - 1) {
            dragOffset += itemHeight;
            target++;
        }
        // At the first or last item the offset stays within half a row, so the list cannot be
        // pulled further past its ends.
        dragOffset = Math.max(-itemHeight / 2, Math.min(itemHeight / 2, dragOffset));
        if (target != currentItem) {
            // setCurrentItem rebuilds the rows, and buildRows uses the remaining dragOffset in its
            // scroll.
            setCurrentItem(target);
        } else {
            scrollTo(0, itemHeight - dragOffset);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The canvas here is in scrolled coordinates, so adding getScrollY keeps both lines fixed
        // on screen around the middle row while the rows move under them.
        int top = getScrollY() + itemHeight * (visibleItems / 2);
        canvas.drawLine(0, top, getWidth(), top, linePaint);
        canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, linePaint);
    }
}
