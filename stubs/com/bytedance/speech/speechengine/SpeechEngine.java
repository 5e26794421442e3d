// Plain stand-in for the ByteDance speech engine (a cloud recogniser, not rebuilt): started, it
// reads the recorder file and recognises nothing in it, or reports the file missing.
package com.bytedance.speech.speechengine;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class SpeechEngine {
    private final Map<String, Object> options = new HashMap<>();
    private SpeechListener listener;

    public void setOptionString(String key, String value) {
        options.put(key, value);
    }

    public void setOptionInt(String key, int value) {
        options.put(key, value);
    }

    public void setOptionBoolean(String key, boolean value) {
        options.put(key, value);
    }

    public void setListener(SpeechListener listener) {
        this.listener = listener;
    }

    /**
     * Returns ERR_NO_ERROR whatever options were set, unlike the real engine, whose initEngine can
     * return an error code when its set-up fails.
     */
    public int initEngine() {
        return SpeechEngineDefines.ERR_NO_ERROR;
    }

    public int sendDirective(int directive, String data) {
        if (directive == SpeechEngineDefines.DIRECTIVE_START_ENGINE) {
            File file = new File(String.valueOf(options.get("recorder_file")));
            if (file.isFile()) {
                // 16 kHz, 16-bit mono audio: 32 bytes a millisecond.
                send(SpeechEngineDefines.MESSAGE_TYPE_FINAL_RESULT,
                        "{\"result\":[{\"text\":\"\"}],\"audio_info\":{\"duration\":" + file.length() / 32 + "}}");
            } else {
                send(SpeechEngineDefines.MESSAGE_TYPE_ENGINE_ERROR,
                        "{\"err_code\":4001,\"err_msg\":\"file not found: " + file + "\"}");
            }
        }
        return SpeechEngineDefines.ERR_NO_ERROR;
    }

    private void send(int type, String message) {
        byte[] data = message.getBytes(StandardCharsets.UTF_8);
        listener.onSpeechMessage(type, data, data.length);
    }

    public interface SpeechListener {
        void onSpeechMessage(int type, byte[] data, int len);
    }
}
