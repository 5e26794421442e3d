// Stand-in for the NetEase NIM SDK: the app's handler of vendor push notifications.
package com.netease.nimlib.sdk.mixpush;

import android.content.Context;

import java.util.Map;

public interface MixPushMessageHandler {
    boolean onNotificationClicked(Context context, Map<String, String> data);

    boolean cleanMixPushNotifications(int notificationType);
}
