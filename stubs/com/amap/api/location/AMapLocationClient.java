// Stand-in for the AMap location SDK's AMapLocationClient (com.amap.api.location). No positioning:
// the fix comes from Java system properties (the tester's setting), delivered to the listener on
// the main looper as the SDK does:
//   mdyx.location.lat / mdyx.location.lng           (default 39.908692 / 116.397477)
//   mdyx.location.province / .city / .district       (default 北京市 / 北京市 / 东城区)
//   mdyx.location.street / .poi / .aoi               (default 东长安街 / 天安门 / "")
//   mdyx.location.error                              (error code, default 0 = located)
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

    private static final long INTERVAL = 2000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            if (!option.isOnceLocation()) {
                handler.postDelayed(this, INTERVAL);
            }
            if (listener != null) {
                listener.onLocationChanged(readSetting());
            }
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        handler.removeCallbacks(deliver);
        handler.post(deliver);
    }

    public void stopLocation() {
        handler.removeCallbacks(deliver);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    /**
     * The position and place names of the mdyx.location.* settings.
     */
    public static AMapLocation readSetting() {
        AMapLocation location = new AMapLocation("lbs");
        location.setLatitude(Double.parseDouble(System.getProperty("mdyx.location.lat", "39.908692")));
        location.setLongitude(Double.parseDouble(System.getProperty("mdyx.location.lng", "116.397477")));
        location.province = System.getProperty("mdyx.location.province", "北京市");
        location.city = System.getProperty("mdyx.location.city", "北京市");
        location.district = System.getProperty("mdyx.location.district", "东城区");
        location.street = System.getProperty("mdyx.location.street", "东长安街");
        location.poiName = System.getProperty("mdyx.location.poi", "天安门");
        location.aoiName = System.getProperty("mdyx.location.aoi", "");
        location.errorCode = Integer.parseInt(System.getProperty("mdyx.location.error", "0"));
        return location;
    }
}
