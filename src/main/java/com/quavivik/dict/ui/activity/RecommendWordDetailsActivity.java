/*
 * Shows a recommended word book's words and copies them into the signed-in user's word books.
 * initData reads the note bean from the intent, and loadRecommendWords fetches the list.
 * fillWordList turns each fetched word into a local model in recommendWords, and loadWordBookData
 * matches those against the user's local words to fill existingWords and duplicateCount. Tapping
 * download goes straight to downloadWordBook, or first shows a dialog that either deletes the
 * user's duplicates or drops them from recommendWords. The download is a callback chain of create
 * book, add words, then sync; each failure hides the loading view and re-enables the button.
 */
package com.quavivik.dict.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavivik.account.AccountManager;
import com.quavivik.dict.R;
import com.quavivik.dict.framework.AppApplication;
import com.quavivik.dict.framework.bi.BuriedPointReporter;
import com.quavivik.dict.framework.bi.BuriedPointType;
import com.quavivik.dict.framework.db.userdb.ReviewWordHelper;
import com.quavivik.dict.framework.http.RspModel.NoteDataRecommendRspModel;
import com.quavivik.dict.framework.http.remote.DictApiRequests;
import com.quavivik.dict.ui.adapter.WordDetailsAdapter;
import com.quavivik.dict.ui.dialog.RecommendDelWordDialog;
import com.quavivik.dict.ui.widget.ErrorLayout;
import com.quavivik.dict.utils.DictAppUtils;
import com.quavivik.dict.utils.LogUtils2;
import com.quavivik.dict.utils.ToastUtils;
import com.quavivik.restvolley.webapi.ResponseCallback;
import com.quavivik.wordbook.agent.HJKitWordBookAgent;
import com.quavivik.wordbook.agent.callback.IAddBookCallback;
import com.quavivik.wordbook.agent.callback.IAddWordCallback;
import com.quavivik.wordbook.agent.callback.IDeleteWordCallback;
import com.quavivik.wordbook.agent.callback.ILoadBookCallback;
import com.quavivik.wordbook.agent.callback.ILoadWordListCallback;
import com.quavivik.wordbook.agent.callback.ISyncWordCallback;
import com.quavivik.wordbook.api.word.PullWordRspModel;
import com.quavivik.wordbook.db.impl.BookImpl;
import com.quavivik.wordbook.db.impl.ImplUtils;
import com.quavivik.wordbook.db.table.RawBookTable;
import com.quavivik.wordbook.db.table.RawWordTable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description: 词书详情页（词库）
 */
public class RecommendWordDetailsActivity extends BaseActionBarActivity implements View.OnClickListener {

    private final String LOG_TAG = "RecommendWordDetailsActivity";
    private final static String NOTE_EXTRA_KEY = "note";
    private final static int STATE_DOWNLOADED = 1;
    private final static int STATE_NOT_DOWNLOADED = 0;
    private TextView wordCountView;
    private TextView messageView;
    private TextView downloadButton;
    private RecyclerView contentRecycler;
    private WordDetailsAdapter wordAdapter;
    private ErrorLayout errorLayout;
    private RelativeLayout loadingLayout;
    private RecommendDelWordDialog duplicateDialog;
    private PullWordRspModel.Data wordData;
    private NoteDataRecommendRspModel.NoteDataRecommendRspSynModel.ListBean.TypeListBean.NoteListBean noteBean;
    /**
     * Set by the book-list callback in loadWordBookData and passed to the adapter together with
     * the duplicate words.
     */
    private List<RawBookTable.DbBookModel> userBooks;
    /**
     * The user's local words that equal some recommended word; one recommended word can add
     * several entries here if the user has it in more than one book.
     */
    private List<RawWordTable.DbWordModel> existingWords;
    /**
     * Counts recommended words with at least one local match, so it can be smaller than
     * existingWords.size(); for example, "apple" in two of the user's books adds 2 entries but
     * counts 1.
     */
    private int duplicateCount;
    /**
     * Local models built by fillWordList; bookCallback later gives each one the new book's id
     * before they are added.
     */
    private List<RawWordTable.DbWordModel> recommendWords;
    private String bookName;
    /**
     * Static, so it is shared across instances; initData resets it to STATE_NOT_DOWNLOADED, only a
     * successful sync sets STATE_DOWNLOADED, and onLeftActionClick reports it.
     */
    public static int downloadable = STATE_NOT_DOWNLOADED;

    /**
     * The agent deletes the matching user words. Only when it reports code 0 are review entries
     * for the same words removed, keyed by each model's MD5 from ReviewWordHelper; any other code
     * is shown as a toast.
     */
    private void deleteDuplicateWords() {

        IDeleteWordCallback<List<RawWordTable.DbWordModel>> deleteWordCallback = new IDeleteWordCallback<List<RawWordTable.DbWordModel>>() {
            @Override
            public void onDeleteWordCallback(List<RawWordTable.DbWordModel> deleteWordModels, int code) {
                if(code==0){
                    List<String> md5List = new ArrayList<>();
                    for(RawWordTable.DbWordModel word: deleteWordModels){
                        md5List.add(ReviewWordHelper.getDbWordModelMd5(word));
                    }
                    new ReviewWordHelper().deleteReviewWordsByWordMD5(md5List, true);
                }else{
                    ToastUtils.showErrorCode(RecommendWordDetailsActivity.this,code);
                }
            }
        };
        // existingWords holds the user's own local word models, gathered in loadWordBookData, so
        // this targets the user's entries, not the recommended ones.
        HJKitWordBookAgent.deleteWordList(existingWords, AccountManager.getInstance().getUserInfo().getUserId(), deleteWordCallback);
    }

    /**
     * Drops from recommendWords every word that also appears in existingWords, so the new book
     * leaves out words the user keeps. A match needs word, fromLang and toLang to be non-empty on
     * both sides and equal.
     */
    private void removeDuplicateLocalWords() {
        if (null == recommendWords || 0 == recommendWords.size() || null == existingWords ||
                0 == existingWords.size()) {
            return;
        }
        for(RawWordTable.DbWordModel word: existingWords){
            for(int i=0; i<recommendWords.size(); i++){
                RawWordTable.DbWordModel recommendWord = recommendWords.get(i);
                if(!TextUtils.isEmpty(recommendWord.getWord()) && !TextUtils.isEmpty(word.getWord()) &&
                !TextUtils.isEmpty(recommendWord.getFromLang()) && !TextUtils.isEmpty(word.getFromLang()) &&
                !TextUtils.isEmpty(recommendWord.getToLang()) && !TextUtils.isEmpty(word.getToLang())&&
                        recommendWord.getWord().equals(word.getWord()) &&
                        recommendWord.getFromLang().equals(word.getFromLang()) &&
                        recommendWord.getToLang().equals(word.getToLang())) {
                    // The post-decrement keeps the index on the element that slid into the freed
                    // slot. For example, with [a, b, c] and b matching at i = 1, i goes to 0, then
                    // the loop's i++ lands on c at index 1.
                    recommendWords.remove(i--);
                }
            }
        }
        recommendWords.size();
    }

    /**
     * On success, every recommended word is pointed at the newly created book's id, then the whole
     * list is added to that book; on failure the download UI is restored and the error code is
     * shown.
     */
    private IAddBookCallback bookCallback = new IAddBookCallback() {

        @Override
        public void addBookCallback(RawBookTable.DbBookModel dbBookModel, int errorCode) {
            if (errorCode == 0) {
                long userId = AccountManager.getInstance().getUserId();
                if(null!=recommendWords && 0!=recommendWords.size()){
                    for(int i = 0; i<recommendWords.size(); i++){
                        recommendWords.get(i).setBookId(dbBookModel.getId());
                    }
                }
                HJKitWordBookAgent.addWordList(recommendWords, dbBookModel.getId(), userId, wordCallback, false);
            } else {
                RecommendWordDetailsActivity.this.loadingLayout.setVisibility(View.GONE);
                RecommendWordDetailsActivity.this.downloadButton.setEnabled(true);
                ToastUtils.showErrorCode(RecommendWordDetailsActivity.this, errorCode);
            }
        }
    };
    /**
     * Only errorCode decides the next step; successWord and failWord are not read. Code 0 starts a
     * sync for the user with the current access token.
     */
    private IAddWordCallback wordCallback = new IAddWordCallback<List<RawWordTable.DbWordModel>>() {
        @Override
        public void onAddWordCallback(List<RawWordTable.DbWordModel> successWord, List<RawWordTable.DbWordModel> failWord, int errorCode) {
            if (errorCode == 0) {
                long userId = AccountManager.getInstance().getUserId();
                HJKitWordBookAgent.startSyncWordWithUserId(AppApplication.appContext, userId, AccountManager
                                .getInstance().getAccessToken(), syncCallback);
            } else {
                RecommendWordDetailsActivity.this.loadingLayout.setVisibility(View.GONE);
                RecommendWordDetailsActivity.this.downloadButton.setEnabled(true);
                ToastUtils.showErrorCode(RecommendWordDetailsActivity.this, errorCode);
            }
        }
    };
    /**
     * Final step of the download chain. Hiding the loading view first ends it on every outcome.
     */
    private ISyncWordCallback syncCallback = new ISyncWordCallback() {
        @Override
        public void syncWordCallback(int code) {
            RecommendWordDetailsActivity.this.loadingLayout.setVisibility(View.GONE);
            long userId = AccountManager.getInstance().getUserId();
            if (code == 0) {
                //同步成功
                downloadable = STATE_DOWNLOADED;
                ToastUtils.showMessage(RecommendWordDetailsActivity.this, RecommendWordDetailsActivity.this.getString(R.string.recommend_word_details_msg_6));
                RecommendWordDetailsActivity.this.downloadButton.setText(RecommendWordDetailsActivity.this.getString(R
                        .string.recommend_word_details_msg_6));
                RecommendWordDetailsActivity.this.downloadButton.setBackgroundResource(R.drawable.bg_cccccc_share_drawable);
            } else {
                // 同步失败
                if (code == -797) {
                    // -797, -796 and -795 each map to their own rwb_sync_word_* message; every
                    // failure branch re-enables the button so the user can retry.
                    RecommendWordDetailsActivity.this.downloadButton.setEnabled(true);
                    ToastUtils.showMessageRes(RecommendWordDetailsActivity.this, R.string.rwb_sync_word_net_erro);
                } else if (code == -796) {
                    RecommendWordDetailsActivity.this.downloadButton.setEnabled(true);
                    ToastUtils.showMessageRes(RecommendWordDetailsActivity.this, R.string.rwb_sync_word_failed_timeout);
                } else if (code == -795) {
                    RecommendWordDetailsActivity.this.downloadButton.setEnabled(true);
                    ToastUtils.showMessageRes(RecommendWordDetailsActivity.this, R.string.rwb_sync_word_failed_other_syncing);
                } else {
                    RecommendWordDetailsActivity.this.downloadButton.setEnabled(true);
                    // For any other code, the last sync time is appended to the message if the
                    // agent has one; otherwise the generic failure text is shown.
                    String syncTime = HJKitWordBookAgent.getSyncLastTime(userId);
                    String msg = "";
                    if (syncTime != null) {
                        msg = "" + RecommendWordDetailsActivity.this.getString(R.string.rwb_sync_word_failed_show_last_time) + syncTime;
                        ToastUtils.showMessage(RecommendWordDetailsActivity.this, msg);
                        return;
                    }
                    ToastUtils.showMessageRes(RecommendWordDetailsActivity.this, R.string.rwb_sync_word_failed);
                }
            }
        }
    };

    @Override
    protected void customInitialize() {
        super.customInitialize();
        // The order matters: initData uses contentRecycler from initViews, and initListeners needs
        // duplicateDialog, which initData creates.
        initViews();
        initData();
        initListeners();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_recommend_word_details_layout;
    }

    @Override
    protected void onLeftActionClick() {
        HashMap<String, String> map = new HashMap<String, String>();
        // Sent as "0" or "1", matching the two STATE_* values.
        map.put("downloadable", "" + downloadable);
        BuriedPointReporter.reportEvent(this, BuriedPointType.WORDLIST_DOWNLOADBOOK_PREVIEW_BACK, map);
        super.onLeftActionClick();
    }

    /**
     * Does nothing without a book name. It takes the user id from the account, checks for an
     * undeleted book of the same name, then creates the book from noteBean's book id and lets
     * bookCallback continue the chain.
     */
    private void downloadWordBook() {
        if (TextUtils.isEmpty(bookName)) {
            return;
        }
        long userId = AccountManager.getInstance().getUserId();
        RawBookTable.DbBookModel oldModel = BookImpl.isAddBook(bookName, userId, ImplUtils.DeleteArgs
                .WHEREARGS_UNDELETE);
        // A name clash gets "1" appended once; for example, an existing "Verbs" makes this book
        // "Verbs1".
        if (oldModel != null) {
            //词书存在
            bookName = bookName + "1";

        }
        // The button is disabled and loading shown before the async call; bookCallback,
        // wordCallback and syncCallback undo this on failure.
        RecommendWordDetailsActivity.this.downloadButton.setEnabled(false);
        RecommendWordDetailsActivity.this.loadingLayout.setVisibility(View.VISIBLE);
        HJKitWordBookAgent.addWordBook(bookName, AccountManager.getInstance().getUserInfo().getUserId(), noteBean
                .getBookId(), bookCallback);
    }

    @Override
    public void onClick(View v) {
        // Quickly repeated clicks are dropped before any other check.
        if (DictAppUtils.isThrottled(600)) {
            return;
        }
        if (v.getId() == R.id.recommend_word_details_downLoad_word) {

            // Without a network, the click returns silently.
            if (!DictAppUtils.isNetworkConnected(this)) {
                return;
            }
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("downloadbook ID", "" + noteBean.getBookId());
            BuriedPointReporter.reportEvent(this, BuriedPointType.WORDLIST_DOWNLOADBOOK_DOWNLOAD, map);
            Log.e("recommend_onclick", "onclick");
            // No local duplicates means no choice to make, so the book downloads directly.
            if (existingWords == null || existingWords.size() == 0) {
                //无冲突
                downloadWordBook();
            } else {

                duplicateDialog.show();
                duplicateDialog.setRepeatNumber(duplicateCount);
                // When every recommended word is a duplicate, the dialog switches to error mode.
                // Otherwise it shows the total and the non-duplicate count; for example, 50 words
                // with 12 duplicates shows 50 and 38.
                if (duplicateCount == wordData.getWordList().size()) {
                    duplicateDialog.setErrorMode(true);
                } else {
                    duplicateDialog.setErrorMode(false);
                    if (wordData != null && wordData.getWordList() != null && wordData.getWordList().size() !=
                            0) {
                        duplicateDialog.setRecommendWordMessage(wordData.getWordList().size());
                        duplicateDialog.setMyWordMessage((wordData.getWordList().size() - duplicateCount));
                    }
                }
            }
        }
    }

    public static void start(Context context, NoteDataRecommendRspModel.NoteDataRecommendRspSynModel.ListBean
            .TypeListBean.NoteListBean noteBean) {
        Intent intent = new Intent(context, RecommendWordDetailsActivity.class);
        // noteBean travels as a Parcelable extra; initData reads it back with the same key.
        intent.putExtra(NOTE_EXTRA_KEY, noteBean);
        context.startActivity(intent);
    }

    private void initViews() {
        wordCountView = findViewById(R.id.recommend_word_details_number);
        messageView = findViewById(R.id.recommend_word_details_msg);
        downloadButton = findViewById(R.id.recommend_word_details_downLoad_word);
        contentRecycler = findViewById(R.id.recommend_word_details_content);
        errorLayout = findViewById(R.id.recommend_word_details_error_view);
        loadingLayout = findViewById(R.id.recommend_word_details_show_load);
        // With a network, the loading state is shown on a white background while
        // loadRecommendWords runs; without one, the network error view is shown at once.
        if(DictAppUtils.isNetworkConnected(this)) {
            errorLayout.findViewById(R.id.error_loading).setBackgroundColor(getResources().getColor(R.color.white));
            errorLayout.setLoading(true);
        }else{
            errorLayout.showErrorInfo(ErrorLayout.ErrorInfo.RECOMMEND_WORD_ADD_NET_ERROR);
        }
    }

    private void initListeners() {
        downloadButton.setOnClickListener(this);
        duplicateDialog.setListener(new RecommendDelWordDialog.OnDeleteConfirmListener() {
            @Override
            public void onConfirm(boolean isCancel, int which) {
                // A cancel or which == -1 does nothing, and no confirm event is reported.
                if (!isCancel && which != -1) {

                    HashMap<String, String> map = new HashMap<String, String>();
                    //选择移除生词本中的重复单词
                    if (which == RecommendDelWordDialog.TYPE_RECOMMEND_WORD) {

                        map.put("state", "移除我的生词本中重复单词");
                        //删除重复云端单词
                        if (null != existingWords && 0 != existingWords.size()) {
                            // Removes the user's duplicates so the full recommended list can be
                            // added.
                            deleteDuplicateWords();
                        }
                    } else {
                        map.put("state", "保留我的生词本中重复单词");
                        // Keeps the user's words and drops the duplicates from recommendWords
                        // instead.
                        removeDuplicateLocalWords();
                    }
                    // Both choices then download the book, with recommendWords as adjusted above.
                    downloadWordBook();
                    BuriedPointReporter.reportEvent(RecommendWordDetailsActivity.this, BuriedPointType
                            .WORDLIST_DOWNLOADBOOK_DOWNLOAD_DELETE_CONFIRM, map);
                }
            }

            @Override
            public void onCancel() {
                BuriedPointReporter.reportEvent(RecommendWordDetailsActivity.this, BuriedPointType
                        .WORDLIST_DOWNLOADBOOK_DOWNLOAD_DELETE_CANCEL, null);
            }
        });
        errorLayout.setReloadHelper(new ErrorLayout.ReloadListener() {
            @Override
            public void reloadData() {
                errorLayout.setLoading(true);
                // Retry runs the same fetch as initData, with the book id narrowed to int.
                loadRecommendWords((int) noteBean.getBookId());
            }
        });
    }

    /**
     * Fetches the notebook's words. Only HTTP 200 with status 0 and a non-empty list is used. Any
     * other success response shows the error view with retry.
     */
    private void loadRecommendWords(int id) {

        DictApiRequests.fetchNotebookWords(id, new ResponseCallback<PullWordRspModel>() {
            @Override
            public void onFail(int i, PullWordRspModel pullWordRspModel, Map<String, String> map, boolean b, long l, String s) {
                LogUtils2.logError(LOG_TAG, "getRecommendRawWordList fail!!!");
                errorLayout.setLoading(false);
                errorLayout.showErrorInfo(ErrorLayout.ErrorInfo.RECOMMEND_WORD_ADD_NET_ERROR);
            }

            @Override
            public void onSuccess(int i, PullWordRspModel pullWordRspModel, Map<String, String> map, boolean b, long l, String s) {
                if (i == 200 && pullWordRspModel != null && pullWordRspModel.getStatus() == 0
                        && pullWordRspModel.getData().getWordList() != null && pullWordRspModel.getData().getWordList().size() != 0) {

                    errorLayout.setLoading(false);
                    errorLayout.showErrorInfo(ErrorLayout.ErrorInfo.HIDE_LAYOUT);
                    // wordData is replaced only on a usable response. fillWordList must run before
                    // loadWordBookData, because the duplicate scan reads recommendWords.
                    wordData = pullWordRspModel.getData();
                    wordAdapter.setWords(wordData.getWordList());
                    fillWordList();
                    loadWordBookData();
                } else {
                    errorLayout.setLoading(false);
                    errorLayout.showErrorInfo(ErrorLayout.ErrorInfo.RECOMMEND_WORD_ADD_NET_ERROR);
                }
            }
        });

    }

    /**
     * Starts two agent loads: the user's books into userBooks, and all the user's words, which are
     * compared with recommendWords. The total word count is set right away from wordData, without
     * waiting for either callback.
     */
    private void loadWordBookData() {
        long userId = AccountManager.getInstance().getUserId();
        HJKitWordBookAgent.getWordBookAllWord(userId, new ILoadBookCallback<List<RawBookTable.DbBookModel>>() {
            @Override
            public void loadBookCallback(List<RawBookTable.DbBookModel> bookList) {
                userBooks = bookList;
            }
        });
        HJKitWordBookAgent.loadAllWords(userId, new ILoadWordListCallback<List<RawWordTable.DbWordModel>>() {
            @Override
            public void loadCallback(List<RawWordTable.DbWordModel> wordModels, int code, int bookId) {
                // Codes 0 and -899 are both treated as a usable word list; any other code hides
                // the duplicate message.
                if (code == 0 || code == -899) {
                    if (null == recommendWords || 0 == recommendWords.size()) {
                        return;
                    }
                    for(int i=0; i< recommendWords.size(); i++){
                        RawWordTable.DbWordModel recommendWord = recommendWords.get(i);
                        boolean matched = false;
                        // Each recommended word is compared with every local word, and entries
                        // with a null model or an empty word or language on either side are
                        // skipped.
                        if (null != wordModels) {
                            for(RawWordTable.DbWordModel word: wordModels){
                                if (null == recommendWord ||
                                    TextUtils.isEmpty(word.getWord()) || TextUtils.isEmpty(recommendWord.getWord()) ||
                                    TextUtils.isEmpty(word.getFromLang()) || TextUtils.isEmpty(recommendWord.getFromLang()) ||
                                    TextUtils.isEmpty(word.getToLang()) || TextUtils.isEmpty(recommendWord.getToLang())){
                                    continue;
                                }
                                if (word.getWord().equals(recommendWord.getWord()) &&
                                        word.getFromLang().equals(recommendWord.getFromLang()) &&
                                        word.getToLang().equals(recommendWord.getToLang())) {
                                    // The user's own local word is recorded, with its book id and
                                    // row id, so deleteDuplicateWords acts on the user's rows.
                                    // Every matching local copy is recorded.
                                    existingWords.add(word);
                                    matched = true;
                                }
                            }
                        }
                        // Each recommended word counts once, however many local copies matched.
                        if (matched) {
                            duplicateCount++;
                        }
                    }

                    // No duplicates hides the message, and the adapter keeps showing only the
                    // recommended list.
                    if (null == existingWords || 0 == existingWords.size()) {
                        messageView.setVisibility(View.GONE);
                        return;
                    }
                    messageView.setVisibility(View.VISIBLE);
                    // The adapter gets the user's duplicate words and their books, and the message
                    // shows duplicateCount, such as 12.
                    wordAdapter.setWordsAndBooks(existingWords, userBooks);
                    messageView.setText(String.format(getString(R.string.recommend_word_details_msg_1), duplicateCount));
                } else {
                    messageView.setVisibility(View.GONE);
                }
            }
        });
        // Shows 0 when wordData or its list is null or empty; otherwise shows the list size.
        wordCountView.setText(String.valueOf((wordData == null || wordData.getWordList() == null ||
                wordData.getWordList().size() == 0) ? 0 : wordData.getWordList().size()));
    }

    private void initData() {
        noteBean = getIntent().getParcelableExtra(NOTE_EXTRA_KEY);
        bookName = noteBean.getBookName();
        if (noteBean != null) {
            titleView.setText(noteBean.getBookName() == null ? "" : noteBean
                    .getBookName());
        }
        // Each new screen starts as not downloaded, because the flag is static.
        downloadable = STATE_NOT_DOWNLOADED;
        // Fresh lists for each activity; fillWordList and the duplicate scan only ever add to
        // them.
        existingWords = new ArrayList<>();
        recommendWords = new ArrayList<>();
        // Created here, before initListeners attaches its confirm listener.
        duplicateDialog = new RecommendDelWordDialog(this, 1);
        wordData = new PullWordRspModel.Data();
        loadRecommendWords((int) noteBean.getBookId());
        contentRecycler.setLayoutManager(new LinearLayoutManager(this));
        wordAdapter = new WordDetailsAdapter(this);
        contentRecycler.setAdapter(wordAdapter);
    }

    /**
     * Converts one fetched word into a local model, using fromLang, toLang, word and symbol1 in
     * the constructor. Missing audio, mnemonic, picture, symbol2, symbol3 and definition become
     * empty strings. Returns null for a null word.
     */
    private RawWordTable.DbWordModel buildDbWordModel(PullWordRspModel.Word word , long bookId, long wordId, long wordServerId){
        if(word == null){
            return null;
        }
        RawWordTable.DbWordModel newModel = new RawWordTable.DbWordModel(word.getFromLang(),
                word.getToLang(),
                word.getWord(),
                word.getSymbol1() ,
                null);
        newModel.setId(wordId);
        newModel.setAudio(word.getAudio() == null?"":word.getAudio());
        newModel.setBookId(bookId);
        newModel.setWordServerId(wordServerId);
        newModel.setIsOldWord(word.getIsOld());
        newModel.setLevel(word.getLevel());
        newModel.setMnemonicDesc(word.getMnemonicDesc() == null? "" : word.getMnemonicDesc());
        newModel.setMnemonicEtyma(word.getMnemonicEtyma() == null? "": word.getMnemonicEtyma());
        newModel.setMnemonicPrefix(word.getMnemonicPrefix() == null? "": word.getMnemonicPrefix());
        newModel.setMnemonicSuffix(word.getMnemonicSuffix() == null? "" : word.getMnemonicSuffix());
        newModel.setPic(word.getPic() == null? "" : word.getPic());
        newModel.setSymbol2(word.getSymbol2() == null ? "" : word.getSymbol2());
        newModel.setSymbol3(word.getSymbol3() == null ? "" : word.getSymbol3());
        // The fetched definition is stored as the model's translation.
        newModel.setTrans(word.getDefinition() == null ? "" : word.getDefinition());
        return newModel;
    }

    private void fillWordList() {
        // Does nothing for an empty or missing list, so recommendWords stays empty and later steps
        // return early.
        if(wordData == null || wordData.getWordList() == null || wordData.getWordList().size() == 0){
            return;
        }
        for( int i =0; i<wordData.getWordList().size(); i++){
            PullWordRspModel.Word word = wordData.getWordList().get(i);
            // Passes the word's notebook id as the book id, its id as the local id and its word id
            // as the server id; bookCallback later overwrites the book id.
            recommendWords.add(buildDbWordModel(word, word.getNotebookId(),word.getId(), word.getWordId()));
        }
    }
}
