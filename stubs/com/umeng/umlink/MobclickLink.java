// Stand-in for Umeng's link SDK: reads a link's parameters and keeps the link the app was
// installed from.
package com.umeng.umlink;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import java.util.HashMap;

public class MobclickLink {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("umlink", Context.MODE_PRIVATE);
    }

    private static HashMap<String, String> params(Uri uri) {
        HashMap<String, String> params = new HashMap<>();
        for (String key : uri.getQueryParameterNames()) {
            params.put(key, uri.getQueryParameter(key));
        }
        return params;
    }

    public static void handleUMLinkURI(Context context, Uri uri, UMLinkListener listener) {
        if (uri == null) {
            listener.onError("no link");
            return;
        }
        prefs(context).edit().putString("installLink", uri.toString()).apply();
        listener.onLink(uri.getPath(), params(uri));
    }

    /** Answers the parameters of the link the app was installed from, or none and Uri.EMPTY. */
    public static void getInstallParams(Context context, boolean clipboard, UMLinkListener listener) {
        String link = prefs(context).getString("installLink", null);
        Uri uri = link == null ? Uri.EMPTY : Uri.parse(link);
        listener.onInstall(link == null ? new HashMap<>() : params(uri), uri);
    }
}
