// Stand-in for the AMap search SDK's RegeocodeAddress (com.amap.api.services.geocoder).
package com.amap.api.services.geocoder;

import com.amap.api.services.core.PlaceList;

public class RegeocodeAddress {

    private final PlaceList.Place place;

    RegeocodeAddress(PlaceList.Place place) {
        this.place = place;
    }

    /**
     * Province, city, district, street and place name of the nearest stand-in place, or "" when
     * none lies within the query's radius.
     */
    public String getFormatAddress() {
        return place == null ? "" : place.region() + place.address + place.name;
    }

    public String getProvince() {
        return place == null ? "" : place.province;
    }

    public String getCity() {
        return place == null ? "" : place.city;
    }

    public String getDistrict() {
        return place == null ? "" : place.district;
    }
}
