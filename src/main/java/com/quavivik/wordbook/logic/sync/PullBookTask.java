/*
 * Sync step that pulls the user's book notes changed since the stored sync point and writes them
 * to the local database. init loads optional sync version numbers. execute sends the stored sync
 * date and versions, caches the server's returned sync date as a temporary value, and passes any
 * returned notes to dbReplace, which replaces rows on a background task. cancel only sets a flag
 * that dbReplace checks when it begins, so a request already in flight still completes.
 */
package com.quavivik.wordbook.logic.sync;

import android.content.Context;

import com.quavivik.framework.api.ApiCallback;
import com.quavivik.wordbook.api.word.PullBookRspModel;
import com.quavivik.wordbook.api.word.WordAPI;
import com.quavivik.wordbook.db.impl.AsyncImpl;
import com.quavivik.wordbook.task.OperationTaskScheduler;
import com.quavivik.wordbook.utils.LogUtils;
import com.quavivik.wordbook.utils.TimeUtil;

import java.util.List;

import org.apache.http.Header;

public class PullBookTask implements SyncContainer.IContainerTask
{
    private Context mContext;
    private SyncInfo mInfo;
    private SyncContainer.ContainerHandle mHandle;
    private SyncVersion.VersionInfo mVersionInfo;
    /**
     * Set by cancel and read only at the start of dbReplace.
     */
    private boolean mCannel = false;

    public PullBookTask(Context context)
    {
        mContext = context;
    }

    @Override
    public void cancel()
    {
        mCannel = true;
    }

    public void dbReplace(final List<PullBookRspModel.Note> notes)
    {
        if (mCannel)
        {
            mHandle.fail(-794);
            return;
        }

        OperationTaskScheduler.execute(new OperationTaskScheduler.Task<List<PullBookRspModel.Note>, Boolean>(notes)
        {
            @Override
            protected Boolean onDoInBackground(List<PullBookRspModel.Note> notes)
            {
                return AsyncImpl.replaceServerBooks(notes, mInfo.userId);
            }

            @Override
            protected void onPostExecuteForeground(Boolean result)
            {
                // A failed replace resets the cached temporary sync date to 0 but still reports
                // success, so the container goes on.
                if (!result)
                {
                    SyncUtils.putTmp(mInfo.userId, 0L);
                }
                mHandle.success();
            }
        });
    }

    @Override
    public void execute()
    {
        long localTime = SyncUtils.getSync(mInfo.userId);
        String syncdate = "";
        // A stored sync time of 0 sends an empty date; any other value is converted to the
        // server's date format.
        if (localTime == 0L)
        {
            syncdate = "";
        }
        else
        {
            syncdate = TimeUtil.cvtLocal2Remote(localTime);
        }

        // Without version info, both numbers are sent as -1.
        int currentSyncVer = mVersionInfo == null ? -1 : mVersionInfo.currentSyncVer;
        int lastSyncVer = mVersionInfo == null ? -1 : mVersionInfo.lastSyncVer;
        WordAPI.pullBook(mContext, mInfo.token, syncdate, currentSyncVer, lastSyncVer, new ApiCallback<PullBookRspModel>()
        {
            @Override
            public void onRequestFail(PullBookRspModel model, Header[] headers, int statusCode)
            {
                LogUtils.e2("pullBook onRequestFail...");
                mHandle.fail(-799);
            }

            @Override
            public void onRequestSuccess(PullBookRspModel model, Header[] headers, int statusCode)
            {
                if (model != null && model.isSuccess() && model.getData() != null)
                {
                    LogUtils.e2("pullBook onRequestSuccess...");
                    String date = model.getData().getSyncDate();
                    // 缓存服务器时间
                    SyncUtils.putTmp(mInfo.userId, TimeUtil.cvtRemote2Local(date));
                    List<PullBookRspModel.Note> notes = model.getData().getNoteList();
                    // The server date cached above stays in place even when nothing is written.
                    if(notes == null || notes.size() == 0)
                    {
                        // 直接返回成功即可，不需要入库写DB
                        LogUtils.e2("pullBook onRequestSuccess notes.size()=0");
                        mHandle.success();
                    }
                    else
                    {
                        dbReplace(model.getData().getNoteList());
                    }
                }
                else
                {
                    // A null, unsuccessful or dataless response fails the step with -799, the same
                    // as a transport failure.
                    LogUtils.e2("pullBook onRequestSuccess, but model error...");
                    mHandle.fail(-799);
                }
            }
        });
    }

    @Override
    public void init(SyncInfo info, SyncContainer.ContainerHandle handle)
    {
        mInfo = info;
        mHandle = handle;
        // 版本号
        if (mInfo != null)
        {
            // Loaded once per init, so the versions sent reflect the state at init time, not at
            // execute time.
            mVersionInfo = SyncVersion.getVerParamsIfNeed(mInfo.userId);
        }
    }
}
