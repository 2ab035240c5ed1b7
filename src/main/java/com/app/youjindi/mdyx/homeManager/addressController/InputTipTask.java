package com.app.youjindi.mdyx.homeManager.addressController;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;

import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;

import java.util.ArrayList;
import java.util.List;

/**
 * Place suggestions for a keyword (AMap input tips): either as the search box's dropdown, whose
 * rows are in the order of getBean(), or handed to the address chooser's result list.
 */
public class InputTipTask {

    private static InputTipTask instance;

    private Context context;
    private AutoCompleteTextView autoText;
    private List<LocationBean> bean = new ArrayList<>();
    /**
     * false after a search for the result list, so that tips still on their way for typed text
     * don't open the dropdown over it; typing again or the cancel button sets it back.
     */
    private boolean retrieve = true;

    private InputTipTask(Context context) {
        this.context = context.getApplicationContext();
    }

    public static InputTipTask getInstance(Context context) {
        if (instance == null) {
            instance = new InputTipTask(context);
        }
        return instance;
    }

    public InputTipTask setAdapter(AutoCompleteTextView autoText) {
        this.autoText = autoText;
        return this;
    }

    public void setRetrieveStatus(boolean retrieve) {
        this.retrieve = retrieve;
    }

    public List<LocationBean> getBean() {
        return bean;
    }

    /**
     * Fills the dropdown of the search box given to setAdapter.
     */
    public void searchTips(String keyword, String city) {
        final AutoCompleteTextView textView = autoText;
        // a picked row replacing the text is no new typing
        if (textView != null && textView.isPerformingCompletion()) {
            return;
        }
        retrieve = true;
        request(keyword, city, new Inputtips.InputtipsListener() {
            @Override
            public void onGetInputtips(List<Tip> list, int rCode) {
                if (rCode != 1000 || !retrieve || textView == null) {
                    return;
                }
                bean = toBeans(list);
                List<String> names = new ArrayList<>();
                for (LocationBean b : bean) {
                    names.add(b.getTitle());
                }
                textView.setAdapter(new TipAdapter(textView.getContext(), names));
                if (names.size() > 0 && textView.hasFocus()) {
                    textView.showDropDown();
                }
            }
        });
    }

    /**
     * Shows the tips in the activity's result list.
     */
    public void searchTips(final AddressChooseActivity activity, String keyword, String city) {
        retrieve = false;
        request(keyword, city, new Inputtips.InputtipsListener() {
            @Override
            public void onGetInputtips(List<Tip> list, int rCode) {
                activity.setSearchResult(rCode == 1000 ? toBeans(list) : new ArrayList<LocationBean>());
            }
        });
    }

    private void request(String keyword, String city, Inputtips.InputtipsListener listener) {
        Inputtips inputtips = new Inputtips(context, new InputtipsQuery(keyword, city));
        inputtips.setInputtipsListener(listener);
        inputtips.requestInputtipsAsyn();
    }

    /**
     * Tips without a position (bus lines, bare keywords) are left out.
     */
    private static List<LocationBean> toBeans(List<Tip> list) {
        List<LocationBean> beans = new ArrayList<>();
        if (list == null) {
            return beans;
        }
        for (Tip tip : list) {
            if (tip.getPoint() != null) {
                beans.add(new LocationBean(tip.getPoint().getLongitude(), tip.getPoint().getLatitude(),
                        tip.getName(), tip.getDistrict() + tip.getAddress()));
            }
        }
        return beans;
    }

    /**
     * Keeps every row: the tips are already matched, and the rows must stay in getBean()'s order.
     */
    private static class TipAdapter extends ArrayAdapter<String> {

        TipAdapter(Context context, List<String> names) {
            super(context, android.R.layout.simple_dropdown_item_1line, names);
        }

        @Override
        public Filter getFilter() {
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults results = new FilterResults();
                    results.count = getCount();
                    return results;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    notifyDataSetChanged();
                }
            };
        }
    }
}
