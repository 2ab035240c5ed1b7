// Stand-in for the AMap search SDK's GeocodeSearch (com.amap.api.services.geocoder): reverse
// geocoding answers with the nearest stand-in place (PlaceList) within the query's radius,
// delivered on the main looper with rCode 1000 (success), as the SDK does.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PlaceList;

public class GeocodeSearch {

    public static final String AMAP = "autonavi";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        PlaceList.Place nearest = null;
        for (PlaceList.Place place : PlaceList.all()) {
            float d = place.distanceTo(query.point);
            if (d <= query.radius && (nearest == null || d < nearest.distanceTo(query.point))) {
                nearest = place;
            }
        }
        final RegeocodeResult result = new RegeocodeResult(new RegeocodeAddress(nearest));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRegeocodeSearched(result, 1000);
                }
            }
        });
    }
}
