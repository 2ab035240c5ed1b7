// Stand-in for the AMap 3D map SDK's UiSettings (com.amap.api.maps): the stand-in map draws no
// zoom buttons and no logo, so these settings change nothing.
package com.amap.api.maps;

public class UiSettings {

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setLogoBottomMargin(int margin) {
    }
}
