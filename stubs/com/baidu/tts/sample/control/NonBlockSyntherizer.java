// Stand-in for the Baidu TTS sample's NonBlockSyntherizer (com.baidu.tts.sample.control).
package com.baidu.tts.sample.control;

import android.content.Context;
import android.os.Handler;

public class NonBlockSyntherizer extends MySyntherizer {

    public NonBlockSyntherizer(Context context, InitConfig initConfig, Handler mainHandler) {
    }
}
