/*
 * Builds AMap location clients already wired with an option and a listener, so the caller only has
 * to start them.
 */
package com.app.youjindi.mdyx.homeManager.addressController;

import android.content.Context;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * Makes AMap location clients for the address chooser.
 */
public class ALocationClientFactory {

    public static AMapLocationClient createLocationClient(Context context, AMapLocationClientOption option, AMapLocationListener listener) {
        // The application context keeps the client from holding on to an Activity.
        AMapLocationClient client = new AMapLocationClient(context.getApplicationContext());
        client.setLocationOption(option);
        client.setLocationListener(listener);
        return client;
    }

    /**
     * One fix per startLocation().
     */
    public static AMapLocationClientOption createOnceOption() {
        // setOnceLocation returns the option itself, so the chained call yields the configured
        // option.
        return new AMapLocationClientOption().setOnceLocation(true);
    }
}
