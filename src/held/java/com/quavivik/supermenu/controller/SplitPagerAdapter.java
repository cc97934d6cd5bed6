/*
 * Builds one pager page for each dictionary sub-entry: instantiateItem inflates the page layout,
 * fills the pronunciation row, hands the whole bean to an optional callback view, and appends one
 * pooled row per part of speech with its definitions. Tapping the play button plays a cached audio
 * file under the app's files directory, or first downloads it there and then plays it. The
 * AudioManager and the single MediaPlayer sit in static fields, so every adapter instance shares
 * one player and one focus state. Playback starts only after transient audio focus is granted, and
 * stop() releases the player and abandons focus.
 */
package com.quavivik.supermenu.controller;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.quavivik.framework.bi.BiManager;
import com.quavivik.restvolley.download.RestDownloader;
import com.quavivik.supermenu.R;
import com.quavivik.supermenu.SuperMenuSettings;
import com.quavivik.supermenu.client.TranslateInfo;
import com.quavivik.supermenu.interf.TranslateItemCallback;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import util.RadioButtonPool;

/**
 * 查词
 */
public class SplitPagerAdapter extends PagerAdapter {
    /**
     * Compared with PronouncesBean.getType(): values of TYPE_NONE and TYPE_ROMAJI are left out of
     * the symbol text, TYPE_JAPANESETONE values are added without brackets, and every other type
     * is wrapped in brackets.
     */
    private static final int TYPE_NONE         = 0x01;
    private static final int TYPE_ROMAJI        = 0x0A;
    private static final int TYPE_JAPANESETONE  = 0x0B;
    /**
     * Subfolder of getFilesDir() holding downloaded audio, with each file named from its URL in
     * playHttpsAudio.
     */
    private static final String AUDIO_CACHE_FOLDER = "supermenu";

    /**
     * Static, so a player started from one adapter is seen, paused or stopped through any other;
     * each constructor call reassigns mAM.
     */
    protected static AudioManager mAM;
    protected static MediaPlayer mMediaPlayer;
    protected AnimationDrawable animationDrawable;
    protected Context context;
    /**
     * 音标类型的最大长度，超出为增加…]
     */
    public static int MAX_SYMBOL_LENGTH = 35;

    /**
     * Supplies the part-of-speech row views used in addContentLayout; its layout id is read from
     * SuperMenuSettings.wordPopupLayout when the adapter is created.
     */
    protected RadioButtonPool recyclerBin = new RadioButtonPool(SuperMenuSettings.wordPopupLayout);

    /**
     * 音频焦点改变监听器实现
     */
    private AudioManager.OnAudioFocusChangeListener focusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusState) {
            switch (focusState) {
                case AudioManager.AUDIOFOCUS_GAIN:
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                    resume();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS://失去焦点
                    stop();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT://失去焦点
                    pause();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    break;
            }
        }
    };
    /**
     * One element per page; getCount returns its size.
     */
    protected List<TranslateInfo.DataBean.SubEntriesBean> subEntries;
    /**
     * Stays null when the list constructor is used, and initActionMenu then skips its callback.
     */
    protected TranslateInfo.DataBean dataBean;

    /**
     * A null entry list becomes an empty list in the delegated constructor; the whole bean is kept
     * for initActionMenu.
     */
    public SplitPagerAdapter(Context context, TranslateInfo.DataBean translate) {
        this(context, translate.getEntries());
        dataBean = translate;
    }

    /**
     * @deprecated use SplitPagerAdapter(Context, TranslateInfo.DataBean)
     * @param context
     * @param mSubEntries
     */
    @Deprecated
    public SplitPagerAdapter(Context context, List<TranslateInfo.DataBean.SubEntriesBean> mSubEntries) {
        // An empty list makes getCount return 0 instead of throwing on null.
        mSubEntries = (mSubEntries == null ? new ArrayList<TranslateInfo.DataBean.SubEntriesBean>() : mSubEntries);
        this.context = context;
        mAM = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        this.subEntries = mSubEntries;
    }

    @Override
    public int getCount() {
        return subEntries.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so identity is the right test.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The pronunciation row is filled first, then the action view, then definitions are
        // appended into R.id.layout; the view is added to the container before being returned as
        // the page key.
        View view = View.inflate(context, SuperMenuSettings.pagerItemLayout, null);
        initAudioLayout(view, position);
        initActionMenu(view, position);
        addContentLayout((LinearLayout) view.findViewById(R.id.layout), position);
        container.addView(view);
        return view;
    }

    protected void initActionMenu(View view, int position) {
        // backgroundColor is passed to findViewById as a view id; 0 means no such view is looked
        // up.
        if (SuperMenuSettings.backgroundColor != 0) {
            View bgView = view.findViewById(SuperMenuSettings.backgroundColor);
            // The bean and page position are passed only when the found view implements
            // TranslateItemCallback and dataBean is set.
            if (bgView instanceof TranslateItemCallback && null != dataBean) {
                ((TranslateItemCallback) bgView).onTranslateItem(dataBean, position);
            }
        }
    }

    /**
     * 初始化发音
     *
     * @param view
     */
    protected void initAudioLayout(View view, int position) {
        // Each pronunciation overwrites the button's visibility and listener, so the last one
        // decides. Example: first with a URL, second without gives a hidden button and
        // shouldHideSymbol true.
        TranslateInfo.DataBean.SubEntriesBean.PronouncesBean bean = null;
        List<TranslateInfo.DataBean.SubEntriesBean.PronouncesBean> pronounces = subEntries.get(position).getPronounces();
        // With no pronunciation list the row keeps the visibility it had when inflated.
        if (pronounces == null) return;

        RelativeLayout layoutSymbol = (RelativeLayout) view.findViewById(R.id.sword_popup_layout_symbol);
        TextView tvSymbol = (TextView) view.findViewById(R.id.sword_popup_tv_symbol);
        final ImageView btnPlaysound = (ImageView) view.findViewById(R.id.sword_popup_img_playsound);
        String symbolStr = "";
        boolean shouldHideSymbol = false;

        for (int i = 0; i < pronounces.size(); i++) {
            bean = pronounces.get(i);
            // play audio
            final String audioUrl = bean.getAudioUrl();
            if (!TextUtils.isEmpty(audioUrl)) {
                btnPlaysound.setVisibility(View.VISIBLE);
                btnPlaysound.setOnClickListener(getOnClickAudioListener(btnPlaysound, audioUrl));
                shouldHideSymbol = false;
            } else {
                btnPlaysound.setVisibility(View.GONE);
                shouldHideSymbol = true;
            }

            // show symbol
            String value = bean.getValue();
            if (value != null) {

                // The separator is added before every non-null value once text exists, even for
                // skipped types. Example: "ə" of another type, then "3" of TYPE_JAPANESETONE,
                // gives "[ə]  3".
                if (!TextUtils.isEmpty(symbolStr)) {
                    symbolStr += " ";
                }
                if (bean.getType() == TYPE_NONE||bean.getType() == TYPE_ROMAJI) {
                    // the value of these types is not shown
                } else if (TYPE_JAPANESETONE != bean.getType()) {
                    symbolStr += "[" + value + "]";
                } else {
                    symbolStr += " " + value;
                }
            }
        }

        // Trimming makes text made only of separators count as empty.
        if (TextUtils.isEmpty(symbolStr.trim())) {
            tvSymbol.setVisibility(View.GONE);
        } else {
            // Example with 35: text of 37 characters is shown whole, while text of 38 shows its
            // first 35 plus "…]", 37 in all.
            final int maxLength = MAX_SYMBOL_LENGTH + 2;// 加上2个[]符号
            // Visible symbol text shows the row even when the last pronunciation had no audio.
            shouldHideSymbol = false;
            tvSymbol.setVisibility(View.VISIBLE);
            if (symbolStr.length() > maxLength) {
                tvSymbol.setText(symbolStr.substring(0, MAX_SYMBOL_LENGTH));
                tvSymbol.append("…]");
            } else {
                tvSymbol.setText(symbolStr);
            }
        }

        if (shouldHideSymbol) {
            layoutSymbol.setVisibility(View.GONE);
        } else {
            layoutSymbol.setVisibility(View.VISIBLE);
        }
    }

    protected View.OnClickListener getOnClickAudioListener(final ImageView btnPlaysound, final String audioUrl) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // play audio
                if (!TextUtils.isEmpty(audioUrl)) {
                    BiManager.getInstance().logEventInContext(context, "search_word_audio");
                    //开启动画
                    animationDrawable = (AnimationDrawable) context.getResources().getDrawable(R.drawable.sword_anim_sound_play);
                    btnPlaysound.setImageDrawable(animationDrawable);
                    animationDrawable.stop();
                    animationDrawable.start();

                    playHttpsAudio(audioUrl);
                }
            }
        };
    }

    /**
     * 添加内容布局
     * 
     * @param layout
     * @param position
     */
    protected View addContentLayout(LinearLayout layout, int position) {

        // Any exception ends row building, and rows added before it stay; the same layout is
        // returned in every case.
        try {
            TranslateInfo.DataBean.SubEntriesBean translateBean = subEntries.get(position);

            if (translateBean.getPartOfSpeeches() != null) {
                View contentView;
                TextView typeTextView;
                TextView contentTextView;
                for (int i = 0; i < translateBean.getPartOfSpeeches().size(); i++) {
                    // One pooled row per part of speech, with its type label hidden when the type
                    // string is empty.
                    contentView = recyclerBin.obtainView(context);
                    typeTextView = (TextView) contentView.findViewById(R.id.sword_popup_tv_type);
                    String typeString = translateBean.getPartOfSpeeches().get(i).getTypeString();
                    if(TextUtils.isEmpty(typeString)){
                        typeTextView.setVisibility(View.GONE);
                    }else{
                        typeTextView.setVisibility(View.VISIBLE);
                        typeTextView.setText(typeString);
                    }

                    contentTextView = (TextView) contentView.findViewById(R.id.sword_popup_content);
                    // Definitions are joined with newlines. Concatenating the Spanned results
                    // calls toString, so any styling is reduced to text. Example: "<i>to run</i>"
                    // and "a race" give "to run\na race".
                    String definesContent = "";
                    for (TranslateInfo.DataBean.SubEntriesBean.PartOfSpeechesBean.DefinitionsBean defineItem : translateBean.getPartOfSpeeches().get(i)
                            .getDefinitions()) {
                        if (!TextUtils.isEmpty(definesContent))
                            definesContent += "\n";
                        definesContent += stripTags(defineItem.getValue());
                    }
                    contentTextView.setText(definesContent);

                    // Rows are appended without clearing, which works because instantiateItem
                    // passes a freshly inflated layout.
                    layout.addView(contentView);
                }
            } else {
                return layout;
            }


        } catch (Exception e) {
        }

        return layout;
    }

    /**
     * 移除意思里面的标签信息，只去掉<>及之间的内容
     * 
     * @param str
     * @return
     */
    public static Spanned stripTags(String str) {
        // Non-greedy, so each <...> is removed on its own. Example: "<b>run</b> &amp; go" becomes
        // "run & go". A tag spanning a line break is not matched; a null str throws.
        String retstr = str.replaceAll("\\<.*?>", "");
        return Html.fromHtml(retstr);
    }

    /**
     * 开始播放音频
     */
    protected void playHttpsAudio(String url) {
        // A tap while audio is playing is ignored; a leftover idle player is stopped and released
        // first, which also abandons focus.
        if (null != mMediaPlayer && mMediaPlayer.isPlaying()) {
            return;
        }
        if (null != mMediaPlayer) {
            stop();
        }

        String audioName = null;
        int last = url.lastIndexOf("//");
        if (last < 0) {
            audioName = url.replace("/", ".");
        } else {
            // 去当文件夹作用，并去除当前url中的'/'
            audioName = url.substring(last + 2, url.length()).replace("/", ".");
        }

        // Names of 150 characters or more are cut to exactly 150.
        if (audioName.length() >= 150) {
            audioName = audioName.substring(0, 150);
        }

        final String audioPath = context.getFilesDir() + File.separator + AUDIO_CACHE_FOLDER + File.separator + audioName;
        final File audioFile = new File(audioPath);
        Log.d("playHttpsAudio", "audioFile path" + audioFile.getAbsolutePath());
        // A non-empty cached file plays synchronously; otherwise the file is downloaded to
        // audioPath and played asynchronously.
        if (audioFile.exists() && audioFile.length() != 0) {
            playAudio(audioFile);
            return;
        } else {
            // Only success is handled; the failure, progress and start callbacks do nothing.
            RestDownloader.download(context, url, audioPath, new RestDownloader.FileDownloadListener() {
                @Override
                public void onDownloadSuccess(String s, File file, int i, Response response) {
                    // isPlaying is checked again because another tap may have started playback
                    // while this download ran.
                    if (!(mMediaPlayer != null && mMediaPlayer.isPlaying())) {
                        if (null != mMediaPlayer) {
                            mMediaPlayer.release();
                        }
                        // Completion stops and releases this player, and a setDataSource failure
                        // releases it and clears the field.
                        mMediaPlayer = new MediaPlayer();
                        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                stop();
                            }
                        });
                        try {
                            mMediaPlayer.setDataSource(file.getAbsolutePath());
                        } catch (IOException e) {
                            e.printStackTrace();
                            mMediaPlayer.release();
                            mMediaPlayer = null;
                            return;
                        }
                        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer player) {
                                // stop() may have cleared the static field between prepareAsync
                                // and this callback.
                                if (null == mMediaPlayer) {
                                    return;
                                }
                                // Without granted focus the prepared player stays in the field and
                                // does not play.
                                if (requestFocus()) {
                                    mMediaPlayer.start();
                                }

                            }
                        });

                        // async prepare to avoid blocking ui thread
                        mMediaPlayer.prepareAsync();
                    }
                }

                @Override
                public void onDownloadFailure(String s, Exception e, int i, Response response) {

                }

                @Override
                public void onDownloadProgress(String s, long l, long l1, File file, int i, Response response) {

                }

                @Override
                public void onDownloadStart(String s) {

                }
            });
        }

    }

    /**
     * 播放音频
     * 
     * @param audioFile
     */
    private void playAudio(@NonNull File audioFile) {

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(audioFile);
            // An existing player is reused; reset returns it to the idle state, where
            // setDataSource is allowed.
            if (null == mMediaPlayer) {
                mMediaPlayer = new MediaPlayer();
            }
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(fis.getFD());
            // prepare runs synchronously on the calling thread.
            mMediaPlayer.prepare();
            if (requestFocus()) {
                mMediaPlayer.start();
            }
        } catch (IOException e) {
            // After an IOException the player is reset and nothing plays.
            if (null != mMediaPlayer) {
                mMediaPlayer.reset();
            }
        } finally {
            try {
                fis.close();
            } catch (IOException e) {
                // NOP
            }
        }


    }

    protected void pause() {
        if (null != mMediaPlayer && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
    }

    protected void resume() {
        if (null != mMediaPlayer) {
            // start is called without checking the player's state.
            mMediaPlayer.start();
        }
    }

    protected void stop() {
        if (null != mMediaPlayer) {
            // The field is nulled so later calls see no player, and focus is abandoned even when
            // there was no player.
            mMediaPlayer.stop();// stop before release
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mAM.abandonAudioFocus(focusChangeListener);
    }

    protected boolean requestFocus() {
        // Asks for transient focus on the music stream; only a granted request returns true, and
        // that is what lets playback start.
        int result = mAM.requestAudioFocus(focusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }
}
