// Part of the AMap search SDK stand-in (com.amap.api.services.*): the places the stand-in search
// answers from: the place of the mdyx.location.* setting (see the stand-in AMapLocationClient)
// and a small built-in list around the default location.
package com.amap.api.services.core;

import android.location.Location;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;

import java.util.ArrayList;
import java.util.List;

public class PlaceList {

    private static final String[][] BUILT_IN = {
            {"故宫博物院", "景山前街4号", "东城区", "39.916345", "116.397155"},
            {"中国国家博物馆", "东长安街16号", "东城区", "39.905102", "116.401238"},
            {"劳动人民文化宫", "东长安街", "东城区", "39.910940", "116.399910"},
            {"中山公园", "中华路4号", "西城区", "39.910070", "116.392550"},
            {"人民大会堂", "西长安街", "西城区", "39.903280", "116.387730"},
            {"王府井步行街", "王府井大街", "东城区", "39.913250", "116.410570"},
            {"前门大街", "前门大街", "东城区", "39.896800", "116.398010"},
            {"北京站", "毛家湾胡同甲13号", "东城区", "39.904990", "116.427290"},
    };

    public static class Place {
        public final String name, address, province, city, district;
        public final LatLonPoint point;

        Place(String name, String address, String province, String city, String district, double lat, double lon) {
            this.name = name;
            this.address = address;
            this.province = province;
            this.city = city;
            this.district = district;
            this.point = new LatLonPoint(lat, lon);
        }

        /**
         * Province, city and district ("北京市东城区" when the city is the province).
         */
        public String region() {
            return (province.equals(city) ? "" : province) + city + district;
        }

        public boolean matches(String keyword) {
            return keyword == null || name.contains(keyword) || address.contains(keyword);
        }

        public float distanceTo(LatLonPoint p) {
            float[] result = new float[1];
            Location.distanceBetween(point.getLatitude(), point.getLongitude(), p.getLatitude(), p.getLongitude(), result);
            return result[0];
        }
    }

    /**
     * Every call reads the mdyx.location.* properties again, so a changed setting shows up in the
     * next search. The first place is that setting, and then the fixed list follows, so results
     * never come from AMap's online search service.
     */
    public static List<Place> all() {
        List<Place> places = new ArrayList<>();
        AMapLocation here = AMapLocationClient.readSetting();
        places.add(new Place(here.getPoiName(), here.getStreet(), here.getProvince(), here.getCity(),
                here.getDistrict(), here.getLatitude(), here.getLongitude()));
        for (String[] row : BUILT_IN) {
            places.add(new Place(row[0], row[1], "北京市", "北京市", row[2], Double.parseDouble(row[3]), Double.parseDouble(row[4])));
        }
        return places;
    }
}
