// Stand-in for Umeng push: keeps the device's push tags.
package com.umeng.message.tag;

import com.umeng.message.api.UPushTagCallback;
import com.umeng.message.common.inter.ITagManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Every call here reports success at once, while Umeng's own manager asks its server, which can
 * fail.
 */
public class TagManager {
    private final List<String> tags = new ArrayList<>();

    public void getTags(UPushTagCallback<List<String>> callback) {
        callback.onMessage(true, new ArrayList<>(tags));
    }

    public void addTags(UPushTagCallback<ITagManager.Result> callback, String... newTags) {
        for (String tag : newTags) {
            if (!tags.contains(tag)) {
                tags.add(tag);
            }
        }
        callback.onMessage(true, new ITagManager.Result());
    }

    public void deleteTags(UPushTagCallback<ITagManager.Result> callback, String... oldTags) {
        tags.removeAll(Arrays.asList(oldTags));
        callback.onMessage(true, new ITagManager.Result());
    }
}
