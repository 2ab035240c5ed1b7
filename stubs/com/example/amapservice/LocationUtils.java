// Stand-in for the one-shot AMap location helper module (com.example.amapservice.LocationUtils):
// one fix from the stand-in AMapLocationClient (the mdyx.location.* settings), reported on the
// main looper: getData for a located fix (error code 0), getFailed otherwise.
package com.example.amapservice;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

public class LocationUtils {

    public interface onLocationListener {
        void getData(AMapLocation aMapLocation);

        void getFailed();
    }

    public static void start(Context context, final onLocationListener listener) {
        final AMapLocationClient client = new AMapLocationClient(context);
        client.setLocationOption(new AMapLocationClientOption().setOnceLocation(true));
        client.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                client.onDestroy();
                if (aMapLocation.getErrorCode() == 0) {
                    listener.getData(aMapLocation);
                } else {
                    listener.getFailed();
                }
            }
        });
        client.startLocation();
    }
}
