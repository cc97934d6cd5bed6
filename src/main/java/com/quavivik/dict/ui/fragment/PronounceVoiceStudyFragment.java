/*
 * Shows the study side of a pronunciation lesson for one phonetic element passed in the fragment
 * arguments. BaseLazyFragment loads the layout and runs the init hooks. initInstance needs the
 * views that initWidgets binds. It fills the custom view with the element's examples and skill
 * text, shows the phonetic name, and then runs the skill tip check. The examples chosen for
 * practice can be read back for the practice side. Tapping the player marks and saves the element,
 * then starts or ends playback on the shared AudioPlayManager. Tapping the title sends an
 * analytics event.
 */
package com.quavivik.dict.ui.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.dict.R;
import com.quavivik.dict.framework.bi.BuriedPointReporter;
import com.quavivik.dict.framework.bi.BuriedPointType;
import com.quavivik.dict.framework.manager.AudioPlayManager;
import com.quavivik.dict.ui.listener.DefaultAudioListener;
import com.quavivik.dict.ui.widget.AudioPlayView;
import com.quavivik.dict.ui.widget.pronounceStudy.PronounceVoiceStudyCustomView;
import com.quavivik.dict.utils.FontUtils;
import com.quavivik.dictuserdblib.PhoneMeElement;
import com.quavivik.dictuserdblib.PhoneMeExample;

import java.util.List;

public class PronounceVoiceStudyFragment extends BaseLazyFragment
{
    private TextView voiceResultStudyPhraseTitle;
    private LinearLayout voiceResultStudyPlayerLayout;
    private PronounceVoiceStudyCustomView voiceResultStudyPhraseContent;
    private TextView voiceResultStudyPlayerContent;

    /**
     * Returns null until initWidgets has bound the custom view, so callers must handle null.
     * Otherwise it delegates to that view.
     */
    public List<PhoneMeExample> getGotoPracticeContentListForStudy()
    {
        if (voiceResultStudyPhraseContent==null)
        {
            return null;
        }
        return voiceResultStudyPhraseContent.getGotoPracticeContentListForStudy();
    }

    /**
     * Replaced in initInstance by the element's name.
     */
    private String mStudyContentStr = "i";//声音的发音
    private AudioPlayManager mPlayer;
    private DefaultAudioListener defaultAudioPlayListener;//回放播放监听
    private TextView mPlayerContent;
    private AudioPlayView voiceResultStudyPlayer;
    private PhoneMeElement mPhoneMeElement;

    @Override
    protected void initInstance()
    {
        // The element is read under the same argument key that the practice fragment uses.
        mPhoneMeElement = (PhoneMeElement) getArguments().get("PronouncePhoneticsStudyActivity");

        // Examples are loaded only when the argument is present.
        if (mPhoneMeElement != null)
        {
            voiceResultStudyPhraseContent.setPhoneMeExamplesForPronounce(mPhoneMeElement);
        }
        defaultAudioPlayListener = new DefaultAudioListener(voiceResultStudyPlayer,null);

        mPlayer = AudioPlayManager.getInstance();
        mStudyContentStr = mPhoneMeElement.getName();
        // With the phonetic typeface, a name such as i appears as [i]. An empty name leaves the
        // text untouched.
        mPlayerContent.setTypeface(FontUtils.getPhoneticTypeface());

        if (!TextUtils.isEmpty(mStudyContentStr))
        {
            mPlayerContent.setText(String.format("[%s]", mStudyContentStr));
        }
        // Null skills become an empty string.
        voiceResultStudyPhraseContent.setSkillText(mPhoneMeElement.getSkills() == null ? "" : mPhoneMeElement.getSkills());

        // Called last, so the skill tip check runs after the skill text has been set.
        showVoicePrompt();
    }

    @Override
    protected void initWidgets(View view)
    {
        // Looked up through the base class's findViewById rather than the passed view. This binds
        // the same view id as voiceResultStudyPlayerContent.
        mPlayerContent = (TextView) findViewById(R.id.voice_result_study_player_content);
        voiceResultStudyPhraseContent =  findViewById(R.id.voice_result_study_phrase_content);
        voiceResultStudyPhraseTitle =  findViewById(R.id.voice_result_study_phrase_title);

        voiceResultStudyPlayerLayout = (LinearLayout) view.findViewById(R.id.voice_result_study_player_layout);

        voiceResultStudyPlayerContent = ((TextView) view.findViewById(R.id.voice_result_study_player_content));
        voiceResultStudyPlayer = (AudioPlayView) view.findViewById(R.id.voice_result_study_player);
    }

    @Override
    protected void initWidgetsEvent()
    {
        // The fragment handles both clicks in onClick, dispatching on the view id.
        voiceResultStudyPlayer.setOnClickListener(this);
        voiceResultStudyPhraseTitle.setOnClickListener(this);
    }

    @Override
    protected void lazyLoad()
    {

    }

    @Override
    protected int setContentView()
    {
        return R.layout.fragment_voice_result_study_detailed_layout;
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        switch (v.getId())
        {
            case R.id.voice_result_study_player: //播放音频
                if(mPhoneMeElement != null)
                {
                    // The status is set and saved on every tap, before any playback check.
                    mPhoneMeElement.setStatus(1);
                    mPhoneMeElement.update();
                }
                // Unlike the practice fragment, there is no idle check. Any non-empty URL plays
                // when the player is free, and a busy player gets onPlaybackComplete instead.
                if (!TextUtils.isEmpty(mPhoneMeElement.getAudio_url()))
                {
                    if (!mPlayer.isBusy())
                    {
                        mPlayer.playUrl(mPhoneMeElement.getAudio_url(), defaultAudioPlayListener);
                    } else
                    {
                        mPlayer.onPlaybackComplete();
                    }
                }
                break;
            case R.id.voice_result_study_phrase_title:
                // This reports a different event from the practice fragment's title tap.
                BuriedPointReporter.reportEvent(getActivity(), BuriedPointType.PHONETICLEARNING_CLICKBOTTOMONE, null);
                break;
        }
    }

    /**
     * Public, so the host can run the skill tip check again after setup.
     */
    public void showVoicePrompt()
    {
            voiceResultStudyPhraseContent.checkSkillTip();
    }

}
