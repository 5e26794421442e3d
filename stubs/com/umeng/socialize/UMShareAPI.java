// Stand-in for the Umeng share SDK: the share apps' results come back through onActivityResult;
// WeChat and QQ are other apps, not rebuilt, so nothing is pending here.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
    private static final UMShareAPI instance = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return instance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
