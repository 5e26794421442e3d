/*
 * Robolectric tests that send MainActivity's channel calls through DartSide and check the answers
 * against the emulated device. Each test first shapes state through shadows (settings, audio,
 * telephony, Wi-Fi, location) and then compares the Reply's value, error code or answer count.
 * DartSide.start grants both location permissions and overlay drawing, which the location tests
 * revoke or rely on. The location tests also lean on send idling the main looper for up to about 7
 * s of emulated time.
 */
package com.melvavio.lanqusq.app;

import static com.melvavio.lanqusq.app.DartSide.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The calls that answer from the device's state, the prefs and the plain SDK set-ups.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelCallsTest {
    private Application app;
    private MainActivity activity;

    /**
     * Each test gets a fresh MainActivity launched with a plain main intent.
     */
    @Before
    public void startApp() {
        app = RuntimeEnvironment.getApplication();
        activity = DartSide.start(new Intent(Intent.ACTION_MAIN));
    }

    /**
     * True when any captured log line under tag equals message exactly.
     */
    private static boolean logged(String tag, String message) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> message.equals(log.msg));
    }

    @Test
    public void answersFixedCallsAndRejectsUnknownOnes() throws Exception {
        // This is set after startApp ran, so the test expects the ID to be read when the call
        // arrives.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        assertEquals("YYB", send(activity, "productFlavors", null).value);
        assertEquals("a1b2", send(activity, "getAndroidID", null).value);
        // answers counts replies of any kind, so 1 means exactly one reply.
        assertEquals(1, send(activity, "printLog", Map.of("message", "hello")).answers);
        assertTrue(logged("lanqu_log", "hello"));
        assertEquals(1, send(activity, "initDouYin", null).answers);
        // Reply records notImplemented as the text "not implemented".
        assertEquals("not implemented", send(activity, "noSuchCall", null).text);
    }

    @Test
    public void initBuglyStartsCrashReporting() throws Exception {
        assertEquals(1, send(activity, "initBugly", null).answers);
        assertTrue(logged("Bugly", "Bugly initialized successfully"));
    }

    @Test
    public void screenshotLockIsStoredAndSecuresTheWindow() throws Exception {
        // Enabling the lock is expected both to store a boolean under the key "ScreenshotLock" in
        // the prefs file SPCache uses and to set FLAG_SECURE. The flag is tested with a bitmask
        // because other window flags are set as well.
        send(activity, "ScreenshotLock", Map.of("enabled", true));
        assertTrue(app.getSharedPreferences("waquapp_data_cache", Context.MODE_PRIVATE).getBoolean("ScreenshotLock", false));
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        send(activity, "ScreenshotLock", Map.of("enabled", false));
        // Disabling clears the flag; the stored preference is not checked here.
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Test
    public void ringtoneSettingFollowsTheRingerMode() throws Exception {
        app.getSystemService(AudioManager.class).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        assertEquals("vibrate", send(activity, "getRingtoneSetting", null).value);
    }

    @Test
    public void oaidIsTheSameEachTime() throws Exception {
        // Only the type and stability across two calls are checked, not the value.
        Object oaid = send(activity, "getOAID", null).value;
        assertTrue(oaid instanceof String);
        assertEquals(oaid, send(activity, "getOAID", null).value);
    }

    @Test
    public void oppoTokenReachesTheThirdTokenCallback() throws Exception {
        assertEquals(1, send(activity, "initOPPO", null).answers);
        send(activity, "getThirdToken", null);
        // The token is recognised only by a log line of exactly 36 characters under that tag.
        assertTrue(ShadowLog.getLogsForTag("蓝趣").stream().anyMatch(log -> log.msg.length() == 36));
    }

    @Test
    public void openAppStoreFallsBackToTheBrowser() throws Exception {
        // Under Robolectric the test expects the next started activity to carry the apkUrl itself
        // as its data.
        send(activity, "OpenAppStore", Map.of("apkUrl", "https://example.com/a.apk"));
        assertEquals(Uri.parse("https://example.com/a.apk"), shadowOf(app).getNextStartedActivity().getData());
    }

    @Test
    public void speakerModeTurnsTheSpeakerphoneOnAndOff() throws Exception {
        AudioManager audioManager = app.getSystemService(AudioManager.class);
        // Speaker on goes with MODE_NORMAL, and speaker off with MODE_IN_CALL.
        send(activity, "setSpeakerMode", Map.of("useSpeaker", true));
        assertTrue(audioManager.isSpeakerphoneOn());
        assertEquals(AudioManager.MODE_NORMAL, audioManager.getMode());
        send(activity, "setSpeakerMode", Map.of("useSpeaker", false));
        assertFalse(audioManager.isSpeakerphoneOn());
        assertEquals(AudioManager.MODE_IN_CALL, audioManager.getMode());
    }

    /**
     * Sets the SIM state and operator code, then returns the map getDeviceInfo answers; the cast
     * assumes that answer is a map.
     */
    private Map<?, ?> simCase(int state, String operator) throws Exception {
        TelephonyManager telephonyManager = app.getSystemService(TelephonyManager.class);
        shadowOf(telephonyManager).setSimState(state);
        shadowOf(telephonyManager).setSimOperator(operator);
        return (Map<?, ?>) send(activity, "getDeviceInfo", null).value;
    }

    @Test
    public void deviceInfoNamesTheSimOperator() throws Exception {
        // An absent SIM gives hasSIM false and an empty name. PIN_REQUIRED counts as a SIM, but
        // the name stays empty, so a name appears only in READY. Code 46001 maps to a name, while
        // the unlisted 31026 comes back as the raw code.
        Map<?, ?> info = simCase(TelephonyManager.SIM_STATE_ABSENT, "46001");
        assertEquals(false, info.get("hasSIM"));
        assertEquals("", info.get("simName"));
        info = simCase(TelephonyManager.SIM_STATE_PIN_REQUIRED, "46001");
        assertEquals(true, info.get("hasSIM"));
        assertEquals("", info.get("simName"));
        assertEquals("中国联通", simCase(TelephonyManager.SIM_STATE_READY, "46001").get("simName"));
        assertEquals("31026", simCase(TelephonyManager.SIM_STATE_READY, "31026").get("simName"));
    }

    @Test
    public void deviceInfoHasTheWifiEntries() throws Exception {
        // Both Wi-Fi values are expected back exactly as set, the SSID without added quotes.
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setBSSID("02:00:00:00:00:01");
        shadowOf(wifiInfo).setSSID("home");
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(wifiInfo);
        Map<?, ?> info = (Map<?, ?>) send(activity, "getDeviceInfo", null).value;
        assertEquals("02:00:00:00:00:01", info.get("wifiBSSID"));
        assertEquals("home", info.get("wifiSSID"));
    }

    @Test
    public void locationNeedsPermissionAndAProvider() throws Exception {
        // With both permissions denied the answer is PERMISSION_DENIED. Granting coarse alone
        // passes the permission check, and disabled location then gives LOCATION_DISABLED.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        assertEquals("PERMISSION_DENIED", send(activity, "getLocation", null).errorCode);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(app.getSystemService(LocationManager.class)).setLocationEnabled(false);
        assertEquals("LOCATION_DISABLED", send(activity, "getLocation", null).errorCode);
    }

    @Test
    public void locationAnswersTheLastKnownFix() throws Exception {
        // A last known fix is answered as a map of doubles.
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, DartSide.fix(30.5, 114.3));
        assertEquals(Map.of("latitude", 30.5, "longitude", 114.3), send(activity, "getLocation", null).value);
    }

    @Test
    public void locationTimesOutAfterFiveSeconds() throws Exception {
        // With no fix available, send idles 100 ms steps up to 70 times, which is about 7 s, so a
        // 5 s timeout falls inside that wait and the emulated uptime advances at least 5000 ms.
        long start = SystemClock.uptimeMillis();
        assertEquals("LOCATION_TIMEOUT", send(activity, "getLocation", null).errorCode);
        assertTrue(SystemClock.uptimeMillis() - start >= 5000);
    }

    @Test
    public void locationIsAnsweredOnce() throws Exception {
        // post returns before any answer, so the fix can be injected while the request is pending.
        // Idling 6 s then runs past the timeout, and answers == 1 shows the timeout sends no
        // second reply. The ints passed to fix become the doubles 1.0 and 2.0.
        DartSide.Reply reply = DartSide.post(activity, "getLocation", null);
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(DartSide.fix(1, 2));
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertEquals(1, reply.answers);
        assertEquals(Map.of("latitude", 1.0, "longitude", 2.0), reply.value);
    }
}
