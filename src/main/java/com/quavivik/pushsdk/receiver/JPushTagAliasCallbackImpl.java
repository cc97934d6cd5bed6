/*
 * Receives JPush tag and alias results and relays them to a push service action. Callers store the
 * requested tags or alias through the setters before the result arrives. On success, gotResult
 * persists those values to SharedDatabase, and in both outcomes it sends a Bundle with type, arg1
 * and an arg2 of "true" or "false". Tags and alias are held weakly, so they can read back as null
 * once collected.
 */
package com.quavivik.pushsdk.receiver;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.TagAliasCallback;

import com.quavivik.common.util.Logger;
import com.quavivik.database.SharedDatabase;
import com.quavivik.pushsdk.utils.AndroidUtils;

import java.lang.ref.WeakReference;
import java.util.Set;

public class JPushTagAliasCallbackImpl implements TagAliasCallback{

    private WeakReference<Set<String>> tags;
    private WeakReference<String> alias;
    private Context context;

    public JPushTagAliasCallbackImpl(Context context) {
        this.context = context;
    }

    /**
     * Joins tags with commas and drops the trailing one, e.g. {a, b} builds "a,b," and returns
     * "a,b"; null or empty sets give "".
     */
    private String tags2String(Set<String> tags){
        StringBuilder buffer = new StringBuilder();
        if(null != tags){
            for (String tag : tags){
                buffer.append(tag).append(",");
            }
        }
        if (buffer.length() == 0) {
            return "";
        }
        return buffer.toString().substring(0,buffer.toString().length() - 1);
    }

    public String getAlias() {
        if(null != alias && null != alias.get()){
            return alias.get();
        }
        return null;
    }

    public Set<String> getTags() {
        if(null != tags && null != tags.get()){
            return tags.get();
        }
        return null;
    }

    @Override
    public void gotResult(int code, String alias, Set<String> tags) {
        Log.d("PushSDK", "code[" + code + "] alias["+(alias == null? "":alias) + "] tags" + (tags != null ? tags.toString() : ""));
        Bundle args ;
        String arg2 ;
        if (code != 0) {
            args = new Bundle();
            args.putString("type", "set_alias_tags");
            args.putString("arg1", alias);
            arg2 = "false";
        } else {
            Logger.i("PushSDK", "Union Push JPush Result: " + code);
            // This reads the tags given through setTags, not the tags parameter.
            if(null != getTags()){
                StringBuilder builder = new StringBuilder();
                int index = 0;
                for(String tag : getTags()){
                    if(index != 0){
                        builder.append(",");
                    }
                    builder.append(tag);
                    index ++;
                }
                SharedDatabase.instance(context).put("tags",builder.toString());
            } else if(null != getAlias()){
                SharedDatabase.instance(context).put("alias",getAlias());
            }

            args = new Bundle();
            args.putString("type", (alias == null) ? "set_tags" : "set_alias");
            String arg1 = (alias == null) ? tags2String(tags) : alias;
            args.putString("arg1", arg1);
            arg2 = "true";
        }
        args.putString("arg2", arg2);
        AndroidUtils.callService(context, "com.quavivik.pushsdk.server.SET_SUCCESS", args, false);
    }

    public void setAlias(WeakReference<String> alias) {
        this.alias = alias;
    }

    public void setAlias(String alias) {
        this.alias = new WeakReference<>(alias);
    }

    public void setTags(WeakReference<Set<String>> tags) {
        this.tags = tags;
    }

    public void setTags(Set<String> tags) {
        this.tags = new WeakReference<>(tags);
    }
}
