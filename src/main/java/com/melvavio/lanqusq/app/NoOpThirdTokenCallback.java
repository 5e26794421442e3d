package com.melvavio.lanqusq.app;

import com.umeng.message.api.UPushThirdTokenCallback;

/**
 * Third-party push token callback that ignores the token.
 */
class NoOpThirdTokenCallback implements UPushThirdTokenCallback {
    final PushRegisterRunnable runnable;

    NoOpThirdTokenCallback(PushRegisterRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onToken(String type, String token) {
    }
}
