/*
 * Third-party push token callback that ignores every token; PushRegisterRunnable installs it
 * before registering.
 */
package com.melvavio.lanqusq.app;

import com.umeng.message.api.UPushThirdTokenCallback;

class NoOpThirdTokenCallback implements UPushThirdTokenCallback {
    @Override
    public void onToken(String type, String token) {
    }
}
