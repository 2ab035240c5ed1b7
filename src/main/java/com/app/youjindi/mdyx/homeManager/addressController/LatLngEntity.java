package com.app.youjindi.mdyx.homeManager.addressController;

/**
 * A map position to look up the address of.
 */
public class LatLngEntity {

    private double lat;
    private double lon;

    public LatLngEntity(double lat, double lon) {
        this.lat = lat;
        this.lon = lon;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }
}
