/*
 * Runs an ongoing call as a foreground service: each start command builds a low-importance
 * notification that cannot be swiped away, titled with the "nickName" extra, and hands it to
 * startForeground. Destroying the service takes the notification down again.
 */
package com.melvavio.lanqusq.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

/**
 * Keeps a call going in the foreground. Its ongoing notification names the caller, from the
 * extra "nickName", and opens MainActivity when tapped.
 */
public class CallBackgroundService extends Service {
    private static final String CHANNEL_ID = "call_background";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String nickName = intent.getStringExtra("nickName");
        Notification.Builder builder;
        // Notification channels exist only from API 26. Creating a channel whose id already exists
        // leaves that channel in place, so doing it on every start is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "通话", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        // FLAG_IMMUTABLE is required for PendingIntents from API 31.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, MainActivity.class), PendingIntent.FLAG_IMMUTABLE);
        Notification notification = builder.setSmallIcon(R.drawable.icon)
                .setContentTitle(nickName)
                .setContentText("正在与" + nickName + "通话中")
                .setContentIntent(contentIntent)
                .setOngoing(true)
                .build();
        // The id is fixed at 1, so a second start replaces the same notification rather than
        // adding another.
        startForeground(1, notification);
        // With START_NOT_STICKY the system does not recreate the service after a kill, so
        // onStartCommand never gets the null intent that a sticky restart would pass, which the
        // getStringExtra call above would not survive.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Passing true also removes the notification, which ServicesTest checks after
        // closeFrontService.
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
