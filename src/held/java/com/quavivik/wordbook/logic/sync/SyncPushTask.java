/*
 * Uploads the user's changed word books and words to the server. A worker-thread step first calls
 * deleteNotSyncAndDeleteStatusData for the user and then builds the JSON request body, and the
 * foreground step sends it. While the body is built, books and words flagged as deleted are
 * collected in mDelDbBooks and mDelDbWords. Those local records are deleted only after a
 * successful response, so nothing is removed locally before the server has accepted the upload.
 * The outcome goes to IPushResultCallback.
 */
package com.quavivik.wordbook.logic.sync;

import com.quavivik.wordbook.api.word2.PushApiRspModel;
import com.quavivik.wordbook.api.word2.WordAPI;
import com.quavivik.wordbook.api.word2.WordRequest;
import com.quavivik.wordbook.db.DBManager;
import com.quavivik.wordbook.db.module.HJWord;
import com.quavivik.wordbook.db.module.HJWordBook;
import com.quavivik.wordbook.task.OperationTaskScheduler;
import com.quavivik.wordbook.utils.LogUtils;
import com.quavivik.wordbook.utils.SpUtil;
import com.quavivik.wordbook.utils.TimeUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lib.JsonUtil;
import http.RequestCallback;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

/**
 * Description:发送单词本、单词到服务器端
 * 
 */
public class SyncPushTask {
    
    private String TAG = SyncCheckTask.class.getName();
    
    private SyncLogicQueue.SyncInput mInput;
    /**
     * 要删除的本地的单词本集合
     */
    private List<HJWordBook> mDelDbBooks = new ArrayList<HJWordBook>();
    /**
     * 要删除的本地的单词集合
     */
    private List<HJWord> mDelDbWords = new ArrayList<HJWord>();
    private IPushResultCallback mPushCallback;
    
    public SyncPushTask(SyncLogicQueue.SyncInput input, IPushResultCallback pushCallback) {
        this.mInput = input;
        this.mPushCallback = pushCallback;
    }
    
    /**
     * Description:发送单词本、单词列表到服务器端，服务器端返回数据后的处理逻辑
     */
    public void execute() {
        
        LogUtils.e(TAG, "execute start...");
        delDbDelTagData();
    }
    
    /**
     * Description: 删除本地未同步且已标记删除的数据，并生成待上传到服务端的数据
     */
    private void delDbDelTagData() {
        
        OperationTaskScheduler.execute(new OperationTaskScheduler.Task<SyncLogicQueue.SyncInput, String>(mInput) {
            
            @Override
            protected String onDoInBackground(SyncLogicQueue.SyncInput input) {

                LogUtils.e(TAG, "delDbDelTagData onDoInBackground...");

                // This runs before buildPost, so buildPost reads the database as it stands after
                // this deletion.
                DBManager.getInstance().deleteNotSyncAndDeleteStatusData(input.getUserId());
                String buidPostValue = buildPost();

                return buidPostValue;
            }
            
            @Override
            protected void onPostExecuteForeground(String str) {

                LogUtils.e(TAG, "delDbDelTagData onPostExecuteForeground...");

                // Sending starts from the foreground step, using the JSON built on the worker
                // thread.
                upload(str);
            }
        });
    }
    
    /**
     * Description: 将本地单词本、单词列表到上传到服务端
     * 
     * @param jsonString
     *            所有待发送到服务端的单词本、单词列表数据
     */
    private void upload(String jsonString) {
    	
    	StringEntity entity = null;
		try {
			LogUtils.e(TAG, "upload buildPost:" + jsonString);
			
			// The JSON body is sent as a UTF-8 string entity; an encoding failure calls
			// uploadFaile and sends no request.
			entity = new StringEntity(jsonString,
					"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			mPushCallback.uploadFaile();
			LogUtils.e(TAG, "upload buildPost UnsupportedEncodingException...");
			return;
		}
    	
    	if (entity == null) {
    		LogUtils.e(TAG, "upload buildPost entity is null...");
    		mPushCallback.uploadFaile();
    		return;
		}

		WordAPI.push2Server(mInput.token, entity, new RequestCallback<PushApiRspModel>() {

					@Override
					public void onRequestSuccess(PushApiRspModel model,
							Header[] header, int arg2) {
						LogUtils.e(TAG, "upload onRequestSuccess...");
						// Success needs both the success flag and a data object; anything else
						// reports failure and keeps the flagged records locally.
						if (model.isSuccess() && model.getData()!= null) {
	                        
	                        // Local deletion happens before the callback, so the receiver sees a
	                        // database that no longer holds the deleted records the server just
	                        // accepted.
	                        delDbFormDelTagPara();
	                        
	                        PushApiRspModel.Data pushData = model.getData();
	                        
	                        
	                        if(mPushCallback != null){
	                            // The async flag, task id and status from the response are passed
	                            // on to the receiver unchanged.
	                            mPushCallback.uploadSuccess(pushData.isAsync(),pushData.getTaskid(),pushData.getAsyncStatus());
	                        }
	                        
	                        
	                    } else {
	                        
	                        if(mPushCallback != null){
	                            mPushCallback.uploadFaile();
	                        }
	                    }
						
					}

					@Override
					public void onRequestFail(PushApiRspModel pushApiRspModel, Header[] headers,
							int arg2) {
						LogUtils.e(TAG, "upload onRequestFail...");
                        if(mPushCallback != null){
                            mPushCallback.uploadFaile();
                        }
					}
				});
        
    }
    
    /**
     * Description:服务端上传单词完毕后，将本地状态为待删除（且已经发送到了服务端）的数据进行删除
     */
    private void delDbFormDelTagPara() {
        
        // Books are deleted one by one by local id, while words are deleted in a single call with
        // the whole list.
        if (mDelDbBooks != null) {
            for (HJWordBook book : mDelDbBooks) {
                DBManager.getInstance().deleteBookById(book.getId());
            }
        }
        
        if (mDelDbWords != null && mDelDbWords.size() > 0) {
            LogUtils.e(TAG, "upload delDbFormDelTagPara...");
            DBManager.getInstance().deleteWordById(mDelDbWords);
        }
    }
    
    /**
     * Description:将本地的单词本，单词列表转换成待发送到服务端的包
     * 
     * @return 待发送到服务端的包
     */
    private String buildPost() {
        List<HashMap<String, Object>> boxs = new ArrayList<HashMap<String, Object>>();
        
        List<HJWordBook> wordBooks = DBManager.getInstance().getWordBookFilterUnDelete(mInput.getUserId(), false);
        
        if (wordBooks != null && wordBooks.size() > 0) {
            for (HJWordBook book : wordBooks) {
                
                boolean isBookChange = false;
                
                List<HashMap<String, Object>> words = new ArrayList<HashMap<String, Object>>();
                
                // Only words returned by findPushWord are sent; deleted ones are sent too, with
                // their delete flag, and remembered for local deletion after success.
                List<HJWord> appendWords = DBManager.getInstance().findPushWord(book.getId());
                
                if (appendWords != null && appendWords.size() != 0) {
                    
                    isBookChange = true;
                    
                    for (HJWord w : appendWords) {
                        words.add(WordRequest.PushBuild.buildWord(w.getWord(), w.getLang(), w.getTrans(), w.getLevel(), w.getIsDelete(), TimeUtil.cvtLocal2Remote(w.getLastLocalTime())));
                        
                        if (w.isDelete()) mDelDbWords.add(w);
                        
                    }
                }
                
                // A book is sent if it has words to push or its local time differs from its modify
                // time. For example, a book with serverId -1, no words, localTime 5000 and
                // modifyTime 0 goes out with id 0 and an empty word list, while equal times and no
                // words leave a book out.
                if (isBookChange || book.getLocalTime() != book.getModifyTime()) {
                    
                    boxs.add(WordRequest.PushBuild.buildWordBook(words, (book.getServerId() == -1 ? 0 : book.getServerId()), book.getBookName(), book.getDelete(), TimeUtil.cvtLocal2Remote(book.getLocalTime())));
                }
                // Deleted books are remembered even when they are left out of the request, so a
                // successful upload deletes them locally too.
                if (book.isDelete()) mDelDbBooks.add(book);
                
            }
            
        }
        
        long pushName = SpUtil.getPushName(String.valueOf(mInput.getUserId()));
        
        // A stored push time of 0 is sent as an empty string; any other value is converted to the
        // server's time format.
        HashMap<String, Object> params = WordRequest.PushBuild.buildSyncPrarms(pushName == 0 ? "" : TimeUtil.cvtLocal2Remote(pushName), boxs);
        
        // The parameter map is serialized with JsonUtil and handed to the foreground step.
        return JsonUtil.toJson(params);
    }

    /**
     * 
     * Description: 发送单词本、单词列表的回调函数<br>
     * uploadSuccess 服务器返回成功<br>
     * uploadFaile 服务器返回失败<br>
     * 
     */
    public interface IPushResultCallback {
        
    	/**
    	 * Description: 推送的数据同步到服务器返回的结果
    	 * 
    	 * @param isAsync  是否是异步
    	 * @param taskid   任务id
    	 * @param asyncStatus 状态
    	 */
        public void uploadSuccess(boolean isAsync,String taskid,int asyncStatus);
        
        /**
         * Description: 推送的数据同步到服务器返回失败
         */
        public void uploadFaile();
    }
}
