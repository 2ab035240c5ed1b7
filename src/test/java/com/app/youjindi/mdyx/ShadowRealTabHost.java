package com.app.youjindi.mdyx;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The host's part: Robolectric's own TabHost shadow keeps the tabs in a list of its own and adds
 * each indicator to the TabHost instead of its TabWidget. This shadow (and the one of TabSpec)
 * implements nothing, so TabHost's own code runs: the bar sits where the layout puts it and a tap
 * on an indicator switches the tab.
 */
@Implements(TabHost.class)
public class ShadowRealTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class ShadowRealTabSpec {
    }
}
