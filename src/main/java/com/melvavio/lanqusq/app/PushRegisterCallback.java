/*
 * Receives the push registration result requested by PushRegisterRunnable. On success it logs the
 * device token and passes the activity's context to PushHelper.onRegisterSuccess; on failure it
 * only logs the code and description.
 */
package com.melvavio.lanqusq.app;

import android.util.Log;

import com.melvavio.lanqusq.app.pushHelper.PushHelper;
import com.umeng.message.api.UPushRegisterCallback;

class PushRegisterCallback implements UPushRegisterCallback {
    /**
     * Used only to reach the activity's context.
     */
    final PushRegisterRunnable runnable;

    PushRegisterCallback(PushRegisterRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onSuccess(String deviceToken) {
        Log.i("蓝趣", "deviceToken: " + deviceToken);
        PushHelper.onRegisterSuccess(runnable.activity.getContext());
    }

    @Override
    public void onFailure(String errCode, String errDesc) {
        Log.e("蓝趣", "register failed! code:" + errCode + ",desc:" + errDesc);
    }
}
