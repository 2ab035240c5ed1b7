// Stand-in for the Baidu TTS sample's InitConfig (com.baidu.tts.sample.control): the stand-in
// synthesizer uses no settings, so none are kept.
package com.baidu.tts.sample.control;

import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;

import java.util.Map;

public class InitConfig {

    public InitConfig(String appId, String appKey, String secretKey, TtsMode ttsMode,
                      Map<String, String> params, SpeechSynthesizerListener listener) {
    }
}
