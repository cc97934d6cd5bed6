/*
 * Builds a pronunciation study panel from a list of PhoneMeExample items: a tappable skill tip,
 * rows of sound-group word pairs, and rows of phrases, each played through a
 * CustomStudyContentView. A caller feeds data through one of two entry points:
 * setPhoneMeExamplesForPronounce for a PhoneMeElement, or setPhoneMeExamplesForStudy for a plain
 * list. Both first split the examples into groups (type 1) and phrases (all other types). Every
 * row shown also records its examples in shared lists, and the bottom-practice getters pick one
 * word and one phrase at random from those lists. Click handling toggles the tip, expands or
 * collapses the word and phrase sections, and reports analytics events.
 */
package com.quavivik.dict.ui.widget.pronounceStudy;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.quavivik.dict.R;
import com.quavivik.dict.framework.bi.BuriedPointType;
import com.quavivik.dict.framework.bi.BuriedPointReporter;
import com.quavivik.dict.ui.listener.OnActionListener;
import com.quavivik.dict.ui.listener.OnCloseListener;
import com.quavivik.dict.ui.widget.CustomStudyContentView;
import com.quavivik.dict.ui.widget.RippleBackground;
import com.quavivik.dict.utils.NumberUtils;
import com.quavivik.dict.utils.PreferenceHelper2;
import com.quavivik.dictuserdblib.PhoneMeElement;
import com.quavivik.dictuserdblib.PhoneMeExample;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for its own tip, expand and dismiss views, and as the
 * OnActionListener handed to the content rows it creates, so an action in a row reaches onAction
 * here.
 */
public class PronounceVoiceStudyCustomView extends LinearLayout implements View.OnClickListener, OnActionListener {

    /**
     * Values reported by getOpenStatus; they mirror whether skillContentView is visible.
     */
    public static final int STATUS_OPEN = 0x3001;
    public static final int STATUS_CLOSED = 0x3002;
    /**
     * Number of word-group rows and phrase rows shown while a section is collapsed.
     */
    private final int maxCount = 2;
    private Context context;
    private View rootView;
    private TextView skillTextView;//发音技巧
    private TextView skillContentView;//发音技巧提示内容
    private LinearLayout alphabetCombinationLayout;//音标组合单词发音
    private LinearLayout alphabetCombinationShowLayout;//音标组合单词发音的布局
    private ImageButton alphabetMoreButton;//音标组合单词发音查看更多
    private LinearLayout phraseShowLayout;//词组句子发音
    private LinearLayout phraseLayout;//词组句子发音布局
    private ImageButton phraseMoreButton;//词组句子查看更多
    private LinearLayout skillAnimLayout;//发音技巧提示动画布局
    private RippleBackground rippleBackground;//发音技巧提示动画视图
    private View skillAnimDissView;//点击发音技巧提示布局任意地方消失的布局

    /**
     * Kept in step with skillContentView visibility by onClick, showSkillContent and
     * hideSkillContent.
     */
    private int openStatus = STATUS_CLOSED;//发音技巧提示默认关闭
    private PhoneMeElement phoneMeElement;
    private List<PhoneMeExample> examples;//所有数据
    /**
     * Filled by groupExamples: each type-1 example is stored under its group name, keeping input
     * order within a group.
     */
    private Map<String, List<PhoneMeExample>> groupExamples = new HashMap<>();//发音单词
    /**
     * Two examples per group, chosen once in buildSelectedGroups, so collapsing and expanding
     * redraws the same word pair rather than a new random one.
     */
    private Map<String, List<PhoneMeExample>> selectedGroupExamples = new HashMap<>();//选择的两条发音单词
    private List<PhoneMeExample> phraseExamples = new ArrayList<>();//发音词组
    /**
     * Appended to whenever a phrase row is built, including each expand or collapse, so it can
     * hold repeats; getSelectorPracticeContent picks from it.
     */
    private List<PhoneMeExample> practiceExamples = new ArrayList<>();//页面展示的词组，底部练习也用词组
    /**
     * Appended to whenever a word-pair row is built; getSelectorCombinationList picks from it.
     */
    private List<PhoneMeExample> combinationExamples = new ArrayList<>();//页面展示的发音单词数据，底部练习也用
    private boolean alphabetExpanded = false;//是否展开查看更多
    private boolean phraseExpanded = false;//词组是否展开
    public OnCloseListener pronounceClickListener;//点击事件
    /**
     * True selects the WORDREADING_POLISH_TIP event for tip clicks, false the PHONETICLEARNING_TIP
     * event.
     */
    private boolean entryType = false;//入口标识，决定发音技巧点击上报的埋点类型
    public GotoPracticeContentListener gotoPracticeListener;//进入底部练习的监听

    public PronounceVoiceStudyCustomView(Context context) {
        this(context, null);
    }

    public PronounceVoiceStudyCustomView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other constructors delegate here; views must be looked up in initViews before
     * bindClickListeners can attach listeners to them.
     */
    public PronounceVoiceStudyCustomView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
        bindClickListeners();
    }

    /**
     * 动态添加一个音标组合单词发音View - TYPE=1
     */
    private View createGroupView(String groupName) {
        Log.e("NumberUtils", "groupName: " + groupName);
        // Inflated with attachToRoot false so the caller decides where the row is added.
        View view = LayoutInflater.from(context).inflate(R.layout.view_pronounce_study_content_layout, this, false);
        TextView contentText = view.findViewById(R.id.study_content_text);//音标组合内容
        CustomStudyContentView contentView1 = view.findViewById(R.id.study_content_one);//单词一
        CustomStudyContentView contentView2 = view.findViewById(R.id.study_content_two);//单词二
        contentView1.setIsShowViewGroupBack(true);
        contentView2.setIsShowViewGroupBack(true);

        // Rows only report back to onAction when a PhoneMeElement was set, which happens through
        // setPhoneMeExamplesForPronounce and not through the study entry point.
        if (phoneMeElement != null) {
            contentView1.setOnContentSaveDataListener(this);
            contentView2.setOnContentSaveDataListener(this);
        }
        contentView1.setEntryType(true);
        contentView2.setEntryType(true);
        Log.e("NumberUtils", "groupName: " + groupName);
        if (!TextUtils.isEmpty(groupName)) {
            // Asks for two indices below the group size and sorts them, so word one comes before
            // word two in group order; for example, indices {3, 1} in a group of five become {1,
            // 3}.
            int[] index = NumberUtils.generateRandomNumbers(2, groupExamples.get(groupName).size());
            Arrays.sort(index);
            contentText.setText(groupName);
            List<PhoneMeExample> groupList = groupExamples.get(groupName);
            // Both shown words are recorded so the bottom practice can later pick one of them.
            combinationExamples.add(groupList.get(index[0]));
            combinationExamples.add(groupList.get(index[1]));
            contentView1.setContentText(groupList.get(index[0]).getText());
            contentView1.setPlayerSoure(groupList.get(index[0]).getAudio_url());
            contentView2.setContentText(groupList.get(index[1]).getText());
            contentView2.setPlayerSoure(groupList.get(index[1]).getAudio_url());
        }
        return view;
    }

    /**
     * Adds the row of a group's selected examples; a group without a selection gets no row.
     */
    private void addGroupExampleView(String groupKey) {
        List<PhoneMeExample> selected = selectedGroupExamples.get(groupKey);
        if (selected != null) {
            alphabetCombinationLayout.addView(createExampleView(selected));
        }
    }

    /**
     * 动态添加一个音标组合单词查看更多发音View - TYPE=1
     */
    private View createExampleView(List<PhoneMeExample> phoneMeExampleList) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_pronounce_study_content_layout, this, false);
        TextView contentText = view.findViewById(R.id.study_content_text);//音标组合内容
        CustomStudyContentView contentView1 = view.findViewById(R.id.study_content_one);
        CustomStudyContentView contentView2 = view.findViewById(R.id.study_content_two);
        contentView1.setIsShowViewGroupBack(true);
        contentView2.setIsShowViewGroupBack(true);

        if (phoneMeElement != null) {
            contentView1.setOnContentSaveDataListener(this);
            contentView2.setOnContentSaveDataListener(this);
        }

        // Reads the first two entries, so the list must hold at least two; the header text comes
        // from the first example's group name.
        combinationExamples.add(phoneMeExampleList.get(0));
        combinationExamples.add(phoneMeExampleList.get(1));
        contentText.setText(phoneMeExampleList.get(0).getGroup_name());
        contentView1.setContentText(phoneMeExampleList.get(0).getText());
        contentView1.setPlayerSoure(phoneMeExampleList.get(0).getAudio_url());
        contentView2.setContentText(phoneMeExampleList.get(1).getText());
        contentView2.setPlayerSoure(phoneMeExampleList.get(1).getAudio_url());
        return view;
    }

    /**
     * 初始化词组的View
     */
    private void addPhraseViews() {
        // Clears old phrase rows before adding new ones.
        if (phraseLayout != null) {
            phraseLayout.removeAllViews();
        }
        if (phraseExamples != null) {
            // With two or more phrases, maxCount random indices are drawn; with exactly one, that
            // phrase is shown alone; with none, the layout is just left empty.
            if (phraseExamples.size() > 1) {
                int[] index = NumberUtils.generateRandomNumbers(maxCount, phraseExamples.size());
                for (int i = 0; i < maxCount; i++) {
                    PhoneMeExample phoneMeExample = phraseExamples.get(index[i]);
                    // Each shown phrase is also recorded as a candidate for the bottom practice.
                    practiceExamples.add(phoneMeExample);
                    CustomStudyContentView customStudyContentView = new CustomStudyContentView(context);
                    customStudyContentView.setIsShowViewGroupBack(false);
                    customStudyContentView.setContentText(phoneMeExample.getText());
                    customStudyContentView.setPlayerSoure(phoneMeExample.getAudio_url());
                    customStudyContentView.initContentView();
                    customStudyContentView.setEntryType(true);
                    phraseLayout.addView(customStudyContentView);
                }
            } else if (!phraseExamples.isEmpty()) {
                PhoneMeExample phoneMeExample = phraseExamples.get(0);
                practiceExamples.add(phoneMeExample);
                CustomStudyContentView customStudyContentView = new CustomStudyContentView(context);
                customStudyContentView.setContentText(phoneMeExample.getText());
                customStudyContentView.setPlayerSoure(phoneMeExample.getAudio_url());
                customStudyContentView.initContentView();
                customStudyContentView.setEntryType(true);
                phraseLayout.addView(customStudyContentView);
            }
        }
    }

    //对音标数据进行分类
    private void groupExamples() {
        // Splits examples in input order; a null or empty list leaves both groupExamples and
        // phraseExamples unchanged. For types [1 "ai", 1 "ai", 2], the result is {"ai": [e0, e1]}
        // and phrases [e2].
        if (examples != null && examples.size() != 0) {
            for (int i = 0; i < examples.size(); i++) {
                PhoneMeExample example = examples.get(i);
                List<PhoneMeExample> list;
                if (example.getType() == 1) {
                    if (!groupExamples.containsKey(example.getGroup_name())) {
                        List<PhoneMeExample> mList = new ArrayList<>();
                        mList.add(example);
                        groupExamples.put(example.getGroup_name(), mList);
                        // The first example of a new group is already added when its list is
                        // created, so continue skips the shared add below to avoid storing it
                        // twice.
                        continue;
                    } else {
                        list = groupExamples.get(example.getGroup_name());
                    }
                } else {
                    // Every type other than 1 is treated as a phrase.
                    list = phraseExamples;
                }
                list.add(example);
            }
        }
    }

    /**
     * For each non-empty group name, draws two indices below the group size, sorts them, and
     * stores that pair in selectedGroupExamples under the same key.
     */
    private void buildSelectedGroups() {
        List<String> keyList = new ArrayList<>();
        for (Map.Entry<String, List<PhoneMeExample>> entry : groupExamples.entrySet()) {
            keyList.add(entry.getKey());
        }
        for (int i = 0; i < keyList.size(); i++) {
            String key = keyList.get(i);
            // A group with an empty or null name gets no selection, so addGroupExampleView later
            // adds no row for it.
            if (!TextUtils.isEmpty(key)) {
                int[] index = NumberUtils.generateRandomNumbers(2, groupExamples.get(key).size());
                Arrays.sort(index);
                List<PhoneMeExample> examples = new ArrayList<>();
                examples.add(groupExamples.get(key).get(index[0]));
                examples.add(groupExamples.get(key).get(index[1]));
                selectedGroupExamples.put(key, examples);
            }
        }
    }


    /**
     * Builds the practice list and hands it to gotoPracticeListener, if one is set; with no
     * listener the list is dropped.
     */
    private void getGotoPracticeContentList() {
        List<PhoneMeExample> list = new ArrayList<>();
        // Neither getter returns null, so both checks pass and the list always has two entries,
        // either of which may be a new empty PhoneMeExample.
        if (getSelectorCombinationList() != null) {
            list.add(getSelectorCombinationList());
        }
        if (getSelectorPracticeContent() != null) {
            list.add(getSelectorPracticeContent());
        }
        if (gotoPracticeListener != null) {
            gotoPracticeListener.onContentReady(list);
        }
    }

    /**
     * 获取底部练习音标组合单词发音
     */
    private PhoneMeExample getSelectorCombinationList() {
        // When no word rows were built, a fresh empty PhoneMeExample is returned instead of null.
        PhoneMeExample selectorCombinationPhoneMeExample = new PhoneMeExample();
        if (combinationExamples == null || combinationExamples.size() == 0) {
            return selectorCombinationPhoneMeExample;
        }
        // Draws one index below the list size and returns that recorded example.
        int[] combinationIndex = NumberUtils.generateRandomNumbers(1, combinationExamples.size());
        selectorCombinationPhoneMeExample = combinationExamples.get(combinationIndex[0]);
        return selectorCombinationPhoneMeExample;
    }

    /**
     * 获取底部练习词组发音
     */
    private PhoneMeExample getSelectorPracticeContent() {
        PhoneMeExample selectorPractice = new PhoneMeExample();
        if (practiceExamples == null || practiceExamples.size() == 0) {
            return selectorPractice;
        }
        int[] practiceIndex = NumberUtils.generateRandomNumbers(1, practiceExamples.size());
        selectorPractice = practiceExamples.get(practiceIndex[0]);
        return selectorPractice;
    }

    @Override
    public void onAction() {
        // Marks the element with status 1 and calls update on it; with no element set, this does
        // nothing.
        if (phoneMeElement != null) {
            phoneMeElement.setStatus(1);
            phoneMeElement.update();
        }
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        // Inflated detached and then added explicitly, so rootView becomes the only child of this
        // LinearLayout.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_pronounce_voice_study_layout, this, false);
        alphabetCombinationShowLayout = rootView.findViewById(R.id.pronounce_study_alphabet_combination_show_layout);
        skillTextView = rootView.findViewById(R.id.pronounce_study_Skill);
        skillContentView = rootView.findViewById(R.id.pronounce_study_Skill_content);
        alphabetCombinationLayout = rootView.findViewById(R.id.pronounce_study_alphabet_combination_layout);
        alphabetMoreButton = rootView.findViewById(R.id.pronounce_study_alphabet_combination_more);
        phraseShowLayout = rootView.findViewById(R.id.pronounce_study_phrase_show_layout);
        phraseLayout = rootView.findViewById(R.id.pronounce_study_phrase_layout);
        phraseMoreButton = rootView.findViewById(R.id.pronounce_study_phrase_more);
        skillAnimLayout = rootView.findViewById(R.id.pronounce_study_Skill_anim_layout);
        rippleBackground = rootView.findViewById(R.id.voice_skill_tip_ripple);
        skillAnimDissView = rootView.findViewById(R.id.pronounce_study_anim_diss_view);
        addView(rootView);
    }

    /**
     * 设置点击的监听
     */
    private void bindClickListeners() {
        // Each of these views routes to onClick, which switches on the view id.
        skillTextView.setOnClickListener(this);
        alphabetMoreButton.setOnClickListener(this);
        phraseMoreButton.setOnClickListener(this);
        skillAnimDissView.setOnClickListener(this);
    }

    /**
     * 显示发音技巧提示动画
     */
    private void showSkillTip(String key, String value) {
        //显示发音技巧提示动画
        skillAnimLayout.setVisibility(View.VISIBLE);
        // The dismiss view covers the panel so that a tap anywhere reaches onClick and then
        // checkSkillTip.
        skillAnimDissView.setVisibility(View.VISIBLE);
        rippleBackground.startRippleAnimation();
        // Stores false under the same two strings that checkSkillTip reads, so the tip only starts
        // once; the next check hides it.
        PreferenceHelper2.putBoolean(context,
                key, value, false);
    }

    /**
     * Hides the tip text and records the closed state, the same as the closing branch of the tip
     * toggle in onClick.
     */
    public void hideSkillContent() {
        skillContentView.setVisibility(View.GONE);
        openStatus = STATUS_CLOSED;
    }

    /**
     * Same picks as getGotoPracticeContentList, but returned to the caller instead of sent to the
     * listener.
     */
    public List<PhoneMeExample> getGotoPracticeContentListForStudy() {
        List<PhoneMeExample> list = new ArrayList<>();
        if (getSelectorCombinationList() != null) {
            list.add(getSelectorCombinationList());
        }
        if (getSelectorPracticeContent() != null) {
            list.add(getSelectorPracticeContent());
        }
        return list;
    }

    public int getOpenStatus() {
        return openStatus;
    }

    public void showSkillContent() {
        skillContentView.setVisibility(View.VISIBLE);
        openStatus = STATUS_OPEN;
    }

    /**
     * The flag defaults to true, so on first use the tip animation shows and showSkillTip stores
     * false. A tap on the dismiss view then calls this again, reads false, and hides the layout
     * and stops the ripple.
     */
    public void checkSkillTip() {
        //判断发音技巧提示是否显示过
        boolean voiceSkillTipOpen = PreferenceHelper2.
                getBooleanWithDefault(context, "voice_study_skill_sp",
                        "voice_study_skill_show_flag", true);
        if (voiceSkillTipOpen) {
            showSkillTip("voice_study_skill_sp", "voice_study_skill_show_flag");
        } else {
            skillAnimLayout.setVisibility(GONE);
            skillAnimDissView.setVisibility(GONE);
            if (rippleBackground != null) {
                rippleBackground.stopRippleAnimation();
            }
        }
    }

    /**
     * 设置发音技巧文案
     */
    public void setSkillText(String content) {
        // Null or empty content leaves the previous tip text unchanged.
        if (!TextUtils.isEmpty(content)) {
            skillContentView.setText(content);
        }
    }

    @Override
    public void onClick(View v) {
        // Carries the open flag for the tip event; the expand events report no extra data.
        HashMap<String, String> bimap = new HashMap<>();
        switch (v.getId()) {
            //下面的显示收起切换显示 含数据1
            case R.id.pronounce_study_Skill:
                // Opening or closing the tip also counts as an action on the element, the same as
                // onAction.
                if (phoneMeElement != null) {
                    phoneMeElement.setStatus(1);
                    phoneMeElement.update();
                }
                if (skillContentView.getVisibility() == View.VISIBLE) {
                    skillContentView.setVisibility(View.GONE);
                    openStatus = STATUS_CLOSED;
                    bimap.put("open", "0");
                } else {
                    skillContentView.setVisibility(View.VISIBLE);
                    openStatus = STATUS_OPEN;
                    bimap.put("open", "1");
                }
                // Notified on every tip toggle, whether it opens or closes.
                if (pronounceClickListener != null) {
                    pronounceClickListener.onClose();
                }
                if (entryType) {
                    BuriedPointReporter.reportEvent(context, BuriedPointType.WORDREADING_POLISH_TIP, bimap);
                } else {
                    BuriedPointReporter.reportEvent(context, BuriedPointType.PHONETICLEARNING_TIP, bimap);
                }
                break;
            //音标组合单词发音查看更多 含数据2
            case R.id.pronounce_study_alphabet_combination_more:
                // Group keys come in HashMap iteration order, which is not insertion order but
                // stays the same while the map is not changed.
                List<String> groupKeyList = new ArrayList<>();
                for (Map.Entry<String, List<PhoneMeExample>> entry : groupExamples.entrySet()) {
                    groupKeyList.add(entry.getKey());
                }
                if (alphabetCombinationLayout != null) {
                    // Expanding adds one row per group key from selectedGroupExamples; keys with
                    // no selection are skipped inside addGroupExampleView.
                    if (!alphabetExpanded) {
                        alphabetExpanded = true;
                        alphabetMoreButton.setImageResource(R.drawable.icon_yinbiao_arrow_rollup);
                        if (alphabetCombinationLayout != null) {
                            alphabetCombinationLayout.removeAllViews();
                            for (int i = 0; i < groupKeyList.size(); i++) {
                                addGroupExampleView(groupKeyList.get(i));
                            }
                        }
                    } else {
                        alphabetExpanded = false;
                        alphabetMoreButton.setImageResource(R.drawable.icon_yinbiao_arrow_stpread);
                        if (alphabetCombinationLayout != null) {
                            alphabetCombinationLayout.removeAllViews();
                            // Collapsing rebuilds rows for the first two keys only, which needs at
                            // least two groups.
                            for (int i = 0; i < 2; i++) {
                                addGroupExampleView(groupKeyList.get(i));
                            }
                        }
                    }
                }
                BuriedPointReporter.reportEvent(context, BuriedPointType.PHONETICLEARNING_MOREWORDS, null);
                break;
            //词组句子查看更多 含数据3
            case R.id.pronounce_study_phrase_more:
                if (phraseLayout != null) {
                    // phraseExpanded tracks the expanded state. Expanding shows phrases in
                    // input order, capped at five: with 7 phrases it shows 5, with 3 it shows 3.
                    if (!phraseExpanded) {//展开
                        phraseExpanded = true;
                        phraseMoreButton.setImageResource(R.drawable.icon_yinbiao_arrow_rollup);
                        phraseLayout.removeAllViews();
                        int maxCount = 5;
                        if (maxCount > phraseExamples.size()) {
                            maxCount = phraseExamples.size();
                        }
                        for (int i = 0; i < maxCount; i++) {
                            // Expanded phrase rows fill the width and are centred; collapsed rows
                            // use default layout params.
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                            params.gravity = Gravity.CENTER_HORIZONTAL;
                            PhoneMeExample phoneMeExample = phraseExamples.get(i);
                            // Each rebuilt row is appended to practiceExamples again, so repeated
                            // toggling adds repeat entries.
                            practiceExamples.add(phoneMeExample);
                            CustomStudyContentView customStudyContentView = new CustomStudyContentView(context);
                            customStudyContentView.setIsShowViewGroupBack(false);
                            customStudyContentView.setContentText(phoneMeExample.getText());
                            customStudyContentView.setPlayerSoure(phoneMeExample.getAudio_url());
                            customStudyContentView.setLayoutParams(params);
                            customStudyContentView.setOnContentSaveDataListener(this);
                            customStudyContentView.initContentView();
                            phraseLayout.addView(customStudyContentView);
                        }
                    } else {//收起
                        // Collapsing shows the first two phrases in input order, not the random
                        // pair that addPhraseViews may have shown.
                        phraseExpanded = false;
                        phraseMoreButton.setImageResource(R.drawable.icon_yinbiao_arrow_stpread);
                        phraseLayout.removeAllViews();
                        for (int i = 0; i < 2; i++) {
                            PhoneMeExample phoneMeExample = phraseExamples.get(i);
                            practiceExamples.add(phoneMeExample);
                            CustomStudyContentView customStudyContentView = new CustomStudyContentView(context);
                            customStudyContentView.setIsShowViewGroupBack(false);
                            customStudyContentView.setContentText(phoneMeExample.getText());
                            customStudyContentView.setPlayerSoure(phoneMeExample.getAudio_url());
                            customStudyContentView.setOnContentSaveDataListener(this);
                            customStudyContentView.initContentView();
                            phraseLayout.addView(customStudyContentView);
                        }
                    }
                }
                BuriedPointReporter.reportEvent(context, BuriedPointType.PHONETICLEARNING_MOREPHRASES, null);
                break;
            //发音提示小动画
            case R.id.pronounce_study_anim_diss_view:
                // A tap on the dismiss overlay re-reads the stored flag; after the first display
                // it is false, so the tip hides.
                checkSkillTip();
                break;
            default:
                break;
        }
    }

    /**
     * 设置外部：入口标识
     */
    public void setEntryType(boolean open) {
        // Only changes which analytics event a later tip click reports.
        entryType = open;
    }

    /**
     * 设置外部：进入底部练习的接口回调
     */
    public void setOnInitGotoPracticeContentDataListener(GotoPracticeContentListener gotoListener) {
        gotoPracticeListener = gotoListener;
    }

    /**
     * 设置外部：发音技巧点击的监听
     */
    public void setOnPronounceContentClickListener(OnCloseListener i) {
        pronounceClickListener = i;
    }

    /**
     * 音标，传对象并其他设置
     *
     * @param phoneMeElement 发音练习内容 从发音诊断详情页带过来
     */
    public void setPhoneMeExamplesForPronounce(PhoneMeElement phoneMeElement) {
        // Once examples hold data, later calls return at once, so the first non-empty element
        // stays in use.
        if (examples != null && examples.size() != 0) {
            return;
        }
        this.phoneMeElement = phoneMeElement;
        examples = phoneMeElement.getPhonemes();
        groupExamples();
        // Selections must exist before rows are added, because addGroupExampleView reads
        // selectedGroupExamples.
        buildSelectedGroups();
        if (alphabetCombinationLayout != null) {
            alphabetCombinationLayout.removeAllViews();
        }
        if (phraseLayout != null) {
            phraseLayout.removeAllViews();
        }

        int count = maxCount;
        // The more button is shown only when there are more than maxCount groups. For example,
        // three groups show two rows plus the button, and two groups show two rows without it.
        if (groupExamples.size() > maxCount) {
            alphabetMoreButton.setVisibility(View.VISIBLE);
        }
        List<String> list = new ArrayList<>();
        for (Map.Entry<String, List<PhoneMeExample>> entry : groupExamples.entrySet()) {
            list.add(entry.getKey());
        }
        if (list.size() < maxCount) {
            count = list.size();
        }
        for (int i = 0; i < count; i++) {
            addGroupExampleView(list.get(i));
        }

        count = maxCount;
        // For phrases the button is shown once there are at least maxCount, including exactly two.
        // A single phrase shows one row and leaves the button unchanged.
        if (phraseExamples.size() < maxCount) {
            count = phraseExamples.size();
        } else {
            phraseMoreButton.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < count; i++) {
            PhoneMeExample phoneMeExample = phraseExamples.get(i);
            practiceExamples.add(phoneMeExample);
            CustomStudyContentView customStudyContentView = new CustomStudyContentView(context);
            customStudyContentView.setIsShowViewGroupBack(false);
            customStudyContentView.setContentText(phoneMeExample.getText());
            customStudyContentView.setPlayerSoure(phoneMeExample.getAudio_url());
            customStudyContentView.setOnContentSaveDataListener(this);
            customStudyContentView.initContentView();
            phraseLayout.addView(customStudyContentView);
        }
    }

    /**
     * 音标，传对象并其他设置
     *
     * @param examples 发音练习内容，从发音学习详情页带过来
     */
    public void setPhoneMeExamplesForStudy(List<PhoneMeExample> examples) {
        // Has no guard for repeat calls. groupExamples adds to the existing maps and lists, so
        // calling this again on the same view adds to the earlier data.
        this.examples = examples;

        alphabetMoreButton.setVisibility(View.GONE);
        phraseMoreButton.setVisibility(View.GONE);

        groupExamples();

        if (alphabetCombinationLayout != null) {
            alphabetCombinationLayout.removeAllViews();
        }

        List<String> list = new ArrayList<>();
        for (Map.Entry<String, List<PhoneMeExample>> entry : groupExamples.entrySet()) {
            Log.e("NumberUtils", "entry.getKey(): " + entry.getKey());
            list.add(entry.getKey());
        }
        // With two or more groups, two random group keys are drawn and each gets a row from
        // createGroupView; with one group, that group alone; with none, no row.
        if (groupExamples.size() > 1) {
            int count = 2;
            int[] indexGroup = NumberUtils.generateRandomNumbers(count, list.size());
            alphabetCombinationLayout.addView(createGroupView(list.get(indexGroup[0])));
            alphabetCombinationLayout.addView(createGroupView(list.get(indexGroup[1])));
        } else if (list.size() != 0) {
            alphabetCombinationLayout.addView(createGroupView(list.get(0)));
        }
        // Rows must be built first, because getGotoPracticeContentList picks from
        // combinationExamples and practiceExamples, which those rows fill.
        addPhraseViews();
        getGotoPracticeContentList();
    }

    /**
     * 从该类进入底部练习，需要具体单词发音
     */
    public interface GotoPracticeContentListener {
        /**
         * Receives the two practice picks, one word and one phrase, after
         * setPhoneMeExamplesForStudy builds its rows.
         */
        void onContentReady(List<PhoneMeExample> data);
    }
}
