/*
 * Serializes sync jobs through a static queue so that one AbstractSync runs at a time. execut
 * enqueues a checked job and starts it if nothing is running. When the running job calls finish,
 * its callbacks fire and the shared next callback clears the current job and pops another. A job
 * for a different user than the running one clears the queue and cancels the running job while
 * sNeedCannelIfChanged is true.
 */
package com.quavivik.wordbook.logic.sync;

import com.quavivik.wordbook.agent.HJKitWordBookAgent;
import com.quavivik.wordbook.agent.callback.ISyncWordCallback;
import com.quavivik.wordbook.utils.LogUtils;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 同步队列管理器<br>
 * 说明：<br>
 * 1、如果当前队列正在同步，并且userid发生改变，需要清理所有队列同步数据（即可以理解为切换账号）<br>
 *
 */
public class SyncQueueManager {
	
	public static interface IQueueNextCallback {
		void next();
	}

	public static abstract class AbstractSync {
		
		public IQueueNextCallback nextCallback;
		public SyncInfo info;
		
		public AbstractSync(SyncInfo info) {
			super();
			this.info = info;
		}
		
		public abstract void run();
		public abstract void cancel();
		/**
		 * info.syncCallback is called once and then nulled; every callback in
		 * HJKitWordBookAgent.mSyncWordCallBacks gets the same result.
		 */
		private void callback(int result) {
			LogUtils.e2("callback result:"+result);
			
			if(info.syncCallback != null) {
				info.syncCallback.syncWordCallback(result);
				info.syncCallback = null;
			}
			
			if(HJKitWordBookAgent.mSyncWordCallBacks != null && HJKitWordBookAgent.mSyncWordCallBacks.size() > 0) {
				for(ISyncWordCallback callback : HJKitWordBookAgent.mSyncWordCallBacks) {
					callback.syncWordCallback(result);
				}
			}
		}
		
		private void next(){
			if(nextCallback != null) {
				nextCallback.next();
				nextCallback = null;
			}
		}
		
		/**
		 * sIsSyncing is cleared and callbacks run before next, which may start another job and set
		 * the flag again.
		 */
		protected synchronized void finish(int result) {
			sIsSyncing = false;
			callback(result);
			next();
		}
	}
	
	private static volatile boolean sIsSyncing = false;
	private static LinkedBlockingQueue<AbstractSync> sLinkedBlockingQueue = new LinkedBlockingQueue<AbstractSync>();
	private static boolean sNeedCannelIfChanged = true;
	private static AbstractSync sCurrentAbstractSync;
	
	private static IQueueNextCallback sIQueueNextCallback =  new IQueueNextCallback() {
		
		@Override
		public void next() {
			synchronized (SyncQueueManager.class) {
				sCurrentAbstractSync = null;
				popNext();
			}
		}
	};
	
	private static boolean userCheck(AbstractSync sync) {
		if(sCurrentAbstractSync == null) {
			return false;
		}
		return sCurrentAbstractSync.info.userId != sync.info.userId;
	}
	
	private static void userChanged() {
		sLinkedBlockingQueue.clear();
		if(sCurrentAbstractSync != null) {
			sCurrentAbstractSync.cancel();
		}
	}
	
	public static boolean isSyncing() {
		return sIsSyncing;
	}
	
	/**
	 * Jobs failing info.check are dropped without any callback.
	 */
	public synchronized static void execut(AbstractSync sabs) {
		
		if(sabs == null) {
			return;
		}
		
		if(!sabs.info.check()) {
			return;
		}
		
		sIsSyncing = true;
		
		if(userCheck(sabs) && sNeedCannelIfChanged) {
			userChanged();
		}
		
		LogUtils.e2("queue size->"+sLinkedBlockingQueue.size() + " add task:"+sabs);
		
		sLinkedBlockingQueue.add(sabs);
		
		if(sCurrentAbstractSync == null) {	
			popNext();
		}
	}
	
	private synchronized static void popNext() {
		
		if(sCurrentAbstractSync != null) {
			sIsSyncing = true;
			return;
		}
		
		AbstractSync sync = null;
		
		// Drains the whole queue but runs only one job. Each taken job replaces the candidate
		// unless it has the same user and no callback while the candidate has one. Example: for
		// the same user, A with a callback then B without runs A; A then B, both without
		// callbacks, runs B.
		while(sLinkedBlockingQueue.size() > 0) {
			try {
				
				AbstractSync currentSync = sLinkedBlockingQueue.take();
				
				LogUtils.e2("queue size->"+sLinkedBlockingQueue.size() + " take task:"+currentSync);
				
				if(sync == null) {
					sync = currentSync;
				}
				
				if(currentSync.info.userId != sync.info.userId ||
						currentSync.info.syncCallback != null ||
						sync.info.syncCallback == null ) {
					sync = currentSync;//将会取回调不为空的对象做为下一个同步对象的参数
				}
				
			
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		if(sync != null) {
			sCurrentAbstractSync = sync;
			sCurrentAbstractSync.nextCallback = sIQueueNextCallback;
			sIsSyncing = true;
			
			LogUtils.e2("run task:"+sCurrentAbstractSync);
			sCurrentAbstractSync.run();
		}
	}
	
	public static void setNeedCannelIfChanged(boolean needCannelIfChanged) {
		sNeedCannelIfChanged = needCannelIfChanged;
	}
}
