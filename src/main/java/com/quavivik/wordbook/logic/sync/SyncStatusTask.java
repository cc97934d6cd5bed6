/*
 * Asks the server for the account's sync status and maps the answer onto the container handle. The
 * success, timeout and failed states let the chain continue, while syncing, other and error end it
 * with -798, -795 and -799. cancel does nothing, so a pending request still reports.
 */
package com.quavivik.wordbook.logic.sync;

import android.content.Context;

import com.quavivik.wordbook.api.word.WordAPI;

public class SyncStatusTask implements SyncContainer.IContainerTask {
	private Context mContext;
	private SyncInfo mInfo;
	private SyncContainer.ContainerHandle mHandle;

	public SyncStatusTask(Context context) {
		mContext = context;
	}

	@Override
	public void execute() {
		WordAPI.getSyncStatus(mContext, mInfo.token, new WordAPI.ISyncStatusCallback() {

			@Override
			public void syncing() {
				mHandle.fail(-798);
			}

			@Override
			public void syncTimeout() {
				mHandle.success();
			}

			@Override
			public void syncSuccess() {
				mHandle.success();
			}

			@Override
			public void syncOther() {
				mHandle.fail(-795);
			}

			@Override
			public void syncFailed() {
				mHandle.success();
			}

			@Override
			public void error() {
				mHandle.fail(-799);
			}
		});
	}

	@Override
	public void cancel() {

	}

	@Override
	public void init(SyncInfo info, SyncContainer.ContainerHandle handle) {
		mInfo = info;
		mHandle = handle;

	}

}
