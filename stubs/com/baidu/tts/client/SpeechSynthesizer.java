// Stand-in for the Baidu TTS SDK's SpeechSynthesizer (com.baidu.tts.client): the parameter keys.
package com.baidu.tts.client;

public class SpeechSynthesizer {

    public static final String PARAM_SPEAKER = "per";
    public static final String PARAM_VOLUME = "vol";
    public static final String PARAM_SPEED = "spd";
    public static final String PARAM_PITCH = "pit";
}
