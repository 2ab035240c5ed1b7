package com.app.youjindi.mdyx.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class OSUtil {

    /**
     * The sub folder of the external cache folder, or of the internal one when no external
     * storage is mounted. The folder is not created here.
     */
    public static File getDiskCacheDir(Context context, String uniqueName) {
        File cacheDir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            cacheDir = context.getExternalCacheDir();
        }
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        return new File(cacheDir, uniqueName);
    }
}
