/*
 * Logs the errors field of each tag-add result; addUMPushTag passes it to addTags.
 */
package com.melvavio.lanqusq.app;

import android.util.Log;

import com.umeng.message.api.UPushTagCallback;
import com.umeng.message.common.inter.ITagManager;

public class TagAddCallback implements UPushTagCallback<ITagManager.Result> {
    @Override
    public void onMessage(boolean isSuccess, ITagManager.Result result) {
        Log.e("蓝趣", "添加Tag" + result.errors);
    }
}
