/*
 * Watches the system clipboard from a background service and looks up each newly copied plain-text
 * word in the offline lexicons. On each clip change the listener, holding objLock, checks whether
 * auto-play is allowed. It then skips empty clips, clips labelled wordTitle, and repeats while the
 * overlay is showing, and searchWord fills shared result fields that the display code reads right
 * afterwards. On Android N and later the result is shown through FloatingActivity. On older
 * versions an overlay view is added to the WindowManager and closed by handler message 0 after
 * CLOSE_DELAY_MS, or when the user taps it or its cancel button. On Android O and later the
 * service runs in the foreground with a minimal notification.
 */
package com.quavivik.dict.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.quavivik.dict.R;
import com.quavivik.dict.configuration.ApplicationConfiguration;
import com.quavivik.dict.framework.bi.BuriedPointReporter;
import com.quavivik.dict.framework.bi.BuriedPointType;
import com.quavivik.dict.framework.http.RspModel.Definition;
import com.quavivik.dict.framework.http.RspModel.DictEntry;
import com.quavivik.dict.framework.http.RspModel.PartOfSpeech;
import com.quavivik.dict.framework.http.RspModel.Pronounce;
import com.quavivik.dict.framework.http.RspModel.WordEntry;
import com.quavivik.dict.framework.http.RspModel.WordEntryResultDict;
import com.quavivik.dict.framework.lexicon.LexiconEntry;
import com.quavivik.dict.framework.lexicon.LexiconLoader;
import com.quavivik.dict.framework.manager.AudioPlayManager;
import com.quavivik.dict.framework.word.WordServiceCache;
import com.quavivik.dict.ui.activity.FloatingActivity;
import com.quavivik.dict.ui.activity.LexiconDownloadActivity;
import com.quavivik.dict.ui.activity.MainActivity;
import com.quavivik.dict.ui.worddetail.WordDetailRenameActivity;
import com.quavivik.dict.utils.DictAppUtils;
import com.quavivik.dict.utils.JsonUtils;
import com.quavivik.dict.utils.LogUtils2;
import com.quavivik.dict.utils.NetworkUtils;
import com.quavivik.dict.utils.StringHelper;
import com.quavivik.dict.utils.SystemUICompatKt;
import com.quavivik.download.DownloadManager;
import com.quavivik.download.DownloadRepository;
import com.quavivik.download.model.DownloadInfo;
import com.quavivik.offlineword.WordData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ClipboardService extends Service {
    private static final String LOG_TAG = "ClipboardService";
    /**
     * How long the overlay stays up; each new clip while it is showing restarts this countdown.
     */
    private static final int CLOSE_DELAY_MS = 10000;

    /**
     * Guards the listener's whole run, the viewShow reset in closeView and the activity launches
     * in openWordDetail.
     */
    private final Object objLock = new Object();
    /**
     * Once checkPopupEnabled sets this false, nothing in this class sets it true again for the
     * life of the service.
     */
    private boolean autoPlay = true;
    /**
     * This flag and the fields through word are the results of searchWord. It resets them at its
     * start, and updateView, showFloatingActivity and openWordDetail read them.
     */
    private boolean bFoundInLocal = false;
    private boolean needDownload = false;
    /**
     * The last clip text that was searched; a repeat of it is ignored while the overlay is
     * visible.
     */
    private String lastClipStr = "";
    private String pro;
    private String audio_url;
    private String html;
    /**
     * Holds the SparseArray key from queryWords (the entry's getType value), which searchWord and
     * openWordDetail pass to getLexiconById.
     */
    private int lexicon;
    private WordData word;

    private ApplicationConfiguration appConfiguration = ApplicationConfiguration.getInstance();
    private ClipboardManager clipboardManager;
    private ClipboardManager.OnPrimaryClipChangedListener cpChangedListener;
    private AudioPlayManager searchManager;

    private LinearLayout cancel;
    private TextView content;
    private WindowManager wm;
    private View view;
    private TextView word_word;

    /**
     * True while the overlay is attached on pre-N devices; set by the listener before showView and
     * cleared by closeView.
     */
    private boolean viewShow = false;

    /**
     * Every message it receives closes the overlay; it references the service only weakly.
     */
    private Handler handler = new ClipboardHandler(this);

    /**
     * Any exception from removal is logged and reported instead of propagating. viewShow is
     * cleared either way, so the next clip builds a fresh overlay.
     */
    private void closeView() {
        try {
            wm.removeViewImmediate(view);
        } catch (Exception e) {
            LogUtils2.logErrorWithStack(LOG_TAG, "closeView failed.", e);
            LogUtils2.reportMessage("TAG_CLIPBOARD");
        }
        synchronized (objLock) {
            viewShow = false;
        }
    }

    /**
     * Stores "close" under AUTO_PRONOUNCE_ID, the same value checkPopupEnabled tests for.
     */
    private void disablePopup() {
        appConfiguration.setConfiguration(ApplicationConfiguration.ConfigFieldIds.AUTO_PRONOUNCE_ID, "close", true);
    }

    /**
     * Turns auto-play off when the stored setting is already "close" or NetworkUtils reports
     * network use as not allowed. In the second case the setting is also saved as "close", so it
     * stays off on later clips even after the network is allowed.
     */
    private void checkPopupEnabled() {
        if ("close".equals((String) appConfiguration.getConfiguration(ApplicationConfiguration.ConfigFieldIds.AUTO_PRONOUNCE_ID))) {
            autoPlay = false;
            disablePopup();
        } else if (!NetworkUtils.isNetworkAllowed(this)) {
            autoPlay = false;
            disablePopup();
        }
    }

    public class ClipboardChangeListener implements ClipboardManager.OnPrimaryClipChangedListener {

        @Override
        public void onPrimaryClipChanged() {
            synchronized (objLock) {
                checkPopupEnabled();
                if (clipboardManager == null) {
                    return;
                }
                ClipData cpdata = clipboardManager.getPrimaryClip();
                String cpString = "";
                if (cpdata != null && cpdata.getItemCount() > 0) {
                    if (cpdata.getDescription() != null) {
                        CharSequence cs_title = cpdata.getDescription().getLabel();
                        // Clips labelled wordTitle are skipped entirely and trigger no lookup.
                        if (!TextUtils.isEmpty(cs_title) && ("wordTitle".equals(cs_title.toString()))) {
                            return;
                        }
                    }
                    // Only the first item's text is used, trimmed; a clip without text leaves
                    // cpString empty and is dropped below.
                    if (cpdata.getItemAt(0) != null && cpdata.getItemAt(0).getText() != null) {
                        cpString = cpdata.getItemAt(0).getText().toString().trim();
                    }
                }
                // A repeat of the last clip is ignored only while the overlay shows, and empty
                // text is always ignored. On N and later viewShow stays false, so copying the same
                // text again searches again.
                if ((lastClipStr.equals(cpString) && viewShow) || "".equals(cpString)) {
                    return;
                }
                // Non-plain text is dropped before searchWord, so lastClipStr keeps the previous
                // clip.
                if (!StringHelper.isPlainText(cpString)) return;

                // searchWord runs synchronously and fills the result fields that both display
                // branches below read.
                searchWord(cpString);
                // N and later show FloatingActivity and play audio here; older versions use the
                // WindowManager overlay, where updateView plays the audio.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    showFloatingActivity();
                    if (autoPlay && !StringHelper.isEmpty(audio_url)) {
                        searchManager.playUrl(audio_url, null);
                    }
                    BuriedPointReporter.reportEvent(ClipboardService.this, BuriedPointType.COPY_WORD, null);
                } else {
                    if (!viewShow) {
                        viewShow = true;
                        showView();
                    } else {
                        // With the overlay already up, its texts are replaced in place and the
                        // close timer restarts, so it stays CLOSE_DELAY_MS after the latest clip.
                        updateView();
                        handler.removeMessages(0);
                        handler.sendEmptyMessageDelayed(0, CLOSE_DELAY_MS);
                    }
                }
            }
        }
    }

    /**
     * A found word is sent with its html and cleaned pronunciation; otherwise only the clip text,
     * lexicon and needDownload are passed.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private void showFloatingActivity() {
        if (bFoundInLocal) {
            String pronounce = pro;
            // An empty value or the text NULL in any letter case becomes an empty pronunciation.
            if (StringHelper.isEmpty(pronounce) || "NULL".equals(StringHelper.toUpperCase(pronounce)))
                pronounce = "";
            FloatingActivity.startWithResult(this, word.getWord(), html, pronounce, lexicon);
        } else {
            FloatingActivity.startWithoutResult(this, lastClipStr, lexicon, needDownload);
        }
    }

    /**
     * Builds and attaches the overlay as a full-width, top-anchored window, fills it through
     * updateView, then starts the close timer and wires the tap and cancel handlers.
     */
    private void showView() {
        BuriedPointReporter.reportEvent(this, BuriedPointType.COPY_WORD, null);
        Context context = getApplicationContext();
        wm = (WindowManager) getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            lp.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            lp.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        // Not focusable and not touch-modal, so input focus and touches outside the overlay still
        // go to whatever is underneath.
        lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
        lp.format = PixelFormat.RGBA_8888;
        lp.alpha = 1.0f;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.TOP | Gravity.START;
        lp.x = 0;
        lp.y = 0;
        lp.windowAnimations = R.style.alertWindowAnim;
        view = LayoutInflater.from(context).inflate(
                R.layout.notification_copy, null);
        // The window is laid out in screen, so status-bar padding keeps the content below the
        // status bar.
        SystemUICompatKt.addStatusBarTopPadding(context, view.findViewById(R.id.copy_search_root));
        word_word = (TextView) view.findViewById(R.id.copy_word);
        content = (TextView) view.findViewById(R.id.copy_meaning);
        cancel = (LinearLayout) view.findViewById(R.id.copy_search_cancel);

        // Must run after the three view fields above are bound, since it writes into them.
        updateView();

        wm.addView(view, lp);
        view.measure(View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED));

        // Message 0 closes the overlay after CLOSE_DELAY_MS unless it is removed or rescheduled
        // first.
        handler.sendEmptyMessageDelayed(0, CLOSE_DELAY_MS);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWordDetail();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pending close is removed first so it does not attempt a second removal of a
                // view that is already gone.
                handler.removeMessages(0);
                closeView();
            }
        });
    }

    /**
     * Fills the overlay from the last search. A found word shows the word, its pronunciation and
     * the HTML explanation. Otherwise it shows the clip text with one of two messages, chosen by
     * needDownload.
     */
    private void updateView() {
        if (bFoundInLocal) {
            if (!StringHelper.isEmpty(pro) && !"NULL".equals(StringHelper.toUpperCase(pro))) {
                String str_with_pos = word.getWord() + "\u3000[" + pro + "]";
                word_word.setText(str_with_pos);
            } else {
                word_word.setText(word.getWord());
            }
            // Every image source in the HTML is replaced by the blank drawable.
            content.setText(Html.fromHtml(html, new Html.ImageGetter() {
                @Override
                public Drawable getDrawable(String source) {
                    return getResources().getDrawable(R.drawable.blank);
                }
            }, null));
            if (autoPlay && !StringHelper.isEmpty(audio_url)) {
                searchManager.playUrl(audio_url, null);
            }
        } else {
            if (needDownload) {
                content.setText(R.string.noAnswerClipSearch);
            } else {
                content.setText(R.string.noLocalDB);
            }
            word_word.setText(lastClipStr);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * On O and later the service first goes foreground with a minimum-importance channel and a
     * notification that opens MainActivity. Then, on every version, it registers the clipboard
     * listener.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String NOTIFICATION_CHANNEL_ID = "ClipboardService";
            NotificationChannel mNotificationChannel = new NotificationChannel(
                    NOTIFICATION_CHANNEL_ID, "is ClipboardService",
                    NotificationManager.IMPORTANCE_MIN);
            Intent dummyIntent = new Intent(this, MainActivity.class);
            dummyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);

            int dummy_request = (int) SystemClock.uptimeMillis();
            // FLAG_IMMUTABLE is added on S and later, where a PendingIntent must declare its
            // mutability.
            PendingIntent dummyPendingIntent =
                    PendingIntent.getActivity(
                            getApplicationContext()
                            , dummy_request
                            , dummyIntent
                            , Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT
                    );

            NotificationManager mNotificationManager =
                    (NotificationManager) getSystemService(
                            NOTIFICATION_SERVICE);

            mNotificationManager.createNotificationChannel(
                    mNotificationChannel);
            Notification notification = new NotificationCompat.Builder(
                    this, NOTIFICATION_CHANNEL_ID)
                    .setTicker(getText(
                            R.string.settings_element_clipboardSearch))
                    .setSmallIcon(DictAppUtils.getNotificationIcon())
                    .setContentIntent(dummyPendingIntent)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_notification))
                    .setColor(getResources().getColor(R.color.translate_mic_bg_normal))
                    .setContentTitle(getText(R.string.notification_title))
                    .setContentText(getText(R.string.notification_content_clipboard))
                    .setLights(0, 0, 0)
                    .setSound(null)
                    .setVibrate(null)
                    .build();
            startForeground(2, notification);
        }

        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        searchManager = AudioPlayManager.getInstance();
        cpChangedListener = new ClipboardChangeListener();
        try {
            clipboardManager.addPrimaryClipChangedListener(
                    cpChangedListener);
        } catch (NullPointerException e) {
            LogUtils2.logError("TAG_CRASH", "ClipboardManager addPrimaryClipChangedListener NullPointerException!");
            LogUtils2.reportMessage("NullPointerException");
            stopSelf();
        }
    }

    /**
     * Unregisters the listener added in onCreate and, on O and later, removes the foreground
     * notification.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        clipboardManager.removePrimaryClipChangedListener(cpChangedListener);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(Service.STOP_FOREGROUND_REMOVE);
        }
    }

    /**
     * Chooses languages from the script of the query: Korean text searches only "kr", Japanese
     * only "jp", and anything else both "en" and "fr". For each language that has a lexicon, it
     * asks the cached word service for the word and stores any hit keyed by the entry type.
     * Languages without a lexicon are skipped, so the result can be empty. The elapsed time is
     * logged in the finally block, even when a lookup throws.
     */
    public SparseArray<WordData> queryWords(String src) {
        long timeBegin = System.currentTimeMillis();
        SparseArray<WordData> words = new SparseArray<>();
        try {
            List<String> Language = new ArrayList<>();
            if (StringHelper.isKorean(src)) {
                Language.add("kr");
            } else if (StringHelper.isJapanese(src)) {
                Language.add("jp");
            } else {
                Language.add("en");
                Language.add("fr");
            }
            for (String lang : Language) {
                LexiconEntry entry = LexiconLoader.getLexiconByLang(lang, true);
                if (entry == null)
                    continue;
                WordServiceCache cache = WordServiceCache.getInstance();
                WordData word = cache.getService(entry, true).findWord(src);
                // Keys are entry types, so a later hit with the same type replaces an earlier one.
                if (word != null)
                    words.put(entry.getType(), word);
            }
        } finally {
            LogUtils2.logError("time", Long.toString(System.currentTimeMillis() - timeBegin));
        }
        return words;
    }

    /**
     * A found word opens its detail screen. With needDownload set, the detail screen opens for the
     * clip text, but only if its lexicon still resolves by id. Otherwise the lexicon download
     * screen opens. In every branch the close timer is cancelled and the overlay closed.
     */
    protected void openWordDetail() {
        if (bFoundInLocal) {
            synchronized (objLock) {
                WordDetailRenameActivity.start(getBaseContext(), word, lexicon, false);
            }
        } else if (needDownload) {
            synchronized (objLock) {
                LexiconEntry entry = LexiconLoader.getLexiconById(lexicon);
                if (null != entry) {
                    WordDetailRenameActivity.start(getBaseContext(), lastClipStr, lexicon, null, false);
                }
            }
        } else {
            synchronized (objLock) {
                LexiconDownloadActivity.start(getBaseContext());
            }
        }
        handler.removeMessages(0);
        closeView();
    }

    /**
     * Holds the service through a WeakReference, so a pending close message does not keep the
     * service reachable, and does nothing once the service is collected.
     */
    private static class ClipboardHandler extends Handler {

        private final WeakReference<ClipboardService> mService;

        ClipboardHandler(ClipboardService service) {
            mService = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mService.get() != null) {
                mService.get().closeView();
            }
        }
    }

    /**
     * Resets every result field, then fills them from the first lexicon hit that has a word, an
     * explanation and parsable dictionary entries. html becomes the source language's short locale
     * name in parentheses, followed by the part-of-speech names, each with its first non-empty
     * definition. pro and audio_url take the first non-empty values found.
     */
    public void searchWord(String query_str) {
        SparseArray<WordData> words;
        lastClipStr = query_str;
        pro = "";
        audio_url = "";
        html = "";
        bFoundInLocal = false;
        needDownload = false;
        LogUtils2.logWarn("TAG_CLIPBOARD", "query: " + query_str);

        // A SQLiteException from the lookup counts as no hits and falls through to the download
        // check.
        try {
            words = queryWords(query_str);
        } catch (SQLiteException e) {
            words = new SparseArray<>();
        }
        if (words.size() != 0) {
            for (int num_dict = 0; num_dict < words.size(); num_dict++) {
                lexicon = words.keyAt(num_dict);
                LexiconEntry lex = LexiconLoader.getLexiconById(lexicon);
                // An unusable lexicon or word ends the search with bFoundInLocal still false and
                // skips the download check.
                if (lex == null || lex.getFromLanguage() == null) {
                    return;
                }
                String abbr = lex.getFromLanguage().getLocaleShortName();
                word = words.get(this.lexicon);
                if (word == null || TextUtils.isEmpty(word.getWord()) || TextUtils.isEmpty(word.getExplan()))
                    return;

                List<DictEntry> dictEntryList = null;
                // word.getContent() is parsed as JSON, and only the dictionary entries of the
                // first word entry are used.
                WordEntryResultDict wordEntryResultDict = JsonUtils.fromJson(word.getContent(), WordEntryResultDict.class);
                if (wordEntryResultDict != null && wordEntryResultDict.getWordEntries() != null && !wordEntryResultDict.getWordEntries().isEmpty() && wordEntryResultDict.getWordEntries().get(0) != null) {
                    WordEntry wordEntry = (WordEntry) wordEntryResultDict.getWordEntries().get(0);
                    dictEntryList = wordEntry.getDictEntrys();
                }
                // Without dictionary entries the next hit is tried. If no hit has them, the loop
                // ends and the method returns with bFoundInLocal false.
                if (dictEntryList == null)
                    continue;
                String explanation = "";
                // Sorts by DictEntry's natural order, so pro and audio_url come from the first
                // entries in that order that carry them.
                Collections.sort(dictEntryList);
                for (DictEntry entry : dictEntryList) {
                    if (entry.getPartOfSpeeches() != null) {
                        for (PartOfSpeech pos : entry.getPartOfSpeeches()) {
                            if (StringHelper.isEmpty(pos.getTypeString())) {
                                continue;
                            }
                            // Example: type "n" with definitions "" and "a fast pace", then type
                            // "v" with "to move quickly", builds "n a fast pace v to move
                            // quickly".
                            explanation = StringHelper.isEmpty(explanation) ? pos.getTypeString() : explanation + " " + pos.getTypeString();
                            if (pos.getDefinitions() != null) {
                                for (Definition define : pos.getDefinitions()) {
                                    if (StringHelper.isEmpty(define.getValue())) {
                                        continue;
                                    }
                                    explanation = explanation + " " + define.getValue();
                                    // Only the first non-empty definition of each part of speech
                                    // is kept.
                                    break;
                                }
                            }
                        }
                    }
                    if (entry.getPronounces() != null) {
                        for (Pronounce pronounce : entry.getPronounces()) {
                            if (StringHelper.isEmpty(pronounce.getValue()) == false && StringHelper.isEmpty(pro)) {
                                pro = pronounce.getValue();
                            }
                            if (StringHelper.isEmpty(pronounce.getAudioUrl()) == false && StringHelper.isEmpty(audio_url)) {
                                audio_url = pronounce.getAudioUrl();
                            }
                            // Stops scanning this entry's pronunciations once both values are set.
                            // Later entries still loop, but cannot change them, since each is
                            // assigned only while empty.
                            if (!StringHelper.isEmpty(pro) && !StringHelper.isEmpty(audio_url)) {
                                break;
                            }
                        }
                    }
                }
                // Wraps the lexicon's short locale name in parentheses ahead of the explanation;
                // updateView renders this string as HTML.
                html = "(" + abbr + ")" + explanation;
                bFoundInLocal = true;
                return;
            }
            return;
        }
        // No hits at all: needDownload is set inside the download query callback when any download
        // reports status 197, and that callback returns false in every case.
        bFoundInLocal = false;
        DownloadManager dm = DownloadManager.getInstance();
        dm.query(null, new DownloadRepository.QueryCallback<DownloadInfo>() {
            @Override
            public boolean onQuery(int resultCode, DownloadInfo[] objects) {
                for (DownloadInfo d : objects) {
                    if (d.getStatus() == 197) {
                        needDownload = true;
                        break;
                    }
                }
                return false;
            }
        });
    }
}
