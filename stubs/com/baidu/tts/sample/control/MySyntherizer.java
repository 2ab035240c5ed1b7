// Stand-in for the Baidu TTS sample's MySyntherizer (com.baidu.tts.sample.control): speaks
// nothing; speak() answers 0 (accepted).
package com.baidu.tts.sample.control;

public class MySyntherizer {

    public int speak(String text) {
        return 0;
    }

    public void release() {
    }
}
