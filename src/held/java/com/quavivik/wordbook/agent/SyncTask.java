/*
 * Runs one word-book sync for a logged-in user. It checks the input and the network, then
 * refreshes the server clock offset from a Date header. It also purges local rows that were never
 * synced but are marked deleted. After that it posts every changed book and word as JSON and
 * streams the reply through a SAX handler, which writes each returned note into the database on a
 * background task. mBooksParam and mWordParams keep what was sent so those deletions can be
 * applied locally. Results reach the caller through finish, which reports a code and then lets
 * SyncScheduler start its next task.
 */
package com.quavivik.wordbook.agent;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.wordbook.api.datatime.DateTimeAPI;
import com.quavivik.wordbook.api.word.HttpExecutor;
import com.quavivik.wordbook.api.word.WordAPI;
import com.quavivik.wordbook.api.word.Words;
import com.quavivik.wordbook.db.DBManager;
import com.quavivik.wordbook.db.module.HJWord;
import com.quavivik.wordbook.db.module.HJWordBook;
import com.quavivik.wordbook.task.OperationTaskScheduler;
import com.quavivik.wordbook.utils.LogUtils;
import com.quavivik.wordbook.utils.SpUtil;
import com.quavivik.wordbook.utils.TimeUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import common.NetworkUtils;
import common.RequestCallback;
import app.AppManager;
import common.JsonMapper;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

/**
 * An instance serves a single run: mWordParams, mLastNoteId and mIsAllSuccess are filled during
 * that run and are never reset.
 */
public class SyncTask<Input> extends SyncScheduler.Task {

    private Context mContext;

    private JsonMapper mObjectMapper = new JsonMapper();

    private List<HJWordBook> mBooksParam;

    /**
     * One list per non-null book sent, in the order of mBooksParam; a list may be null or empty
     * when the book had nothing to push.
     */
    private List<List<HJWord>> mWordParams = new ArrayList<List<HJWord>>();

    /**
     * Stays -1 until the reply yields a note; onSuccess uses it to tell an empty reply from one
     * whose notes are still being stored.
     */
    private int mLastNoteId = -1;

    /**
     * Set to false by any note that syncNoteByServer fails to store. The push time is then not
     * advanced, so the next run sends the older lastSyncDate.
     */
    private boolean mIsAllSuccess = true;

    public SyncTask(Object t) {
        super(t);
        mContext = AppManager.getInstance().getAppContext();
    }

    @Override
    public void run() {

        // A null input returns without calling finish, so neither the callback nor the scheduler's
        // continue callback is invoked.
        final SyncScheduler.Input input = (SyncScheduler.Input) getInput();
        if (input == null) {
            return;
        }

        // -799 is also returned later when building or sending the request fails; -797 is used
        // only for the no-network case.
        if (input.userId <= 0 || TextUtils.isEmpty(input.token)) {
            finish(-799);
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            finish(-797);
        } else {
            // The time request runs in parallel with the sync and is never awaited; when it fails,
            // the stored offset is left untouched.
            DateTimeAPI.updateDateTime(new RequestCallback<String>() {

                @Override
                public void onRequestSuccess(String s, Header[] headers, int i) {
                    updateTime(headers);
                }

                @Override
                public void onRequestFail(String s, Header[] headers, int i) {

                }
            });
            // syncWord starts only after the purge finishes, so the pushed parameters are read
            // from the already purged database.
            OperationTaskScheduler.execute(new OperationTaskScheduler.Task<Object, Object>(null) {
                @Override
                protected Object onDoInBackground(Object o) {
                    SyncScheduler.Input i = (SyncScheduler.Input) SyncTask.this.getInput();
                    DBManager.getInstance().deleteNotSyncAndDeleteStatusData(i.userId);
                    return null;
                }

                @Override
                protected void onPostExecuteForeground(Object o) {
                    SyncTask.this.syncWord();
                }
            });

        }

    }

    /**
     * Called for each note parsed from the reply. After a note is stored, endCheck with that
     * note's id decides whether it was the last one, and only then does the run finish, advancing
     * the push time if every note was stored.
     */
    private com.quavivik.wordbook.api.word.WordsSaxHandler mSaxHandler = new com.quavivik.wordbook.api.word.WordsSaxHandler(new com.quavivik.wordbook.api.word.WordsSaxHandler.IWordsSaxListener() {
        @Override
        public void oneBook(final Words.Note note) {
            if (note != null) {
                mLastNoteId = note.getNbookId();
            }

            OperationTaskScheduler.execute(new OperationTaskScheduler.Task<Words.Note, Words.Note>(note) {
                @Override
                protected Words.Note onDoInBackground(Words.Note note) {
                    final SyncScheduler.Input input = (SyncScheduler.Input) SyncTask.this.getInput();
                    if (!DBManager.getInstance().syncNoteByServer(note, input.userId)) {
                        mIsAllSuccess = false;
                    }
                    return note;
                }

                @Override
                protected void onPostExecuteForeground(Words.Note input) {
                    if (mSaxHandler.endCheck(note.getNbookId())) {
                        if (mIsAllSuccess) {
                            updateSyncTimeIfSuccess(mSaxHandler);
                        }
                        finish(0);
                    }
                }
            });
        }
    });

    /**
     * Saves the handler's sync time, converted to local time, as this user's push time;
     * getPostParams sends it back as lastSyncDate on the next run. A null or empty value keeps the
     * old push time.
     */
    private void updateSyncTimeIfSuccess(com.quavivik.wordbook.api.word.WordsSaxHandler handler) {
        SyncScheduler.Input input = (SyncScheduler.Input) getInput();
        String remotePushTime = handler.getSyncTime();
        LogUtils.e("SyncTask", "updateSyncTimeIfSuccess remotePushTime:" + remotePushTime);
        if (remotePushTime != null && !"".equals(remotePushTime)) {
            SpUtil.setPushTime(String.valueOf(input.userId), TimeUtil.cvtRemote2Local(remotePushTime));
        }
    }

    private void syncWord() {
        final SyncScheduler.Input input = (SyncScheduler.Input) getInput();

        StringEntity entity = null;
        try {
            String postParams = getPostParams();
            LogUtils.e("SyncTask", "postParams :" + postParams);
            entity = new StringEntity(postParams, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception while building or encoding the JSON leaves entity null, and the run ends
        // with -799 before any request is made.
        if (entity == null) {
            LogUtils.e("SyncTask", "postParams entity error");
            finish(-799);
            return;
        }
        LogUtils.e("SyncTask", "WordAPI start:" + System.currentTimeMillis());
        WordAPI.wordUpdate(input.token, entity, new HttpExecutor.HttpInputStreamHandler(mSaxHandler) {
            @Override
            protected void onParseStart(Header[] headers) {
                // Removes the books and words that this request pushed as deleted, using the lists
                // saved by getPostParams.
                super.onParseStart(headers);
                LogUtils.e("SyncTask", "checkPushParamAndDeleteDb11 start:" + System.currentTimeMillis());
                checkPushParamAndDeleteDb();
                LogUtils.e("SyncTask", "checkPushParamAndDeleteDb11 end:" + System.currentTimeMillis());
            }

            @Override
            protected void onSuccess() {
                LogUtils.e("SyncTask", "file onFinishSuccess:" + System.currentTimeMillis());
                // With no note in the reply, this is the only place the run ends, and the only
                // place the -1 user's data can be moved to this user. Otherwise the SAX listener
                // finishes the run after the last note.
                if (mLastNoteId == -1) {
                    moveUnLoginDataToUserId();
                    updateSyncTimeIfSuccess(mSaxHandler);
                    finish(0);
                }
            }

            @Override
            protected void onFailure() {
                LogUtils.e("SyncTask", "file onFinishFailure:" + System.currentTimeMillis());
                finish(-799);
            }
        });
    }

    /**
     * Books marked deleted are removed one by one. Deleted words are collected per book and
     * removed with one deleteWordById call per book that has any.
     */
    private void checkPushParamAndDeleteDb() {
        if (mBooksParam != null) {
            for (HJWordBook book : mBooksParam) {
                if (book == null) {
                    continue;
                }
                if (book.isDelete()) {
                    DBManager.getInstance().deleteBookById(book.getId());
                }
            }
        }
        if (mWordParams != null) {
            List<HJWord> deleteWords = new ArrayList<HJWord>();
            for (List<HJWord> words : mWordParams) {
                // The shared list is cleared for each book, so each delete call carries only that
                // book's words.
                deleteWords.clear();
                if (words == null) {
                    continue;
                }
                for (HJWord word : words) {
                    if (word == null) {
                        continue;
                    }
                    if (word.isDelete()) {
                        deleteWords.add(word);
                    }
                }
                if (deleteWords.size() > 0) {
                    DBManager.getInstance().deleteWordById(deleteWords);
                }
            }
        }
    }

    /**
     * Data under user id -1 moves to this user only if this user has no undeleted book and user -1
     * has one. For example, user 42 with no books and user -1 with one book: the data moves. If
     * user 42 already has a book, nothing moves.
     */
    private void moveUnLoginDataToUserId() {
        final SyncScheduler.Input input = (SyncScheduler.Input) getInput();
        if (DBManager.getInstance().getWordBookWithUnDelete(input.userId) != null) {
            return;
        }
        if (DBManager.getInstance().getWordBookWithUnDelete(-1L) == null) {
            return;
        }
        DBManager.getInstance().moveUnLoginDataToCurrentUser(input.userId);
    }

    /**
     * The first header whose name is exactly "Date" (case-sensitive) gives the server-local time
     * difference, stored together with the local time it was measured at. Returns false when
     * headers are null or no such header exists.
     */
    private boolean updateTime(Header[] headers) {
        if (headers != null) {
            for (Header h : headers) {
                if (h.getName().equals("Date")) {
                    SpUtil.setDiffTime(TimeUtil.computeTimeDiff(h.getValue()), TimeUtil.getLocalTime());
                    LogUtils.e("SyncTask", "h.getValue():" + h.getValue());
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * The callback gets the result at once. The default-book check then runs in the background,
     * and the scheduler is released only after it, so the next queued sync does not overlap this
     * database work.
     */
    private void finish(int result) {
        final SyncScheduler.Input input = (SyncScheduler.Input) getInput();
        if (input.callback != null) {
            input.callback.syncWordCallback(result);
        }
        OperationTaskScheduler.execute(new OperationTaskScheduler.Task<Object, Object>(null) {
            @Override
            protected Object onDoInBackground(Object o) {
                DBManager.getInstance().checkDefaultBookAndNew(input.userId);
                return null;
            }

            @Override
            protected void onPostExecuteForeground(Object o) {
                input.continueNextSyncCallback.onContinue();
            }
        });

        LogUtils.e("SyncTask", "finish result:" + result + "|" + System.currentTimeMillis());
    }

    /**
     * Builds a map with lastSyncDate (empty when no push time was saved, i.e. 0) and noteList. A
     * book is sent if its local time differs from its modify time, or if it has words to push,
     * which are then attached as wordList. For example, an unchanged book with two pending words
     * is sent with both words, while an unchanged book with none is left out.
     */
    private String getPostParams() throws IOException {
        final SyncScheduler.Input input = (SyncScheduler.Input) getInput();

        HashMap<String, Object> params = new HashMap<String, Object>();
        long lastPushTime = SpUtil.getPushName(String.valueOf(input.userId));
        params.put("lastSyncDate", lastPushTime == 0 ? "" : TimeUtil.cvtLocal2Remote(lastPushTime));
        List<HashMap<String, Object>> param = new ArrayList();

        mBooksParam = DBManager.getInstance().getWordBookFilterUnDelete(input.userId, false);
        if (mBooksParam != null && mBooksParam.size() > 0) {
            for (HJWordBook book : mBooksParam) {
                if (book == null) {
                    continue;
                }
                HashMap<String, Object> bookParam = null;
                if (book.getLocalTime() != book.getModifyTime()) {
                    bookParam = createNote(book);
                }
                List<HJWord> words = DBManager.getInstance().findPushWord(book.getId());
                mWordParams.add(words);
                if (words != null && words.size() != 0) {
                    if (bookParam == null) {
                        bookParam = createNote(book);
                    }
                    List wordsParam = new ArrayList();
                    for (HJWord word : words) {
                        if (word == null) {
                            continue;
                        }
                        wordsParam.add(createWord(word));
                    }
                    bookParam.put("wordList", wordsParam);
                }
                if (bookParam != null) {
                    param.add(bookParam);
                }
            }
        }
        params.put("noteList", param);

        return mObjectMapper.toJson(params);
    }

    private HashMap<String, Object> createNote(HJWordBook note) {
        HashMap<String, Object> pair = new HashMap<String, Object>();
        pair.put("nbookId", note.getServerId() == -1 ? 0 : note.getServerId());
        pair.put("nbookName", note.getBookName());
        pair.put("status", note.getDelete());
        pair.put("lastModifiedDate", TimeUtil.cvtLocal2Remote(note.getLocalTime()));
        return pair;
    }

    /**
     * Word entries carry no book id; each is tied to its book only by being nested in that note's
     * wordList.
     */
    private HashMap<String, Object> createWord(HJWord word) {
        HashMap<String, Object> pair = new HashMap<String, Object>();
        pair.put("word", word.getWord());
        pair.put("trans", word.getTrans());
        pair.put("lang", word.getLang());
        pair.put("lastModifiedDate", TimeUtil.cvtLocal2Remote(word.getLastLocalTime()));

        pair.put("status", word.getIsDelete());
        pair.put("level", word.getLevel());
        return pair;
    }
}
