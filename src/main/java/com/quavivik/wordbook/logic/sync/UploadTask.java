/*
 * Gathers one user's changed notebooks and words, posts them to the server, and on success removes
 * the local rows that were marked deleted. execute builds the payload on a pool thread. Its
 * foreground callback then calls upload, whose network callback leads to cleanUploadDeleteData and
 * then to the handle's success, or to fail. init must be called before execute, because every step
 * reads mInfo and mHandle.
 */
package com.quavivik.wordbook.logic.sync;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.common.concurrent.PoolTaskRunner;
import com.quavivik.framework.api.ApiCallback;
import com.quavivik.wordbook.api.word.UploadRspModel;
import com.quavivik.wordbook.api.word.WordAPI;
import com.quavivik.wordbook.api.word.WordRequest;
import com.quavivik.wordbook.db.impl.BookImpl;
import com.quavivik.wordbook.db.impl.ImplUtils;
import com.quavivik.wordbook.db.impl.WordImpl;
import com.quavivik.wordbook.db.table.RawBookTable;
import com.quavivik.wordbook.db.table.RawWordTable;
import com.quavivik.wordbook.task.OperationTaskScheduler;
import com.quavivik.wordbook.utils.LogUtils;
import com.quavivik.wordbook.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

import app.preference.PreferenceStore;

public class UploadTask implements SyncContainer.IContainerTask{

	/**
	 * Checked only at the start of upload, so a cancel after the request has been sent does not
	 * stop it.
	 */
	private boolean mCancel;
	
	/**
	 * Filled by generatePost and read by cleanUploadDeleteData after a successful upload.
	 */
	private List<Long> mNeedDeleteWords = new ArrayList<Long>();
	private List<Long> mNeedDeleteBooks = new ArrayList<Long>();
	
	private SyncInfo mInfo;
	private SyncContainer.ContainerHandle mHandle;
	private Context mContext;
	
	public UploadTask(Context context) {
		mCancel = false;
		mContext = context;
	}
	
	@Override
	public void init(SyncInfo info, SyncContainer.ContainerHandle handle) {
		mInfo = info;
		mHandle = handle;
	}
	
	/**
	 * 上传任务执行成功后，我们要删除删除过需要删除的数据
	*/
	private void cleanUploadDeleteData() {

		// Rows are removed in the background, and success is reported on the foreground only after
		// the removal finishes.
		OperationTaskScheduler.execute(new OperationTaskScheduler.Task<Object, Object>(null) {
			@Override
			protected Object onDoInBackground(Object params) {
				if(mNeedDeleteWords != null && mNeedDeleteWords.size() > 0){
					WordImpl.removeWordsById(mNeedDeleteWords,mInfo.userId);
				}
				
				if(mNeedDeleteBooks != null && mNeedDeleteBooks.size() > 0){
					BookImpl.removeBooksById(mNeedDeleteBooks,mInfo.userId);
					// Words that belong to each deleted book are removed as well.
					for(Long bookId:mNeedDeleteBooks){
						WordImpl.removeWordByBookId(bookId,mInfo.userId);
					}
				}
				return null;
			}

			@Override
			protected void onPostExecuteForeground(Object result) {				
				mHandle.success();
			}
		});

		
	}

	private  String generatePost() {
			// The last full pull time is sent to the server; 0 becomes an empty string.
			long lTime = SyncUtils.getSync(mInfo.userId);
			LogUtils.e("lTime:" + lTime);
			String strTime = lTime == 0 ? "" : TimeUtil
					.cvtLocal2Remote(lTime);
			LogUtils.e("strTime:" + strTime);
			WordRequest.UploadParams up = new WordRequest.UploadParams(strTime);
			// Deleted books are fetched too, so that their deletion reaches the server.
			List<RawBookTable.DbBookModel> ubooks = BookImpl.getBookWithDelete(mInfo.userId,
					ImplUtils.DeleteArgs.WHEREARGS_ALL);
			// -1 means unset. Word modify times 500, 200 and 900 leave min 200 and max 900.
			long minWordTime = -1;//单词最小的时间
			long maxWordTime = -1;//单词最大时间
			if (ubooks != null && ubooks.size() > 0) {
				for (RawBookTable.DbBookModel ubook : ubooks) {
					// 获取单词
					List<RawWordTable.DbWordModel> uwords = WordImpl.getUploadWords(ubook.getId());
					if (uwords != null) {
						for (RawWordTable.DbWordModel u : uwords) {
							up.addWord(u);
							// Words with status 0 are uploaded and then queued for local removal.
							if(u.getStatus() == 0){
								mNeedDeleteWords.add(u.getId());
							}
							
							long wordTime = u.getModifyTime();
							if(minWordTime == -1 || minWordTime > wordTime){
								minWordTime = wordTime;
							}
							
							if(maxWordTime == -1 || maxWordTime < wordTime){
								maxWordTime = wordTime;
							}
						}
					}

					// 如果没有单词同时也没有修改过，就不用管了
					if ( up.hasCurrentWord() || (ubook.getModifyTime() != ubook.getLocalTime()) ) {
						up.addBook(ubook);
						
						// Only books that were put in the payload are queued for removal.
						if(ubook.isDelete() ){//删除笔记本
							mNeedDeleteBooks.add(ubook.getId());
						}
					}
				}
			}
			
			// The bounds are saved only when at least one word was seen.
			if(minWordTime != -1 && maxWordTime != -1 
					&& maxWordTime >= minWordTime){
				LogUtils.e("upload save min:"+minWordTime+"|max:"+maxWordTime);
				//存upload的max min值
				PreferenceStore.putLong(SyncUtils.longUploadMin(mInfo.userId), minWordTime);
				PreferenceStore.putLong(SyncUtils.longUploadMax(mInfo.userId), maxWordTime);
			}

			return up.getUploadString();
	}
	
	/**
	 * 如果有数据，上传数据到服务器
	 *
	 * @param upload
	 */
	private void upload(String upload) {
		// After a cancel the handle fails at once and no request is made.
		if (mCancel) {
			// 如果取消直接回调
			mHandle.fail(-794);
			return;
		}

		StringEntity sEntity = null;
		try {
			LogUtils.e("upload buildPost:"+upload);
			sEntity = new StringEntity(upload, "UTF-8");
		} catch (java.nio.charset.UnsupportedCharsetException e) {
			e.printStackTrace();
			mHandle.fail(-799);
			return;
		}

		WordAPI.push2Server(mContext, mInfo.token, sEntity,
				new ApiCallback<UploadRspModel>() {

					@Override
					public void onRequestFail(UploadRspModel result,
							Header[] headers, int statusCode) {
						LogUtils.e2("upload onRequestFail...");
						mHandle.fail(-799);
					}

					@Override
					public void onRequestSuccess(UploadRspModel result,
							Header[] headers, int statusCode) {
						LogUtils.e2("upload onRequestSuccess...");
						// The upload counts as successful only when the success flag is set and
						// data is present.
						if (result.isSuccess() && result.getData() != null) {
							cleanUploadDeleteData();
						} else {
							mHandle.fail(-799);
						}
					}
				});
	}
	
	@Override
	public void cancel() {
		mCancel = true;
	}
	
	@Override
	public void execute() {
		
		PoolTaskRunner.executeLegacy(new PoolTaskRunner.LegacyPoolTask<Object, String>(null) {

			@Override
			protected String onDoInBackground(Object params) {
				try {
					// Any exception while building the payload becomes null, which the foreground
					// step reports as a failure.
					return generatePost();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
			
			@Override
			protected void onPostExecuteForeground(String result) {
				// An empty or null payload fails without any network request.
				if(TextUtils.isEmpty(result)){
					mHandle.fail(-799);
				}else{
					upload(result);
				}
			}
		});
		
		
	}

	
}
