/*
 * Downloads a user's word books, and then each book's words, from the server into the local
 * database, and reports progress through an IPullWordBookCallback. A book pull asks for changes
 * since a stored time, replaces the server books locally on a worker thread, and records the
 * server sync date. It then loads the books marked as syncing, which is also where a word pull
 * starts. Those books wait in mDbSyncingBook and are handled one at a time: each word request,
 * whether it succeeds or fails, ends by calling pullWord again, so requests run strictly in
 * sequence. The run ends in finishAction, which reports the overall result through pullFinish.
 */
package com.quavivik.wordbook.logic.sync;

import android.text.TextUtils;

import com.quavivik.wordbook.api.word2.PullBookApiRspModel;
import com.quavivik.wordbook.api.word2.PullBookApiRspModel.Note;
import com.quavivik.wordbook.api.word2.PullWordApiRspModel;
import com.quavivik.wordbook.api.word2.PullWordApiRspModel.Word;
import com.quavivik.wordbook.api.word2.WordAPI;
import com.quavivik.wordbook.db.DBManager;
import com.quavivik.wordbook.db.impl.AsyncImpl;
import com.quavivik.wordbook.db.module.HJWordBook;
import com.quavivik.wordbook.task.OperationTaskScheduler;
import com.quavivik.wordbook.utils.LogUtils;
import com.quavivik.wordbook.utils.SpUtil;
import com.quavivik.wordbook.utils.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import http.RequestCallback;

import org.apache.http.Header;

/**
 * Description: 拉取单词本、单词任务类。
 * 
 */
public class SyncPullTask {
    
    /**
     * Description:拉取单词本、单词的类型<br>
     * PULL_BOOK_START 启动拉取单词本<br>
     * PULL_WORD_START 启动拉取单词<br>
     */
    public enum PULL_TYPE {
        PULL_BOOK_START, PULL_WORD_START
    };
    
    private String TAG = SyncPullTask.class.getName();
    
    private SyncLogicQueue.SyncInput mInput;
    
    /**
     * Book response kept so that the worker task in dbBookReplace, and its foreground step, can
     * still read the note list and sync date after the request callback has returned.
     */
    private PullBookApiRspModel mPullBookApiRspModel;
    
    /**
     * Queue of local books whose words are still to be pulled; pullWord takes from the front, and
     * loadDbSyncingData replaces it with a freshly loaded list.
     */
    private List<HJWordBook> mDbSyncingBook = new ArrayList<>();
    
    private IPullWordBookCallback mIPullWordBookCallback;
    
    /**
     * mIPullWordBookCallback 构造方法
     * 
     * @param input
     *            mInput
     * @param iPullWordBookCallback
     *            mIPullWordBookCallback
     */
    public SyncPullTask(SyncLogicQueue.SyncInput input, IPullWordBookCallback iPullWordBookCallback) {
        this.mIPullWordBookCallback = iPullWordBookCallback;
        this.mInput = input;
        
        // Only the callback is checked here; every outcome calls it without a null check, and
        // mInput is not checked at all.
        if (this.mIPullWordBookCallback == null) throw new NullPointerException("callback must be not null");
    }
    
    /**
     * 
     * Description: 同步拉取单词本，单词任务
     */
    public void execute(PULL_TYPE pullType) {
        
        // Without a token no request is made, and the run is reported as failed straight away.
        if (TextUtils.isEmpty(mInput.token)) {
            finishAction(false);
            return;
        }
        
        LogUtils.e(TAG, "type.name():" + pullType.name());
        
        // A book pull moves on to the word pull once the books are stored; PULL_WORD_START skips
        // straight to the books the database already holds as syncing.
        switch (pullType) {
            case PULL_BOOK_START:
            	pullBook();
                break;
            case PULL_WORD_START:
                loadDbSyncingData();
                break;
            default:
                pullBook();
        }
    }
    
    /**
     * Description: 装载本地服务端创建的单词本数据
     */
    private void loadDbSyncingData() {
        List<HJWordBook> dbBooks = AsyncImpl.loadSyncingBook(mInput.getUserId());

        LogUtils.e(TAG, "loadDbSyncingData dbBooks:" + dbBooks);
        // A null or empty list means no book needs its words pulled, which counts as a successful
        // finish.
        if (dbBooks != null && dbBooks.size() > 0) {
            LogUtils.e(TAG, "loadDbSyncingData dbBooks size:" + dbBooks.size());
            mDbSyncingBook = dbBooks;
        } else {
            finishAction(true);
            return;
        }
        
        // mDbSyncingBook now holds the loaded list, which pullWord consumes from the front.
        pullWord();
    }
    
    /**
     * Description: 拉取单词本
     */
    private void pullBook() {
    	
        String strTime = "";
        Map<String, String> maps = new HashMap<String, String>();
        // A stored time of 0 sends an empty time string; any other value is converted from local
        // to the server's time format first.
        long nebackMaxTime = SpUtil.getPushName(String.valueOf(mInput.getUserId()));
        if (nebackMaxTime != 0) {
            strTime = TimeUtil.cvtLocal2Remote(nebackMaxTime);
        }
        LogUtils.e(TAG, "pullBook strTime:" + strTime);

        WordAPI.pullBook(mInput.token, strTime, new RequestCallback<PullBookApiRspModel>() {

            @Override
            public void onRequestSuccess(PullBookApiRspModel apiRspModel, Header[] arg1, int arg2) {
                LogUtils.e(TAG, "pullBook onRequestSuccess...");
                // A null body is treated the same as a failed request.
                if (apiRspModel == null) {
                    finishAction(false);
                    return;
                }

                if (apiRspModel.isSuccess() && apiRspModel.getData() != null) {
                    mPullBookApiRspModel = apiRspModel;
                    List<Note> notes = mPullBookApiRspModel.getData().getNoteList();
                    // With no changed books there is nothing to write locally, so the sync date is
                    // recorded, the book result is reported, and the run finishes as a success
                    // without pulling any words.
                    if (notes == null || notes.size() == 0) {
                        updateUploadBookTime(mPullBookApiRspModel.getData().getSyncDate());
                        mIPullWordBookCallback.pullBookResult(true);
                        finishAction(true);
                        LogUtils.e(TAG, "pullBook onRequestSuccess notes.size()...");
                        return;
                    }

                    // Storing runs on a worker thread, and its foreground step carries the run on.
                    dbBookReplace();

                } else {
                    finishAction(false);
                }
            }

            @Override
            public void onRequestFail(PullBookApiRspModel model, Header[] header, int arg2) {
                LogUtils.e(TAG, "pullBook onRequestFail...");
                finishAction(false);
            }

        });

    }
    
    /**
     * Description:保存服务器同步的时间
     */
    @SuppressWarnings("unused")
    private void updateRemoteSyncTime(String remotePushTime) {
        LogUtils.e(TAG, "updateSyncTimeIfSuccess remotePushTime:" + remotePushTime);
        if (remotePushTime != null && !"".equals(remotePushTime)) {
            SpUtil.setPushTime(String.valueOf(mInput.getUserId()), TimeUtil.cvtRemote2Local(remotePushTime));

        }
    }
    
    /**
     * Description: 记录上次上传单词本时的服务器时间
     * 
     * @param uploadBookTime
     *            上次上次单词本时的服务器时间
     */
    public void updateUploadBookTime(String uploadBookTime) {
        LogUtils.e(TAG, "updateUploadBookTime uploadBookTime:" + uploadBookTime);
        // A null or empty date leaves the stored value as it was, and finishAction later reads
        // that value to decide success.
        if (uploadBookTime != null && !"".equals(uploadBookTime)) {
            SpUtil.setServerUploadBook(String.valueOf(mInput.getUserId()), TimeUtil.cvtRemote2Local(uploadBookTime));

        }
    }
    
    /**
     * Description: 本次同步完成结果处理入口
     * 
     * @param result
     *            同步结果
     */
    public void finishAction(boolean result) {
        
        String mUserId = String.valueOf(mInput.getUserId());
        
        // A failure clears the stored upload-book time to 0, so the check below can never turn a
        // failure into a success.
        if (result) {
            SpUtil.allUpload(mUserId);
        } else {
            SpUtil.setServerUploadBook(mUserId, 0);
        }
        
        long serverUploadBook = SpUtil.getServerUploadBook(mUserId);
        
        // A success is downgraded when getServerUploadBook returns 0 or less. For example, a zero
        // written after a failed replaceServerWord can make pullFinish receive false even though
        // every queued book was visited.
        if (serverUploadBook <= 0 && result) {
            result = false;
        }
        
        mIPullWordBookCallback.pullFinish(result);
    }
    
    /**
     * Description: 更新本地数据库，将服务器数据同步到本地
     */
    @SuppressWarnings("unchecked")
    private void dbBookReplace() {
        LogUtils.e(TAG, "dbBookReplace...");
        // The conversion and database replace run in onDoInBackground; onPostExecuteForeground
        // then continues the run with the result.
        OperationTaskScheduler.execute(new OperationTaskScheduler.Task<SyncLogicQueue.SyncInput, Boolean>(mInput) {
            @Override
            protected Boolean onDoInBackground(SyncLogicQueue.SyncInput input) {

                // Guard: an empty note list counts as a successful replace.
                List<Note> notes = mPullBookApiRspModel.getData().getNoteList();
                if (notes == null || notes.size() == 0) {
                    return true;
                }
                
                LogUtils.e(TAG, "PullBookApiRspModel notes:" + notes.size());

                List<HJWordBook> mWordBooks = new ArrayList<HJWordBook>();
                HJWordBook book = null;
                for (Note n : notes) {

                    book = new HJWordBook();

                    book.setUserId(mInput.getUserId());
                    book.setBookName(n.getNbookName());
                    book.setBookType(n.getNbookLang());
                    book.setDelete(n.getStatus());
                    book.setServerId((long) n.getNbookId());
                    // Each pulled book is stored as non-default and flagged syncing (1); after its
                    // words are stored, dbWordReplace calls bookSynced for it.
                    book.setDefault(0);
                    book.setServerWordCount(n.getCapacity());
                    book.setSyncing(1);

                    String date = n.getLastModifiedDate();

                    long modifyTime = 0;
                    if (!TextUtils.isEmpty(date)) {
                        modifyTime = TimeUtil.cvtRemote2Local(date);
                    }

                    // Modify time and local time get the same value, or 0 when the note has no
                    // date. buildPost in SyncPushTask sends a book only when these differ or it
                    // has words to push, so a freshly pulled book is not sent back unchanged.
                    book.setModifyTime(modifyTime);
                    book.setLocalTime(modifyTime);

                    mWordBooks.add(book);
                }

                // The whole converted list is handed over in one call for this user, and its
                // boolean becomes the task result.
                boolean result = AsyncImpl.replaceServerBooks(mWordBooks, input.getUserId());

                LogUtils.e(TAG, "AsyncImpl.replaceServerBooks result:" + result);

                return result;
            }
            
            @Override
            protected void onPostExecuteForeground(Boolean result) {
                // The book result is reported before the word pull starts, on success and on
                // failure alike.
                mIPullWordBookCallback.pullBookResult(result);
                if (result) {
                    updateUploadBookTime(mPullBookApiRspModel.getData().getSyncDate());
                    // Cleared before reloading; loadDbSyncingData either fills it again or
                    // finishes the run.
                    mDbSyncingBook = null;
                    loadDbSyncingData();
                } else {
                    finishAction(false);
                }
                
            }
        });
    }
    
    /**
     * Description: 挨个同步单词本
     */
    private void pullWord() {
        // An empty queue means every book was visited, so the run finishes here; a failure on one
        // book below does not stop the queue.
        if (mDbSyncingBook.size() == 0) {
            finishAction(true);
            return;
        }
        
        final HJWordBook tmpBook = mDbSyncingBook.get(0);
        
        // The book is removed before its request is sent, so each book is tried once even if that
        // request fails.
        mDbSyncingBook.remove(tmpBook);
        
        // Null entries are skipped by moving on to the next book.
        if (tmpBook == null) {
            pullWord();
            return;
        }
        
        LogUtils.e(TAG, "pullWord tmpBook:" + tmpBook.getBookName() + "|id:" + tmpBook.getId());
        
        // A true return from the callback stops the whole pull as failed, and the remaining books
        // are left unprocessed.
        if (mIPullWordBookCallback.pullWordStart(tmpBook.getId())) {
            LogUtils.e(TAG, "pullWord (" + tmpBook.getBookName() + ") pullWordStart return false");

            finishAction(false);
            
            return;
        }
        
        String strTime = "";
        Map<String, String> maps = new HashMap<String, String>();
        long nebackMaxTime = SpUtil.getPushName(String.valueOf(mInput.getUserId()));
        if (nebackMaxTime != 0) {
            strTime = TimeUtil.cvtLocal2Remote(nebackMaxTime);
        }


        // Uses the book's server id, with the same stored-time rule as pullBook.
        WordAPI.pullWord(mInput.token, tmpBook.getServerId(), strTime,
                new RequestCallback<PullWordApiRspModel>() {
                    
                    @Override
                    public void onRequestSuccess(PullWordApiRspModel apiRspModel, Header[] arg1, int arg2) {
                        LogUtils.e(TAG, "pullWord onRequestSuccess...");
                        // A null body, an unsuccessful response and a failed request all skip this
                        // book's words and move on to the next book.
                        if (apiRspModel == null) {
                            pullWord();
                            return;
                        }
                        
                        if (apiRspModel.isSuccess() && apiRspModel.getData() != null) {
                        	List<Word> words = apiRspModel.getData().getWordList();
                            // The next book is requested only after dbWordReplace's foreground
                            // step, which keeps the requests one at a time.
                            dbWordReplace(words, tmpBook.getId());
                            
                            
                        } else {
                            pullWord();
                        }
                    }

					@Override
					public void onRequestFail(PullWordApiRspModel model, Header[] header,
							int arg2) {
						LogUtils.e(TAG, "pullWord onRequestFail...");
	                    pullWord();
					}
                });
    }
    
    /**
     * Description:将服务端的单词数据同步到数据库
     * 
     * @param words
     *            服务端的单词数据
     * @param beanId
     *            本地数据库中的单词本Id
     */
    @SuppressWarnings("unchecked")
    private void dbWordReplace(List<PullWordApiRspModel.Word> words, final long beanId) {
        OperationTaskScheduler.execute(new OperationTaskScheduler.Task<List<PullWordApiRspModel.Word>, Object>(words) {
            
            @Override
            protected Object onDoInBackground(List<PullWordApiRspModel.Word> words) {

                // A null or empty word list writes nothing, but the book is still marked as synced
                // below.
                if (words != null && words.size() > 0) {
                    LogUtils.e(TAG, "pullWord words:" + words.size());
                    boolean result = DBManager.getInstance().replaceServerWord(words, beanId, mInput.getUserId());
                    // A failed write zeroes the stored upload-book time, which later makes
                    // finishAction report failure, while the queue keeps going.
                    if (!result) {
                        SpUtil.setServerUploadBook(String.valueOf(mInput.getUserId()), 0);
                    }
                }
                
                // The book is marked as synced whether or not the replace succeeded.
                AsyncImpl.bookSynced(mInput.getUserId(), beanId);

                return null;
            }
            
            @Override
            protected void onPostExecuteForeground(Object result) {
                // Back on the foreground side, the next queued book is started.
                pullWord();
            }
        });
    }
    
    /**
     * Description: 拉取单词本接口，单词本返回结果及拉取单词结果的回调函数
     */
    public interface IPullWordBookCallback {
        /**
         * 
         * Description:拉取单词本结果
         * 
         * @param result
         *            拉取单词本结果
         */
        public void pullBookResult(boolean result);
        
        /**
         * 
         * Description: 拉取单词本开始
         * 
         * @param localBookId
         *            本地的单词本Id
         */
        public boolean pullWordStart(long localBookId);
        
        /**
         * 
         * Description:拉取单词本结束回调。返回结果为成功或失败
         * 
         * @param result
         *            拉取结果：成功、失败
         */
        public void pullFinish(boolean result);
    }
}
