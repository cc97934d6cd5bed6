// Stand-in for the Umeng feedback SDK (com.umeng.fb, an old vendor jar that no registry serves).
// Keeps the user's contact details in the app's preferences; the SDK's own feedback screen and
// its server are not available (startFeedbackActivity only logs, updateUserInfo uploads nothing).
package com.umeng.fb;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FeedbackAgent {
    private static final String PREFS = "umeng_feedback";
    private static final String CONTACT_KEY = "contact";
    private static final Conversation defaultConversation = new Conversation();

    private final Context context;

    /** The context may be an activity that is not attached yet; the preferences are opened on use. */
    public FeedbackAgent(Context context) {
        this.context = context;
    }

    private SharedPreferences preferences() {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public Conversation getDefaultConversation() {
        return defaultConversation;
    }

    public UserInfo getUserInfo() {
        String stored = preferences().getString(CONTACT_KEY, null);
        if (stored == null) {
            return null;
        }
        Map<String, String> contact = new HashMap<>();
        try {
            JSONObject json = new JSONObject(stored);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                contact.put(key, json.getString(key));
            }
        } catch (JSONException e) {
            return null;
        }
        UserInfo userInfo = new UserInfo();
        userInfo.setContact(contact);
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        Map<String, String> contact = userInfo == null ? null : userInfo.getContact();
        preferences().edit().putString(CONTACT_KEY, contact == null ? null : new JSONObject(contact).toString()).apply();
    }

    public boolean updateUserInfo() {
        Log.w("FeedbackAgent", "no feedback server: contact kept locally only");
        return false;
    }

    public void startFeedbackActivity() {
        Log.w("FeedbackAgent", "no feedback service: the SDK's conversation screen is not available");
    }
}
