/*
 * Converts notebook and word models pulled from the server into local database models, and keeps
 * per-user sync bookkeeping in one private SharedPreferences file. Each stored key is a fixed
 * prefix with the user id appended, and every put/get pair goes through the same key builder, so a
 * value can only be read back under the key it was written with. Remote date strings become local
 * times through TimeUtil, and an empty string becomes 0. The sync version is written with commit,
 * while pull times are written with apply.
 */
package com.quavivik.wordbook.logic.sync;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.quavivik.framework.app.AppConfig;
import com.quavivik.wordbook.agent.HJWordFromType;
import com.quavivik.wordbook.api.word.PullBookRspModel;
import com.quavivik.wordbook.api.word.PullWordRspModel;
import com.quavivik.wordbook.db.table.RawBookTable;
import com.quavivik.wordbook.db.table.RawWordTable;
import com.quavivik.wordbook.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 一些server和local相互转换的方法都放在这里
 * 
 * 
 */
public class SyncUtils {

    /**
     * Same value as the -1 that UploadTask starts its upload time bounds at before it has seen any
     * word.
     */
    public static final int UPLOAD_MIN_AND_MAX_INIT = -1;

    /**
     * Every key below is stored in this single file, which getSp opens from the application
     * context.
     */
    private static final String SP_NAME = "word_module_sp";
    /**
     * The user id is appended to this prefix, so user 42 gets "wordbook_lastSyncVer_42" and each
     * account keeps its own version.
     */
    private static final String SP_LAST_SYNC_VERSION = "wordbook_lastSyncVer_";

    /**
     * Prefix behind putTmp and getTmp, built by longPullBookSuccessSp.
     */
    private static final String SP_PULL_SUCCESSTIME_TMP_LONG = "push_server_book_";
    public static final String SP_PULL_SUCCESSTIME_LONG = "push_server_time_";
    private static final String SP_ACTION_SAVESTEP_INT = "action_save_step_";

    /**
     * No key builder here appends a user id to these two keys.
     */
    public static final String SP_LOCALTIME_LONG = "local_time";
    public static final String SP_DIFFTIME_LONG = "diff_time";

    private static final String SP_UPLOAD_MIN_LONG = "upload_min_"; // 上传数据的最小时间
    private static final String SP_UPLOAD_MAX_LONG = "upload_max_";; // 上传数据的最大时间

    /**
     * 转换服务器上的notebook为本地数据
     *
     * @param note
     * @param isFirst
     * @return
     */
    public static RawBookTable.DbBookModel modelChange(PullBookRspModel.Note note, boolean isFirst) {

        // A null note gives null, so callers must check the result.
        if (note == null) {
            return null;
        }

        RawBookTable.DbBookModel ret = new RawBookTable.DbBookModel(note.getNbookName());

        // The current notebook id and the old notebook id are both kept, as the new server id and
        // the server id.
        ret.setNewServerId(note.getNbookId());
        ret.setServerId(note.getOldnbookId());
        // The same value goes into local time and modify time, so a freshly pulled book counts as
        // unmodified. UploadTask skips a book with no words when these two times are equal.
        long lastTime = TextUtils.isEmpty(note.getLastModifiedDate()) ? 0
                : TimeUtil.cvtRemote2Local(note.getLastModifiedDate());
        ret.setLocalTime(lastTime);
        ret.setModifyTime(lastTime);
        // The capacity is fixed here, and the server's capacity goes only into the server word
        // count below.
        ret.setMaxNumber(3000); // 不读后台数据
        ret.setBookType(note.getNbookLang());
        ret.setDefault(0);
        // The server status is stored directly as the delete flag.
        ret.setDelete(note.getStatus());
        ret.setServerWordCount(note.getCapacity());
        // isFirst true marks the book as syncing (1); otherwise 0.
        ret.setSyncing(isFirst ? 1 : 0);
        ret.setSharedNotebookId(note.getSharedNotebookId());

        return ret;
    }

    /**
     * 转换服务器上的单词为本地数据
     */
    public static RawWordTable.DbWordModel modelChange(PullWordRspModel.Word word, long notebookId) {

        // A null word gives null.
        if (word == null) {
            return null;
        }

        // The server's type value is mapped to the local enum by HJWordFromType before the model
        // is built.
        RawWordTable.DbWordModel ret = new RawWordTable.DbWordModel(word.getFromLang(), word.getToLang(),
                word.getWord(), word.getSymbol1(), HJWordFromType.getEnumType(word.getType()),
                word.getRelatedId());

        ret.setSymbol3(word.getSymbol3());
        ret.setSymbol2(word.getSymbol2());

        ret.setWordServerId(word.getWordId());
        ret.setTrans(word.getDefinition());
        ret.setAudio(word.getAudio());
        ret.setStatus(word.getStatus());
        ret.setBookId(notebookId);
        ret.setLevel(word.getLevel());
        ret.setIsOldWord(word.getIsOld()); // 是否为旧版
        // Modify time and sync time get the same value, so a pulled word starts out in step with
        // the server.
        long lastTime = TextUtils.isEmpty(word.getClientDateUpdated()) ? 0
                : TimeUtil.cvtRemote2Local(word.getClientDateUpdated());
        ret.setModifyTime(lastTime);
        ret.setSyncTime(lastTime);
        ret.setPic(word.getPic());
        ret.setMnemonicDesc(word.getMnemonicDesc());
        ret.setMnemonicEtyma(word.getMnemonicEtyma());
        ret.setMnemonicPrefix(word.getMnemonicPrefix());
        ret.setMnemonicSuffix(word.getMnemonicSuffix());

        // The server row id is stored apart from the word id set above.
        ret.setServerRawID(word.getId());

        ret.setAddTime(TextUtils.isEmpty(word.getClientDateAdded()) ? 0
                : TimeUtil.cvtRemote2Local(word.getClientDateAdded()));
        // The sentence list stays null rather than empty when the server sends no sentences.
        List<RawWordTable.DbWordSentenceModel> ret_sentence = null;
        if (word.getSentList() != null && word.getSentList().size() > 0) {
            ret_sentence = new ArrayList<RawWordTable.DbWordSentenceModel>();
            for (PullWordRspModel.Sent sentence : word.getSentList()) {
                RawWordTable.DbWordSentenceModel sent_new = new RawWordTable.DbWordSentenceModel();
                sent_new.setTrans(sentence.getTrans());
                sent_new.setAudio(sentence.getAudio());
                sent_new.setSentence(sentence.getSentence());
                ret_sentence.add(sent_new);
            }
        }
        ret.setSentences(ret_sentence);

        return ret;
    }

    /**
     * commit writes to disk before returning, unlike the apply used for the pull times.
     */
    public static void putLastSyncVersion(long userId, int version) {
        getSp().edit().putInt(intLastSyncVersion(userId), version).commit();
    }

    /**
     * defaultVer is returned when nothing is stored; SyncVersion passes SYNC_INIT_VERSION (0).
     */
    public static int getLastSyncVersion(long userId, int defaultVer) {
        return getSp().getInt(intLastSyncVersion(userId), defaultVer);
    }

    public static String intLastSyncVersion(long userId) {
        return SP_LAST_SYNC_VERSION + String.valueOf(userId);
    }

    private static SharedPreferences getSp() {
        return AppConfig.getInstance().getApplication()
                .getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 设置当前用户同步
     *
     * @param remoteTime
     */
    public static void putTmp(long userId, long remoteTime) {
        // apply stores the value in memory at once and writes it to disk in the background.
        SharedPreferences.Editor edit = getSp().edit();
        edit.putLong(longPullBookSuccessSp(userId), remoteTime).apply();
    }

    public static String longPullBookSuccessSp(long userId) {
        return SP_PULL_SUCCESSTIME_TMP_LONG + String.valueOf(userId);
    }

    /**
     * Returns 0 when no time has been stored for this user.
     */
    public static long getTmp(long userId) {
        return getSp().getLong(longPullBookSuccessSp(userId), 0);
    }

    /**
     * 设置当前用户同步
     *
     * @param remoteTime
     */
    public static void putSync(long userId, long remoteTime) {
        SharedPreferences.Editor edit = getSp().edit();
        edit.putLong(longPullAllSuccessSp(userId), remoteTime).apply();
    }

    public static String longPullAllSuccessSp(long userId) {
        return SP_PULL_SUCCESSTIME_LONG + String.valueOf(userId);
    }

    /**
     * 0 means no full pull has been recorded; UploadTask then sends an empty time string.
     */
    public static long getSync(long userId) {
        return getSp().getLong(longPullAllSuccessSp(userId), 0);
    }

    /**
     * Only builds the key; storing the step value is left to callers.
     */
    public static String intStepActionSp(long userId) {
        return SP_ACTION_SAVESTEP_INT + String.valueOf(userId);
    }

    /**
     * UploadTask writes the smallest and largest uploaded word modify times under these keys,
     * through PreferenceStore.
     */
    public static String longUploadMin(long userId) {
        return SP_UPLOAD_MIN_LONG + String.valueOf(userId);
    }

    public static String longUploadMax(long userId) {
        return SP_UPLOAD_MAX_LONG + String.valueOf(userId);
    }

}
