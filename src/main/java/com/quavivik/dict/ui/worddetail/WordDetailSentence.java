package com.quavivik.dict.ui.worddetail;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quavivik.dict.R;
import com.quavivik.dict.bean.WordTagHandler;
import com.quavivik.dict.framework.bi.BuriedPointType;
import com.quavivik.dict.framework.http.RspModel.Sentence;
import com.quavivik.dict.framework.http.RspModel.WordEntry;
import com.quavivik.dict.framework.lexicon.LexiconEntry;
import com.quavivik.dict.framework.manager.AudioPlayManager;
import com.quavivik.dict.ui.listener.DefaultAudioListener;
import com.quavivik.dict.ui.widget.AudioPlayView;
import com.quavivik.dict.utils.NetworkUtils;
import com.quavivik.dict.utils.StringHelper;

import java.util.HashMap;

import o.BuriedPointManager;

/**
 * A section of the older word detail list that shows example sentences of the word: origin,
 * translation and a button that plays the sentence's audio.
 */
public abstract class WordDetailSentence extends WordDetail {
    protected final String mWord;
    protected final String mFrom;

    public WordDetailSentence(Context context, LexiconEntry lex, WordEntry wordEntry) {
        super(context, lex);
        mWord = wordEntry.getHeadword();
        mFrom = lex.getFromShortName();
    }

    protected int getOriginColor() {
        return getContext().getResources().getColor(R.color.common_word_information);
    }

    /**
     * Null for a sentence without origin text. An index above 0 is shown as "index.". Words the
     * server marks with em tags are highlighted.
     */
    protected View createSentenceView(Sentence sentence, int index) {
        String origin = sentence == null || sentence.getOrigin() == null ? "" : sentence.getOrigin().trim();
        if (origin.isEmpty()) {
            return null;
        }
        String trans = sentence.getTranslate() == null ? "" : sentence.getTranslate().trim();
        boolean isJp = "jp".equals(mLex.getTargetLanguage().getShortName());
        View view = LayoutInflater.from(getContext()).inflate(isJp || !StringHelper.containsChinese(trans)
                ? R.layout.word_detail_sentence_layout_cn : R.layout.word_detail_sentence_layout, null);
        if (index > 0) {
            TextView indexView = view.findViewById(R.id.word_detail_sentence_index);
            indexView.setText(index + ".");
            indexView.setVisibility(View.VISIBLE);
        }
        TextView originView = view.findViewById(R.id.word_detail_sentence_origin);
        originView.setTextColor(getOriginColor());
        NetworkUtils.setHtmlTextAsync(originView, origin.replace("<em>", "<word>").replace("</em>", "</word>"),
                new WordTagHandler(getContext()));
        TextView translateView = view.findViewById(R.id.word_detail_sentence_translate);
        if (trans.isEmpty()) {
            translateView.setVisibility(View.GONE);
        } else {
            NetworkUtils.setHtmlTextAsync(translateView, trans.replace("<em>", "<word>").replace("</em>", "</word>"),
                    new WordTagHandler(getContext()));
        }
        final String sound = sentence.getAudioUrl();
        if (!TextUtils.isEmpty(sound)) {
            View audioFrame = view.findViewById(R.id.word_detail_sentence_audio);
            final DefaultAudioListener listener = new DefaultAudioListener(
                    (AudioPlayView) audioFrame.findViewById(R.id.word_detail_sentence_audio_btn),
                    audioFrame.findViewById(R.id.word_detail_sentence_audio_pb));
            audioFrame.setVisibility(View.VISIBLE);
            audioFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AudioPlayManager player = AudioPlayManager.getInstance();
                    // A second tap while this sentence plays stops it.
                    if (player.isBusy() && listener.isPlaying()) {
                        player.onPlaybackComplete();
                        return;
                    }
                    HashMap<String, String> params = new HashMap<>();
                    putLanguageParam(params);
                    params.put("source", getTitle());
                    BuriedPointManager.trackEvent(getContext(), BuriedPointType.WORD_SENTENCE_AUDIO, params);
                    player.playUrl(sound, listener);
                }
            });
        }
        return view;
    }
}
