/*
 * Keeps one process-wide map from Activity instances to string tags, reached through a lazily
 * created singleton. Callers set, test and remove the tag for each activity.
 */
package com.quavivik.browser.util;

import android.app.Activity;

import java.util.HashMap;

public class ActivityTagRegistry {

    private static volatile ActivityTagRegistry instance;
    private HashMap<Activity, String> tags;

    private ActivityTagRegistry() {
        tags = new HashMap<>();
    }

    public static ActivityTagRegistry getInstance() {
        if (instance == null) {
            synchronized (ActivityTagRegistry.class) {
                if (instance == null)
                    instance = new ActivityTagRegistry();
            }
        }
        return instance;
    }

    public void setTag(Activity activity,String tag) {
        tags.put(activity, tag);
    }

    public boolean hasTag(Activity activity) {
        // A tag set to null counts as absent, the same as an activity that was never tagged.
        return tags.get(activity) !=null;
    }

    public void removeTag(Activity activity){
        tags.remove(activity);
    }
}
