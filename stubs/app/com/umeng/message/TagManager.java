/*
 * Stand-in for the push SDK's tag manager (com.umeng.message.TagManager): the device's tags are kept
 * locally (in memory and SharedPreferences) and every call answers at once.
 */
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.umeng.message.common.inter.ITagManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class TagManager {

    public interface TCallBack {
        void onMessage(boolean isSuccess, ITagManager.Result result);
    }

    public interface TagListCallBack {
        void onMessage(boolean isSuccess, List<String> result);
    }

    private static final String KEY_TAGS = "tags";

    private final SharedPreferences prefs;
    private final Set<String> tags = new LinkedHashSet<String>();

    TagManager(SharedPreferences prefs) {
        this.prefs = prefs;
        String saved = prefs.getString(KEY_TAGS, "");
        for (String tag : saved.split(",")) {
            if (tag.length() > 0) {
                tags.add(tag);
            }
        }
    }

    /**
     * Tags are only merged into the local set and saved here, and the callback runs on the calling
     * thread before this method returns; the push SDK's addTags sends them to its server and
     * answers later.
     */
    public void addTags(TCallBack callBack, String... newTags) {
        synchronized (tags) {
            if (newTags != null) {
                Collections.addAll(tags, newTags);
                tags.remove(null);
                tags.remove("");
            }
            StringBuilder builder = new StringBuilder();
            for (String tag : tags) {
                if (builder.length() > 0) {
                    builder.append(',');
                }
                builder.append(tag);
            }
            prefs.edit().putString(KEY_TAGS, builder.toString()).apply();
        }
        Log.i("PushAgent", "addTags " + tags);
        if (callBack != null) {
            callBack.onMessage(true, new ITagManager.Result(ITagManager.SUCCESS));
        }
    }

    public void getTags(TagListCallBack callBack) {
        List<String> list;
        synchronized (tags) {
            list = new ArrayList<String>(tags);
        }
        if (callBack != null) {
            callBack.onMessage(true, list);
        }
    }
}
