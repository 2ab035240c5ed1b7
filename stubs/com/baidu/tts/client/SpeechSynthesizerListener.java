// Stand-in for the Baidu TTS SDK's SpeechSynthesizerListener (com.baidu.tts.client): the
// stand-in synthesizer raises no events, so the listener has no callbacks.
package com.baidu.tts.client;

public interface SpeechSynthesizerListener {
}
