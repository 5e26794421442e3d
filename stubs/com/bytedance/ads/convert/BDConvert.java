// Plain stand-in for the ByteDance ad-conversion SDK (an ad service, not rebuilt).
package com.bytedance.ads.convert;

import android.app.Activity;
import android.app.Application;

import com.bytedance.ads.convert.config.BDConvertConfig;

public class BDConvert {
    public static final BDConvert e = new BDConvert();

    /** Set-up with the app's settings. */
    public void d(Application application, BDConvertConfig config) {
    }

    /** The activity that conversions are reported from. */
    public void h(Activity activity) {
    }
}
