/*
 * Turns a map position into a formatted address through AMap reverse geocoding. geoAddress starts
 * an asynchronous search, and its callback passes the address to the listener. One shared instance
 * serves all callers.
 */
package com.app.youjindi.mdyx.homeManager.addressController;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

/**
 * The address of a map position (AMap reverse geocoding).
 */
public class GeoCoderUtil {

    /**
     * Search range passed to the reverse geocoding query around the point.
     */
    private static final float RADIUS = 200;

    private static GeoCoderUtil instance;

    private Context context;

    public interface GeoCoderAddressListener {
        void onAddressResult(String address);
    }

    /**
     * Keeps the application context, since the shared instance outlives any Activity that first
     * asked for it.
     */
    private GeoCoderUtil(Context context) {
        this.context = context.getApplicationContext();
    }

    public static GeoCoderUtil getInstance(Context context) {
        // The first caller's context makes the instance; contexts passed later are ignored.
        if (instance == null) {
            instance = new GeoCoderUtil(context);
        }
        return instance;
    }

    /**
     * Answers only when the search succeeds.
     */
    public void geoAddress(LatLngEntity latLng, final GeoCoderAddressListener listener) {
        // A new search object per call, so each request gets its own callback and listener.
        GeocodeSearch geocodeSearch = new GeocodeSearch(context);
        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                // Code 1000 is read as success. A null result or a null address counts as failure
                // as well.
                if (rCode == 1000 && result != null && result.getRegeocodeAddress() != null) {
                    listener.onAddressResult(result.getRegeocodeAddress().getFormatAddress());
                }
            }

            @Override
            public void onGeocodeSearched(GeocodeResult result, int rCode) {
            }
        });
        // The point is built as latitude, then longitude, and marked as AMap coordinates.
        geocodeSearch.getFromLocationAsyn(new RegeocodeQuery(new LatLonPoint(latLng.getLat(), latLng.getLon()), RADIUS, GeocodeSearch.AMAP));
    }
}
