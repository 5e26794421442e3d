// Stand-in for Umeng push: a vendor channel's push token.
package com.umeng.message.api;

public interface UPushThirdTokenCallback {
    void onToken(String type, String token);
}
