/*
 * Shows practice cards for the weakest parts of a pronunciation evaluation: a horizontal selector
 * strip above a horizontal card list, kept on matching positions. customInitialize runs initViews,
 * setupRecyclers, initData and bindListeners in that order, because loading fills adapters built
 * in setupRecyclers and the listeners use those adapters and slideHelper. Loading keeps, per sub
 * text, the lowest word score under 85, looks up the matching PhoneMeElement records and sorts
 * them by ascending score. A selector tap moves the cards; when a card swipe settles, the selector
 * follows, and dragging a card stops recording.
 */
package com.quavivik.dict.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavivik.dict.R;
import com.quavivik.dict.framework.bi.BuriedPointReporter;
import com.quavivik.dict.framework.bi.BuriedPointType;
import com.quavivik.dict.framework.db.userdb.PhoneMeElementHelper;
import com.quavivik.dict.framework.http.RspModel.EvaluateRspModel;
import com.quavivik.dict.framework.manager.VoiceRecordManager;
import com.quavivik.dict.ui.adapter.VoicePolishAdapter;
import com.quavivik.dict.ui.adapter.VoiceSelectorAdapter;
import com.quavivik.dict.ui.widget.customSlideRecyclerView.SlideHelper;
import com.quavivik.dict.ui.widget.customSlideRecyclerView.SpeedRecyclerView;
import com.quavivik.dict.utils.ContextExtKt;
import com.quavivik.dictuserdblib.PhoneMeElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class VoicePolishStudyActivity extends BaseActionBarActivity {

    /**
     * The same key is used in start to store the source and in initData to read it back.
     */
    private static final String EVALUATE_SOURCE_KEY = "soucre";
    private RecyclerView topSelectorRecyclerView;
    private SpeedRecyclerView contentRecyclerView;

    private VoiceSelectorAdapter topSelectorAdapter;
    private VoicePolishAdapter contentAdapter;

    private LinearLayoutManager contentLayoutManager;
    private LinearLayoutManager topSelectorLayoutManager;

    private List<PhoneMeElement> elements;
    private List<EvaluateRspModel.subWords> subWords;

    private PhoneMeElementHelper elementHelper;

    /**
     * Sorting by ascending score first makes the first word met for each sub text its lowest
     * score. Example: "th" at 60 and 90 and "r" at 88 sort to 60, 88, 90; "th" at 60 is kept, "r"
     * fails the below-85 test, and "th" at 90 is skipped as its key is already present.
     */
    private void sortAndFilterWords() {
        Map<String, EvaluateRspModel.subWords> wordsMap = new LinkedHashMap<>();

        Collections.sort(subWords, new Comparator<EvaluateRspModel.subWords>() {
            @Override
            public int compare(EvaluateRspModel.subWords subWords, EvaluateRspModel.subWords t1) {
                if (subWords == null || t1 == null) {
                    return 0;
                }

                float val1 = subWords.getScore();
                float val2 = t1.getScore();
                return val1 < val2 ? -1 : val1 == val2 ? 0 : 1;
            }
        });

        // keep the lowest-scored word per sub text, only when it scores below 85
        for (EvaluateRspModel.subWords word : subWords) {
            if (!wordsMap.containsKey(word.getSubText()) && word.getScore() < 85) {
                wordsMap.put(word.getSubText(), word);
            }
        }

        // The list is emptied and refilled in place, in LinkedHashMap insertion order, which is
        // ascending score.
        subWords.clear();
        for (Map.Entry<String, EvaluateRspModel.subWords> entry : wordsMap.entrySet()) {
            subWords.add(entry.getValue());
        }

        elements = elementHelper.getSpecifyPhoneMeElements(subWords);

        // With no elements the method returns before either adapter is given data, so both strips
        // stay empty.
        if (elements == null) {
            return;
        }

        // Sorting by ascending score puts the weakest element first in both strips.
        Collections.sort(elements, new Comparator<PhoneMeElement>() {
            @Override
            public int compare(PhoneMeElement o1, PhoneMeElement o2) {
                if (o1 == null || o2 == null) {
                    return 0;
                }

                float val1 = o1.getScore();
                float val2 = o2.getScore();
                return val1 < val2 ? -1 : val1 == val2 ? 0 : 1;
            }
        });

        // Both adapters receive the same list, so a position means the same element in the
        // selector and in the cards.
        topSelectorAdapter.setElements(elements);
        contentAdapter.setPhoneMeElements(elements);
    }

    private void initData() {
        EvaluateRspModel.EvaluateSoucre source = getIntent().getParcelableExtra(EVALUATE_SOURCE_KEY);
        // Without a source, elementHelper, elements and subWords stay unset and the adapters get
        // no data.
        if (source == null) {
            return;
        }
        elementHelper = new PhoneMeElementHelper();
        elements = new ArrayList<>();
        subWords = new ArrayList<>();
        subWords = source.getSubwords();
        sortAndFilterWords();
    }

    private void initViews() {
        actionBarLayout.setBackgroundColor(statusBarColor());
        shadowView.setVisibility(View.GONE);
        contentRecyclerView = findViewById(R.id.voice_result_problem_study_content);
        topSelectorRecyclerView = findViewById(R.id.voice_result_problem_study_top_selector);

    }

    private void bindListeners() {
        topSelectorAdapter.setOnItemClickListener(new VoiceSelectorAdapter.OnPhoneticClickListener() {
            @Override
            public void onPhoneticClick(int position) {
                if (TextUtils.isEmpty("" + position)) {
                    return;
                }
                // The tapped selector index is used directly as the card position, which holds
                // because both adapters share one list.
                slideHelper.setCurrentPosition(position);
                slideHelper.attachTo(contentRecyclerView);
            }
        });
        slideHelper.setSlideListener(new SlideHelper.SlideListener() {
            @Override
            public void onStateChanged(RecyclerView recyclerView, int state) {
                if (state == RecyclerView.SCROLL_STATE_IDLE) {
                    int first = contentLayoutManager.findFirstVisibleItemPosition();
                    if (first >= 0) {
                        // When the adapter reports a click, the settle is taken as caused by that
                        // tap: the flag is cleared and the selector is left as it is.
                        if (topSelectorAdapter.isClicked()) {
                            topSelectorAdapter.setClicked(false);
                            return;
                        }
                        // Otherwise the selector highlight and scroll follow the first visible
                        // card.
                        topSelectorAdapter.setSelectedPosition(first);
                        scrollToChild(topSelectorRecyclerView, first);
                    }
                } else if (state == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // Starting to drag a card stops any recording in progress and reports a swipe
                    // event.
                    VoiceRecordManager.getInstance().stopRecording();
                    BuriedPointReporter.reportEvent(VoicePolishStudyActivity.this, BuriedPointType.WORDREADING_POLISH_SWIPECARD, null);
                }
            }
        });

        topSelectorRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 1 is RecyclerView.SCROLL_STATE_DRAGGING, so the event fires when the user starts
                // dragging the selector strip.
                if (newState == 1) {
                    BuriedPointReporter.reportEvent(VoicePolishStudyActivity.this,
                            BuriedPointType.WORDREADING_POLISH_SWIPEPHONETIC, null);
                }
            }
        });
    }

    private void setupRecyclers() {
        topSelectorLayoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false);
        topSelectorRecyclerView.setLayoutManager(topSelectorLayoutManager);
        topSelectorAdapter = new VoiceSelectorAdapter(this);
        topSelectorRecyclerView.setAdapter(topSelectorAdapter);

        contentLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        contentRecyclerView.setLayoutManager(contentLayoutManager);
        contentAdapter = new VoicePolishAdapter(this);
        contentRecyclerView.setAdapter(contentAdapter);

        // slideHelper is created here, starting at card 0, and bindListeners relies on it being
        // set.
        slideHelper = new SlideHelper();
        slideHelper.setCurrentPosition(0);
        slideHelper.attachTo(contentRecyclerView);
    }

    private SlideHelper slideHelper;

    /**
     * Positions outside the visible range take one call. Visible ones use the child's left, found
     * at index position - firstVisibleItemPosition; for example, position 7 with 5 first visible
     * reads child 2.
     */
    private void scrollToChild(RecyclerView recyclerView, int position) {
        int firstVisibleItemPosition = topSelectorLayoutManager.findFirstVisibleItemPosition();
        int lastVisibleItemPosition = topSelectorLayoutManager.findLastVisibleItemPosition();
        if (position < firstVisibleItemPosition || position > lastVisibleItemPosition) {
            recyclerView.smoothScrollToPosition(position);
        } else {
            int i = position - firstVisibleItemPosition;
            if (i >= 0 && i < recyclerView.getChildCount()) {
                int left = recyclerView.getChildAt(i).getLeft();
                // Scrolling by the child's left offset brings that child to the strip's left edge;
                // the index check skips the scroll if the child count does not cover it.
                recyclerView.smoothScrollBy(left, 0);
            }
        }
    }

    public static void start(Context context, EvaluateRspModel.EvaluateSoucre source) {
        Intent intent = new Intent(context, VoicePolishStudyActivity.class);
        intent.putExtra(EVALUATE_SOURCE_KEY, source);
        context.startActivity(intent);
    }

    @Override
    protected void customInitialize() {
        super.customInitialize();
        initViews();
        setupRecyclers();
        initData();
        bindListeners();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_voice_result_problem_study_layout;
    }

    @Override
    protected void onDestroy() {
        // Any recording still running is cancelled when the screen is destroyed.
        VoiceRecordManager.getInstance().cancelRecording();
        super.onDestroy();
    }

    @Override
    protected int statusBarColor() {
        // This color also paints the action bar in initViews.
        return ContextExtKt.getColorValue(this, R.color.color_f4);
    }
}
