// Stand-in for the AMap search SDK's PoiResult (com.amap.api.services.poisearch).
package com.amap.api.services.poisearch;

import java.util.ArrayList;

public class PoiResult {

    private final ArrayList<PoiItem> pois;

    PoiResult(ArrayList<PoiItem> pois) {
        this.pois = pois;
    }

    public ArrayList<PoiItem> getPois() {
        return pois;
    }
}
