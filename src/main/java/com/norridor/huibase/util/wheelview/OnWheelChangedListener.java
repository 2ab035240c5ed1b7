package com.norridor.huibase.util.wheelview;

/**
 * Hears each change of the wheel's current item.
 */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
