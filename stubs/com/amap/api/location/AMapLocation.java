// Stand-in for the AMap location SDK's AMapLocation (com.amap.api.location): a position fix with
// its place names, filled by the stand-in AMapLocationClient from the mdyx.location.* settings.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    String province;
    String city;
    String district;
    String street;
    String aoiName;
    String poiName;
    int errorCode;

    AMapLocation(String provider) {
        super(provider);
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getAoiName() {
        return aoiName;
    }

    public String getPoiName() {
        return poiName;
    }

    /**
     * 0 = located; any other value is a failed fix.
     */
    public int getErrorCode() {
        return errorCode;
    }
}
