// Stand-in for the Baidu TTS sample's UiMessageListener (com.baidu.tts.sample.listener): the
// stand-in synthesizer raises no events, so nothing is posted to the handler.
package com.baidu.tts.sample.listener;

import android.os.Handler;

import com.baidu.tts.client.SpeechSynthesizerListener;

public class UiMessageListener implements SpeechSynthesizerListener {

    public UiMessageListener(Handler mainHandler) {
    }
}
