// Stand-in for the Baidu TTS sample's IOfflineResourceConst (com.baidu.tts.sample.util).
package com.baidu.tts.sample.util;

import com.baidu.tts.client.TtsMode;

public interface IOfflineResourceConst {

    TtsMode DEFAULT_SDK_TTS_MODE = TtsMode.ONLINE;
}
