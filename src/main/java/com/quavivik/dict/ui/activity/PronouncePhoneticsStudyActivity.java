/*
 * Opens one phoneme element passed in the launching intent, reloads it from the user database by
 * its id, and shows it in a two-page ViewPager: a study page followed by a practice page.
 * customInitialize runs initViews, loadElement and setupPageListener in that order, since
 * loadElement configures the pager that initViews finds. Selecting the practice page triggers the
 * study fragment's voice prompt, resets the practice recording state and reports an event.
 * Whenever the window gains focus, the study fragment's practice content list is handed to the
 * practice fragment.
 */
package com.quavivik.dict.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.quavivik.dict.R;
import com.quavivik.dict.framework.bi.BuriedPointReporter;
import com.quavivik.dict.framework.bi.BuriedPointType;
import com.quavivik.dict.framework.db.userdb.PhoneMeElementHelper;
import com.quavivik.dict.ui.adapter.FragmentPageAdapter;
import com.quavivik.dict.ui.fragment.PronounceVoicePracticeFragment;
import com.quavivik.dict.ui.fragment.PronounceVoiceStudyFragment;
import com.quavivik.dict.utils.ContextExtKt;
import com.quavivik.dict.utils.DictAppUtils;
import com.quavivik.dictuserdblib.PhoneMeElement;

import transformer.StackPageTransformer;

import java.util.ArrayList;
import java.util.List;

public class PronouncePhoneticsStudyActivity extends BaseActionBarActivity {
    /**
     * Used both as the intent extra key and as the fragment argument key.
     */
    public static final String EXTRA_PHONETICS_ELEMENT     = "PronouncePhoneticsStudyActivity";
    private ViewPager                                       viewPager;
    private FragmentPageAdapter                             pagerAdapter;
    private List<Fragment>                                  fragments = new ArrayList<>();
    private PronounceVoiceStudyFragment                     studyFragment;
    private PronounceVoicePracticeFragment                  practiceFragment;
    private PhoneMeElementHelper                            elementHelper;
    private PhoneMeElement                                  phoneMeElement;

    public static void start(Context context, PhoneMeElement element) {
        Intent intent = new Intent(context, PronouncePhoneticsStudyActivity.class);
        intent.putExtra(EXTRA_PHONETICS_ELEMENT, element);
        context.startActivity(intent);
    }

    private void loadElement() {
        Intent intent = getIntent();
        elementHelper = new PhoneMeElementHelper();
        PhoneMeElement element = intent.getParcelableExtra(EXTRA_PHONETICS_ELEMENT);
        // Without an extra, no fragments or adapter are created, so studyFragment and
        // practiceFragment stay null; onWindowFocusChanged checks for that.
        if (element == null) return;
        // Only the id of the parceled element is used; the element given to the fragments is the
        // copy read from the database.
        phoneMeElement = elementHelper.getPhoneMeElement(element.getPhoneme_id());
        // The stack transformer combined with the negative margin set next makes neighbouring
        // pages overlap by 18dp, converted to pixels for the screen density.
        viewPager.setPageTransformer(false, new StackPageTransformer());
        //设置切换之间的间距，根据情况设置
        viewPager.setPageMargin(DictAppUtils.dpToPx(this, -18));

        studyFragment = new PronounceVoiceStudyFragment();
        practiceFragment = new PronounceVoicePracticeFragment();
        Bundle bundle = new Bundle();
        // The same Bundle instance is set as arguments on both fragments, so both receive the same
        // element.
        bundle.putParcelable(EXTRA_PHONETICS_ELEMENT, phoneMeElement);
        studyFragment.setArguments(bundle);
        practiceFragment.setArguments(bundle);
        fragments.add(studyFragment);
        fragments.add(practiceFragment);
        pagerAdapter = new FragmentPageAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // Starts on the study page, index 0.
        viewPager.setCurrentItem(0);
    }

    private void initViews() {
        actionBarLayout.setBackgroundColor(statusBarColor());
        shadowView.setVisibility(View.GONE);
        viewPager = findViewById(R.id.phonetics_study_home_viewpager);
    }

    private void setupPageListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Acts only when the practice page, index 1, is selected; going back to page 0
                // does nothing here.
                if (position == 1) {
                    studyFragment.showVoicePrompt();
                    practiceFragment.setRecordStatusForDefault();
                    BuriedPointReporter.reportEvent(PronouncePhoneticsStudyActivity.this, BuriedPointType.PHONETICLEARNING_SWIPECARD, null);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void customInitialize() {
        super.customInitialize();
        initViews();
        loadElement();
        setupPageListener();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_phonetics_study_home_layout;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // practiceFragment is non-null whenever studyFragment is, because loadElement creates both
        // together. The list is passed again on every focus gain.
        if (hasFocus && studyFragment != null) {
            if (studyFragment.getGotoPracticeContentListForStudy() != null) {
                practiceFragment.setPhoneMeExamples(studyFragment.getGotoPracticeContentListForStudy());
            }
        }
    }

    @Override
    protected int statusBarColor() {
        return ContextExtKt.getColorValue(this, R.color.color_f4);
    }
}
