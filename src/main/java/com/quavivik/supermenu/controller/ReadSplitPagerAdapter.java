/*
 * Shows one pager page per dictionary sub-entry, each with its pronunciation symbols and play
 * button, an optional action view, and one row per part of speech listing its definitions. A click
 * on play starts a sound animation and calls playHttpsAudio, which maps the audio URL to a file
 * name under the app's files directory. A cached non-empty file is played at once; otherwise it is
 * downloaded and then prepared asynchronously. All adapter instances share one static MediaPlayer
 * and AudioManager. The focus listener resumes, pauses or stops that player, and stop() releases
 * it and gives up audio focus.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.quavivik.framework.bi.BiManager;
import com.quavivik.restvolley.download.RestDownloader;
import com.quavivik.supermenu.R;
import com.quavivik.supermenu.SuperMenuSettings;
import com.quavivik.supermenu.client.TranslateInfo.DataBean;
import com.quavivik.supermenu.client.TranslateInfo.DataBean.SubEntriesBean;
import com.quavivik.supermenu.client.TranslateInfo.DataBean.SubEntriesBean.PartOfSpeechesBean;
import com.quavivik.supermenu.client.TranslateInfo.DataBean.SubEntriesBean.PronouncesBean;
import com.quavivik.supermenu.interf.TranslateItemCallback;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import util.RadioButtonPool;

public class ReadSplitPagerAdapter extends PagerAdapter {

    // 音标音频历史缓存路径
    private static final String AUDIO_CACHE_FOLDER = "supermenu";

    private static final int TYPE_NONE = 1;
    private static final int TYPE_ROMAJI = 10;
    private static final int TYPE_JAPANESETONE = 11;

    /**
     * Pool that supplies the row views filled in by addContentLayout, one per part of speech.
     */
    protected RadioButtonPool recyclerBin = new RadioButtonPool(SuperMenuSettings.readWordPopupLayout);
    protected List<SubEntriesBean> subEntries;
    protected Context context;
    /**
     * Symbol text longer than MAX_SYMBOL_LENGTH + 2 is cut to MAX_SYMBOL_LENGTH chars and "…]" is
     * appended: a 40-char string becomes 35 chars plus "…]", while a 37-char string is shown
     * whole.
     */
    public static int MAX_SYMBOL_LENGTH = 35;

    protected AnimationDrawable animationDrawable;
    // 音频发声器
    protected static MediaPlayer mMediaPlayer;
    // Audio Manage
    protected static AudioManager mAM;
    protected DataBean dataBean;
    /**
     * Focus Change listener for mediaplayer
     */
    private AudioManager.OnAudioFocusChangeListener focusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                    // resume playback
                    resume();
                    break;

                case AudioManager.AUDIOFOCUS_LOSS:
                    // Lost focus for long time, should release resource
                    stop();
                    break;

                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    pause();
                    break;
            }
        }
    };

    public ReadSplitPagerAdapter(Context context, DataBean dataBean) {
        // The list constructor must run first, so dataBean is still null while it runs; only
        // adapters built this way have dataBean set, which initActionMenu requires.
        this(context, dataBean.getEntries());
        this.dataBean = dataBean;
    }

    @Deprecated
    public ReadSplitPagerAdapter(Context context, List<SubEntriesBean> words) {
        // A null list is replaced by an empty one, so getCount returns 0 instead of throwing.
        if (words == null) {
            words = new ArrayList<SubEntriesBean>();
        }
        this.context = context;
        // The static AudioManager is reassigned by every new adapter; the application context is
        // used to look it up.
        mAM = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        subEntries = words;
    }

    /**
     * Removes every "<...>" run (non-greedy), then decodes entities: "<b>run</b> &amp; go" becomes
     * "run & go". text must not be null.
     */
    public static Spanned stripTags(String text) {
        text = text.replaceAll("\\<.*?>", "");
        return Html.fromHtml(text);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page view itself is the key returned by instantiateItem, so it can be removed
        // directly.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return subEntries.size();
    }

    protected View.OnClickListener getOnClickAudioListener(final ImageView btnPlaysound, final String audioUrl) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored when the URL is empty; a fresh AnimationDrawable is loaded on
                // each click, and stop() before start() makes its frames run again from the first.
                if (!TextUtils.isEmpty(audioUrl)) {
                    BiManager.getInstance().logEventInContext(context, "search_word_audio");
                    animationDrawable = (AnimationDrawable) context.getResources().getDrawable(R.drawable.sword_read_word_anim_sound_play);
                    btnPlaysound.setImageDrawable(animationDrawable);
                    animationDrawable.stop();
                    animationDrawable.start();
                    playHttpsAudio(audioUrl);
                }
            }
        };
    }

    protected void initActionMenu(final View layoutWord, int position) {
        // SuperMenuSettings.backgroundColor is used here as a view id to look up in the page; 0
        // skips the lookup. The found view is only called back when it implements
        // TranslateItemCallback and the adapter was built from a DataBean.
        if (SuperMenuSettings.backgroundColor != 0) {
            View v = layoutWord.findViewById(SuperMenuSettings.backgroundColor);
            if (v instanceof TranslateItemCallback && dataBean != null) {
                ((TranslateItemCallback) v).onTranslateItem(dataBean, position);
            }
        }
    }

    protected void initAudioLayout(View v, int position) {
        List<PronouncesBean> pronounces = subEntries.get(position).getPronounces();
        // With a null pronunciation list the symbol area keeps whatever visibility the inflated
        // layout gives it.
        if (pronounces != null) {
            LinearLayout layoutSymbol = (LinearLayout) v.findViewById(R.id.read_word_popup_layout_symbol);
            TextView tvSymbol = (TextView) v.findViewById(R.id.read_word_popup_tv_symbol);
            ImageView btnPlaysound = (ImageView) v.findViewById(R.id.read_word_popup_img_playsound);
            boolean hideSymbol = false;
            StringBuilder symbolBuilder = new StringBuilder();
            for (int i = 0; i < pronounces.size(); i++) {
                PronouncesBean pronouncesBean = pronounces.get(i);
                final String audioUrl = pronouncesBean.getAudioUrl();
                // The button's visibility and listener are overwritten for each pronunciation, so
                // the last entry decides them: a URL on the last entry leaves the button visible
                // and playing that URL, while no URL on the last entry hides it.
                if (!TextUtils.isEmpty(audioUrl)) {
                    hideSymbol = false;
                    btnPlaysound.setVisibility(View.VISIBLE);
                    btnPlaysound.setOnClickListener(getOnClickAudioListener(btnPlaysound, audioUrl));
                } else {
                    hideSymbol = true;
                    btnPlaysound.setVisibility(View.GONE);
                }
                String symbol = pronouncesBean.getValue();
                if (symbol != null) {
                    // A separating space is added before every non-null value once the builder has
                    // content, even for types whose text is skipped.
                    if (!TextUtils.isEmpty(symbolBuilder.toString())) {
                        symbolBuilder.append(" ");
                    }
                    // Types TYPE_NONE and TYPE_ROMAJI add nothing, TYPE_JAPANESETONE adds "
                    // value", and any other type adds "[value]". For example, two entries of
                    // another type with values "a" and "b" give "[a] [b]".
                    switch (pronouncesBean.getType()) {
                        case TYPE_NONE:
                        case TYPE_ROMAJI:
                            // these types show no symbol text
                            break;
                        case TYPE_JAPANESETONE:
                            symbolBuilder.append(" " + symbol);
                            break;
                        default:
                            symbolBuilder.append("[" + symbol + "]");
                            break;
                    }
                }
            }
            String str = symbolBuilder.toString();
            // The trim matters because the builder can hold nothing but separator spaces.
            if (TextUtils.isEmpty(str.trim())) {
                tvSymbol.setVisibility(View.GONE);
            } else {
                if (str.length() > MAX_SYMBOL_LENGTH + 2) {
                    tvSymbol.setText(str.substring(0, MAX_SYMBOL_LENGTH));
                    tvSymbol.append("…]");
                } else {
                    tvSymbol.setText(str);
                }
                tvSymbol.setVisibility(View.VISIBLE);
                // Visible symbol text keeps the whole layout shown even when the last
                // pronunciation had no audio.
                hideSymbol = false;
            }
            if (hideSymbol) {
                layoutSymbol.setVisibility(View.GONE);
            } else {
                layoutSymbol.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Each page is inflated fresh, without reuse. Audio and the action view are set up before
        // the content rows are added, and the page is then added to the container and returned as
        // its own key.
        final View convertView = View.inflate(context, SuperMenuSettings.readWordPagerItemLayout, null);
        initAudioLayout(convertView, position);
        initActionMenu(convertView, position);
        LinearLayout layoutWord = (LinearLayout) convertView.findViewById(R.id.read_word_item_layout);
        addContentLayout(layoutWord, position);
        container.addView(convertView);
        return convertView;
    }

    protected View addContentLayout(LinearLayout layoutWord, int position) {
        try {
            List<PartOfSpeechesBean> partOfSpeeches = subEntries.get(position).getPartOfSpeeches();
            if (partOfSpeeches != null) {
                for (int i = 0; i < partOfSpeeches.size(); i++) {
                    // Each part of speech gets a pooled row; its type label is hidden when the
                    // type string is empty.
                    View pb = recyclerBin.obtainView(context);
                    TextView tvType = (TextView) pb.findViewById(R.id.read_word_popup_tv_type);
                    String type = partOfSpeeches.get(i).getTypeString();
                    if (TextUtils.isEmpty(type)) {
                        tvType.setVisibility(View.GONE);
                    } else {
                        tvType.setVisibility(View.VISIBLE);
                        tvType.setText(type);
                    }
                    TextView tvContent = (TextView) pb.findViewById(R.id.read_word_popup_content);
                    List<PartOfSpeechesBean.DefinitionsBean> definitionsBeanList = partOfSpeeches.get(i).getDefinitions();
                    String content = "";
                    // Definitions are joined with "\n", each stripped by stripTags; appending the
                    // Spanned to a String keeps only its text.
                    for (PartOfSpeechesBean.DefinitionsBean definitionsBean : definitionsBeanList) {
                        if (!TextUtils.isEmpty(content)) {
                            content += "\n";
                        }
                        String str = definitionsBean.getValue();
                        content += stripTags(str);
                    }
                    tvContent.setText(content);
                    layoutWord.addView(pb);
                }
            }
        } catch (Exception e) {
            // do nothing
        }
        return layoutWord;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    protected void playHttpsAudio(String audioUrl) {
        // Nothing happens while a sound is playing; otherwise any idle old player is stopped and
        // released first.
        if (mMediaPlayer == null || !mMediaPlayer.isPlaying()) {
            if (mMediaPlayer != null) {
                stop();
            }
            int index = audioUrl.lastIndexOf("//");
            String fileNameStr;
            if (index < 0) {
                fileNameStr = audioUrl.replace("/", ".");
            } else {
                fileNameStr = audioUrl.substring(index + 2, audioUrl.length()).replace("/", ".");
            }
            // Names are capped at 150 chars, so two long URLs sharing their first 150 chars map to
            // the same cache file.
            if (fileNameStr.length() >= 150) {
                fileNameStr = fileNameStr.substring(0, 150);
            }
            final String cachepath = context.getFilesDir() + File.separator + AUDIO_CACHE_FOLDER + File.separator + fileNameStr;
            final File audioFile = new File(cachepath);
            Log.d("playHttpsAudio", "audioFile path" + audioFile.getAbsolutePath());
            // An empty file is treated as not cached and downloaded again to the same path.
            if (audioFile.exists() && audioFile.length() != 0) {
                playAudio(audioFile);
            } else {
                // 下载音频
                RestDownloader.download(context, audioUrl, cachepath, new RestDownloader.FileDownloadListener() {

                    @Override
                    public void onDownloadSuccess(String downloadUrl, File downloadFile, int statusCode, Response request) {
                        // Checked again because another sound may have started while the download
                        // ran.
                        if (mMediaPlayer == null || !mMediaPlayer.isPlaying()) {
                            if (mMediaPlayer != null) {
                                mMediaPlayer.release();
                            }
                            // The completion listener calls stop(), so each finished sound
                            // releases the player and its audio focus.
                            mMediaPlayer = new MediaPlayer();
                            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    stop();
                                }
                            });
                            try {
                                mMediaPlayer.setDataSource(downloadFile.getAbsolutePath());
                            } catch (IOException e) {
                                e.printStackTrace();
                                mMediaPlayer.release();
                                mMediaPlayer = null;
                                return;
                            }
                            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    // The player may have been stopped and nulled before
                                    // preparation ended; playback starts only when transient audio
                                    // focus is granted.
                                    if (mMediaPlayer != null) {
                                        if (requestFocus()) {
                                            mMediaPlayer.start();
                                        }
                                    }
                                }
                            });
                            mMediaPlayer.prepareAsync();
                        }
                    }

                    @Override
                    public void onDownloadStart(String downloadUrl) {

                    }

                    @Override
                    public void onDownloadProgress(String downloadUrl, long currentSize, long totalSize, File outputFile, int statusCode, Response request) {

                    }

                    @Override
                    public void onDownloadFailure(String downloadUrl,
                                                  Exception exception, int statusCode, Response request) {

                    }
                });
            }
        }
    }

    /**
     * Play audio file located in local path
     */
    private void playAudio(@NonNull File audioFile) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(audioFile);

            // The existing player is reused; reset() returns it to the idle state so a new data
            // source can be set.
            if (mMediaPlayer == null) {
                mMediaPlayer = new MediaPlayer();
            }
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(fis.getFD());
            // prepare() is synchronous and runs on the calling thread, here the click handler.
            mMediaPlayer.prepare();
            mMediaPlayer.start();
        } catch (IOException e) {
            // On an I/O error the player is reset to idle so the next call can set a source again.
            if (mMediaPlayer != null) {
                mMediaPlayer.reset();
            }
        } finally {
            try {
                fis.close();
            } catch (IOException e) {
            }
        }
    }

    protected boolean requestFocus() {
        // Asks for transient focus on the music stream; returns true only when the request is
        // granted.
        return mAM.requestAudioFocus(focusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    protected void stop() {
        // Nulling the field after release makes the next play build a new player; focus is
        // abandoned even when no player exists.
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mAM.abandonAudioFocus(focusChangeListener);
    }

    protected void resume() {
        // Restarts a paused or prepared player; does nothing when it has been released.
        if (mMediaPlayer != null) {
            mMediaPlayer.start();
        }
    }

    protected void pause() {
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
    }

}
