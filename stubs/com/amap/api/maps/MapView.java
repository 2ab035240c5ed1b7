// Stand-in for the AMap 3D map SDK's MapView (com.amap.api.maps): a plain FrameLayout that draws
// no tiles, only the centre of the camera as text; getMap() gives the AMap that keeps the camera.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.maps.model.CameraPosition;

import java.util.Locale;

public class MapView extends FrameLayout {

    private final TextView centerText;
    private final AMap map = new AMap(this);

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFE8EEF2);
        centerText = new TextView(context);
        centerText.setTextColor(0xFF333333);
        addView(centerText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        showCamera(map.getCameraPosition());
    }

    public AMap getMap() {
        return map;
    }

    void showCamera(CameraPosition position) {
        centerText.setText(String.format(Locale.US, "%.6f, %.6f", position.target.latitude, position.target.longitude));
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
        map.destroy();
    }
}
