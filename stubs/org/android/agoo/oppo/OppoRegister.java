// Stand-in for Umeng's OPPO push channel: registers and yields the OPPO push token.
package org.android.agoo.oppo;

import android.content.Context;

import com.umeng.message.PushAgent;

import java.util.UUID;

public class OppoRegister {
    public static void register(Context context, String appKey, String appSecret) {
        String token = UUID.nameUUIDFromBytes((context.getPackageName() + appKey + appSecret).getBytes()).toString();
        PushAgent.getInstance(context).onThirdToken("OPPO", token);
    }
}
