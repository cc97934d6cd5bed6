/*
 * Builds one card per phoneme element, each with audio playback, a study view and a practice view
 * switched by two radio buttons. Each card is sized from the screen width, with an extra margin
 * only on the outer edge of the first and last cards. Two adapter-level maps keyed by position
 * record which mode was picked and the skill text's open state. Every bind reads them back, so a
 * recycled holder shows the state saved for its new position. Both maps outlive
 * setPhoneMeElements, so saved states stay attached to positions when the list is replaced.
 */
package com.quavivik.dict.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavivik.dict.R;
import com.quavivik.dict.framework.bi.BuriedPointReporter;
import com.quavivik.dict.framework.bi.BuriedPointType;
import com.quavivik.dict.framework.manager.AudioPlayManager;
import com.quavivik.dict.ui.listener.DefaultAudioListener;
import com.quavivik.dict.ui.listener.OnCloseListener;
import com.quavivik.dict.ui.material.ProgressView;
import com.quavivik.dict.ui.widget.AudioPlayView;
import com.quavivik.dict.ui.widget.pronounceStudy.PronounceVoicePracticeCustomView;
import com.quavivik.dict.ui.widget.pronounceStudy.PronounceVoiceStudyCustomView;
import com.quavivik.dict.utils.DictAppUtils;
import com.quavivik.dict.utils.FontUtils;
import com.quavivik.dictuserdblib.PhoneMeElement;
import com.quavivik.dictuserdblib.PhoneMeExample;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description: 语音测评结果修正phMe练习适配器
 */

public class VoicePolishAdapter extends RecyclerView.Adapter<VoicePolishAdapter.VoicePolishViewHolder> {

    private Context context;

    private List<PhoneMeElement> phoneMeElements;

    private boolean showFirstStudy = false;

    /**
     * Keys are positions written as strings. Values are open-status codes taken from whichever
     * view fired its close listener, and they are applied through the switch at the end of
     * onBindViewHolder.
     */
    private Map<String, Integer> openStatusMap = new HashMap<>();

    //是否进入练习 key：当前页索引，value：是否进入练习
    private Map<Integer, Boolean> checkedMap = new HashMap<>();

    public VoicePolishAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(@NonNull final VoicePolishViewHolder holder, final int position) {
        // The same params object is changed and set back on every bind. Holders move between
        // positions, so all three margin cases must write both margins.
        LinearLayout.LayoutParams contentViewGroupParams = (LinearLayout.LayoutParams) holder.contentViewGroup.getLayoutParams();
        double screenWidth = DictAppUtils.getScreenWidth(context);
        // Casts truncate the results: on a 1080 px wide screen the margin is 64 (from 64.8) and
        // the card width is 950 (from 950.4).
        int marginSpace = (int) (screenWidth * 0.06);
        int width = (int) (screenWidth * 0.88);

        contentViewGroupParams.width = width;

        // With a single element the position 0 branch wins, so that card gets only the left
        // margin.
        if (position == 0) {
            contentViewGroupParams.leftMargin = marginSpace;
            contentViewGroupParams.rightMargin = 0;
        } else if (position == (phoneMeElements.size() - 1)) {
            contentViewGroupParams.leftMargin = 0;
            contentViewGroupParams.rightMargin = marginSpace;
        } else {
            contentViewGroupParams.leftMargin = 0;
            contentViewGroupParams.rightMargin = 0;
        }

        holder.contentViewGroup.setLayoutParams(contentViewGroupParams);

        final PhoneMeElement element = phoneMeElements.get(position);

        holder.playerContent.setTypeface(FontUtils.getPhoneticTypeface());
        // An empty name leaves whatever text the recycled holder showed before.
        if (!TextUtils.isEmpty(element.getName())) {
            holder.playerContent.setText(String.format("[%s]", element.getName()));
        }

        //音频
        if (!TextUtils.isEmpty(element.getAudio_url())) {
            holder.audioPlayView.setEnabled(true);
            // One listener is made per bind and ties playback progress to this card's play view
            // and progress view.
            final DefaultAudioListener listener = new DefaultAudioListener(holder.audioPlayView, holder.progressView);
            holder.audioPlayView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored unless the practice view is idle. When the shared player is
                    // busy, a tap calls onPlaybackComplete instead of starting the URL.
                    if (holder.practiceView.isIdleStatus()) {
                        if (!AudioPlayManager.getInstance().isBusy()) {
                            AudioPlayManager.getInstance().playUrl(element.getAudio_url(), listener);
                        } else {
                            AudioPlayManager.getInstance().onPlaybackComplete();
                        }
                    }
                }
            });
        } else {
            holder.audioPlayView.setEnabled(false);
        }

        //第一个视图展示技巧
        if (position == 0) {
            holder.studyView.checkSkillTip();
        }

        if (showFirstStudy && position == 0) {
            holder.studyView.checkSkillTip();
        }

        // Both views get entry type true on every bind.
        holder.studyView.setEntryType(true);
        holder.practiceView.setEntryType(true);

        // The practice view gets its examples only through this callback from the study view. It
        // is registered before setPhoneMeExamplesForStudy, so any callback raised by that call
        // already has a receiver.
        holder.studyView.setOnInitGotoPracticeContentDataListener(new PronounceVoiceStudyCustomView.GotoPracticeContentListener() {
            @Override
            public void onContentReady(List<PhoneMeExample> phoneMeExamples) {
                holder.practiceView.setPhoneMeExamples(phoneMeExamples);
            }
        });

        holder.studyView.setPhoneMeExamplesForStudy(element.getPhonemes());
        //设置技巧
        if (!TextUtils.isEmpty(element.getSkills())) {
            // Without skills text, neither view's skill text is set on this bind.
            holder.studyView.setSkillText(element.getSkills());
            holder.practiceView.setSkillText(element.getSkills());
        }

        holder.studySelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.practiceView.setVisibility(View.GONE);
                holder.studyView.setVisibility(View.VISIBLE);
                // The position is captured at bind time, so the mode choice is stored under the
                // position this holder was showing when bound.
                checkedMap.put(position, false);
            }
        });

        holder.practiceSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.practiceView.setVisibility(View.VISIBLE);
                holder.studyView.setVisibility(View.GONE);
                checkedMap.put(position, true);
                // Only switching to practice reports an analytics event. Switching back to study
                // does not.
                BuriedPointReporter.reportEvent(context, BuriedPointType.WORDREADING_POLISH_PRACTICE, null);
            }
        });

        //记录跳转练习前技巧展开情况
        holder.studyView.setOnPronounceContentClickListener(new OnCloseListener() {
            @Override
            public void onClose() {
                // Stored under the position as a string, which is the key form the switch below
                // reads.
                openStatusMap.put(String.valueOf(position), holder.studyView.getOpenStatus());
            }
        });

        //记录从练习回来技巧展开情况
        holder.practiceView.setOnPronounceContentClickListener(new OnCloseListener() {
            @Override
            public void onClose() {
                openStatusMap.put(String.valueOf(position), holder.practiceView.getOpenStatus());
            }
        });

        //处理study和practice是否显示
        if (checkedMap != null && checkedMap.size() != 0) {
            // While checkedMap is empty, views keep the visibility they already have. Once any
            // card has a choice, every bind sets a mode explicitly, and a missing or false entry
            // means study. The containsKey check keeps get from unboxing a null.
            if (checkedMap.containsKey(position) && checkedMap.get(position)) {
                holder.practiceSelector.setChecked(true);
                holder.practiceView.setVisibility(View.VISIBLE);
                holder.studyView.setVisibility(View.GONE);
            } else {
                holder.studySelector.setChecked(true);
                holder.practiceView.setVisibility(View.GONE);
                holder.studyView.setVisibility(View.VISIBLE);
            }
        }

        //处理技巧展开或者是否展开情况
        if (openStatusMap != null && openStatusMap.size() != 0) {
            if (openStatusMap.containsKey(String.valueOf(position))) {
                // Two of the stored codes hide or show the study view's skill content and the
                // other two hide or show the practice view's skill text. Any other code leaves
                // both views as bound.
                switch (openStatusMap.get(String.valueOf(position))) {
                    case 12289:
                        holder.studyView.hideSkillContent();
                        break;
                    case 12290:
                        holder.studyView.showSkillContent();
                        break;
                    case 12291:
                        holder.practiceView.hideSkillText();
                        break;
                    case 12292:
                        holder.practiceView.showSkillText();
                        break;
                    default:

                        break;
                }
            }
        }
    }

    @NonNull
    @Override
    public VoicePolishViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VoicePolishViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.view_voice_polish_study_content_item_layout, parent, false));
    }

    public void setPhoneMeElements(List<PhoneMeElement> phoneMeElements) {
        this.phoneMeElements = phoneMeElements;
        // The list reference is kept and every card is redrawn. Neither state map is cleared here.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return phoneMeElements == null ? 0 : phoneMeElements.size();
    }

    class VoicePolishViewHolder extends RecyclerView.ViewHolder {
        LinearLayout playerLayout;
        TextView playerContent;
        AudioPlayView audioPlayView;
        LinearLayout contentViewGroup;
        LinearLayout contentLayout;
        PronounceVoicePracticeCustomView practiceView;
        PronounceVoiceStudyCustomView studyView;
        RadioButton studySelector;
        RadioButton practiceSelector;
        ProgressView progressView;

        public VoicePolishViewHolder(@NonNull View itemView) {
            super(itemView);
            playerLayout = itemView.findViewById(R.id.voice_result_study_player_layout);
            playerContent = itemView.findViewById(R.id.voice_result_study_player_content);
            audioPlayView = itemView.findViewById(R.id.voice_result_study_player);
            contentViewGroup = itemView.findViewById(R.id.voice_result_polish_item_content_viewGroup);
            contentLayout = itemView.findViewById(R.id.voice_result_polish_item_content_layout);
            practiceView = itemView.findViewById(R.id.voice_result_polish_item_content_practice);
            studyView = itemView.findViewById(R.id.voice_result_polish_item_content_study);
            studySelector = itemView.findViewById(R.id.voice_result_polish_item_study_selector);
            practiceSelector = itemView.findViewById(R.id.voice_result_polish_item_practice_selector);
            progressView = itemView.findViewById(R.id.voice_result_study_progressView);
        }
    }
}
