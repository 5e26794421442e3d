package com.melvavio.lanqusq.app;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The Dart side, for starting the app under Robolectric (README): it gives the emulated phone what
 * a real one has, starts MainActivity, sends each call of a calls file (-Dcalls, one
 * "method<TAB>arguments" a line) on the channel and prints each reply and every method that the
 * app invokes on the Dart side. Options: -DandroidId, -Dgps=latitude,longitude (a last known fix),
 * -Ddata (the launch intent's data URI) and -Dextra.NAME=value (its string extras).
 */
@RunWith(RobolectricTestRunner.class)
public class DartSide {
    static final String CHANNEL = "com.jnsd.washeng.flutterApp";
    private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

    /**
     * The app's answer to one call, as the Dart side gets it.
     */
    static class Reply implements MethodChannel.Result {
        /**
         * Counted last, so a reply from a background thread is seen whole.
         */
        volatile int answers;
        Object value;
        String errorCode;
        String text = "no reply";

        @Override
        public void success(Object result) {
            value = result;
            text = String.valueOf(result);
            answers++;
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            this.errorCode = errorCode;
            text = "error " + errorCode + ": " + errorMessage;
            answers++;
        }

        @Override
        public void notImplemented() {
            text = "not implemented";
            answers++;
        }
    }

    /**
     * Grants what a user grants (location, overlay), sets the ANDROID_ID and starts MainActivity.
     */
    static MainActivity start(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        services.clear();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, System.getProperty("androidId"));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowSettings.setCanDrawOverlays(true);
        String gps = System.getProperty("gps");
        if (gps != null) {
            Location last = fix(Double.parseDouble(gps.split(",")[0]), Double.parseDouble(gps.split(",")[1]));
            shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, last);
        }
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    static Location fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    static List<MethodCall> toDart(MainActivity activity) {
        return activity.getFlutterEngine().getDartExecutor().getBinaryMessenger().toDart;
    }

    /**
     * Sends a call and returns at once.
     */
    static Reply post(MainActivity activity, String method, Object arguments) {
        Reply reply = new Reply();
        activity.getFlutterEngine().getDartExecutor().getBinaryMessenger().send(CHANNEL, new MethodCall(method, arguments), reply);
        return reply;
    }

    /**
     * Sends a call and lets the app, its threads and services run until it answers or about 7 s of
     * emulated time pass.
     */
    static Reply send(MainActivity activity, String method, Object arguments) throws Exception {
        Reply reply = post(activity, method, arguments);
        for (int step = 0; step < 70 && (step == 0 || reply.answers == 0); step++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            runServices();
        }
        return reply;
    }

    /**
     * Does the system's part for started and stopped services.
     */
    private static void runServices() throws ClassNotFoundException {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        for (Intent intent; (intent = app.getNextStartedService()) != null; ) {
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            services.put(type.getName(), Robolectric.buildService(type, intent).create().startCommand(0, 1));
        }
        for (Intent intent; (intent = app.getNextStoppedService()) != null; ) {
            ServiceController<? extends Service> service = services.remove(intent.getComponent().getClassName());
            if (service != null) {
                service.destroy();
            }
        }
    }

    /**
     * A JSON object becomes a map, with whole numbers as Integer; a string value "@path" stands
     * for that file's bytes. Any other JSON value is passed as it is.
     */
    static Object arguments(String json) throws Exception {
        Object value = new JSONTokener(json).nextValue();
        if (!(value instanceof JSONObject)) {
            return value;
        }
        JSONObject object = (JSONObject) value;
        Map<String, Object> map = new HashMap<>();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object item = object.get(key);
            if (item instanceof String && ((String) item).startsWith("@")) {
                item = Files.readAllBytes(Paths.get(((String) item).substring(1)));
            }
            map.put(key, item == JSONObject.NULL ? null : item);
        }
        return map;
    }

    @Test
    public void run() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN);
        if (System.getProperty("data") != null) {
            launch.setData(Uri.parse(System.getProperty("data")));
        }
        for (String name : System.getProperties().stringPropertyNames()) {
            if (name.startsWith("extra.")) {
                launch.putExtra(name.substring("extra.".length()), System.getProperty(name));
            }
        }
        MainActivity activity = start(launch);
        int printed = 0;
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            if (line.isBlank()) {
                continue;
            }
            String[] call = line.split("\t", 2);
            Reply reply = send(activity, call[0], call.length > 1 ? arguments(call[1]) : null);
            System.out.println(call[0] + " -> " + reply.text);
            for (List<MethodCall> calls = toDart(activity); printed < calls.size(); printed++) {
                System.out.println("  to Dart: " + calls.get(printed));
            }
        }
    }
}
