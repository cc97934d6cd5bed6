/*
 * Connects PollingService to the sync container. execute registers this task as a listener and
 * starts the service. Each final polling event (success, error, timeout, interrupt) reports to the
 * handle and unregisters the task. Registering comes first so that early events are not missed.
 * cancel asks the service to interrupt, which comes back here as interrupt and fails the step with
 * -794.
 */
package com.quavivik.wordbook.logic.sync;

import com.quavivik.wordbook.utils.LogUtils;

public class PollingTask implements SyncContainer.IContainerTask, PollingService.IPollingMonitor
{
    private SyncInfo mInfo;
    private SyncContainer.ContainerHandle mHandle;

    @Override
    public void cancel()
    {
        PollingService.stopServeiceOperation();
    }

    @Override
    public void error(PollingService.PollingBuilder builder)
    {
        LogUtils.e2("IPollingMonitor error");
        mHandle.fail(-799);
        PollingService.unregister(this);
    }

    @Override
    public void execute()
    {
        PollingService.register(this);
        // If the builder is rejected, the step fails with -799 and the listener is removed at
        // once.
        boolean startService = PollingService.startService(new PollingService.PollingBuilder(mInfo.userId, mInfo.token));
        if(!startService)
        {
            mHandle.fail(-799);
            PollingService.unregister(this);
        }
    }

    @Override
    public void init(SyncInfo info, SyncContainer.ContainerHandle handle)
    {
        mInfo = info;
        mHandle = handle;
    }

    @Override
    public void interrupt(PollingService.PollingBuilder builder)
    {
        LogUtils.e2("IPollingMonitor interrupt");
        mHandle.fail(-794);
        PollingService.unregister(this);
    }

    /**
     * The start event needs no report to the handle; the task stays registered until a final
     * event.
     */
    @Override
    public void start(PollingService.PollingBuilder builder)
    {
        LogUtils.e2("IPollingMonitor start");
    }

    @Override
    public void success(PollingService.PollingBuilder builder)
    {
        LogUtils.e2("IPollingMonitor success");
        mHandle.success();
        PollingService.unregister(this);
    }

    @Override
    public void timeout(PollingService.PollingBuilder builder)
    {
        LogUtils.e2("IPollingMonitor timeout");
        mHandle.fail(-796);
        PollingService.unregister(this);
    }

}
