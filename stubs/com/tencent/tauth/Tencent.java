// Plain stand-in for the QQ SDK (QQ is another app, not rebuilt).
package com.tencent.tauth;

public class Tencent {
    public static void setIsPermissionGranted(boolean granted) {
    }
}
