/*
 * Runs one account's word sync as an ordered chain of sub-tasks: status checks, upload, polling,
 * book pull and word pull. run queues them through addAction, and nextTask starts them one by one,
 * handing each the shared mTaskHandle. A task's success or fail call on that handle advances or
 * ends the chain. The finished step is saved per user, so an unfinished sync resumes its remaining
 * steps on the next run. finish reports the final code to the queue manager.
 */
package com.quavivik.wordbook.logic.sync;

import android.content.Context;

import com.quavivik.common.util.NetworkUtil;
import com.quavivik.framework.app.AppConfig;
import com.quavivik.wordbook.utils.LogUtils;

import java.util.LinkedList;

import app.preference.PreferenceStore;

public class SyncContainer extends SyncQueueManager.AbstractSync {
	
	private static final int STEP_START = 0;	//起始状态步骤 
	private static final int STEP_UPLOAD_FINISH = 1;
	private static final int STEP_POLLING_FINISH = 2;
	private static final int STEP_PULLBOOK_FINISH = 3;
	private static final int STEP_PULLWORD_FINISH = 4;
	/**
	 * run does not resume a saved STEP_END, so storing it forces a full restart next time.
	 */
	private static final int STEP_END = STEP_PULLWORD_FINISH;	//终止状态步骤 

	private Context mContext; 
	
	public abstract class ContainerHandle {
		public abstract void fail(int code);
		public abstract void success();
	}
	
	private LinkedList<ContainerBuilder> mTaskBuilders = new LinkedList<ContainerBuilder>();
	private ContainerBuilder mCurrentBuilder; 
	
	private boolean mInterrupted = false;
	private boolean mTimeOut = false;
	/**
	 * Guards mTaskBuilders and mCurrentBuilder between nextTask and cancel.
	 */
	private final Object mLock = new Object();
	
	public SyncContainer(Context context, SyncInfo info){
		super(info);
		mContext = context;
	}
	
	/**
	 * 根据进度添加对应Action
	 * 注意本方法无需处理添加后是否会执行，是否存在重复添加
	 */
	private void addAction(int step) {
		
		// Only step 0 adds the status checks. MigrationStatusTask is added only while the user's
		// migration flag is false.
		if (step == STEP_START) {
			if(!PreferenceStore.getBooleanOrDefault(MigrationStatusTask.booleanLocdbMigStatus(info.userId), false))
			{ //如果未迁移，需要检查迁移状态
				LogUtils.e2("add MigrationStatusTask");
				ContainerBuilder builder = new ContainerBuilder(new MigrationStatusTask(mContext), STEP_START);
				builder.mFlag = "MigrationStatusTask";
				mTaskBuilders.add(builder);
			}

			LogUtils.e2("add SyncStatusTask");
			ContainerBuilder builder = new ContainerBuilder(new SyncStatusTask(mContext), STEP_START);
			builder.mFlag = "SyncStatusTask";
			mTaskBuilders.add(builder);
		}

		// Each later stage is added only when step is below its finish step. For example, step 2
		// adds PullBookTask and PullWordTask, while step 0 adds all four stages.
		if (step < STEP_UPLOAD_FINISH) {
			LogUtils.e2("add UploadTask");
			mTaskBuilders.add(new ContainerBuilder(new UploadTask(mContext),
					STEP_UPLOAD_FINISH));
		}

		if (step < STEP_POLLING_FINISH) {
			LogUtils.e2("add PollingTask");
			mTaskBuilders.add(new ContainerBuilder(new PollingTask(),
					STEP_POLLING_FINISH));
		}

		if (step < STEP_PULLBOOK_FINISH) {
			LogUtils.e2("add PullBookTask");
			mTaskBuilders.add(new ContainerBuilder(new PullBookTask(mContext),
					STEP_PULLBOOK_FINISH));
		}

		if (step < STEP_PULLWORD_FINISH) {
			LogUtils.e2("add PullWordTask");
			mTaskBuilders.add(new ContainerBuilder(new PullWordTask(mContext),
					STEP_PULLWORD_FINISH));
		}
	}

	private ContainerHandle mTaskHandle = new ContainerHandle() {

		@Override
		public void success() {
			if(mCurrentBuilder != null)
			{
				// Saving the finished task's step lets a later run resume after it.
				PreferenceStore.putInt(SyncUtils.intStepActionSp(info.userId), mCurrentBuilder.mStep);
				LogUtils.e2("======step:"+mCurrentBuilder.mStep+"("+mCurrentBuilder.mFlag+") success end======");
			}
			
			nextTask();
		}
		
		@Override
		public void fail(int code) {
			if(mCurrentBuilder != null) 
			{
				LogUtils.e2("======step:"+mCurrentBuilder.mStep+"("+mCurrentBuilder.mFlag+") fail end("+code+")======");
			}
			
			// A -796 from the polling step is not fatal: it is remembered in mTimeOut, the chain
			// continues, and the final result becomes -796.
			if(mCurrentBuilder.mStep == STEP_POLLING_FINISH && code == -796)
			{
				mTimeOut  = true;
				nextTask();
			}
			else 
			{
				mTaskBuilders.clear();
				// Every failure except -794 saves STEP_END, so the next run starts from the
				// beginning instead of resuming.
				if(code != -794)
				{
					//本地主动取消不算，其它都需要记录步骤
					PreferenceStore.putInt(SyncUtils.intStepActionSp(info.userId), STEP_END);
				}
				if(mTimeOut){
					finish(-796);
				}
				else
				{
					finish(code);
				}
			}
		}
	};
	
	private void nextTask(){
		synchronized(mLock) {
			if(mTaskBuilders.size() == 0)
			{
				int lastStep = mCurrentBuilder != null ? mCurrentBuilder.mStep : STEP_START;
				// -794 is reported only if cancel found queued tasks and the last started task was
				// not the word pull.
				if(mInterrupted && lastStep != STEP_END){
					finish(-794);
				}else if(mTimeOut){
					finish(-796);
				}else{
					finish(0);
				}
				return;
			}
			
			mCurrentBuilder = mTaskBuilders.getFirst();
			mTaskBuilders.removeFirst();
			
			IContainerTask ct = mCurrentBuilder.mTask;
			ct.init(info, mTaskHandle);
			LogUtils.e2("======step:"+mCurrentBuilder.mStep+"("+mCurrentBuilder.mFlag+") start======");
			ct.execute();
		}
	}
	
	@Override
	public void cancel() {
		synchronized (mLock) {
			if(mTaskBuilders.size() > 0) {
				// The running task is told to cancel and reports through the handle itself.
				mInterrupted = true;
			}
			mTaskBuilders.clear();
			if(mCurrentBuilder != null) {
				mCurrentBuilder.mTask.cancel();
			}
		}
	}
	
	@Override
	public void run() {
		if(!NetworkUtil.isNetworkAvailable(AppConfig.getInstance().getContext()))
		{
			LogUtils.e("network unAvailable");
			finish(-797);
			return;
		}
		
		//需要在同步前校正本地时间与server时间
		new CorrectLocalTimeTask(mContext, info, null).execute();
		
		if (!info.check())
		{
			LogUtils.e("info check error");
			finish(-799);
			return;
		}
		
		
		int step = PreferenceStore.getInt(SyncUtils.intStepActionSp(info.userId), STEP_START);
		LogUtils.e2("pre step:"+step);
		// Example: saved step 2 queues PullBookTask and PullWordTask first. addAction(STEP_START)
		// then appends the status tasks and every stage, so book and word pull run twice.
		if(step > STEP_START && step < STEP_END)//上次未同步完成，需要继续服务器状态检测
		{
			addAction(step);
		}
		addAction(STEP_START);
		
		LogUtils.e2("action start and step size:"+(mTaskBuilders != null ? mTaskBuilders.size():0));
		nextTask();
	}
	
	/**
	 * 
	 * 公开支持的同步子功能类需要实现的接口
	 *
	 */
	public interface IContainerTask {
		void execute();
		void cancel();
		void init(SyncInfo info, ContainerHandle handle);
	}
	
	/**
	 * 包裹子任务需要的一些参数
	 *
	 */
	public class ContainerBuilder {
		public IContainerTask mTask;
		/**
		 * mStep is the step saved when this task succeeds; mFlag is only a log label.
		 */
		public ContainerBuilder(IContainerTask task, int step) {
			mTask = task;
			mStep = step;
		}
		public int mStep = 0;
		public String mFlag = null;
	}
}
