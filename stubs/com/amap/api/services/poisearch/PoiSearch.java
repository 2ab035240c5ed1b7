// Stand-in for the AMap search SDK's PoiSearch (com.amap.api.services.poisearch): answers from the
// stand-in places (PlaceList) whose name or address contains the keyword ("" = any) and, when a
// bound is set, that lie within it, nearest first; delivered on the main looper with rCode 1000
// (success), as the SDK does.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PoiSearch {

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        final String query;

        /**
         * The stand-in's place list is small, so category and city do not narrow it.
         */
        public Query(String query, String ctgr, String city) {
            this.query = query;
        }
    }

    public static class SearchBound {
        final LatLonPoint center;
        final int radiusInMeters;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.radiusInMeters = radiusInMeters;
        }
    }

    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void searchPOIAsyn() {
        final ArrayList<PoiItem> items = new ArrayList<>();
        for (PlaceList.Place place : PlaceList.all()) {
            if (place.matches(query.query) && (bound == null || place.distanceTo(bound.center) <= bound.radiusInMeters)) {
                items.add(new PoiItem(place));
            }
        }
        if (bound != null) {
            Collections.sort(items, new Comparator<PoiItem>() {
                @Override
                public int compare(PoiItem a, PoiItem b) {
                    return Float.compare(a.place.distanceTo(bound.center), b.place.distanceTo(bound.center));
                }
            });
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPoiSearched(new PoiResult(items), 1000);
                }
            }
        });
    }
}
