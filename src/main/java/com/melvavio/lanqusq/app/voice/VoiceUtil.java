/*
 * Drives one shared speech engine that recognises the speech in a file. init configures the engine
 * and starts it up. Each translate call points the engine at an audio file, installs a listener
 * and starts recognition. The listener turns an engine error or a final JSON result into a map
 * keyed by filePath plus either "error" or "text", and posts it to the Dart side through the
 * channel that FlutterChannelManager holds. If translate runs before init, it answers at once with
 * an error.
 */
package com.melvavio.lanqusq.app.voice;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.bytedance.speech.speechengine.SpeechEngine;
import com.bytedance.speech.speechengine.SpeechEngineDefines;
import com.bytedance.speech.speechengine.SpeechEngineGenerator;
import com.melvavio.lanqusq.app.FlutterChannelManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Recognises the speech in an audio file and sends the text to the Dart side as hsVoiceResult.
 */
public class VoiceUtil {
    /**
     * One instance per process, so options set in init persist; translate only overrides uid,
     * device_id and recorder_file.
     */
    private static final VoiceUtil instance = new VoiceUtil();
    private SpeechEngine speechEngine;

    public static VoiceUtil getInstance() {
        return instance;
    }

    /**
     * Same options as MainActivity.initSpeechEngine; logs and license go under the files
     * directory, in wsLog and wsLicense.
     */
    public void init(Context context) {
        String path = context.getFilesDir().getAbsolutePath();
        speechEngine = SpeechEngineGenerator.getInstance();
        speechEngine.setOptionString("engine_name", "asr");
        speechEngine.setOptionString("log_level", "WARN");
        speechEngine.setOptionString("debug_path", path + "/wsLog");
        speechEngine.setOptionString("appid", "YOUR_SPEECH_APP_ID");
        speechEngine.setOptionString("token", "YOUR_SPEECH_TOKEN");
        speechEngine.setOptionString("license_directory", path + "/wsLicense");
        speechEngine.setOptionInt("asr_work_mode", 1024);
        speechEngine.setOptionString("asr_address", "wss://openspeech.bytedance.com");
        speechEngine.setOptionString("asr_uri", "/api/v2/asr");
        speechEngine.setOptionString("asr_cluster", "volcengine_input_common");
        speechEngine.setOptionBoolean("asr_auto_stop", true);
        speechEngine.setOptionBoolean("asr_show_utterances", true);
        Log.i("VoiceUtil", "initEngine: " + speechEngine.initEngine());
    }

    /**
     * The result, or the error, reaches the Dart side on the main thread.
     */
    public void translate(String userId, String deviceId, String filePath) {
        if (speechEngine == null) {
            sendResult(filePath, "error", "语音识别未初始化");
            return;
        }
        speechEngine.setOptionString("uid", userId);
        speechEngine.setOptionString("device_id", deviceId);
        speechEngine.setOptionString("recorder_file", filePath);
        // The listener captures this call's filePath, and setting a listener replaces the previous
        // one.
        speechEngine.setListener((type, data, len) -> {
            // Only the first len bytes of the payload are decoded.
            String message = new String(data, 0, len, StandardCharsets.UTF_8);
            // Message types other than an engine error or a final result are ignored.
            if (type == SpeechEngineDefines.MESSAGE_TYPE_ENGINE_ERROR) {
                sendResult(filePath, "error", message);
            } else if (type == SpeechEngineDefines.MESSAGE_TYPE_FINAL_RESULT) {
                try {
                    // For {"result":[{"text":"hi"}]} this yields "hi". An empty result array or a
                    // missing key throws JSONException, and the raw message is then sent as the
                    // error.
                    String text = new JSONObject(message).getJSONArray("result").getJSONObject(0).getString("text");
                    sendResult(filePath, "text", text);
                } catch (JSONException e) {
                    sendResult(filePath, "error", message);
                }
            }
        });
        // The options above, recorder_file in particular, must be set before this directive, since
        // it starts recognition with them.
        speechEngine.sendDirective(SpeechEngineDefines.DIRECTIVE_START_ENGINE, "");
    }

    /**
     * For filePath "/a.pcm", key "text" and value "hi", the map is {filePath=/a.pcm, text=hi}. The
     * invocation is posted to the main looper because Flutter channels must be called on the
     * platform thread, while the listener may fire on another one.
     */
    private void sendResult(String filePath, String key, String value) {
        Map<String, Object> result = new HashMap<>();
        result.put("filePath", filePath);
        result.put(key, value);
        new Handler(Looper.getMainLooper()).post(() -> FlutterChannelManager.getInstance().channel.invokeMethod("hsVoiceResult", result));
    }
}
