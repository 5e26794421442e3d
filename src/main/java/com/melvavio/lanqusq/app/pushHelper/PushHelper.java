package com.melvavio.lanqusq.app.pushHelper;

import android.content.Context;

import com.melvavio.lanqusq.app.TagAddCallback;
import com.umeng.message.PushAgent;

/**
 * Sets push up for the app's channel, and tags the device with it once registration succeeds.
 */
public class PushHelper {
    private static String channel;

    /**
     * displayNumber is how many push notifications stay on display; 0 keeps them all.
     */
    public static void init(int displayNumber, Context context, String channel) {
        PushHelper.channel = channel;
        PushAgent.getInstance(context).setDisplayNotificationNumber(displayNumber);
    }

    public static void onRegisterSuccess(Context context) {
        PushAgent.getInstance(context).getTagManager().addTags(new TagAddCallback(), channel);
    }
}
