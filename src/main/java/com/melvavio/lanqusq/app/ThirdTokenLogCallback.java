/*
 * Logs each third-party push token; installed by the getThirdToken channel call.
 */
package com.melvavio.lanqusq.app;

import android.util.Log;

import com.umeng.message.api.UPushThirdTokenCallback;

class ThirdTokenLogCallback implements UPushThirdTokenCallback {
    @Override
    public void onToken(String type, String token) {
        Log.e("蓝趣", token);
    }
}
