/*
 * Calls initUmeng on a background thread; UShareWX starts it when UMConfigure is not yet
 * initialised.
 */
package com.melvavio.lanqusq.app;

class UmengInitRunnable implements Runnable {
    final MainActivity activity;

    UmengInitRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.initUmeng();
    }
}
