/*
 * Fetches the server's current date, stores the offset between it and the device clock in
 * preferences, then reports through an optional callback whether that worked. Both response paths
 * pass a date string to updateTime: the response body on success, or the HTTP Date header when the
 * request fails.
 */
package com.quavivik.wordbook.logic.sync;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.framework.api.ApiCallback;
import com.quavivik.wordbook.api.datatime.DateTime;
import com.quavivik.wordbook.api.datatime.DateTimeAPI;
import com.quavivik.wordbook.utils.LogUtils;
import com.quavivik.wordbook.utils.TimeUtil;

import org.apache.http.Header;

import app.preference.PreferenceStore;

public class CorrectLocalTimeTask
{
    private Context mContext;
    private SyncInfo mInfo;
    /**
     * May be null; every notification checks it first.
     */
    private ICorrectLocalTimeCallback mICorrectLocalTimeCallback;

    public static interface ICorrectLocalTimeCallback
    {
        void correctTimeCallback(boolean isSuccess);
    }

    public CorrectLocalTimeTask(Context context, SyncInfo info, ICorrectLocalTimeCallback callback)
    {
        mContext = context;
        mInfo = info;
        mICorrectLocalTimeCallback = callback;
    }

    /**
     * Returns false and leaves the stored values untouched when the string is null or empty.
     * Otherwise it writes both keys together, so readers see the offset next to the local time it
     * was measured at.
     */
    private boolean updateTime(String data)
    {
        if(TextUtils.isEmpty(data))
        {
            return false;
        }

        long diffTime = TimeUtil.computeTimeDiff(data);
        PreferenceStore.putLong("diff_time", diffTime);
        PreferenceStore.putLong("local_time", TimeUtil.getLocalTime());
        LogUtils.e2("DateTimeAPI date:" + data);
        return true;
    }

    public void execute()
    {
        DateTimeAPI.updateDateTime(mContext, mInfo.token, new ApiCallback<DateTime>()
        {
            @Override
            public void onRequestFail(DateTime model, Header[] headers, int responseCode)
            {
                if(null != headers && headers.length > 0)
                {
                    for(Header h : headers)
                    {
                        // Only a header named exactly Date (case-sensitive) is used. Each one
                        // found triggers its own update and callback, and if none exists the
                        // callback is not called.
                        if(h.getName().equals("Date"))
                        {
                            boolean isOk = updateTime(h.getValue());
                            if(null != mICorrectLocalTimeCallback)
                            {
                                mICorrectLocalTimeCallback.correctTimeCallback(isOk);
                            }
                        }
                    }
                }
            }

            @Override
            public void onRequestSuccess(DateTime model, Header[] headers, int responseCode)
            {
                boolean isOk = updateTime(model.getData());
                if(null != mICorrectLocalTimeCallback)
                {
                    mICorrectLocalTimeCallback.correctTimeCallback(isOk);
                }
            }

        });
    }
}
