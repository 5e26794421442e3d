package com.melvavio.lanqusq.app;

import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.Locale;

/**
 * Bound by openFloatWindow. Shows the call's elapsed time in a small overlay window; tapping it
 * brings the app back.
 */
public class FloatWindowServices extends Service {
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Adds one second and posts itself again a second later, until startTiming(false) or close().
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            seconds++;
            showTime();
            handler.postDelayed(this, 1000);
        }
    };
    private WindowManager windowManager;
    private TextView timeView;
    private long seconds;

    /**
     * The intent's extra "second" is the call's elapsed seconds, as a string.
     */
    @Override
    public IBinder onBind(Intent intent) {
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        timeView = new TextView(this);
        timeView.setTextColor(Color.WHITE);
        timeView.setBackgroundColor(Color.rgb(0, 120, 60));
        timeView.setPadding(24, 12, 24, 12);
        timeView.setOnClickListener(view -> MainActivity.startMainActivity(this));
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.END;
        windowManager.addView(timeView, params);
        setSeconds(intent.getStringExtra("second"));
        return new MyBinder();
    }

    public void setSeconds(String second) {
        seconds = Long.parseLong(second);
        showTime();
    }

    /**
     * true counts up once a second from the given seconds; false stops the count.
     */
    public void startTiming(boolean start, String second) {
        handler.removeCallbacks(tick);
        if (start) {
            setSeconds(second);
            handler.postDelayed(tick, 1000);
        }
    }

    /**
     * Stops the count and removes the overlay.
     */
    public void close() {
        handler.removeCallbacks(tick);
        if (timeView != null) {
            windowManager.removeView(timeView);
            timeView = null;
        }
    }

    @Override
    public void onDestroy() {
        close();
        super.onDestroy();
    }

    /**
     * mm:ss, or hh:mm:ss from an hour on.
     */
    private void showTime() {
        long hours = seconds / 3600;
        long minutes = seconds / 60 % 60;
        String time = hours > 0
                ? String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds % 60)
                : String.format(Locale.US, "%02d:%02d", minutes, seconds % 60);
        timeView.setText(time);
    }

    public class MyBinder extends Binder {
        public FloatWindowServices getService() {
            return FloatWindowServices.this;
        }
    }
}
