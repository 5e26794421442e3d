// Plain stand-in for the ByteDance speech engine's constants.
package com.bytedance.speech.speechengine;

public class SpeechEngineDefines {
    public static final int ERR_NO_ERROR = 0;
    public static final int DIRECTIVE_START_ENGINE = 1;
    public static final int MESSAGE_TYPE_ENGINE_ERROR = 2;
    public static final int MESSAGE_TYPE_FINAL_RESULT = 3;
}
