/*
 * Stores share-related data per Context: a share listener, a mini-program share listener, a share
 * tag, and a map from url to ShareInfo. Callers put entries while a page is active and read them
 * back with the same Context; entries remain until the matching remove method is called. Every
 * getter returns null for a null Context, except getShareTag, which returns an empty string.
 */
package com.quavivik.browser;

import android.app.Activity;
import android.content.Context;

import com.quavivik.browser.model.ShareInfo;
import com.quavivik.browser.model.ShareMiniProgramInfo;

import java.util.HashMap;
import java.util.Map;

public class ShareManager
{
    private ShareListener shareListener;

    private HashMap<Context, ShareListener> shareListeners = new HashMap<Context, ShareListener>();

    private HashMap<Context, MiniProgramShareListener> miniProgramListeners = new HashMap<Context, MiniProgramShareListener>();

    /**
     * 分享所有的相关信息的对象
     */
    private HashMap<Context, Map<String, ShareInfo>> shareInfos = new HashMap<Context, Map<String, ShareInfo>>();

    /**
     * 分享的key
     */
    private HashMap<Context, String> shareTags = new HashMap<Context, String>();

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static ShareManager instance = new ShareManager();

    public static ShareManager getInstance()
    {
        return instance;
    }

    public MiniProgramShareListener getMiniProgramListener(Context context)
    {
        return context == null || miniProgramListeners == null ? null : miniProgramListeners.get(context);
    }

    public ShareListener getShareListener(Context context)
    {
        return context == null || shareListeners == null ? null : shareListeners.get(context);
    }

    public ShareInfo getShareInfo(Context context, String url)
    {
        // Returns null if the Context has no url map, or if its map has no entry for this url.
        return context == null || shareInfos == null || shareInfos.get(context) == null ? null : shareInfos.get(context).get(url);
    }

    public String getShareTag(Context context)
    {
        // A null Context gives an empty string, but a Context with no stored tag gives null.
        return context == null || shareTags == null ? "" : shareTags.get(context);
    }

    public void removeMiniProgramListener(Context context)
    {
        if (context != null && miniProgramListeners != null)
        {
            miniProgramListeners.remove(context);
        }
    }

    public void removeShareListener(Context context)
    {
        if (context != null && shareListeners != null)
        {
            shareListeners.remove(context);
        }
    }

    public void removeShareInfo(Context context)
    {
        if (context != null && shareInfos != null)
        {
            shareInfos.remove(context);
        }
    }

    public void removeShareTag(Context context)
    {
        if (context != null && shareTags != null)
        {
            shareTags.remove(context);
        }
    }

    public void putMiniProgramListener(Context context, MiniProgramShareListener listener)
    {
        // A null listener is ignored rather than stored, so it cannot clear an earlier one;
        // removeMiniProgramListener does that.
        if (context != null && miniProgramListeners != null && listener != null)
        {
            miniProgramListeners.put(context, listener);
        }
    }

    public void putShareListener(Context context, ShareListener listener)
    {
        if (context != null && shareListeners != null && listener != null)
        {
            shareListeners.put(context, listener);
        }
    }

    public void putShareInfo(Context context, ShareInfo shareInfo, String url)
    {
        if (context != null && shareInfos != null && shareInfo != null)
        {
            // The url map for a Context is created with its first ShareInfo. Later calls add or
            // overwrite entries by url, so sharing two urls from one page keeps both.
            Map<String, ShareInfo> infos = shareInfos.get(context);
            if (infos == null)
            {
                infos = new HashMap<String, ShareInfo>();
            }
            infos.put(url, shareInfo);
            shareInfos.put(context, infos);
        }
    }

    public void putShareTag(Context context, String tag)
    {
        // Unlike the listener setters, this stores a null tag, and getShareTag then returns null
        // for this Context.
        if (context != null && shareTags != null)
        {
            shareTags.put(context, tag);
        }
    }

    public interface ShareListener
    {
        void onShare(Activity activity, ShareInfo action, String url);
    }

    public interface MiniProgramShareListener
    {
        void onShareMiniProgram(Activity activity, ShareMiniProgramInfo miniProgramInfo, String url);
    }
}
