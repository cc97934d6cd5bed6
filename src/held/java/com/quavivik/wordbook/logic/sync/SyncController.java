/*
 * Runs one sync for one user as a task of SyncLogicQueue, in the order server status check,
 * upload, optional polling, then a pull of books and then words. After each stage the step reached
 * is stored in SpUtil under the user id. run reads it back, so an interrupted sync resumes at the
 * check, the upload or the pull it stopped before; a resumed pull is followed by a full pass
 * starting from the status check. Each stage is started from the callback of the one before. The
 * task ends through finishAndNext with an error code, which is 0 only after a successful pull.
 * Polling runs in PollingService and reports back through PollingMonitorSub.
 */
package com.quavivik.wordbook.logic.sync;

import android.text.TextUtils;

import com.quavivik.wordbook.observal.PollingObservable;
import com.quavivik.wordbook.utils.LogUtils;
import com.quavivik.wordbook.utils.SpUtil;

import common.NetworkUtils;
import app.AppManager;

public class SyncController extends SyncLogicQueue.SyncTask<SyncLogicQueue.SyncInput>
{

    private String TAG = SyncController.class.getName();

    /**
     * Step values stored per user in SpUtil; -1 also marks a completed sync, and preStepCheck
     * treats any unknown value the same way.
     */
    private static final int STEP_FINISH = -1;
    private static final int STEP_UPLOAD_END = 1;
    private static final int STEP_POLLING_END = 2;
    private static final int STEP_PULL_END = 3;


    /**
     * Listener for PollingService results; polling registers it and finish unregisters it.
     */
    private PollingMonitorSub mPollingMonitorSub = new PollingMonitorSub();

    //开始本次同步时记录的上次同步步骤
    private int mStepType = STEP_FINISH;

    private String mPollingFlag;  //有效的轮询标志

    public SyncController(SyncLogicQueue.SyncInput syncInput) {
        super(syncInput);
    }

    @Override
    public void run() {
        SyncLogicQueue.SyncInput input = getSyncInputParams();

        if (input == null)
        {
            return;
        }

        // A user id of 0 or less, or an empty token, ends the task with -999; no network ends it
        // with -797.
        if (input.getUserId() <= 0 || TextUtils.isEmpty(input.token))
        {
            LogUtils.e(TAG, "input is error");
            finishAndNext(-999);
            return;
        }

        //1、网络是否可用？
        if(!NetworkUtils.isNetworkAvailable(AppManager.getInstance().getContext()))
        {
            LogUtils.e(TAG, "input is error");
            finishAndNext(-797);
            return;
        }


        //2、修正时间
        new CorrectLocalTimeTask(null).execute();

        //3、pre step check
        preStepCheck();
    }

    private void preStepCheck() {
         /*
        同步步骤：-1:finish;  1:上传流程完成;  2:轮训流程完成; 3:下拉流程完成
         */
        this.mStepType = SpUtil.getSyncStep(String.valueOf(getSyncInputParams().getUserId()));
        LogUtils.e(TAG, "preStepCheck mStepType:"+this.mStepType);
        switch (this.mStepType)
        {
            //finish step , maybe interrupt, will re getServerStatus.
            case STEP_FINISH:
                checkServerStatus(false);
                break;

            //上次流程：上传完成
            case STEP_UPLOAD_END:
                checkServerStatus(true);
                break;

            //上次流程： 轮训已经完成， 准备进入下拉流程
            case STEP_POLLING_END:
                pull(SyncPullTask.PULL_TYPE.PULL_BOOK_START);
                break;

            //上次流程：书本下拉完成，继续下拉单词
            case STEP_PULL_END:
                pull(SyncPullTask.PULL_TYPE.PULL_WORD_START);
                break;

            default:
                checkServerStatus(false);
                break;

        }
    }


    /**
     *
     * @param preFinishUpload true:上传已完成，准备下拉；false:准备进行同步上传
     */
    private void checkServerStatus(final boolean preFinishUpload)
    {
        SyncLogicQueue.SyncInput syncInput = getSyncInputParams();
        // execute(true) asks the server, and on request failure SyncCheckTask falls back to the
        // stored status, so this callback still receives a status.
        new SyncCheckTask(new SyncCheckTask.ISyncCheckCallback() {
            @Override
            public void checkCallback(int status, boolean otherSyncing) {

                //另外的端点正在同步
                if(otherSyncing)
                {
                    finishAndNext(-795);
                    return;
                }

                // A server that is still syncing ends this task with -798. A timeout or any other
                // status lets the sync continue, including STATUS_SYNC_NEED and STATUS_SYNC_STOP
                // without otherSyncing: it pulls when the upload had finished and uploads
                // otherwise.
                if (status == SyncCheckTask.STATUS_SYNC_ING)
                {
                    LogUtils.e(TAG, "checkServerStatus SyncCheckTask STATUS_SYNC_ING.");
                    finishAndNext(-798);
                }
                else if (status == SyncCheckTask.STATUS_SYNC_TIMEOUT) //已经超时
                {
                    LogUtils.e(TAG, "checkServerStatus SyncCheckTask STATUS_SYNC_TIMEOUT. step is " + preFinishUpload);

                    if (preFinishUpload)
                    {
                        // The true flag makes pullFinish end the task with -796 instead of 0 or
                        // -799.
                        pull(SyncPullTask.PULL_TYPE.PULL_BOOK_START, true);
                    }
                    else
                    {
                        upload();
                    }

                }
                else
                {
                    LogUtils.e(TAG, "checkServerStatus SyncCheckTask result:"+status+". step is " + preFinishUpload);

                    if (preFinishUpload)
                    {
                        pull(SyncPullTask.PULL_TYPE.PULL_BOOK_START);
                    }
                    else
                    {
                        upload();
                    }
                }

            }
        }, syncInput.getUserId(), syncInput.token).execute(true);
    }


    /**
     * 步骤：上传
     */
    private void upload() {

        // SyncLogicQueue sets the interrupt flag when a sync for another user is queued; each
        // stage checks it before starting and ends the task with -799.
        if (isInterrupted()) {
            finishAndNext(-799);
            return;
        }

        new SyncPushTask(getSyncInputParams(), new SyncPushTask.IPushResultCallback() {
            @Override
            public void uploadSuccess(boolean isAsync, String flag, int time) {

                LogUtils.e(TAG, "upload async:"+isAsync);
                // The step is stored before branching. If the task stops during polling or before
                // the pull, the next sync rechecks the server and then pulls instead of uploading
                // again.
                SpUtil.setSyncStep(String.valueOf(getSyncInputParams().getUserId()), STEP_UPLOAD_END);
                // An asynchronous upload goes through polling before the pull; a synchronous one
                // goes to the pull at once.
                if (isAsync)
                {
                    polling(getSyncInputParams().getUserId(), getSyncInputParams().token);
                }
                else
                {
                    pull(SyncPullTask.PULL_TYPE.PULL_BOOK_START);
                }
            }

            @Override
            public void uploadFaile() {
                LogUtils.e(TAG, "syncControll upload async uploadFaile()");
                finishAndNext(-799);
            }
        }).execute();
    }



    /**
     * //2、进行轮询任务 --- 步骤：轮询
     */
    private void polling(long userId, String token) {

        if (isInterrupted())
        {
            finishAndNext(-799);
            return;
        }

        try {
            LogUtils.e(TAG, "polling...");
            PollingService.PollingBuilder buidler = new PollingService.PollingBuilder(userId);
            buidler.token = token;
            // The flag is the current time in milliseconds as a string. Keeping it in mPollingFlag
            // lets setStepAfterPollingCallback ignore results that carry a different flag.
            buidler.flag = String.valueOf(System.currentTimeMillis());
            mPollingFlag = buidler.flag;
            boolean isStartService = PollingService.startService(buidler);
            LogUtils.e(TAG, "PollingService.startService result:"+isStartService);
            // If the service did not start, the task ends with -799 and no listener is registered.
            if(!isStartService){
                finishAndNext(-799);
                return;
            }

            if (mPollingMonitorSub == null)
            {
                mPollingMonitorSub = new PollingMonitorSub();
            }
            // Registered only after startService returns true; polling results then arrive through
            // PollingMonitorSub.
            PollingObservable.instance().register(mPollingMonitorSub);
        } catch (Exception e) {
            // Any exception while starting polling ends the task with -799.
            e.printStackTrace();
            finishAndNext(-799);
        }
    }


    /**
     * 步骤：下载
     */
    private void pull(SyncPullTask.PULL_TYPE pullType) {
        pull(pullType, false);
    }

    /**
     *
     * @param pullType 下拉类型
     * @param isPollingTimeout  是否是同步超时后执行的下拉
     */
    private void pull(SyncPullTask.PULL_TYPE pullType, final boolean isPollingTimeout) {

        if (isInterrupted())
        {
            finishAndNext(-799);
            return;
        }

        new SyncPullTask(getSyncInputParams(), new SyncPullTask.IPullWordBookCallback() {

            @Override
            public void pullBookResult(boolean bookPullSuccess) {
                LogUtils.e(TAG, "pullBookResult:"+bookPullSuccess);
                if (bookPullSuccess)
                {
                    // Once books are pulled, a task stopped during the word pull resumes at
                    // PULL_WORD_START through preStepCheck.
                    SpUtil.setSyncStep(String.valueOf(getSyncInputParams().getUserId()), STEP_PULL_END);
                }
            }

            @Override
            public void pullFinish(boolean pullSuccess) {

                LogUtils.e(TAG, "pullFinish:"+pullSuccess);

                // A failed or interrupted pull keeps the stored step, so the next sync resumes it.
                if (pullSuccess)
                {
                    SpUtil.setSyncStep(String.valueOf(getSyncInputParams().getUserId()), STEP_FINISH);
                }

                //从上次中断的步骤恢复时，下拉完成后再完整同步一次
                if (mStepType != STEP_FINISH && !isInterrupted())
                {
                    // Example: with stored step 2, the pull starts with books. Here mStepType is
                    // 2, so it is set to -1 and the status check runs with upload; the second
                    // pullFinish finds -1 and ends the task. This happens whether or not the first
                    // pull succeeded.
                    mStepType = STEP_FINISH;
                    checkServerStatus(false);
                    return;
                }

                // finishAndNext acts only on its first call, so after -796 the call below only
                // logs, and the callback receives -796 rather than 0 or -799.
                if(isPollingTimeout)
                {
                    finishAndNext(-796);
                }

                int errorCode = pullSuccess ? 0 : -799;

                finishAndNext(errorCode);
            }

            @Override
            public boolean pullWordStart(long position) {
                // 返回值供下拉判断是否需要终止
                LogUtils.e(TAG, "pullWordStart:"+position+"|isInterrupted():"+isInterrupted());
                return isInterrupted();
            }
        }).execute(pullType);
    }


    @Override
    public void finish() {
        // finishAndNext runs this before the caller's callback and before the queue moves on.
        LogUtils.e(TAG, "all finish()...");
        // Called from finishAndNext on every ending, including errors. The stored step is left as
        // it is: pullFinish resets it after a successful pull, and any other ending resumes from it.
        PollingObservable.instance().unregister(mPollingMonitorSub);
    }


    /**
     * Stores a step reported by polling only when the flag matches the one this controller started
     * with and the task has not finished. The check guards only the stored step; the monitor
     * methods still go on to finish or pull after calling it.
     */
    private void setStepAfterPollingCallback(long userId, int step, String flag) {
        if (flag == null ||  !flag.equals(this.mPollingFlag))
        {
            return;
        }

        if (isFinish())
        {
            return;
        }

        SpUtil.setSyncStep(String.valueOf(userId), step);
    }

    /**
     * 轮询监听器
     */
    public class PollingMonitorSub implements PollingObservable.IPollingMonitor{

        @Override
        public void start(long pollUserId, String flag, PollingObservable.RspInfo rsp) {
            LogUtils.e(TAG, "PollingMonitorSub start...");
        }

        @Override
        public void error(long pollUserId, String flag, PollingObservable.RspInfo rsp) {
            LogUtils.e(TAG, "PollingMonitorSub error...");
            // Error and interrupt put the step back to STEP_UPLOAD_END, so the next sync checks
            // the server status and then pulls. Here an errorFlag of 1 ends the task with -795,
            // the same code as another endpoint syncing, and anything else ends it with -799.
            setStepAfterPollingCallback(pollUserId, STEP_UPLOAD_END, flag);
            if(rsp != null && rsp.errorFlag == 1){
                finishAndNext(-795);
            }else{
                finishAndNext(-799);
            }
        }

        @Override
        public void success(long pollingUserId, String flag, PollingObservable.RspInfo rsp) {
            LogUtils.e(TAG, "PollingMonitorSub success...");
            // Success and timeout both store STEP_POLLING_END, so a later sync goes straight to
            // the book pull. The isFinish check keeps a pull from starting after the task has
            // already ended.
            setStepAfterPollingCallback(pollingUserId, STEP_POLLING_END, flag);
            // 轮训成功。下拉
            if (isFinish())
            {
                return;
            }
            pull(SyncPullTask.PULL_TYPE.PULL_BOOK_START);
        }

        @Override
        public void interrupt(long pollUserId, String flag, PollingObservable.RspInfo rsp) {
            LogUtils.e(TAG, "PollingMonitorSub interrupt...");
            setStepAfterPollingCallback(pollUserId, STEP_UPLOAD_END, flag);
            finishAndNext(-799);
        }

        @Override
        public void timeout(long pollUserId, String flag, PollingObservable.RspInfo rsp) {
            LogUtils.e(TAG, "PollingMonitorSub timeout...");
            setStepAfterPollingCallback(pollUserId, STEP_POLLING_END, flag);
            // 轮训超时 。 下拉
            if (isFinish())
            {
                return;
            }
            // The true flag leads pullFinish to report -796 once this pull is done.
            pull(SyncPullTask.PULL_TYPE.PULL_BOOK_START, true);
        }
    }

}
