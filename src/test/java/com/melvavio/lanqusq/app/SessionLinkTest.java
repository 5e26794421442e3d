/*
 * Robolectric tests that start MainActivity with a chosen intent, send it channel calls as the
 * Dart side would, and check the reply's value and how many answers it got. Session ids come in
 * three ways: a view link, a NetEase notification extra, or a mix push click passed through the
 * stubbed NIMPushClient. Link parameters are read through umlinkInstall, and the uptime clock is
 * measured around the call to tell a cached answer from a delayed one. Ringer and vibrate
 * broadcasts are checked through the calls the activity hands to the Dart side.
 */
package com.melvavio.lanqusq.app;

import static com.melvavio.lanqusq.app.DartSide.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.SystemClock;

import com.netease.nimlib.sdk.mixpush.NIMPushClient;

import io.flutter.plugin.common.MethodCall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.Map;

/**
 * Session ids and link parameters that reach the app from outside, and the broadcasts it passes on.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionLinkTest {
    /**
     * The Robolectric application, used for broadcasts, system services, shared preferences and
     * the list of registered receivers.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Starts the activity with a MAIN intent that carries one string extra, for the tests that
     * vary only that extra.
     */
    private static MainActivity startWith(String extra, String value) {
        return DartSide.start(new Intent(Intent.ACTION_MAIN).putExtra(extra, value));
    }

    @Test
    public void sessionIdFromALaunchLinkIsReadOnce() throws Exception {
        MainActivity activity = DartSide.start(new Intent(Intent.ACTION_VIEW, Uri.parse("lanqu://open?sessionid=s42")));
        assertEquals("s42", send(activity, "getSesId", null).value);
        // The second getSesId still gets exactly one answer, but with a null value, so the id from
        // the link is handed out once and then dropped.
        DartSide.Reply again = send(activity, "getSesId", null);
        assertEquals(1, again.answers);
        assertNull(again.value);
    }

    @Test
    public void sessionIdFromTheNotificationExtra() throws Exception {
        String extra = "com.netease.nim.EXTRA.NOTIFY_SESSION_CONTENT";
        // The notification extra holds a JSON array of objects, and the id comes from their
        // sessionId field.
        assertEquals("n1", send(startWith(extra, "[{\"sessionId\":\"n1\"}]"), "getSesId", null).value);
        // Malformed JSON gives a null id.
        assertNull(send(startWith(extra, "{not json"), "getSesId", null).value);
    }

    @Test
    public void sessionIdFromAMixPushClick() throws Exception {
        MainActivity activity = DartSide.start(new Intent(Intent.ACTION_MAIN));
        // The click goes through the stub client to the handler registered with it, so the id
        // reaches getSesId without any new intent.
        NIMPushClient.onNotificationClicked(app, Map.of("sessionId", "m1"));
        assertEquals("m1", send(activity, "getSesId", null).value);
    }

    @Test
    public void pushMessageNeedsBothExtras() throws Exception {
        MainActivity activity = DartSide.start(new Intent(Intent.ACTION_MAIN)
                .putExtra("sessionId", "p1").putExtra("sessionType", "P2P"));
        assertEquals(Map.of("sessionId", "p1", "sessionType", "P2P"), send(activity, "pushMessage", null).value);
        // Without sessionType the call is answered once, with null, so a lone sessionId is not
        // passed on.
        DartSide.Reply partial = send(startWith("sessionId", "p1"), "pushMessage", null);
        assertEquals(1, partial.answers);
        assertNull(partial.value);
    }

    @Test
    public void installParamsComeAfterOneSecondWhenNothingIsCached() throws Exception {
        MainActivity activity = DartSide.start(new Intent(Intent.ACTION_MAIN));
        long start = SystemClock.uptimeMillis();
        DartSide.Reply reply = send(activity, "umlinkInstall", null);
        assertEquals(1, reply.answers);
        assertNull(reply.value);
        // Robolectric's clock only moves as queued work runs, so a gap of at least 1000 ms shows
        // the empty answer was posted after a one-second delay.
        assertTrue(SystemClock.uptimeMillis() - start >= 1000);
    }

    @Test
    public void linkParamsOfANewIntentAreCachedAndAnsweredOnce() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        send(controller.get(), "umlinkInstall", null);
        // The link delivered through onNewIntent carries ch and uid, which the next umlinkInstall
        // must return.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("lanqu://open?ch=a&uid=7")));
        long start = SystemClock.uptimeMillis();
        assertEquals(Map.of("ch", "a", "uid", "7"), send(controller.get(), "umlinkInstall", null).value);
        // Under a second means the parameters came from the cache, not after the one-second wait.
        assertTrue(SystemClock.uptimeMillis() - start < 1000);
        // After being answered, the parameters are not left under ulinkParams in
        // waquapp_data_cache, so a later call cannot return them again.
        assertFalse(app.getSharedPreferences("waquapp_data_cache", Context.MODE_PRIVATE).contains("ulinkParams"));
    }

    @Test
    public void ringerAndVibrateChangesReachTheDartSide() {
        MainActivity activity = DartSide.start(new Intent(Intent.ACTION_MAIN));
        // The ringer mode is set to silent before the broadcast, so the forwarded call has to
        // report silent.
        app.getSystemService(AudioManager.class).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        app.sendBroadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
        app.sendBroadcast(new Intent("android.os.action.VIBRATE_SETTING_CHANGED"));
        // Receivers run on the main looper, so idling it delivers both broadcasts before the calls
        // to Dart are read.
        ShadowLooper.idleMainLooper();
        List<MethodCall> toDart = DartSide.toDart(activity);
        // The stub MethodCall prints as its method and its arguments, so this checks for
        // ringtoneChanged with the argument silent.
        assertEquals("ringtoneChanged silent", toDart.get(0).toString());
        assertEquals("vibrationChanged", toDart.get(1).method);
        // Only the type of the vibrate argument is checked, not its value.
        assertTrue(toDart.get(1).arguments instanceof Boolean);
    }

    @Test
    public void destroyUnregistersBothReceivers() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        // After setup the application holds exactly two receivers, and destroy must remove both of
        // them.
        assertEquals(2, shadowOf(app).getRegisteredReceivers().size());
        controller.destroy();
        assertTrue(shadowOf(app).getRegisteredReceivers().isEmpty());
    }
}
