// Stand-in for the Umeng common SDK: its set-up and the device's OAID.
package com.umeng.commonsdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    public static boolean isInit;
    private static boolean policyGranted;

    public static void preInit(Context context, String appKey, String channel) {
    }

    public static void setLogEnabled(boolean enabled) {
    }

    public static void submitPolicyGrantResult(Context context, boolean granted) {
        policyGranted = granted;
    }

    /** Initialises the SDK only once the privacy policy was granted. */
    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        isInit = policyGranted;
    }

    /** Answers the device's OAID: one id made at the first request of an install and kept. */
    public static void getOaid(Context context, OnGetOaidListener listener) {
        SharedPreferences prefs = context.getSharedPreferences("umeng_common", Context.MODE_PRIVATE);
        if (!prefs.contains("oaid")) {
            prefs.edit().putString("oaid", UUID.randomUUID().toString()).apply();
        }
        listener.onGetOaid(prefs.getString("oaid", null));
    }

    public interface OnGetOaidListener {
        void onGetOaid(String oaid);
    }
}
