/*
 * Imports raw word books, read from the file named by the intent's "path" extra, into the word
 * book store while a progress bar runs, then deletes that file and ends with a merge dialog or a
 * login prompt. customInitialize loads the books and totals their words and count before
 * moveWordBooks starts one BookLoadCallback lookup per book. Those callbacks reach
 * addBookAndWords, whose callbacks raise importedBookCount. A background thread advances the bar
 * every 500 ms, holds it below its goal until importedBookCount reaches totalBookCount, and then
 * messages the handler. The volatile cancelled flag, set in onDestroy, stops that thread and
 * suppresses the merge dialog.
 */
package com.quavivik.dict.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.quavivik.account.AccountManager;
import com.quavivik.dict.R;
import com.quavivik.dict.bean.WordSelectionInfo;
import com.quavivik.dict.framework.BasicActivity;
import com.quavivik.dict.ui.dialog.WordFieldDialog;
import com.quavivik.dict.utils.DictAppUtils;
import com.quavivik.dict.utils.LogUtils2;
import com.quavivik.dict.utils.PrivacyPolicyHelper;
import com.quavivik.dict.utils.StringHelper;
import com.quavivik.wordbook.agent.HJKitWordBookAgent;
import com.quavivik.wordbook.agent.callback.IAddBookCallback;
import com.quavivik.wordbook.agent.callback.IAddWordCallback;
import com.quavivik.wordbook.agent.callback.ITransferDataCallback;
import com.quavivik.wordbook.db.table.RawBookTable.DbBookModel;
import com.quavivik.wordbook.db.table.RawWordTable.DbWordModel;

import java.io.File;
import java.util.List;

public class RawWordMoveActivity extends BasicActivity {

  /**
   * MAX_RETRIES times MAX_BATCH_SIZE gives 250 words, the total at or above which
   * startProgressPolling uses the larger, word-scaled bar.
   */
  public static final int MAX_RETRIES = 5;
  public static final int MAX_BATCH_SIZE = 50;
  private List<WordSelectionInfo> rawBooks = null;
  private String path = null;
  private ProgressBar progressBar = null;
  private LinearLayout messageGroup = null;
  /**
   * totalWordCount and totalBookCount are filled in customInitialize before any polling thread
   * starts, and that thread only reads them.
   */
  private int totalWordCount = 0;
  private int totalBookCount = 0;
  /**
   * Written through the synchronized bookImported from book-store callbacks and read without a
   * lock by the polling thread, so volatile keeps its latest value visible there.
   */
  private volatile int importedBookCount = 0;
  /**
   * Built with the no-argument Handler, so it runs on the looper of the thread that creates the
   * activity; the polling thread only posts message 0 to it.
   */
  @SuppressLint ("HandlerLeak")
  private Handler handler = new Handler() {
    @Override
    public void handleMessage(Message message) {
      messageGroup.setVisibility(View.GONE);
      // Reached after a cancelled run too, since the polling thread sends the message whenever its
      // loop ends, so the source file is removed either way.
      new File(path).delete();
      // Only a logged-in, non-guest user gets the merge dialog; anyone else is offered login.
      if (AccountManager.getInstance().isLogin() && !AccountManager.getInstance().getUserInfo().isGuest()) {
        if (!cancelled && !isFinishing()) {
          showMergeDialog();
        }
      } else {
        final WordFieldDialog dialog = WordFieldDialog.getInstance().build(RawWordMoveActivity.this);
        final String msg = StringHelper.getStringById(R.string.move_success_login);
        final String ok = StringHelper.getStringById(R.string.sync_needlogin_go);
        final String later = StringHelper.getStringById(R.string.login_later);
        dialog.setCustomText(" ");
        dialog.setSubtitleText(msg);
        // Not cancelable, so the dialog closes only through its two buttons, and both finish the
        // activity.
        dialog.setCancelable(false);
        dialog.setConfirmButton(ok, new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            PrivacyPolicyHelper.openLogin(RawWordMoveActivity.this);
            dialog.dismissDialog();
            finish();
          }
        });
        dialog.setCancelButton(later, new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            dialog.dismissDialog();
            finish();
          }
        });
        // The message can arrive after the activity has left the foreground or begun finishing,
        // and showing a dialog then can throw, hence the guard and the catch; the screen closes
        // when the dialog cannot be shown.
        if (isActive() && !isFinishing()) {
          try {
            dialog.show();
          } catch (Exception e) {
            e.printStackTrace();
            finish();
          }
        } else {
          finish();
        }
      }
    }
  };
  private volatile boolean cancelled = false;

  /**
   * ++ is a read then a write even on a volatile field, so the lock keeps two callbacks from
   * losing an increment.
   */
  private synchronized void bookImported() {
    importedBookCount++;
  }

  /**
   * Called from BookLoadCallback and BookDeleteCallback; moveWordBooks passes info.getId() as
   * bookId, which is handed on as the source id when the words are added.
   */
  final void addBookAndWords(final String bookName, final WordSelectionInfo info,
      final List<DbWordModel> words, final long bookId) {

    HJKitWordBookAgent.addWordBook(bookName, info.getId(), new IAddBookCallback() {
      @Override
      public void addBookCallback(DbBookModel bookModel, int status) {
        LogUtils2.logInfo("Rawword", "rawWord : " + status);
        // Every status raises importedBookCount: status 0 once its words are added, any other
        // status at once, so the bar can reach its goal.
        if (0 == status) {
          LogUtils2.logInfo("dev042102", "成功：生词本名字：" + bookModel.getBookName());
          LogUtils2.logInfo("dev042102", "添加生词本成功：BookID -> " + bookModel.getId());
          // The words go into the newly created book's id; importedBookCount rises only when this
          // word callback returns, whatever its code.
          HJKitWordBookAgent.addWordList(words, bookModel.getId(), bookId,
              new IAddWordCallback<List<DbWordModel>>() {
                @Override
                public void onAddWordCallback(List<DbWordModel> listWords, List<DbWordModel> sameWords, int code) {
                  bookImported();
                }
              }, true);
        } else if (-938 == status) {
          // the book name already exists
          bookImported();
          LogUtils2.logInfo("dev0420", "状态码为：" + status);
          LogUtils2.logInfo("dev0421", "-938：生词本名字：" + bookModel.getBookName());
          LogUtils2.logInfo("dev042101", "添加生词本失败：BookID -> " + bookModel.getId());
        } else {
          bookImported();
        }
      }
    });
  }

  /**
   * The confirm button starts a data transfer from account 0 to the current user id and finishes
   * the activity when the transfer callback returns, whether or not the result is true.
   */
  private void showMergeDialog() {

    WordFieldDialog.getInstance().build(RawWordMoveActivity.this)
        .setSubtitleText(getResources().getString(R.string.sync_needmerge))
        .setWindowStyle(Gravity.START)
        .setConfirmButton(getResources().getString(R.string.sync_needmerge_go), new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            HJKitWordBookAgent.accountTransferData(0, AccountManager.getInstance().getUserId(),
                new ITransferDataCallback() {
                  @Override
                  public void transferDataCallback(long oldAccount, long newAccount, boolean result) {
                    finish();
                  }
                });
          }
        }).setCancelButton(getResources().getString(R.string.sync_needmerge_cancel), new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    }).show();
  }

  /**
   * FLAG_ACTIVITY_NEW_TASK lets a context that is not an Activity start this screen.
   */
  public static void start(Context context, String path) {
    Intent intent = new Intent(context, RawWordMoveActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.putExtra("path", path);
    context.startActivity(intent);
  }

  /**
   * Each lookup is asynchronous, so polling starts right after all lookups are dispatched, not
   * after they finish.
   */
  private void moveWordBooks(List<WordSelectionInfo> books) {
    LogUtils2.logInfo("qaLock", "startMove");
    for (WordSelectionInfo info : books) {
      List<DbWordModel> words = info.getWords();
      long id = info.getId();
      String name = "生词本" + info.getUpdateTime();
      HJKitWordBookAgent.getWordBookAllWord(info.getId(), new BookLoadCallback(this, name, info, words, id));
    }
    startProgressPolling();
  }

  private void startProgressPolling() {
    // Example: 600 words reaches the 250-word threshold and gets goal 600 / 50 * 2 = 24; 200 words
    // gets the fixed goal of 10.
    Thread thread = totalWordCount >= MAX_RETRIES * MAX_BATCH_SIZE ? new Thread() {
      @Override
      public void run() {
        int goal = totalWordCount / MAX_BATCH_SIZE * 2;
        progressBar.setMax(goal);
        int count = 0;
        int flag = 3;
        // Trace for goal 10: ticks 1 to 7 set the bar to count, 1 up to 7 = goal - flag. Tick 8
        // finds the bar at 7 and either sets 7 again while books remain or sets 10, after which
        // the loop ends. A run therefore takes at least 8 ticks, about 4 s, and with no books it
        // passes at once.
        while (progressBar.getProgress() != goal && !cancelled) {
          count++;
          int progress = progressBar.getProgress();
          // hold just below the goal until every book has been imported
          int p = goal - flag;
          if (progress == p) {
            if (importedBookCount < totalBookCount) {
              LogUtils2.logInfo("dev0419_", "big: 等待插入数据！" + importedBookCount + " : " + totalBookCount);
            } else {
              p = goal;
            }
          } else {
            // Off the hold point the bar simply follows the tick count, one step per 500 ms.
            p = count;
          }
          progressBar.setProgress(p);
          LogUtils2.logInfo("dev0419__", "progress = " + p);
          try {
            Thread.sleep(500);
          } catch (InterruptedException e) {
            e.printStackTrace();
          }
        }
        // Also sent when the loop ends through cancelled, so the handler still hides the message
        // group and deletes the file.
        handler.sendEmptyMessage(0);
      }
    } : new Thread() {
      @Override
      public void run() {
        progressBar.setMax(10);
        int count = 0;
        int flag = 3;
        while (progressBar.getProgress() != 10 && !cancelled) {
          count++;
          int progress = progressBar.getProgress();
          int p = 10 - flag;
          if (progress == p) {
            if (importedBookCount < totalBookCount) {
              LogUtils2.logInfo("dev0419_", "small: 等待插入数据！" + importedBookCount + " : " + totalBookCount);
            } else {
              p = 10;
            }
          } else {
            p = count;
          }
          progressBar.setProgress(p);
          LogUtils2.logInfo("dev0419__", "progress = " + p);
          try {
            Thread.sleep(500);
          } catch (InterruptedException e) {
            e.printStackTrace();
          }
        }
        handler.sendEmptyMessage(0);
      }
    };
    thread.start();
  }

  /**
   * Order matters: path must be read before loading, and both totals must be set before
   * moveWordBooks starts the polling thread that reads them.
   */
  @Override
  protected void customInitialize() {
    setContentView(R.layout.activity_raw_word_move);
    path = getIntent().getStringExtra("path");
    progressBar = (ProgressBar) findViewById(R.id.raw_word_move_progress);
    messageGroup = (LinearLayout) findViewById(R.id.move_message_group);
    rawBooks = DictAppUtils.loadRawWords(this, path);
    for (WordSelectionInfo info : rawBooks) {
      totalWordCount += info.getWords().size();

    }
    totalBookCount = rawBooks.size();
    moveWordBooks(rawBooks);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // The polling thread sees this on its next check, at most about 500 ms later, and the handler
    // then skips the merge dialog.
    cancelled = true;
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Every key, including back, is consumed, so the user cannot leave the screen by key while the
    // import runs.
    return true;
  }

  @Override
  protected int statusBarColor() {
    return Color.TRANSPARENT;
  }

}
