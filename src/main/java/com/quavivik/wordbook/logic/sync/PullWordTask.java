/*
 * Pulls server-side words for each book flagged as syncing, one book at a time, and writes them
 * into the local database. execute loads the book list on a pool thread, then calls pull. pull
 * takes a book from getNextBook, calls WordAPI.pullWord, and stores the result on an
 * OperationTaskScheduler background thread. It then calls itself again from the foreground
 * callback, so books never overlap. init must run before execute because both use mInfo and
 * mHandle.
 */
package com.quavivik.wordbook.logic.sync;

import android.content.Context;

import com.quavivik.common.concurrent.PoolTaskRunner;
import com.quavivik.framework.api.ApiCallback;
import com.quavivik.wordbook.api.word.PullWordRspModel;
import com.quavivik.wordbook.api.word.WordAPI;
import com.quavivik.wordbook.db.impl.AsyncImpl;
import com.quavivik.wordbook.db.impl.BookImpl;
import com.quavivik.wordbook.db.table.RawBookTable;
import com.quavivik.wordbook.task.OperationTaskScheduler;
import com.quavivik.wordbook.utils.LogUtils;
import com.quavivik.wordbook.utils.TimeUtil;

import java.util.List;

import org.apache.http.Header;

import app.preference.PreferenceStore;

public class PullWordTask implements SyncContainer.IContainerTask {
	private Context mContext;
	private SyncInfo mInfo;
	private SyncContainer.ContainerHandle mHandle;			
	/**
	 * Consumed from the front by getNextBook; null or empty means every book has been handled.
	 */
	private List<RawBookTable.DbBookModel> mSyncingBooks;
	private boolean mCancel = false;
	
	/**
	 * Set by any request, response or database failure. Once true, the whole task ends with
	 * fail(-799) even if later books succeed.
	 */
	private boolean mSyncFailed = false;
	
	private SyncVersion.VersionInfo mVersionInfo;
 	
	private MigrationPullWordAction mMigrationAction = new MigrationPullWordAction();

	/**
	 * Copied from the migration action in init. When true, each book's existing word sort data is
	 * removed before its words are replaced.
	 */
	private boolean mNeedDeleteSort = true;
	
	public PullWordTask(Context context) {
		mContext = context;
	}
	
	@Override
	public void execute() {
		PoolTaskRunner.executeLegacy(new PoolTaskRunner.LegacyPoolTask<Object, Object>(null) {
			@Override
			protected Object onDoInBackground(Object param) {
				// Runs off the main thread; pull starts only after the list is assigned, in
				// onPostExecuteForeground.
				mSyncingBooks = BookImpl.getBookWithSyncing(mInfo.userId);
				return null;
			}
			
			@Override
			protected void onPostExecuteForeground(Object result) {
				pull();
			}
		});
		
	}

	@Override
	public void cancel() {
		// Only sets a flag, checked between books and after a successful response, so an in-flight
		// request or database write still completes.
		mCancel = true;
	}

	@Override
	public void init(SyncInfo info, SyncContainer.ContainerHandle handle) {
		mInfo = info;
		mHandle = handle;
		mMigrationAction.init(mInfo);
		mNeedDeleteSort = mMigrationAction.isNeedDeleteSort();
		LogUtils.e2("PullWordTask init -> mNeedDeleteSort:"+mNeedDeleteSort);
		if(mInfo != null)
		{
			// Stays null when info is null; pull then sends -1 for both version parameters.
			mVersionInfo = SyncVersion.getVerParamsIfNeed(mInfo.userId);
		}
	}
	
	private RawBookTable.DbBookModel getNextBook()
	{
		// The empty check comes before the cancel check, so a cancel after the last book still
		// ends with success or the usual failure.
		if(mSyncingBooks == null || mSyncingBooks.size() == 0)
		{
			mMigrationAction.setActionFinish();
			//success
			if(!mSyncFailed) 
			{
				// Each failure path resets the tmp time to 0, so a zero here also ends in
				// fail(-799) rather than success.
				long tmp = SyncUtils.getTmp(mInfo.userId);
				if(tmp > 0)
				{
					SyncUtils.putSync(mInfo.userId, tmp);
					// After full success the stored upload range is reset to -1, so later
					// dbWordReplace calls skip range removal until a new range is stored.
					PreferenceStore.putLong(SyncUtils.longUploadMin(mInfo.userId), -1);
					PreferenceStore.putLong(SyncUtils.longUploadMax(mInfo.userId), -1);
					if(mVersionInfo != null) {
						SyncVersion.saveCurrentVer(mInfo.userId, mVersionInfo.currentSyncVer);
					}
					mHandle.success();
				}
				else
				{
					LogUtils.e2("load book syncdate = 0, sync error");
					mHandle.fail(-799);
				}
			}
			else
			{
				mHandle.fail(-799);
			}
			return null;
		}
		if(mCancel) {
			mHandle.fail(-794);
			return null;
		}
		RawBookTable.DbBookModel ret = mSyncingBooks.get(0);
		// Each call shrinks the list by one; a null entry is skipped by recursing for the
		// following book.
		mSyncingBooks.remove(0);
		if(ret == null) 
		{
			return getNextBook(); //next
		}
		return ret;
	}
	
	private void pull()
	{
		final RawBookTable.DbBookModel model = getNextBook();
		if(model == null) {
			return;
		}
		
		long lsync = SyncUtils.getSync(mInfo.userId);
		String sSyncDate = "";
		if (lsync != 0)
			sSyncDate = TimeUtil.cvtLocal2Remote(lsync);

		LogUtils.e2("new serverid:"+model.getNewServerId()+"|old serverid:"+model.getServerId());
		
		int syncingVer = mVersionInfo == null ? -1 : mVersionInfo.currentSyncVer;
		int lastSyncVer = mVersionInfo == null ? -1 : mVersionInfo.lastSyncVer;
		WordAPI.pullWord(mContext, mInfo.token, model.getNewServerId(), model.getServerId(), sSyncDate,  syncingVer, lastSyncVer, new ApiCallback<PullWordRspModel>() {

			@Override
			public void onRequestFail(PullWordRspModel response, Header[] headers, int statusCode) {
				// A failed request does not stop the chain: the tmp time is zeroed and the next
				// book is pulled.
				mSyncFailed = true;
				SyncUtils.putTmp(mInfo.userId, 0l);
				pull();//下一本
				return;
			}

			@Override
			public void onRequestSuccess(PullWordRspModel response, Header[] headers, int statusCode) {
				if (response == null || !response.isSuccess())
				{
					SyncUtils.putTmp(mInfo.userId, 0l);
					mSyncFailed = true;
					pull();//下一本
					return;
				}
				
				if(mCancel) {
					mHandle.fail(-794);
					return ;
				}
				
				// A missing data block becomes a null list, which dbWordReplace treats like an
				// empty one.
				final List<PullWordRspModel.Word> finalWords = (response.getData() != null) ? response.getData().getWordList() : null;
				
				OperationTaskScheduler.execute(new OperationTaskScheduler.Task<List<PullWordRspModel.Word>, Object>(finalWords){

					@Override
					protected Object onDoInBackground(List<PullWordRspModel.Word> param) {
						if(mNeedDeleteSort)
						{
							mMigrationAction.removeAllWordSort(param, model.getId());
						}
						
						dbWordReplace(param, model.getId());
						return null;
					}
					
					@Override
					protected void onPostExecuteForeground(Object result) {
						pull();//下一本
					}
					
				});
				
			}
		});
	}

	/**
	 * Replaces a book's words with the pulled list; if that worked, it clears words in the stored
	 * upload range and marks the book synced. A null or empty list counts as success. Example:
	 * with min 5 and max 9 stored, removeWordWithSyncWordSuccess gets 5 and 9. If either is -1, or
	 * max is below min, it is not called.
	 */
	protected void dbWordReplace(List<PullWordRspModel.Word> words, long bookId) {
		boolean result = true;
		if (words != null && words.size() > 0) {
			LogUtils.e2("pullWord words:" + words.size());
			result = AsyncImpl.replaceServerWords(words, mInfo.userId, bookId);
			if(!result) {
				SyncUtils.putTmp(mInfo.userId, 0l);
				mSyncFailed = true;
			}
		}
		if (result) {
			long min = PreferenceStore.getLong(SyncUtils.longUploadMin(mInfo.userId), -1);
			long max = PreferenceStore.getLong(SyncUtils.longUploadMax(mInfo.userId), -1);
			if (min != -1 && max != -1 && max >= min)
			{
				LogUtils.e("removeWordWithSyncWordSuccess min:" + min + "|max:" + max+"|userid:"+mInfo.userId+"|bookId:"+bookId);
				AsyncImpl.removeWordWithSyncWordSuccess(mInfo.userId, bookId, min, max);
			}
			
			AsyncImpl.updateBookSynced(mInfo.userId, bookId);
		}
	}
}
