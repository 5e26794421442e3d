// Plain stand-in for the ByteDance ad-conversion SDK's settings (an ad service, not rebuilt).
package com.bytedance.ads.convert.config;

public class BDConvertConfig {
    public void g(boolean value) {
    }

    public void j(boolean value) {
    }

    public void k(boolean value) {
    }

    public void l(boolean value) {
    }
}
