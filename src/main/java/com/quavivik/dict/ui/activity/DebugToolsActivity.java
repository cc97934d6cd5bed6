/*
 * Offers developer switches for pronunciation evaluation and for resetting local word data.
 * customInitialize records the logged-in user id, shows the current evaluation mode and
 * coefficient from PronEvaluateConfig, and wires up the buttons and the seek bar. The seek bar and
 * the mode dialog write back into that shared config. The two data buttons run getAllRawWords in a
 * background task, show the refresh spinner while working, and stop it with a toast when done.
 */
package com.quavivik.dict.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quavivik.dict.R;
import com.quavivik.dict.framework.db.userdb.ReviewWordHelper;
import com.quavivik.dictuserdblib.ReviewWord;
import com.quavivik.wordbook.agent.HJKitWordBookAgent;
import com.quavivik.wordbook.agent.HJRawWordLevel;
import com.quavivik.wordbook.agent.callback.IDeleteWordCallback;
import com.quavivik.wordbook.db.table.RawBookTable;
import com.quavivik.wordbook.db.table.RawWordTable;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.quavivik.common.concurrent.BackgroundTask;
import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.dict.framework.review.ReviewUtils;
import com.quavivik.restvolley.TaskExecutor;
import com.quavivik.common.util.ToastUtils;
import com.quavivik.account.AccountManager;
import o.PronEvaluateConfig;

public class DebugToolsActivity extends BaseActionBarActivity implements View.OnClickListener {
    public static void start(Context context) {
        Intent i = new Intent(context, DebugToolsActivity.class);
        context.startActivity(i);
    }

    /**
     * Indexed by mode minus one: config mode "1" shows the first name and "2" the second.
     */
    private static final String[] modeNames = {"句子", "单词"};
    /**
     * Lowest coefficient; seek bar progress adds tenths on top of it.
     */
    private static final float PRON_COEF_BASE = 0.6f;
    private SwipeRefreshLayout refreshLayout;
    private TextView modeText;
    private TextView coefText;
    /**
     * Stays 0 when nobody is logged in, and is then passed as such to every word book call.
     */
    private long userId;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_debug_tool;
    }

    @Override
    protected void customInitialize() {
        super.customInitialize();
        if (AccountManager.getInstance().isLogin()) {
            userId = AccountManager.getInstance().getUserId();
        }
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.root_refresh_layout);
        modeText = (TextView) findViewById(R.id.pron_evaluate_mode_text);
        coefText = (TextView) findViewById(R.id.pron_evaluate_coef_text);
        SeekBar sbar = (SeekBar) findViewById(R.id.pron_evaluate_coef_sbar);

        // The layout serves only as a spinner here, so pulling to refresh is turned off.
        refreshLayout.setEnabled(false);
        // Mode is kept as a string, so it is parsed before use as an index.
        modeText.setText(modeNames[Integer.valueOf(PronEvaluateConfig.mode) - 1]);
        // Inverse of the mapping in onProgressChanged; rounded to the nearest step.
        sbar.setProgress(Math.round((Float.valueOf(PronEvaluateConfig.coefficient) - PRON_COEF_BASE ) * 10));
        // The label shows the config string as stored, not the rounded seek bar value.
        coefText.setText(PronEvaluateConfig.coefficient);
        findViewById(R.id.clear_data_review).setOnClickListener(this);
        findViewById(R.id.clear_data_rawword).setOnClickListener(this);
        findViewById(R.id.clear_config).setOnClickListener(this);
        findViewById(R.id.pron_evaluate_mode).setOnClickListener(this);
        sbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each step is 0.1, e.g. progress 3 gives 0.6 + 0.3 = 0.9, stored as the
                // one-decimal string "0.9" that customInitialize parses back.
                float coef = PRON_COEF_BASE + (progress / 10.0f);
                PronEvaluateConfig.coefficient = new DecimalFormat("#0.0").format(coef);
                coefText.setText(PronEvaluateConfig.coefficient);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear_data_review: {
                // The spinner is switched on before the task and off in its completion step.
                refreshLayout.setRefreshing(true);
                TaskExecutor.execute(new BackgroundTask<Void, Void>(null) {
                    @Override
                    protected Void onDoInBackground(Void aVoid) {
                        List<ReviewWord> reviewWords = new ArrayList<ReviewWord>();
                        List<RawWordTable.DbWordModel> allWords = getAllRawWords();
                        for (RawWordTable.DbWordModel word : allWords) {
                            HJRawWordLevel level = HJRawWordLevel.getHJRawWordLevel(word.getLevel());
                            // Only words not marked REMEMBER, with a non-zero status and a
                            // language pair the review logic supports, become review entries.
                            if ((!HJRawWordLevel.REMEMBER.equals(level)
                                    && word.getStatus() != 0
                                    && ReviewUtils.isSupportedLanguagePair(word.getFromLang(), word.getToLang()))) {
                                ReviewWord reviewWord = new ReviewWord();
                                reviewWord.setServer_raw_id(word.getServerRawID());
                                reviewWord.setWord_id(word.getWordServerId());
                                reviewWord.setBook_id(word.getBookId());
                                reviewWord.setFrom_lan(word.getFromLang());
                                reviewWord.setTo_lan(word.getToLang());
                                reviewWord.setWord(word.getWord());
                                reviewWord.setWord_ext(word.getSymbol());
                                // Each entry starts unreviewed and due now, so it is reset as if
                                // newly added.
                                reviewWord.setReview_times(0);
                                reviewWord.setLast_review_time(new Date());
                                reviewWord.setNext_review_time(new Date());
                                // The hash is computed from the filled-in entry, so it must come
                                // after all the setters.
                                reviewWord.setWord_md5(ReviewWordHelper.getReviewWordMd5(reviewWord));
                                reviewWords.add(reviewWord);
                            }
                        }
                        ReviewWordHelper reviewWordHelper = new ReviewWordHelper();
                        // All collected entries go in one call, with an empty second list.
                        reviewWordHelper.insertOrUpdateReviewWords(reviewWords, new ArrayList<>());
                        return null;
                    }
                    @Override
                    protected void onPostExecuteForeground(Void aVoid) {
                        refreshLayout.setRefreshing(false);
                        ToastUtils.show(DebugToolsActivity.this, "review data clear.");
                    }
                });
                break;
            }
            case R.id.clear_data_rawword: {
                refreshLayout.setRefreshing(true);
                // getAllRawWords runs off the main thread here. The spinner stops only when the
                // delete callback arrives.
                TaskExecutor.execute(new BackgroundTask<Void, Void>(null) {
                    private List<RawWordTable.DbWordModel> rawWords;

                    @Override
                    protected Void onDoInBackground(Void aVoid) {
                        // Stored in a field so the follow-up step can hand the list to the word
                        // book agent.
                        rawWords = getAllRawWords();
                        return null;
                    }

                    @Override
                    protected void onPostExecuteForeground(Void aVoid) {
                        // The delete starts only after the list is ready, using the user id
                        // captured at start-up.
                        HJKitWordBookAgent.deleteWordList(rawWords, userId, new IDeleteWordCallback() {
                            @Override
                            public void onDeleteWordCallback(Object o, int i) {
                                // The callback hands back an untyped object, which is cast to the
                                // word list before the spinner is stopped.
                                onWordsDeleted((List) o, i);
                            }

                            public void onWordsDeleted(List<RawWordTable.DbWordModel> list, int i) {
                                refreshLayout.setRefreshing(false);
                                ToastUtils.show(DebugToolsActivity.this, "raw word clear.");
                            }
                        });
                    }
                });
                break;
            }
            case R.id.clear_config: {
                // Drops only the statistics_config preference set; other settings stay.
                PreferenceHelper.getInstance(this).clear("statistics_config");
                ToastUtils.show(this, "config clear.");
                break;
            }
            case R.id.pron_evaluate_mode: {
                // Zero-based index of the current mode, used to pre-select it in the dialog.
                int mode = Integer.valueOf(PronEvaluateConfig.mode) - 1;
                AlertDialog.Builder singleChoiceDialog = new AlertDialog.Builder(this);
                singleChoiceDialog.setTitle("选择模式");
                singleChoiceDialog.setSingleChoiceItems(modeNames, mode, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Stored back one-based as a string, e.g. the second item gives "2".
                        PronEvaluateConfig.mode = "" + (which + 1);
                        modeText.setText(modeNames[which]);
                        dialog.dismiss();
                    }
                });
                // Picking an item updates the config and the label at once and closes the dialog;
                // cancelling leaves both as they were.
                singleChoiceDialog.show();
                break;
            }
        }
    }

    /**
     * Gathers the words of every book of userId. A null book list gives an empty result. It is
     * called from background tasks.
     */
    public List<RawWordTable.DbWordModel> getAllRawWords() {
        List<RawWordTable.DbWordModel> allWords = new ArrayList<RawWordTable.DbWordModel>();
        List<RawBookTable.DbBookModel> books = HJKitWordBookAgent.syncGetWordBook(userId);
        if (books != null) {
            for (RawBookTable.DbBookModel book : books) {
                // Words are loaded book by book with the same userId; null or empty lists add
                // nothing.
                List<RawWordTable.DbWordModel> words = HJKitWordBookAgent.syncLoadAllWordWithBookId(book.getId(), userId, null, null, null, Integer.MAX_VALUE);
                if (words != null && !words.isEmpty()) {
                    allWords.addAll(words);
                }
            }
        }
        return allWords;
    }
}
