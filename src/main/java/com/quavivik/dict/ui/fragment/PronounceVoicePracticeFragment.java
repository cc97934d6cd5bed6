/*
 * Shows the practice side of a pronunciation lesson for one phonetic element taken from the
 * fragment arguments. BaseLazyFragment supplies the layout id from setContentView and calls the
 * init hooks. initInstance relies on the views that initWidgets binds, because it writes to them
 * directly. Tapping the player marks the element and saves it, then starts or ends playback on the
 * shared AudioPlayManager. Tapping the title sends an analytics event. The host can push example
 * lists in and reset the custom view's status views.
 */
package com.quavivik.dict.ui.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.dict.R;
import com.quavivik.dict.framework.bi.BuriedPointReporter;
import com.quavivik.dict.framework.bi.BuriedPointType;
import com.quavivik.dict.framework.manager.AudioPlayManager;
import com.quavivik.dict.ui.listener.DefaultAudioListener;
import com.quavivik.dict.ui.widget.AudioPlayView;
import com.quavivik.dict.ui.widget.pronounceStudy.PronounceVoicePracticeCustomView;
import com.quavivik.dict.utils.FontUtils;
import com.quavivik.dictuserdblib.PhoneMeElement;
import com.quavivik.dictuserdblib.PhoneMeExample;

import java.util.List;

public class PronounceVoicePracticeFragment extends BaseLazyFragment
{
    private RelativeLayout voiceResultPracticeDetailedLoadAnimation;
    private TextView voiceResultPracticeDetailedTitle;
    private TextView mResultStudyPlayerContent;
    private LinearLayout voiceResultStudyPlayerLayout;
    private PronounceVoicePracticeCustomView voiceResultPracticeDetailedContent;
    private TextView voiceResultStudyPlayerContent;

    /**
     * Overwritten in initInstance with the element's name.
     */
    private String mStudyContentStr = "i";//声音的发音
    private AudioPlayManager mPlayer;
    private DefaultAudioListener defaultAudioPlayListener;//回放播放监听
    private AudioPlayView voiceResultStudyPlayer;
    private PhoneMeElement mPhoneMeElement;

    @Override
    protected void initInstance()
    {
        // The argument must be a PhoneMeElement under this key. Its name is read on the next line.
        mPhoneMeElement = (PhoneMeElement) getArguments().get("PronouncePhoneticsStudyActivity");
        mStudyContentStr = mPhoneMeElement.getName();

        voiceResultPracticeDetailedContent.setPhoneMeElement(mPhoneMeElement);
        // The listener is bound to the play view, with null as its second argument.
        defaultAudioPlayListener = new DefaultAudioListener(voiceResultStudyPlayer,null);

        mPlayer = AudioPlayManager.getInstance();

        // The phonetic typeface lets the name render as phonetic symbols. For example, the name i
        // is shown as [i]. An empty name leaves the text untouched.
        mResultStudyPlayerContent.setTypeface(FontUtils.getPhoneticTypeface());

        if (!TextUtils.isEmpty(mStudyContentStr))
        {
            mResultStudyPlayerContent.setText(String.format("[%s]", mStudyContentStr));
        }
        // Null skills become an empty string.
        voiceResultPracticeDetailedContent.setSkillText(mPhoneMeElement.getSkills() == null ? "" : mPhoneMeElement.getSkills());
    }

    @Override
    protected void initWidgets(View view)
    {
        mResultStudyPlayerContent = view.findViewById(R.id.voice_result_study_player_content);
        voiceResultPracticeDetailedContent =  view.findViewById(R.id.voice_result_practice_detailed_content);
        voiceResultPracticeDetailedTitle =  view.findViewById(R.id.voice_result_practice_detailed_title);
        voiceResultPracticeDetailedLoadAnimation =  view.findViewById(R.id.voice_result_practice_detailed_load_animation);

        voiceResultStudyPlayerLayout = (LinearLayout) view.findViewById(R.id.voice_result_study_player_layout);

        // Binds the same view id as mResultStudyPlayerContent, so both fields point at one
        // TextView.
        voiceResultStudyPlayerContent = ((TextView) view.findViewById(R.id.voice_result_study_player_content));
        voiceResultStudyPlayer = (AudioPlayView) view.findViewById(R.id.voice_result_study_player);
    }

    @Override
    protected void initWidgetsEvent()
    {
        // The fragment is the click listener for both views. onClick dispatches on the view id.
        voiceResultStudyPlayer.setOnClickListener(this);
        voiceResultPracticeDetailedTitle.setOnClickListener(this);
    }

    @Override
    protected void lazyLoad()
    {

    }

    @Override
    protected int setContentView()
    {
        return R.layout.fragment_voice_result_practice_detailed_layout;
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
                    // The status is set and saved on every tap, whether or not playback then
                    // starts.
                    mPhoneMeElement.setStatus(1);
                    mPhoneMeElement.update();
                }

                // Plays only while the practice view reports idle and the audio URL is non-empty.
                // A tap while the player is busy calls onPlaybackComplete instead of starting a
                // second stream.
                if (voiceResultPracticeDetailedContent.isIdleStatus() && !TextUtils.isEmpty(mPhoneMeElement.getAudio_url()))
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
            case R.id.voice_result_practice_detailed_title:
                // Only reports the event. There is no other action.
                BuriedPointReporter.reportEvent(getActivity(), BuriedPointType.PHONETICLEARNING_CLICKBOTTOMTWO, null);
                break;
        }
    }

    public void setPhoneMeExamples(List<PhoneMeExample> peme)
    {
        // A null list is ignored, so the examples already shown stay.
        if (peme == null)
        {
            return;
        }
        voiceResultPracticeDetailedContent.setPhoneMeExamples(peme);
    }

    public void setRecordStatusForDefault()
    {
        // Delegates to the custom view's resetStatusViews so the host can restore the default
        // state.
        voiceResultPracticeDetailedContent.resetStatusViews();
    }
}
