// Stand-in for the Umeng share SDK: shares a medium to a platform. WeChat and QQ are other apps,
// not rebuilt: a complete medium counts as shared.
package com.umeng.socialize;

import android.app.Activity;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private SHARE_MEDIA platform;
    private UMShareListener listener;
    private boolean complete;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        complete = !TextUtils.isEmpty(web.getUrl());
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        complete = image.hasBytes();
        return this;
    }

    public void share() {
        listener.onStart(platform);
        if (complete) {
            listener.onResult(platform);
        } else {
            listener.onError(platform, new IllegalStateException("nothing to share"));
        }
    }
}
