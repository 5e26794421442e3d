// Stand-in for Umeng push: registration, tags and vendor tokens of this device.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.api.UPushRegisterCallback;
import com.umeng.message.api.UPushThirdTokenCallback;
import com.umeng.message.tag.TagManager;

import java.util.UUID;

public class PushAgent {
    private static PushAgent instance;
    private final Context context;
    private final TagManager tagManager = new TagManager();
    private UPushThirdTokenCallback thirdTokenCallback;
    private String thirdTokenType;
    private String thirdToken;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    public TagManager getTagManager() {
        return tagManager;
    }

    /** How many push notifications stay on display; 0 keeps them all. None are shown here. */
    public void setDisplayNotificationNumber(int number) {
    }

    public void setThirdTokenCallback(UPushThirdTokenCallback callback) {
        thirdTokenCallback = callback;
        if (callback != null && thirdToken != null) {
            callback.onToken(thirdTokenType, thirdToken);
        }
    }

    /** A vendor channel's token arrived; it goes to the third-token callback. */
    public void onThirdToken(String type, String token) {
        thirdTokenType = type;
        thirdToken = token;
        setThirdTokenCallback(thirdTokenCallback);
    }

    /** Fails until UMConfigure is initialised, else answers this install's device token. */
    public void register(UPushRegisterCallback callback) {
        if (!UMConfigure.isInit) {
            callback.onFailure("-1", "UMConfigure is not initialised");
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
        if (!prefs.contains("deviceToken")) {
            prefs.edit().putString("deviceToken", UUID.randomUUID().toString().replace("-", "")).apply();
        }
        callback.onSuccess(prefs.getString("deviceToken", null));
    }
}
