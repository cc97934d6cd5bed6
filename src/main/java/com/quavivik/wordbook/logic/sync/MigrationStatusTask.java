/*
 * Container sync step that finds out whether the account was migrated on the server and, if so,
 * rewrites local database times once. execute first checks per-user preferences: a cached status
 * of 2 with a nonzero migration time skips the network. Otherwise it fetches the status and caches
 * it. For a migrated user it saves the migration time, resets the sync point to it and raises the
 * word-deletion flag. handleDBData runs the database update on a background task and records
 * completion so it is not repeated. init must be called before execute.
 */
package com.quavivik.wordbook.logic.sync;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.framework.api.ApiCallback;
import com.quavivik.wordbook.api.word.MigrationStatusRspModel;
import com.quavivik.wordbook.api.word.WordAPI;
import com.quavivik.wordbook.db.impl.AsyncImpl;
import com.quavivik.wordbook.task.OperationTaskScheduler;
import com.quavivik.wordbook.utils.LogUtils;
import com.quavivik.wordbook.utils.TimeUtil;

import org.apache.http.Header;

import app.preference.PreferenceStore;

/**
 * 检测是否为迁移，如果是则重新设置本地的时间
 */
public class MigrationStatusTask implements SyncContainer.IContainerTask
{
    private Context mContext;
    private SyncInfo mInfo;
    private SyncContainer.ContainerHandle mHandle;
    public static final String SP_MIGRATION_TIME_LONG = "migration_time_";
    private static final String SP_MIGRATION_STATUS_INT = "migration_status_";
    private static final String SP_LOCALDB_MIGRATION_STATUS_BOOLEAN = "local_update_migration_";

    public MigrationStatusTask(Context context)
    {
        mContext = context;
    }

    public static String booleanLocdbMigStatus(long uid)
    {
        return SP_LOCALDB_MIGRATION_STATUS_BOOLEAN + String.valueOf(uid);
    }

    /**
     * Exceptions from the background call are caught and treated as false. Only a true result sets
     * the local-DB flag, so a failed update is tried again on the next execute. The handle reports
     * success either way, so the chain continues.
     */
    private void handleDBData(final long migrationLocalTime)
    {
        OperationTaskScheduler.execute(new OperationTaskScheduler.Task<Object, Boolean>(null)
        {
            @Override
            protected Boolean onDoInBackground(Object t)
            {
                try
                {
                    return AsyncImpl.updateTimeIfMigration(mInfo.userId, migrationLocalTime);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            protected void onPostExecuteForeground(Boolean result)
            {
                if (result)
                {
                    PreferenceStore.putBoolean(booleanLocdbMigStatus(mInfo.userId), true);
                }
                mHandle.success();
            }
        });
    }

    @Override
    public void cancel()
    {
    }

    @Override
    public void execute()
    {
        // With nothing cached, the defaults are status -1 and time 0, which forces the server
        // query below.
        int migrationStatus = PreferenceStore.getInt(SP_MIGRATION_STATUS_INT + mInfo.userId, -1);
        long migrationTime = PreferenceStore.getLong(SP_MIGRATION_TIME_LONG + mInfo.userId, 0);
        boolean handleLocalDBOK = PreferenceStore.getBooleanOrDefault(booleanLocdbMigStatus(mInfo.userId), false);

        if(migrationStatus == 2 && migrationTime != 0)
        {
            // Reached only with a nonzero time. A negative stored time or an already-updated local
            // database ends the step at once with success.
            if(migrationStatus == 2 && migrationTime > 0 && handleLocalDBOK == false)
            {
                handleDBData(migrationTime);
            }
            else
            {
                mHandle.success();
            }
        }
        else
        {
            WordAPI.getMigrationStatus(mContext, mInfo.token, new ApiCallback<MigrationStatusRspModel>()
            {
                @Override
                public void onRequestFail(MigrationStatusRspModel model, Header[] headers, int statusCode)
                {
                    // A failed request does not fail the sync. The step reports success, and since
                    // nothing was cached it queries again next time.
                    mHandle.success();
                }

                @Override
                public void onRequestSuccess(MigrationStatusRspModel model, Header[] headers, int statusCode)
                {
                    try
                    {
                        if (model != null && model.isSuccess() && model.getData() != null)
                        {
                            // 无论是不是迁移用户都需要SP记录下来
                            PreferenceStore.putInt(SP_MIGRATION_STATUS_INT + mInfo.userId, model.getData().getStatus());
                            LogUtils.e2("migration status:" + model.getData().getStatus());

                            // 如果是迁移用户
                            if (model.getData().getStatus() == 2)
                            {
                                String migrationDate = model.getData().getMigrationDate();
                                if (!TextUtils.isEmpty(migrationDate))
                                {
                                    long migrationMilliSecond = TimeUtil.cvtRemote2Local(migrationDate);

                                    PreferenceStore.putLong(SP_MIGRATION_TIME_LONG + mInfo.userId, migrationMilliSecond);
                                    LogUtils.e("migration time:" + migrationMilliSecond);
                                    // PullBookTask reads this value through SyncUtils.getSync as
                                    // the date it sends, so later pulls start from the migration
                                    // moment.
                                    SyncUtils.putSync(mInfo.userId, migrationMilliSecond);

                                    // Raises the flag that
                                    // MigrationPullWordAction.isNeedDeleteSort reports and
                                    // setActionFinish clears.
                                    PreferenceStore.putBoolean(MigrationPullWordAction.booleanDeleteAllWords(mInfo.userId), true);
                                    // 迁移，需要处理数据库，将老的时间重新设置
                                    handleDBData(migrationMilliSecond);
                                    return;
                                }
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        // Any exception while reading or storing the response fails the step with
                        // -799, the same code the other sync tasks use for request failures.
                        mHandle.fail(-799);
                        return;
                    }
                    mHandle.success();
                }
            });
        }
    }

    @Override
    public void init(SyncInfo info, SyncContainer.ContainerHandle handle)
    {
        mInfo = info;
        mHandle = handle;
    }

}
