// Stand-in for the NetEase NIM SDK's mix push client: keeps the app's handler and delivers the
// push service's notification clicks to it.
package com.netease.nimlib.sdk.mixpush;

import android.content.Context;

import java.util.Map;

public class NIMPushClient {
    private static MixPushMessageHandler handler;

    public static void registerMixPushMessageHandler(MixPushMessageHandler messageHandler) {
        handler = messageHandler;
    }

    /** The push service's part: a notification with this data was clicked. */
    public static boolean onNotificationClicked(Context context, Map<String, String> data) {
        return handler != null && handler.onNotificationClicked(context, data);
    }
}
