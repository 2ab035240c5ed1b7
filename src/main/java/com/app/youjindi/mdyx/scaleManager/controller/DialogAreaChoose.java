/*
 * Shows a bottom-anchored, full-width dialog holding one wheel of text choices and reports the
 * confirmed choice through OnAreaClickListener. setAreaView is the entry point: it replaces the
 * list, records the preselected value, builds the wheel adapter on first use, positions the wheel
 * and shows the dialog. strArea is the shared state, written by getAreaItem and the wheel change
 * listener and read by the confirm button. The value handed to the listener is therefore the last
 * item the wheel settled on, or the fallback first entry. The centered item is drawn at size 14
 * and the rest at 12.
 */
package com.app.youjindi.mdyx.scaleManager.controller;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.app.youjindi.mdyx.R;
import com.norridor.huibase.util.wheelview.OnWheelChangedListener;
import com.norridor.huibase.util.wheelview.OnWheelScrollListener;
import com.norridor.huibase.util.wheelview.WheelView;
import com.norridor.huibase.util.wheelview.adapter.AbstractWheelTextAdapter1;

import java.util.ArrayList;

public class DialogAreaChoose implements View.OnClickListener {

    private Dialog mDialog;
    private Activity activity;
    private WheelView wvArea;
    private TextView tv_Sure, tv_Cancel;

    private OnAreaClickListener onAreaClickListener;
    private ArrayList<String> listArea = new ArrayList<>();
    private AddressTextAdapter areaAdapter;
    private String strArea = "";
    private int maxsize = 14, minsize = 12;


    /**
     * The view is built once per instance and both buttons route to onClick below. The dialog
     * width is set to the display width so the bottom sheet spans the screen.
     */
    public DialogAreaChoose(final Activity ac) {
        this.activity = ac;
        View view = LayoutInflater.from(ac).inflate(R.layout.dialog_area_choose, null);
        wvArea = view.findViewById(R.id.wv_area);

        tv_Sure = view.findViewById(R.id.tvArea_sure);
        tv_Cancel = view.findViewById(R.id.tvArea_cancel);

        tv_Sure.setOnClickListener(this);
        tv_Cancel.setOnClickListener(this);
        mDialog = new Dialog(ac, R.style.BottomDialog);
        mDialog.setContentView(view);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.getWindow().setGravity(Gravity.BOTTOM);
        mDialog.getWindow().setWindowAnimations(R.style.BottomAnimation);

        Display d = mDialog.getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = mDialog.getWindow().getAttributes();
        p.width = d.getWidth();
        mDialog.getWindow().setAttributes(p);
    }

    /**
     * Walks the item views the adapter has created and sets the one whose text equals the given
     * text to maxsize and every other one to minsize. When entries are duplicated, every matching
     * view grows.
     */
    public void setTextviewSize(String curriteItemText, AddressTextAdapter adapter) {
        ArrayList<View> arrayList = adapter.getTestViews();
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            TextView currentText = (TextView) arrayList.get(i);
            if (curriteItemText.equals(currentText.getText().toString())) {
                currentText.setTextSize(maxsize);
            } else {
                currentText.setTextSize(minsize);
            }
        }
    }

    public interface OnAreaClickListener {
        void onClick(String area);
    }

    public void setAreaClickListener(OnAreaClickListener listener) {
        this.onAreaClickListener = listener;
    }

    /**
     * Returns the index of the first exact match, or 0 when there is no match. An empty, null or
     * unmatched area also stores the first entry in strArea, so confirming without scrolling
     * reports it.
     * This path needs listArea to have at least one entry.
     */
    public int getAreaItem(String area) {
        if (TextUtils.isEmpty(area)) {
            strArea = listArea.get(0);
        } else {
            for (int i = 0; i < listArea.size(); i++) {
                if (area.equals(listArea.get(i))) {
                    return i;
                }
            }
            strArea = listArea.get(0);
        }
        return 0;
    }

    /**
     * Runs only once, from the first setAreaView call. The first getAreaItem call may replace an
     * unmatched strArea with the first entry, so the second call then resolves to index 0 as well.
     */
    private void initAreaViews() {
        areaAdapter = new AddressTextAdapter(activity, listArea, getAreaItem(strArea));
        wvArea.setVisibleItems(5);
        wvArea.setViewAdapter(areaAdapter);
        wvArea.setCurrentItem(getAreaItem(strArea));
        // Each change of the centered item updates strArea, which is what the confirm button
        // reports.
        wvArea.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String currentText = (String) areaAdapter.getItemText(wheel.getCurrentItem());
                strArea = currentText;
                setTextviewSize(currentText, areaAdapter);
            }
        });
        wvArea.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            // Reapplies the text sizes once a scroll stops, so the enlarged item matches where the
            // wheel came to rest; strArea is left untouched here.
            @Override
            public void onScrollingFinished(WheelView wheel) {
                String currentText = (String) areaAdapter.getItemText(wheel.getCurrentItem());
                setTextviewSize(currentText, areaAdapter);
            }
        });
    }

    /**
     * The list field refers to listArea itself, not a copy, so the clear and addAll in setAreaView
     * are visible here without rebuilding the adapter. The 14 and 12 sizes are also passed to the
     * base class.
     */
    private class AddressTextAdapter extends AbstractWheelTextAdapter1 {
        ArrayList<String> list;

        private void setListData(ArrayList<String> listData) {
            list = listData;
        }

        protected AddressTextAdapter(Context context, ArrayList<String> list, int currentItem) {
            super(context, R.layout.layout_address_item, 0, currentItem, maxsize, minsize);
            this.list = list;
            setItemTextResource(R.id.tempValue);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            return super.getItem(index, cachedView, parent);
        }

        @Override
        public int getItemsCount() {
            return list.size();
        }

        /**
         * Concatenating an empty string turns the entry into a String, so a null entry is
         * displayed as "null".
         */
        @Override
        protected CharSequence getItemText(int index) {
            return list.get(index) + "";
        }
    }

    /**
     * Cancel always closes the dialog. Confirm passes strArea to the listener and closes only when
     * a listener has been set; without one the dialog stays open.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvArea_cancel:
                mDialog.dismiss();
                break;
            case R.id.tvArea_sure:
                if (onAreaClickListener != null) {
                    onAreaClickListener.onClick(strArea);
                    mDialog.dismiss();
                }
                break;
        }
    }

    /**
     * Example: with detail ["A","B","C"] and area "B", the wheel starts on index 1 and strArea
     * stays "B". With area "X" it starts on index 0 and strArea becomes "A". detail must be
     * non-empty, as getAreaItem requires.
     */
    public void setAreaView(ArrayList detail, String area) {
        listArea.clear();
        listArea.addAll(detail);
        strArea = area;
        if (areaAdapter == null) {
            initAreaViews();
        }
        areaAdapter.setListData(listArea);
        // 需要清空控件里面的数据，在重新设置Adapter控件
        wvArea.setViewAdapter(null);
        wvArea.setViewAdapter(areaAdapter);
        // getAreaItem also normalises strArea here, so confirming straight away reports the item
        // the wheel shows.
        wvArea.setCurrentItem(getAreaItem(strArea));
        mDialog.show();
    }

}
