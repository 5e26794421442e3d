/*
 * Background task behind registerUMPush: initialises UMConfigure if needed, installs a token
 * callback that does nothing, then registers with PushAgent, which delivers the result to
 * PushRegisterCallback. Any exception is rethrown unchecked on this thread.
 */
package com.melvavio.lanqusq.app;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.PushAgent;

class PushRegisterRunnable implements Runnable {
    final MainActivity activity;

    PushRegisterRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!UMConfigure.isInit) {
            activity.initUmeng();
        }
        try {
            PushAgent pushAgent = PushAgent.getInstance(activity);
            pushAgent.setThirdTokenCallback(new NoOpThirdTokenCallback());
            pushAgent.register(new PushRegisterCallback(this));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
