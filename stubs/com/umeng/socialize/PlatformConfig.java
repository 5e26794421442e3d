// Stand-in for the Umeng share SDK: the share platforms' keys, which no platform here needs.
package com.umeng.socialize;

public class PlatformConfig {
    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setWXFileProvider(String authority) {
    }
}
