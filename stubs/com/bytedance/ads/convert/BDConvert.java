// Plain stand-in for the ByteDance ad-conversion SDK (an ad service, not rebuilt).
package com.bytedance.ads.convert;

import android.app.Application;
import android.content.Context;

import com.bytedance.ads.convert.config.BDConvertConfig;

public class BDConvert {
    public static final BDConvert INSTANCE = new BDConvert();

    /** Set-up with the app's settings. */
    public void init(Application application, BDConvertConfig config) {
    }

    /** Reports the app's launch. */
    public void sendLaunchEvent(Context context) {
    }
}
