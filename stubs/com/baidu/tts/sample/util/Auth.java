// Stand-in for the Baidu TTS sample's Auth (com.baidu.tts.sample.util), which checks the speech
// service's appId/appKey/secretKey. The project has no key, so getInstance always refuses with
// AuthCheckException, as a missing key does.
package com.baidu.tts.sample.util;

import android.content.Context;

public class Auth {

    public static class AuthCheckException extends RuntimeException {
        public AuthCheckException(String message) {
            super(message);
        }
    }

    private Auth() {
    }

    public static Auth getInstance(Context context) {
        throw new AuthCheckException("语音合成未授权：没有配置 appId、appKey 和 secretKey");
    }

    public String getAppId() {
        return null;
    }

    public String getAppKey() {
        return null;
    }

    public String getSecretKey() {
        return null;
    }
}
