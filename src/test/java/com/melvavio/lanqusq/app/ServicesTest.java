/*
 * Robolectric tests for the call's foreground service and its float window. DartSide.send does the
 * system's part, building CallBackgroundService when the app starts it and destroying it when the
 * app stops it, so its notification appears and disappears. The float window is found among the
 * views the shadow window manager holds, and its timer is advanced by idling the main looper.
 */
package com.melvavio.lanqusq.app;

import static com.melvavio.lanqusq.app.DartSide.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The call's foreground service and its float window.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    /**
     * The application is taken at field initialisation, before startApp runs.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity activity;

    @Before
    public void startApp() {
        activity = DartSide.start(new Intent(Intent.ACTION_MAIN));
    }

    /**
     * All views currently added through the window manager; the float window's TextView is among
     * them.
     */
    private List<View> overlays() {
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class))).getViews();
    }

    @Test
    public void foregroundServiceShowsTheCallerUntilClosed() throws Exception {
        // The test expects the "name" argument to reach the notification's content text.
        assertEquals(1, send(activity, "startForegroundService", Map.of("name", "Li")).answers);
        List<Notification> notifications = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, notifications.size());
        assertTrue(shadowOf(notifications.get(0)).getContentText().toString().contains("Li"));
        // Stopping the service leads runServices to destroy it, and onDestroy's
        // stopForeground(true) removes the notification.
        send(activity, "closeFrontService", null);
        assertTrue(shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
    }

    @Test
    public void floatWindowWithoutOverlayPermissionPointsToTheSettings() throws Exception {
        // This withdraws the overlay grant that DartSide.start made. The idle after the click lets
        // posted work run before the settings intent is checked.
        ShadowSettings.setCanDrawOverlays(false);
        assertEquals(false, send(activity, "openFloatWindow", Map.of("nickName", "Li", "second", 65)).value);
        assertEquals("请授权", ShadowToast.getTextOfLatestToast());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION", shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void floatWindowCountsUpAndCloses() throws Exception {
        assertEquals(true, send(activity, "openFloatWindow", Map.of("nickName", "Li", "second", 65)).value);
        // This uses post rather than send, because send keeps idling the main looper while it
        // waits and would let the one-second tick change the time. 65 s shows as 01:05 (65 / 60 =
        // 1, 65 % 60 = 5), and one tick later it shows 01:06.
        DartSide.post(activity, "callStartTiming", Map.of("second", 65));
        List<View> views = overlays();
        // The last added view is taken as the float window.
        TextView time = (TextView) views.get(views.size() - 1);
        assertEquals("01:05", time.getText().toString());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("01:06", time.getText().toString());
        // The click starts MainActivity from a service context, which requires
        // FLAG_ACTIVITY_NEW_TASK.
        time.performClick();
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // The first close answers true and removes the view; a second close answers false because
        // nothing is open.
        assertEquals(true, send(activity, "closeFloatWindow", null).value);
        assertFalse(overlays().contains(time));
        assertEquals(false, send(activity, "closeFloatWindow", null).value);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The value is read straight after post without idling, so the test expects the close
        // reply to arrive synchronously.
        DartSide.post(activity, "openFloatWindow", Map.of("nickName", "Li", "second", 1));
        assertEquals(true, DartSide.post(activity, "closeFloatWindow", null).value);
    }
}
