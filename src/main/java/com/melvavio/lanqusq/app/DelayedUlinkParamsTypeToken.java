package com.melvavio.lanqusq.app;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

/**
 * Same map type token as UlinkParamsTypeToken, used by the delayed reply in umlinkInstall.
 */
class DelayedUlinkParamsTypeToken extends TypeToken<HashMap<String,Object>> {
    final MainActivity activity;

    DelayedUlinkParamsTypeToken(MainActivity activity) {
        this.activity = activity;
    }
}
