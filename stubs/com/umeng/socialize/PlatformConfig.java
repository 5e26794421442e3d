// Stand-in for the Umeng share SDK: the share platforms' keys.
package com.umeng.socialize;

public class PlatformConfig {
    static String weixinAppId;
    static String wxFileProvider;

    public static void setWeixin(String appId, String appSecret) {
        weixinAppId = appId;
    }

    public static void setWXFileProvider(String authority) {
        wxFileProvider = authority;
    }
}
