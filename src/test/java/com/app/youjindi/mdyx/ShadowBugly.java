package com.app.youjindi.mdyx;

import android.content.Context;

import com.tencent.bugly.Bugly;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part: under Robolectric the crash-report SDK starts without reaching its outside
 * server (nothing here may leave this machine).
 */
@Implements(Bugly.class)
public class ShadowBugly {

    @Implementation
    protected static void init(Context context, String appId, boolean isDebug) {
    }
}
