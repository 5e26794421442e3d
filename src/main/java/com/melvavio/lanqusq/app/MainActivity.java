/*
 * Hosts the Flutter UI and answers calls on one MethodChannel, dispatching on the method name in
 * handleMethodCall to push, analytics, share, speech, location, audio, video and floating-window
 * helpers. configureFlutterEngine must run first. It creates the static channel that the ringer
 * and vibration receivers use to send changes back to Dart, and it registers the receivers that
 * onDestroy later unregisters. onCreate and onNewIntent copy a session id from the launching
 * intent's URI or notification extras into SPCache, where getSesId reads and removes it. Several
 * replies arrive asynchronously, so guard flags such as oaidPending and locationCallbackDone let
 * only the first callback answer a Result.
 */
package com.melvavio.lanqusq.app;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bytedance.ads.convert.BDConvert;
import com.bytedance.ads.convert.config.BDConvertConfig;
import com.bytedance.speech.speechengine.SpeechEngine;
import com.bytedance.speech.speechengine.SpeechEngineGenerator;
import com.google.gson.Gson;
import com.melvavio.lanqusq.app.pushHelper.PushHelper;
import com.melvavio.lanqusq.app.voice.VoiceUtil;
import com.hw.videoprocessor.VideoProcessor;
import com.netease.nimlib.sdk.mixpush.MixPushMessageHandler;
import com.netease.nimlib.sdk.mixpush.NIMPushClient;
import com.netease.nimlib.sdk.util.NIMUtil;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.PushAgent;
import com.umeng.message.api.UPushTagCallback;
import com.umeng.message.common.inter.ITagManager;
import com.umeng.message.tag.TagManager;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.umlink.MobclickLink;
import com.umeng.umlink.UMLinkListener;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugins.GeneratedPluginRegistrant;

import org.android.agoo.oppo.OppoRegister;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FlutterActivity {
    /**
     * Static so the receivers and other classes reach the one channel created in
     * configureFlutterEngine. It is null until configureFlutterEngine has run.
     */
    public static MethodChannel channel;
    /**
     * Result of the latest UShareWX call, held until shareListener answers it; a second share
     * started before then replaces it.
     */
    private MethodChannel.Result pendingResult;
    /**
     * Set just before the OAID is requested and cleared by replyOaid, so only the first OAID
     * callback answers the getOAID Result.
     */
    private boolean oaidPending;
    /**
     * Set from the binder in onServiceConnected; null before that and after closeFloatWindow, and
     * callStartTiming does nothing while it is null.
     */
    private FloatWindowServices floatWindowService;
    /**
     * Intent of the CallBackgroundService started by startCallService, kept so closeFrontService
     * can stop it; null when none was started or after it was stopped.
     */
    private Intent serviceIntent;
    /**
     * Assigned in requestLocation and shared with its listener, the provider requests and
     * onLocationTimeout.
     */
    private LocationManager locationManager;
    /**
     * Main-looper handler holding the pending timeout; a received fix or the timeout itself clears
     * its messages.
     */
    private Handler locationHandler;
    /**
     * Reset by each requestLocation and set by replyLocationResult, so whichever of fix, error or
     * timeout comes first is the only reply.
     */
    private boolean locationCallbackDone;
    private boolean locationReceived = false;
    /**
     * Milliseconds requestLocation waits before replying LOCATION_TIMEOUT; 5000 is five seconds.
     */
    private static final int locationTimeoutMillis = 5000;

    /**
     * Minimum gap between two accepted closeFloatWindow calls, measured with
     * SystemClock.uptimeMillis.
     */
    private static final long clickIntervalMillis = 1000;

    /**
     * Sends vibrationChanged to Dart on each vibrate-setting broadcast, carrying the hasVibrator()
     * result; logs instead while the channel does not exist yet.
     */
    private final BroadcastReceiver vibrationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (channel != null) {
                channel.invokeMethod("vibrationChanged", hasVibrator());
            } else {
                Log.e("MainActivity", "channel is null");
            }
        }
    };

    /**
     * Sends getRingtoneMode's string to Dart on each ringer-mode broadcast; logs instead while the
     * channel does not exist yet.
     */
    private final BroadcastReceiver ringtoneReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (channel != null) {
                channel.invokeMethod("ringtoneChanged", getRingtoneMode());
            } else {
                Log.e("MainActivity", "channel is null");
            }
        }
    };

    /**
     * Only the absent and unknown SIM states give false, so a PIN-locked or not-ready card still
     * counts as present.
     */
    public static boolean hasSimCard(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int simState = telephonyManager.getSimState();
        switch (simState) {
            case TelephonyManager.SIM_STATE_ABSENT:
            case TelephonyManager.SIM_STATE_UNKNOWN:
                return false;
            default:
                return true;
        }
    }

    /**
     * Starts crash reporting with the fixed channel string; any exception is logged and swallowed,
     * so the initBugly channel call still replies success.
     */
    private void initBugly() {
        try {
            CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
            strategy.setAppChannel("YYB");
            strategy.setAppVersion("1.3.0(7fb9bcd)");

            CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false, strategy);
            Log.i("Bugly", "Bugly initialized successfully");

        } catch (Exception e) {
            Log.i("Bugly", "Bugly initialization failed: " + e.getMessage());
            e.printStackTrace();
        }
    }


    /**
     * Sends a launch event through BDConvert.INSTANCE, which onCreate initialises.
     */
    private void initDouYinConvert() {
        BDConvert.INSTANCE.sendLaunchEvent(this);
    }

    /**
     * Registers the OPPO push channel with the application context.
     */
    private void initOppo(){
        OppoRegister.register(getApplicationContext(), "YOUR_OPPO_APP_KEY", "YOUR_OPPO_APP_SECRET");
    }


    /**
     * Prepares the speech environment, takes the shared SpeechEngine and sets recognition options;
     * its log and license files go in subfolders of the app's files directory, and recognition
     * stops by itself.
     */
    private void initSpeechEngine() {
        String value_debug_path = getApplicationContext().getFilesDir().getAbsolutePath();
        Log.e("========", "initHsVoiceInfo: " + value_debug_path);
        //准备语音识别环境
        SpeechEngineGenerator.PrepareEnvironment(getApplicationContext(),getApplication());

        //用于语音识别场景
        speechEngine = SpeechEngineGenerator.getInstance();
        //设置语音识别
        speechEngine.setOptionString("engine_name", "asr");
        speechEngine.setOptionString("log_level", "WARN");
        // 设置日志路径
        speechEngine.setOptionString("debug_path", value_debug_path + "/wsLog");
        speechEngine.setOptionString("appid", "YOUR_SPEECH_APP_ID");
        speechEngine.setOptionString("token", "YOUR_SPEECH_TOKEN");
        // 设置授权目录
        speechEngine.setOptionString("license_directory", value_debug_path + "/wsLicense");
        speechEngine.setOptionInt("asr_work_mode", 1024);
        // 设置语音识别域名
        speechEngine.setOptionString("asr_address", "wss://openspeech.bytedance.com");
        // 设置语音识别URI
        speechEngine.setOptionString("asr_uri", "/api/v2/asr");
        // 设置语音识别的资源信息
        speechEngine.setOptionString("asr_cluster", "volcengine_input_common");
        speechEngine.setOptionBoolean("asr_auto_stop", true);
        // 设置是否启用分句信息功能
        speechEngine.setOptionBoolean("asr_show_utterances", true);
    }

    /**
     * Points the engine at an audio file and attaches a listener that only logs each message; does
     * nothing while speechEngine is null.
     */
    private void initHsVoiceInfo(String filePath) {
        Log.e("======","火山语音识别:"+filePath);
        if (speechEngine != null) {
            //设置待识别的音频文件
            speechEngine.setOptionString("recorder_file", filePath);
            //语音识别回调
            speechEngine.setListener(new SpeechEngine.SpeechListener() {
                @Override
                public void onSpeechMessage(int type, byte[] data, int len) {
                    Log.e("========", "initHsVoiceInfo1: "  + type);
                    Log.e("========", "initHsVoiceInfo2: " + Arrays.toString(data));
                    Log.e("========", "initHsVoiceInfo3: " + len);
                }
            });
        }
    }


    /**
     * Records policy consent before init. Package-private so PushRegisterRunnable and
     * UmengInitRunnable can call it from their threads; callers check UMConfigure.isInit first,
     * and UShareWX makes that check before starting UmengInitRunnable.
     */
    final void initUmeng() {
        //同意隐私协议后
        UMConfigure.submitPolicyGrantResult(getContext(), true);
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "YYB", UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_MESSAGE_SECRET");
    }

    /**
     * Null until initSpeechEngine assigns it; initHsVoiceInfo checks it before use.
     */
    SpeechEngine speechEngine = null;

    //接收ActivityResult
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarding to UMShareAPI lets a share that returns through an activity result reach
        // shareListener.
        super.onActivityResult(requestCode, resultCode, data);
        //友盟分享回调
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Caches deep-link parameters as JSON under ulinkParams in waquapp_data_cache, where
     * umlinkInstall reads and then removes them.
     */
    UMLinkListener umLinkListener = new UMLinkListener() {
        @Override
        public void onError(String error) {
            Log.e("", error);
        }

        @Override
        public void onLink(String path, HashMap<String, String> params) {
            // An empty map writes nothing, so an earlier cached value stays in place.
            if (!params.isEmpty()) {
                SharedPreferences prefs = getContext().getSharedPreferences("waquapp_data_cache", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                // 存储数据
                editor.putString("ulinkParams", new Gson().toJson(params));
                editor.apply();
            }
        }

        @Override
        public void onInstall(HashMap<String, String> params, Uri data) {
            // The params map is written first; when the install URI has text, its query parameters
            // then overwrite the same key. For example, a URI ending ?a=1 stores {"a":"1"} over
            // any params map.
            if (!params.isEmpty()) {
                SharedPreferences prefs = getContext().getSharedPreferences("waquapp_data_cache", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                // 存储数据
                editor.putString("ulinkParams", new Gson().toJson(params));
                editor.apply();
            }
            //把链接中的所有参数直接转化为json
            if (!data.toString().isEmpty()) {
                JSONObject result = new JSONObject();
                try {
                    Set<String> extras = data.getQueryParameterNames();
                    for (String key : extras) {
                        result.put(key, data.getQueryParameter(key));
                    }
                    SharedPreferences prefs = getContext().getSharedPreferences("waquapp_data_cache", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    // 存储数据
                    editor.putString("ulinkParams", result.toString());
                    editor.apply();
                } catch (Exception exception) {
                }
            }
        }

    };

    @Override
    public void configureFlutterEngine(@NonNull FlutterEngine flutterEngine) {
        GeneratedPluginRegistrant.registerWith(flutterEngine);
        // The channel name must match the Dart side exactly; the same channel is copied into
        // FlutterChannelManager for code outside this activity.
        channel = new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(),
                "com.jnsd.washeng.flutterApp"
        );
        FlutterChannelManager.getInstance().channel = channel;
        channel.setMethodCallHandler((methodCall, result) -> handleMethodCall(methodCall, result));

        //注册震动广播
        IntentFilter vibrationFilter = new IntentFilter();
        // The receivers are registered here, after the channel exists; onDestroy expects both to
        // be registered.
        vibrationFilter.addAction("android.os.action.VIBRATE_SETTING_CHANGED");
        registerReceiver(vibrationReceiver, vibrationFilter);

        //注册铃声广播
        IntentFilter ringtoneFilter = new IntentFilter();
        ringtoneFilter.addAction("android.media.RINGER_MODE_CHANGED");
        registerReceiver(ringtoneReceiver, ringtoneFilter);
    }


    /**
     * Each case replies either at once or later from a callback or background thread, and
     * result.notImplemented covers unknown names.
     */
    private void handleMethodCall(MethodCall call, MethodChannel.Result result) {
    switch (call.method) {

        //截屏锁
        case "ScreenshotLock":
            // Only a Boolean true locks, so a missing or null argument unlocks. The choice is
            // persisted, and the window flag is changed on the UI thread because window changes
            // must happen there.
            boolean isOpen = Boolean.TRUE.equals(call.argument("enabled"));
            SharedPreferences.Editor screenshotEditor = getSharedPreferences("waquapp_data_cache", Context.MODE_PRIVATE).edit();
            screenshotEditor.putBoolean("ScreenshotLock", isOpen);
            screenshotEditor.apply();
            runOnUiThread(() -> setScreenshotLock(isOpen));
            result.success(null);
            break;

        //初始化火山引擎
        case "hsVoiceInfo":
            // Only prepares the environment and VoiceUtil, which hsVoiceTranslate later uses.
            SpeechEngineGenerator.PrepareEnvironment(getApplicationContext(),getApplication());
            VoiceUtil.getInstance().init(getApplicationContext());
            break;
        //获取netease 推送会话Id
        case "getSesId":
            // Read and remove, so a session id saved from a push is handed to Dart once; a later
            // call gets whatever SPCache returns for a missing key.
            SPCache cache = new SPCache(getContext());
            String sesId = cache.get("sessionId");
            cache.remove("sessionId");
            result.success(sesId);
            break;
        case "initOPPO":
            initOppo();
            result.success(null);
            break;

        //获取设备Oaid
        case "getOAID":

            // UMConfigure is initialised first if needed, since initUmeng also records the consent
            // the OAID request relies on.
            if (!UMConfigure.isInit) {
                initUmeng();
            }
            try {
                // Set before the request so replyOaid lets only the first callback answer.
                oaidPending = true;
                UMConfigure.getOaid(this, oaid -> {
                    replyOaid(result, oaid);
                });
            } catch (Exception e) {
                // Any exception escapes unchecked instead of becoming a channel error reply.
                throw new RuntimeException(e);
            }

            break;
        // The reply map has the keys deviceId, proxy, root, simName, hasSIM, wifiBSSID and
        // wifiSSID; the Wi-Fi values come from getWifiInfo's list by position, BSSID first.
        case "getDeviceInfo":
            //获取AndroidId
            String androidId = getAndroidId();
            // 检查是否开启代理
            boolean isProxyEnabled = isProxyEnabled();
            // 检查设备是否root
            boolean isRooted = isDeviceRooted();
            boolean hasSIM = hasSimCard(getContext());
            String simName = getSimOperatorName(getContext());
            ArrayList<String> wifiList = getWifiInfo(getContext());
            Map<String, Object> deviceInfo = new HashMap<>();
            deviceInfo.put("deviceId", androidId);
            deviceInfo.put("proxy", isProxyEnabled);
            deviceInfo.put("root", isRooted);
            deviceInfo.put("simName", simName);
            deviceInfo.put("hasSIM", hasSIM);
            // getWifiInfo adds two entries on both of its paths, so indexes 0 and 1 exist whenever
            // the list is non-empty.
            if (!wifiList.isEmpty()) {
                deviceInfo.put("wifiBSSID", wifiList.get(0));
                deviceInfo.put("wifiSSID", wifiList.get(1));

            } else {
                deviceInfo.put("wifiBSSID", "");
                deviceInfo.put("wifiSSID", "");
            }
            result.success(deviceInfo);
            break;

        //打开应用商店
        case "OpenAppStore":
            String marketPackageName = "com.melvavio.lanqusq.app";
            // 尝试打开应用商店
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + marketPackageName));

            if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                // 如果有应用商店，则通过应用商店下载
                startActivity(intent);
            } else {
                // 否则通过浏览器下载（APK URL）
                String apkUrl = ((Map<String, Object>) call.arguments()).get("apkUrl").toString();
                Uri uri = Uri.parse(apkUrl);

                // 使用默认的浏览器打开链接
                Intent downloadIntent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(downloadIntent);
            }
            break;
        case "productFlavors":
            // The same fixed channel string that Bugly, UMConfigure and PushHelper receive.
            result.success("YYB");
            break;

        //震动铃声方法
        case "getRingtoneSetting":
            result.success(getRingtoneMode());
            break;
        case "printLog":
            String content = call.argument("message");
            Log.i("lanqu_log", content);
            result.success(null);
            break;

        case "registerUMPush":
            // Registration runs on a new thread; PushRegisterRunnable initialises UMConfigure
            // first if needed.
            new Thread(new PushRegisterRunnable(this)).start();
            break;
        case "addUMPushTag":
            String tag = call.argument("tag");
            PushAgent pushAgent = PushAgent.getInstance(this);
            // clearPushTags starts an asynchronous fetch-and-delete of the existing tags and
            // returns the TagManager at once, so addTags is sent without waiting for the delete.
            clearPushTags(pushAgent).addTags(new TagAddCallback(), tag);
            break;
        case "getThirdToken":
            // Installs a callback that logs each third-party push token.
            PushAgent.getInstance(getContext()).setThirdTokenCallback(new ThirdTokenLogCallback());
            break;
        case "initBugly":
            initBugly();
            result.success(null);
            break;
        case "initDouYin":
            initDouYinConvert();
            result.success(null);
            break;

        case "callStartTiming":
            // Needs a service bound by openFloatWindow; the second argument must be non-null
            // because toString is called on it.
            if (floatWindowService != null) {
                String secondText = call.argument("second").toString();
                floatWindowService.setSeconds(secondText);
                floatWindowService.startTiming(true, secondText);
            }
            break;
        case "startForegroundService":
            String nickName = call.argument("name");
            startCallService(nickName);
            // 返回结果
            result.success(null);
            break;
        case "getLocation":
            // requestLocation replies later, from a fix, an error or the timeout.
            requestLocation(result);
            break;

        //视频压缩
        case "VideoCompression":
            // Files under 20 MB (length divided by 1048576) are returned unchanged; for example,
            // 15,728,640 bytes is 15 MB. A missing file has length 0 and is also returned as is.
            String path = (String) call.arguments;
            File file = new File(path);
            double fSizeMB = file.length() / 1048576.0;
            if (fSizeMB < 20) {
                result.success(path);
                return;
            }
            // Larger files are written to files/videoTemp under the same file name.
            String videoTempPath = getFilesPath() + "/videoTemp";
            //创建文件夹
            if (!fileExists(videoTempPath)) {
                createDirectory(videoTempPath);
            }
            String outputPath = videoTempPath + "/" + file.getName();
            // Compression runs off the main thread, and compressVideo replies with outputPath or
            // an error.
            new Thread(() -> compressVideo(path, outputPath, result)).start();
            break;
        case "umlinkInstall":
            if (!UMConfigure.isInit) {
                initUmeng();
            }
            // Cached link parameters are returned at once if present; otherwise install parameters
            // are requested, and the cache is read one second later, after umLinkListener has had
            // time to store them.
            SharedPreferences prefs = getContext().getSharedPreferences("waquapp_data_cache", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            String cachedParams = prefs.getString("ulinkParams", "");
            if (cachedParams.isEmpty()) {
                MobclickLink.getInstallParams(getContext(), false, umLinkListener);
                // new Handler() uses the calling thread's looper. If nothing is stored within 1000
                // ms, Gson parses an empty string and the reply is null.
                new Handler().postDelayed(() -> {
                    replyUmlinkParams(prefs, result, editor);
                    // 这里的代码会在1000毫秒（1秒）后执行
                }, 1000);

            } else {
                result.success(new Gson().fromJson(cachedParams, new UlinkParamsTypeToken().getType()));
                // Removing the entry after replying delivers each stored set of parameters once.
                editor.remove("ulinkParams");
                editor.apply();
            }
            break;
        case "getAndroidID":
            result.success(getAndroidId());
            break;
        case "pushMessage":
            // getIntent returns the launching intent. onNewIntent here does not call setIntent, so
            // this case does not see intents from later notification taps.
            Intent pushData = getIntent();
            // Reads extras of the intent that started the activity. The map needs both sessionId
            // and sessionType; without them the reply is null.
            if (pushData.hasExtra("sessionId") && pushData.hasExtra("sessionType")) {
                String sessionId = pushData.getStringExtra("sessionId");
                String sessionType = pushData.getStringExtra("sessionType");
                Map<String, Object> params = new HashMap<>();
                params.put("sessionId", sessionId);
                params.put("sessionType", sessionType);
                result.success(params);
            } else {
                result.success(null);
            }
            break;
        //悬浮窗
        case "openFloatWindow":
            String nickname = call.argument("nickName");
            Number second = call.argument("second");
            openFloatWindow(nickname, second, result);
            break;
        case "hsVoiceTranslate":
            String filePath = call.argument("filePath");
            String userId = call.argument("userId");
            // The Android ID serves as the device id passed to VoiceUtil along with userId and
            // filePath.
            String deviceId = getAndroidId();
            VoiceUtil.getInstance().translate(userId,deviceId,filePath);
            break;

        case "closeFrontService":
            // Clearing the field after stopping lets a repeated close pass without doing anything.
            if (serviceIntent != null) {
                stopService(serviceIntent);
                serviceIntent = null;
            }
            break;
        case "closeFloatWindow":
            // ==== 防抖控制 ====
            long currentTime = SystemClock.uptimeMillis();
            // A call within clickIntervalMillis of the last accepted close replies false. For
            // example, a last close at 10,000 ms and a call at 10,600 ms gives 600 < 1000, so the
            // call is ignored.
            if (currentTime - lastCloseTime < clickIntervalMillis) {
                Log.d("AntiDoubleClick", "Close operation too frequent, ignored");
                result.success(false);
                return;
            }
            lastCloseTime = currentTime;

            try {
                // floatServiceConnection is assigned when the activity is built, so this branch
                // runs. unbindService throws IllegalArgumentException for a connection that is not
                // bound, and catching it lets a repeated close still reply true.
                if (floatServiceConnection != null) {
                    if (floatWindowService != null) {
                        floatWindowService.close();
                    }
                    try {
                        unbindService(floatServiceConnection);
                    } catch (IllegalArgumentException e) {
                        Log.w("ServiceUnbind", "Service not registered: " + e.getMessage());
                    }
                    floatWindowService = null;
                    result.success(true);
                }
            } catch (Exception e) {
                Log.e("CloseFloatWindowError", e.toString());
                result.success(false);
            }
            break;

        //友盟分享
        case "UShareWX":
            // Held so that shareListener answers this call when the share finishes.
            pendingResult = result;
            if (!UMConfigure.isInit) {
                // Initialisation runs on a background thread while the share setup below goes
                // ahead immediately.
                new Thread(new UmengInitRunnable(this)).start();
            }
            PlatformConfig.setWeixin("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
            PlatformConfig.setWXFileProvider("com.melvavio.lanqusq.app.fileprovider");
            Map<String, Object> shareArgs = call.arguments();
            // 0: 网页分享, 1: 图片分享
            int shareType;
            // shareType defaults to 0 (web page) when it is absent or null. type must be present,
            // and its strings "2", "3" and "4" choose WEIXIN_CIRCLE, QQ and QZONE; any other value
            // keeps WEIXIN.
            if (shareArgs.containsKey("shareType") && shareArgs.get("shareType") != null) {
                shareType = (Integer) shareArgs.get("shareType");
            } else {
                shareType = 0;
            }
            String platformType = shareArgs.get("type").toString();
            SHARE_MEDIA shareMedia = SHARE_MEDIA.WEIXIN;
            switch (platformType) {
                case "2":
                    shareMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
                    break;
                case "3":
                    shareMedia = SHARE_MEDIA.QQ;
                    // The Tencent SDK permission flag is set only when QQ is the target.
                    Tencent.setIsPermissionGranted(true);
                    break;
                case "4":
                    shareMedia = SHARE_MEDIA.QZONE;
                    break;
                default:
                    break;
            }
            ShareAction shareAction = new ShareAction(this);
            shareAction.setPlatform(shareMedia);
            shareAction.setCallback(shareListener);
            // A web share needs description, url and title, and uses the app icon as its
            // thumbnail. An image share needs non-null bytes under image. Type 1 without an image,
            // or any other type, shares with no media attached.
            if (shareType == 0) {
                String description = shareArgs.get("description").toString();
                String url = shareArgs.get("url").toString();
                String title = shareArgs.get("title").toString();
                UMWeb web = new UMWeb(url);
                web.setThumb(new UMImage(getContext(), R.drawable.icon));
                web.setTitle(title);
                web.setDescription(description);
                shareAction.withMedia(web);
            } else if (shareType == 1 && shareArgs.containsKey("image") && shareArgs.get("image") != null) {
                byte[] imageBytes = (byte[]) shareArgs.get("image");
                UMImage image = new UMImage(getContext(), imageBytes);
                image.compressStyle = UMImage.CompressStyle.QUALITY;
                shareAction.withMedia(image);
            }
            shareAction.share();
            break;

        case "setSpeakerMode":
            // Only a Boolean true selects the speaker.
            boolean useSpeaker = Boolean.TRUE.equals(call.argument("useSpeaker"));
            setSpeakerMode(useSpeaker);
            // 可选：返回结果
            result.success(null);
            break;
        default:
            result.notImplemented();
        }


    }

    /**
     * Posted by requestLocation: cancels the pending messages and updates, then replies
     * LOCATION_TIMEOUT unless another reply has already gone out.
     */
    private void onLocationTimeout(LocationListener listener, MethodChannel.Result result) {
        locationHandler.removeCallbacksAndMessages(null);
        locationManager.removeUpdates(listener);
        replyLocationResult(result, "LOCATION_TIMEOUT", "定位超时", null);
    }

    private String getAndroidId() {
        return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Reads only JVM system properties. True needs a non-empty host and a port other than -1, and
     * a non-numeric port string makes parseInt throw NumberFormatException.
     */
    private static boolean isProxyEnabled() {
        // 检查系统属性
        String systemProxyValue = System.getProperty("http.proxyHost");
        String systemPort = System.getProperty("http.proxyPort");
        int port = Integer.parseInt(systemPort != null ? systemPort : "-1");
        return !TextUtils.isEmpty(systemProxyValue) && port != -1;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is required when the context is not an activity.
     */
    static void startMainActivity(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * True if the build tags contain test-keys or any listed su or Superuser path exists; the loop
     * checks every path even after a match.
     */
    public static boolean isDeviceRooted() {
        String buildTags = Build.TAGS;
        boolean rooted = buildTags != null && buildTags.contains("test-keys");

        String[] paths = {
                "/system/app/Superuser.apk",
                "/sbin/su", "/system/bin/su",
                "/system/xbin/su", "/data/local/xbin/su",
                "/data/local/bin/su", "/data/local/su"
        };

        for (String path : paths) {
            if ((new File(path)).exists()) {
                rooted = true;
            }
        }

        return rooted;
    }

    /**
     * Returns an empty string unless the SIM is READY. Otherwise the operator code is mapped to
     * one of four carrier names from the listed codes, and an unlisted code is returned unchanged.
     */
    private static String getSimOperatorName(Context context) {


        // 获取 TelephonyManager 实例
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // 获取运营商代码
        String operatorName = telephonyManager.getSimOperator();

        if (telephonyManager.getSimState() != TelephonyManager.SIM_STATE_READY) {
            operatorName = "";

        } else {
            if (operatorName.isEmpty()) {
                operatorName = "";
            } else if ("46001".equals(operatorName) || "46006".equals(operatorName) || "46009".equals(operatorName) || "46010".equals(operatorName)) {
                // 中国联通
                operatorName = "中国联通";
            } else if ("46000".equals(operatorName) || "46002".equals(operatorName) || "46004".equals(operatorName) || "46007".equals(operatorName) || "46008".equals(operatorName) || "46013".equals(operatorName)) {
                // 中国移动
                operatorName = "中国移动";
            } else if ("46003".equals(operatorName) || "46005".equals(operatorName) || "46011".equals(operatorName) || "46012".equals(operatorName)) {
                // 中国电信
                operatorName = "中国电信";
            } else if ("46015".equals(operatorName)) {
                // 中国广电
                operatorName = "中国广电";
            }
        }


        return operatorName;

    }

    /**
     * Takes the lower-case sessionid query parameter from the intent's data URI and stores it as
     * sessionId in SPCache for getSesId.
     */
    private void saveSessionFromUri(Intent intent) {
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                String sessionId = uri.getQueryParameter("sessionid");
                Log.e("推送", "sessionId:" + sessionId);
                if (sessionId != null) {
                    SPCache spCache = new SPCache(this);
                    spCache.put("sessionId", sessionId);
                }
            }
        }
    }

    /**
     * Each call resets both reply flags. Either fine or coarse permission is enough.
     */
    private void requestLocation(MethodChannel.Result result) {
        locationReceived = false;
        locationCallbackDone = false;
        // 检查定位权限
        if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
            replyLocationResult(result, "PERMISSION_DENIED", "定位权限未授予", null);
            return;
        }
        // Replies LOCATION_DISABLED only when the GPS and network providers are both off.
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                && !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            replyLocationResult(result, "LOCATION_DISABLED", "请开启设备的定位服务", null);
            return;
        }
        LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(@NonNull Location location) {
                // The timeout and updates are removed first, so no later reply is attempted for
                // this request.
                locationHandler.removeCallbacksAndMessages(null);
                locationManager.removeUpdates(this);
                locationReceived = true;
                try {
                    double latitude = location.getLatitude();
                    double longitude = location.getLongitude();
                    Map<String, Double> locationMap = new HashMap<>();
                    locationMap.put("latitude", latitude);
                    locationMap.put("longitude", longitude);
                    replyLocationResult(result, null, null, locationMap);
                } catch (SecurityException e) {
                    replyLocationResult(result, "PERMISSION_DENIED", "定位失败", null);
                }
            }

            @Override
            public void onProviderDisabled(@NonNull String provider) {
                // Replies only when both providers are now off; while one provider stays on, the
                // request keeps waiting.
                LocationListener.super.onProviderDisabled(provider);
                if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                        && !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    replyLocationResult(result, "LOCATION_DISABLED", "请开启设备的定位服务", null);
                }
            }
        };
        // 定位超时处理
        locationHandler = new Handler(Looper.getMainLooper());
        locationHandler.postDelayed(() -> onLocationTimeout(listener, result), locationTimeoutMillis);
        // 优先使用最近一次的定位结果
        Location lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (lastKnownLocation == null) {
            lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (lastKnownLocation != null) {
            // Sending the cached fix through the listener keeps cleanup and reply on one path.
            listener.onLocationChanged(lastKnownLocation);
        } else {
            // Updates are requested from both providers, and the first fix from either one wins.
            requestProviderUpdates(LocationManager.GPS_PROVIDER, listener, result);
            requestProviderUpdates(LocationManager.NETWORK_PROVIDER, listener, result);
        }
    }

    /**
     * Asks an enabled provider for updates every 1000 ms or 100 m; a SecurityException replies
     * PERMISSION_DENIED through the same once-only guard.
     */
    private void requestProviderUpdates(String provider, LocationListener listener, MethodChannel.Result result) {
        try {
            if (locationManager.isProviderEnabled(provider)) {
                locationManager.requestLocationUpdates(provider, 1000, 100, listener);
            }
        } catch (SecurityException e) {
            replyLocationResult(result, "PERMISSION_DENIED", "定位权限未授予", null);
        }
    }

    /**
     * Replies success when locationMap is non-null, and otherwise an error with the given code and
     * message; only the first call after requestLocation gets through.
     */
    private void replyLocationResult(MethodChannel.Result result, String errorCode, String errorMessage,
                                     Map<String, Double> locationMap) {
        if (locationCallbackDone) {
            return;
        }
        locationCallbackDone = true;
        if (locationMap != null) {
            result.success(locationMap);
        } else {
            result.error(errorCode, errorMessage, null);
        }
    }

    /**
     * uptimeMillis of the last accepted closeFloatWindow; starting at 0 lets the first call
     * through.
     */
    private long lastCloseTime = 0;
    /**
     * Without overlay permission, shows a dialog that opens the system overlay settings and
     * replies false. With it, binds FloatWindowServices with second as a string and replies true
     * before the connection completes.
     */
    public void openFloatWindow(String nickName, Number second, @NonNull MethodChannel.Result result) {
        //悬浮窗权限
        if (!Settings.canDrawOverlays(this)) {
            Toast.makeText(MainActivity.this, "请授权", Toast.LENGTH_SHORT).show();
            GlobalDialogSingle alertDialog = new GlobalDialogSingle(this, "提示", "当前未获取悬浮窗权限", "去开启", (dialog, which) -> {
                dialog.dismiss();
                //引导用户开启
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, 0);
            });
            alertDialog.show();
            result.success(false);
        } else {
            Intent intent = new Intent(this, FloatWindowServices.class);
            intent.putExtra("second", second.toString());
            bindService(intent, floatServiceConnection, BIND_AUTO_CREATE);
            result.success(true);
        }

    }


    /**
     * Turning the speaker off also switches the audio mode to MODE_IN_CALL, and turning it on
     * returns it to MODE_NORMAL.
     */
    private void setSpeakerMode(boolean useSpeaker) {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        Log.e("============", "=======" + useSpeaker);
        if (!useSpeaker) {
            audioManager.setSpeakerphoneOn(false);
            audioManager.setMode(AudioManager.MODE_IN_CALL);
        } else {
            //扬声器
            audioManager.setSpeakerphoneOn(true);
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }
    }

    /**
     * Locks on the class, so two OAID callbacks on different threads cannot both pass the flag
     * check.
     */
    private void replyOaid(MethodChannel.Result result, String oaid) {
        synchronized (MainActivity.class) {
            if (oaidPending) {
                result.success(oaid);
                oaidPending = false;
            }
        }
    }

    /**
     * Takes the service from its binder on connect; on disconnect closes the service and clears
     * the field, logging any Error.
     */
    ServiceConnection floatServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            FloatWindowServices.MyBinder binder = (FloatWindowServices.MyBinder) iBinder;
            floatWindowService = binder.getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            try {
                floatWindowService.close();
                floatWindowService = null;
            } catch (Error error) {
                Log.e("关闭悬浮窗报错", error.toString());
            }
        }
    };

    /**
     * onResult, onError and onCancel each answer pendingResult once and then clear it.
     */
    private final UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA shareMedia) {
        }

        @Override
        public void onResult(SHARE_MEDIA shareMedia) {
            pendingResult.success(null);
            pendingResult = null;
        }

        @Override
        public void onError(SHARE_MEDIA shareMedia, Throwable throwable) {
            pendingResult.error("-1", null, null);
            pendingResult = null;
        }

        @Override
        public void onCancel(SHARE_MEDIA shareMedia) {
            Toast.makeText(MainActivity.this, "取消分享", Toast.LENGTH_LONG).show();
            pendingResult.error("-1", null, null);
            pendingResult = null;
        }
    };

    /**
     * Creates any missing parent folders too; the boolean from mkdirs is ignored.
     */
    public void createDirectory(String path) {
        new File(path).mkdirs();
    }

    public boolean fileExists(String path) {
        return new File(path).exists();
    }

    public String getFilesPath() {
        return getFilesDir().getAbsolutePath();
    }

    /**
     * progress runs from 0 to 1, and the int cast truncates. Only progress of 1.0 replies; for
     * example, 0.999 gives 99 and no reply.
     */
    private static void replyOnFullProgress(MethodChannel.Result result, String path, float progress) {
        int percent = (int) (progress * 100);
        if (percent == 100) {
            result.success(path);
        }
    }

    /**
     * Runs on the thread started by VideoCompression; any exception replies an error with an empty
     * code and the exception message.
     */
    private void compressVideo(String path, String outputPath, MethodChannel.Result result) {
        try {
            VideoProcessor.processor(getContext())
                    .input(path)
                    .output(outputPath)
                    .progressListener(progress -> replyOnFullProgress(result, outputPath, progress))
                    .process();
        } catch (Exception e) {
            result.error("", e.getMessage(), "压缩失败");
        }
    }

    /**
     * Runs from the delayed handler: reads what the listener stored, replies it as a map (null for
     * an empty string) and removes it.
     */
    private void replyUmlinkParams(SharedPreferences prefs, MethodChannel.Result result, SharedPreferences.Editor editor) {
        String cachedParams = prefs.getString("ulinkParams", "");
        result.success(new Gson().fromJson(cachedParams, new UlinkParamsTypeToken().getType()));
        editor.remove("ulinkParams");
        editor.apply();
    }

    /**
     * Maps the ringer mode to silent, vibrate or normal, and any other value to unknown.
     */
    private String getRingtoneMode() {
        String ringToneMode;
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        int ringerMode = audioManager.getRingerMode();
        switch (ringerMode) {
            case AudioManager.RINGER_MODE_SILENT:
                ringToneMode = "silent";
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                ringToneMode = "vibrate";
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                ringToneMode = "normal";
                break;
            default:
                ringToneMode = "unknown";
                break;
        }
        return ringToneMode;
    }

    /**
     * False when the service is missing or the device has no vibrator.
     */
    private boolean hasVibrator() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        return vibrator != null && vibrator.hasVibrator();
    }


    /**
     * FLAG_SECURE keeps the window's content out of screenshots and screen recordings.
     */
    private void setScreenshotLock(boolean lock) {
        if (lock) {
            // 开启截屏锁：设置 FLAG_SECURE
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE
            );
        } else {
            // 关闭截屏锁：清除 FLAG_SECURE
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    /**
     * Fetches the current tags and, in the callback, deletes all of them whatever isSuccess says;
     * the TagManager is returned without waiting for either step.
     */
    @NonNull
    private TagManager clearPushTags(PushAgent pushAgent) {
        TagManager tagManager = pushAgent.getTagManager();
        tagManager.getTags(new UPushTagCallback<List<String>>() {
            @Override
            public void onMessage(boolean isSuccess, List<String> tags) {
                PushAgent.getInstance(MainActivity.this).getTagManager().deleteTags(new UPushTagCallback<ITagManager.Result>() {
                    @Override
                    public void onMessage(boolean isSuccess, ITagManager.Result result) {

                    }
                }, tags.toArray(new String[0]));
            }
        });
        return tagManager;
    }

    /**
     * Returns [BSSID, SSID] with the quotes removed from the SSID, so "\"home\"" becomes home. On
     * the one API level between O and P, both entries are empty strings.
     */
    private ArrayList<String> getWifiInfo(Context context) {

        ArrayList<String> wifiList = new ArrayList<>();

        // 检查Android版本
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O && Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            wifiList.add("");
            wifiList.add("");
        } else {
            WifiManager wm = (WifiManager) context.getSystemService(WIFI_SERVICE);
            WifiInfo wi = wm.getConnectionInfo();
            wifiList.add(wi.getBSSID());
            wifiList.add(wi.getSSID().replace("\"", ""));
        }


        return wifiList;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("====", "====onResume====");
    }

    /**
     * preInit runs on every launch, and link URIs are handled only after an earlier full init.
     * Session ids from the launching intent are saved, the push click handler is registered, and
     * then PushHelper and BDConvert are initialised.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
           //初始化umeng
        UMConfigure.preInit(this, "YOUR_UMENG_APP_KEY", "YYB");
        UMConfigure.setLogEnabled(false);
        Log.e("====", "====onCreate====");
        if (UMConfigure.isInit) {
            MobclickLink.handleUMLinkURI(this, getIntent().getData(), umLinkListener);
        }
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        Intent intent = getIntent();
        saveSessionFromUri(intent);
        saveSessionFromNotification(intent);
        registerMixPushHandler();
        PushHelper.init(0, getContext(), "YYB");

        // 抖音转化SDK配置
        BDConvertConfig bdConvertConfig = new BDConvertConfig();
        bdConvertConfig.g(false);
        bdConvertConfig.j(true);
        bdConvertConfig.l(true);
        bdConvertConfig.k(true);
        BDConvert.INSTANCE.init(this.getApplication(), bdConvertConfig);
    }


    /**
     * The extra holds a JSON array, and only the first element's sessionId is stored. Malformed
     * JSON, an empty array or a missing key throws JSONException, which is logged.
     */
    private void saveSessionFromNotification(Intent intent) {
        if (intent.hasExtra("com.netease.nim.EXTRA.NOTIFY_SESSION_CONTENT")) {
            String sessionJson = intent.getStringExtra("com.netease.nim.EXTRA.NOTIFY_SESSION_CONTENT");
            if (sessionJson != null) {
                try {
                    // 解析 JSON 数据
                    JSONArray sessionArray = new JSONArray(sessionJson);
                    JSONObject sessionObject = sessionArray.getJSONObject(0);
                    String sessionId = sessionObject.getString("sessionId");
                    SPCache spCache = new SPCache(this);
                    spCache.put("sessionId", sessionId);
                } catch (JSONException e) {
                    Log.e("MainActivity", e.getMessage());
                }
            }

        }
    }

    /**
     * Registers only in the main process, on every onCreate and onNewIntent; a notification click
     * saves its sessionId for getSesId.
     */
    private void registerMixPushHandler() {
        if (NIMUtil.isMainProcess(getContext())) {
            NIMPushClient.registerMixPushMessageHandler(new MixPushMessageHandler() {
                @Override
                public boolean onNotificationClicked(Context context, Map<String, String> data) {
                    if (data != null) {
                        String sessionId = data.get("sessionId");
                        Log.e("推送", "sessionId:" + sessionId);
                        if (sessionId != null) {
                            SPCache spCache = new SPCache(MainActivity.this);
                            spCache.put("sessionId", sessionId);
                        }
                    }
                    return false;
                }

                @Override
                public boolean cleanMixPushNotifications(int notificationType) {
                    return false;
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Expects configureFlutterEngine to have registered both receivers. Any exception is
        // rethrown unchecked, before super.onDestroy().
        try {
            unregisterReceiver(ringtoneReceiver);
            unregisterReceiver(vibrationReceiver);
            // Unbinds only while a service reference is held, because closeFloatWindow clears the
            // reference after its own unbind.
            if (floatWindowService != null) {
                unbindService(floatServiceConnection);
            }
            MobclickAgent.onKillProcess(this.getContext());
        } catch (Exception e){
            throw new RuntimeException(e);
        }
        super.onDestroy();

    }

    /**
     * Repeats onCreate's link and session handling for an intent delivered to the running
     * activity.
     */
    @Override
    protected void onNewIntent(@NonNull Intent intent) {
        super.onNewIntent(intent);
        Log.e("====", "====onNewIntent====");
        if (UMConfigure.isInit) {
            MobclickLink.handleUMLinkURI(this, intent.getData(), umLinkListener);
        }
        registerMixPushHandler();
        saveSessionFromUri(intent);
        saveSessionFromNotification(intent);
    }

    /**
     * The intent is kept in serviceIntent for closeFrontService; on API 26 and higher the service
     * must be started as a foreground service.
     */
    private void startCallService(String nickName) {
        serviceIntent = new Intent(this, CallBackgroundService.class);
        serviceIntent.putExtra("nickName", nickName);
        // 对于 Android 8.0 及以上版本，使用 startForegroundService
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(serviceIntent);
        } else {
            startService(serviceIntent);
        }
    }

}
