// Stand-in for the Umeng share SDK: an image to share, from a resource or from its bytes.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public CompressStyle compressStyle;
    private final byte[] bytes;

    public UMImage(Context context, int resId) {
        this.bytes = null;
    }

    public UMImage(Context context, byte[] bytes) {
        this.bytes = bytes;
    }

    public boolean hasBytes() {
        return bytes != null && bytes.length > 0;
    }

    public enum CompressStyle {
        SCALE, QUALITY
    }
}
