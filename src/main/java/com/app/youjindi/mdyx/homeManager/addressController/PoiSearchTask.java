/*
 * Finds places matching a keyword within a circle around a position and puts them into the address
 * chooser's adapter. setAdapter must be called before onSearch, which starts an asynchronous AMap
 * POI search. Its callback turns each POI into a LocationBean and replaces the adapter's data. The
 * shared instance keeps the adapter that was set last.
 */
package com.app.youjindi.mdyx.homeManager.addressController;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.poisearch.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import java.util.ArrayList;
import java.util.List;

/**
 * Places around a position (AMap POI search), nearest first, put into the address chooser's list.
 */
public class PoiSearchTask {

    /**
     * Radius of the search circle around the given position.
     */
    private static final int RADIUS = 1000;

    private static PoiSearchTask instance;

    private Context context;
    private AddressChooseActivity.PoiAdapter adapter;

    private PoiSearchTask(Context context) {
        this.context = context.getApplicationContext();
    }

    public static PoiSearchTask getInstance(Context context) {
        if (instance == null) {
            instance = new PoiSearchTask(context);
        }
        return instance;
    }

    public PoiSearchTask setAdapter(AddressChooseActivity.PoiAdapter adapter) {
        this.adapter = adapter;
        return this;
    }

    public void onSearch(String keyword, String city, double lat, double lon) {
        // Read once per search, so this search's results go to the adapter set when it started,
        // even if setAdapter is called again meanwhile.
        final AddressChooseActivity.PoiAdapter poiAdapter = adapter;
        PoiSearch poiSearch = new PoiSearch(context, new PoiSearch.Query(keyword, "", city));
        poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(lat, lon), RADIUS));
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult result, int rCode) {
                List<LocationBean> list = new ArrayList<>();
                // Code 1000 is success. On failure or when there are no POIs, the list stays empty
                // and the adapter is still set to it, which clears the shown rows.
                if (rCode == 1000 && result != null && result.getPois() != null) {
                    for (PoiItem item : result.getPois()) {
                        // LocationBean takes longitude first, then latitude; the snippet becomes
                        // its address text.
                        list.add(new LocationBean(item.getLatLonPoint().getLongitude(), item.getLatLonPoint().getLatitude(),
                                item.getTitle(), item.getSnippet()));
                    }
                }
                // Data is replaced, not appended, so each search shows only its own results.
                poiAdapter.setData(list);
                poiAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPoiItemSearched(PoiItem item, int rCode) {
            }
        });
        poiSearch.searchPOIAsyn();
    }
}
