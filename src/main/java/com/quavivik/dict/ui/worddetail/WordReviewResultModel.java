/*
 * Runs the result screen shown after a word review, inside a ScrollView that the caller supplies.
 * The constructor binds the header views (medal, three ribbons, count and info text) and the ad
 * template, then fills two swipeable lists from the ReviewFlowManager singleton: finished words
 * and pending words. refreshData re-reads both lists and the count, show and dismiss play the
 * entry and exit animations, and hideResult resets the header before the next show. Tapping a
 * row's button moves its word to the other list through the manager. Both adapters read the outer
 * list fields at bind time, so they see whatever refreshData last assigned.
 */
package com.quavivik.dict.ui.worddetail;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavivik.dict.R;
import com.quavivik.dict.framework.bi.BuriedPointReporter;
import com.quavivik.dict.framework.bi.BuriedPointType;
import com.quavivik.dict.framework.review.LocalReviewWord;
import com.quavivik.dict.framework.review.ReviewFlowManager;
import com.quavivik.dict.helper.WeChatNotificationHelper;
import com.quavivik.dict.ui.widget.ReviewRecyclerView;
import com.quavivik.dict.ui.widget.RecyclerDividerDecoration;
import com.quavivik.dict.utils.DictAppUtils;
import com.quavivik.dict.utils.LogUtils2;
import com.quavivik.dict.utils.SystemUICompatKt;
import com.quavivik.dict.utils.ViewAnimators;
import com.quavivik.dsp.templates.TemplateView;
import com.quavivik.framework.env.HJEnvironment;

import java.util.List;

public class WordReviewResultModel {
  private static final String TAG = "WordReviewResultModel";

  /**
   * Used for resources, inflation and strings by the views and both adapters.
   */
  private Context mContext;
  //整个结果界面
  private ScrollView mResultLayout;
  //徽章部分
  private FrameLayout mMedal;
  private ImageView mPicRibbons1;
  private ImageView mPicRibbons2;
  private ImageView mPicRibbons3;
  private TextView mResultInfo;
  private TextView mResultNum;
  //列表部分
  private RelativeLayout mReviewedLayout;
  private ReviewRecyclerView mReviewedRecycler;
  private ReviewWordAdapter mReviewWordAdapter;
  private List<LocalReviewWord> mReviewedWords;
  private RelativeLayout mNoMoreReviewLayout;
  private ReviewRecyclerView mNoMoreReviewRecycler;
  private ReviewWordAdapter mNoMoreReviewAdapter;
  private List<LocalReviewWord> mNoMoreReviewWords;

  /**
   * Template view whose id comes from getDspId; it is set once in initView.
   */
  private TemplateView wordReviewResultDsp;

  private ReviewFlowManager mReviewManager;

  public WordReviewResultModel(Context context, ScrollView resultLayout) {
    mContext = context;
    mResultLayout = resultLayout;
    initView();
  }

  /**
   * Returns one id when the environment code is the alpha one, and the other id in every other
   * environment.
   */
  private String getDspId(){
    if(HJEnvironment.getEnvCode(mContext) == HJEnvironment.ENV_ALPHA){
      return "1351";
    }
    return "596";
  }

  private void initView() {
    // Every id looked up here must exist in the layout passed as resultLayout, or later calls on
    // these fields will fail.
    LinearLayout contentLayout = mResultLayout.findViewById(R.id.review_result_content_layout);
    mMedal = mResultLayout.findViewById(R.id.review_complete_medal);
    mResultNum = mResultLayout.findViewById(R.id.review_complete_num);
    mPicRibbons1 = mResultLayout.findViewById(R.id.review_complete_ribbons1);
    mPicRibbons2 = mResultLayout.findViewById(R.id.review_complete_ribbons2);
    mPicRibbons3 = mResultLayout.findViewById(R.id.review_complete_ribbons3);
    mResultInfo = mResultLayout.findViewById(R.id.review_complete_info);
    mReviewedLayout = mResultLayout.findViewById(R.id.review_result_reviewed_layout);
    mReviewedRecycler = mResultLayout.findViewById(R.id.review_result_wordlist);
    mNoMoreReviewLayout = mResultLayout.findViewById(R.id.review_result_excluded_layout);
    mNoMoreReviewRecycler = mResultLayout.findViewById(R.id.review_result_excluded_wordlist);
    wordReviewResultDsp = mResultLayout.findViewById(R.id.word_review_result_dsp);
    // Must run after the lookup above, since the template view is only known from that point.
    wordReviewResultDsp.setDspId(getDspId());
    mReviewManager = ReviewFlowManager.getInstance();
    // Initial snapshot: finished words feed the reviewed list and pending words feed the
    // no-more-review list; refreshData reassigns both fields.
    mReviewedWords = mReviewManager.getFinishedWords();
    mNoMoreReviewWords = mReviewManager.getPendingWords();


    // Pads the content below the status bar; the same status bar height is taken off the word
    // area's minimum height below.
    SystemUICompatKt.addStatusBarTopPadding(mContext,contentLayout);
    int headHeight = mContext.getResources().getDimensionPixelSize(R.dimen.word_review_result_head_height);
    // Worked example: a 2000px screen, an 80px status bar and a 600px header give a 1320px
    // minimum. The word section then fills at least the rest of the screen under the header, even
    // when both lists are short.
    int wordContentHeight = DictAppUtils.getScreenHeight(mContext) - SystemUICompatKt.getStatusBarHeight(mContext) - headHeight;

    View wordsContentLayout = mResultLayout.findViewById(R.id.review_result_words_layout);
    wordsContentLayout.setMinimumHeight(wordContentHeight);

    initRecyclerView();
  }

  private void initRecyclerView() {
    //已完成复习的列表初始化
    mReviewedRecycler.setLayoutManager(new LinearLayoutManager(mContext));
    // Item counts change whenever a word moves between lists, so the size is not fixed.
    mReviewedRecycler.setHasFixedSize(false);
    // With nested scrolling off, the outer ScrollView does all the scrolling and the lists just
    // lay out their full height.
    mReviewedRecycler.setNestedScrollingEnabled(false);
    // Both lists use the same dimen for how far a row can be swiped to reveal its button.
    mReviewedRecycler.setMaxSwipeDistance(mContext.getResources().getDimensionPixelSize(R.dimen.word_review_result_slide_width));
    //未完成复习的列表初始化
    mNoMoreReviewRecycler.setLayoutManager(new LinearLayoutManager(mContext));
    mNoMoreReviewRecycler.setHasFixedSize(false);
    mNoMoreReviewRecycler.setNestedScrollingEnabled(false);
    mNoMoreReviewRecycler.setMaxSwipeDistance(mContext.getResources().getDimensionPixelSize(R.dimen.word_review_result_slide_width));
    //设置adapter
    mReviewWordAdapter = new ReviewWordAdapter(ReviewWordAdapter.ITEM_TYPE_REVIEWED);
    mReviewedRecycler.setAdapter(mReviewWordAdapter);
    // One divider color and a width of 1 are shared by both lists.
    int dividerColor = mContext.getResources().getColor(R.color.break_line);
    mReviewedRecycler.addItemDecoration(new RecyclerDividerDecoration(
        1,
        dividerColor
    ));
    mNoMoreReviewAdapter = new ReviewWordAdapter(ReviewWordAdapter.ITEM_TYPE_NO_MORE_REVIEW);
    mNoMoreReviewRecycler.setAdapter(mNoMoreReviewAdapter);
    mNoMoreReviewRecycler.addItemDecoration(new RecyclerDividerDecoration(
        1,
        dividerColor
    ));
  }

  /**
   * The header views are made visible before the animators start, so the scale animations run on
   * views that can be seen. The ribbons stay hidden until their delayed animators begin.
   */
  public void show(Animator.AnimatorListener listener) {
    mResultLayout.setVisibility(View.VISIBLE);
    mMedal.setVisibility(View.VISIBLE);
    mResultInfo.setVisibility(View.VISIBLE);
    AnimatorSet animatorSet = new AnimatorSet();
    //渐变出现整个结果界面
    ValueAnimator alphaAnimator = ViewAnimators.animateAlpha(mResultLayout, 200, 0, 1);
    //放大出现奖章，奖带，信息
    ValueAnimator medalAnimator = ViewAnimators.animateScale(mMedal, 500, new OvershootInterpolator(), 0.8f, 1f);
    // The info text grows from scale 0, while the medal and ribbons start at 0.8.
    ValueAnimator resultInfoAnimator = ViewAnimators.animateScale(mResultInfo, 500, new OvershootInterpolator(), 0f, 1f);
    ValueAnimator ribbons1Animator = ViewAnimators.animateScale(mPicRibbons1, 400, new OvershootInterpolator(), 0.8f, 1f);
    ValueAnimator ribbons2Animator = ViewAnimators.animateScale(mPicRibbons2, 400, new OvershootInterpolator(), 0.8f, 1f);
    ValueAnimator ribbons3Animator = ViewAnimators.animateScale(mPicRibbons3, 400, new OvershootInterpolator(), 0.8f, 1f);
    // Visibility is switched in onAnimationStart, so each ribbon stays hidden through its start
    // delay instead of sitting there at full size.
    ribbons1Animator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationStart(Animator animation) {
        mPicRibbons1.setVisibility(View.VISIBLE);
      }
    });
    ribbons2Animator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationStart(Animator animation) {
        mPicRibbons2.setVisibility(View.VISIBLE);
      }
    });
    ribbons3Animator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationStart(Animator animation) {
        mPicRibbons3.setVisibility(View.VISIBLE);
      }
    });
    // Staggered timeline: the ribbons start at 300, 400 and 500ms and each runs 400ms, so the last
    // one ends at about 900ms.
    ribbons1Animator.setStartDelay(300);
    ribbons2Animator.setStartDelay(400);
    ribbons3Animator.setStartDelay(500);
    animatorSet.playTogether(
        alphaAnimator,
        medalAnimator,
        resultInfoAnimator,
        ribbons1Animator,
        ribbons2Animator,
        ribbons3Animator);
    // The caller's listener is attached to the whole set, so its end callback fires only after the
    // latest ribbon (about 900ms) finishes.
    animatorSet.addListener(listener);
    animatorSet.start();
  }

  /**
   * Scrolls back to the top and hides the header parts, so the next show starts from the top with
   * the medal and ribbons popping in again. The result layout itself keeps its visibility.
   */
  public void hideResult() {
    mResultLayout.scrollTo(0, 0);
    mResultLayout.smoothScrollTo(0, 0);
    mMedal.setVisibility(View.INVISIBLE);
    mResultInfo.setVisibility(View.INVISIBLE);
    mPicRibbons1.setVisibility(View.INVISIBLE);
    mPicRibbons2.setVisibility(View.INVISIBLE);
    mPicRibbons3.setVisibility(View.INVISIBLE);
  }

  /**
   * Must run after the manager's lists change, for example before show, so the counts and sections
   * match the review that just ended.
   */
  public void refreshData() {
    mReviewedWords = mReviewManager.getFinishedWords();
    mNoMoreReviewWords = mReviewManager.getPendingWords();
    mReviewWordAdapter.notifyDataSetChanged();
    mNoMoreReviewAdapter.notifyDataSetChanged();
    // A section with no words is removed with GONE, so its title and empty list take no space.
    mReviewedLayout.setVisibility(mReviewedWords.isEmpty() ? View.GONE : View.VISIBLE);
    mNoMoreReviewLayout.setVisibility(mNoMoreReviewWords.isEmpty() ? View.GONE : View.VISIBLE);
    // The sum is worked out before the string is joined, since evaluation goes left to right. With
    // 12 finished and 3 pending words, num is "15", not "123".
    String num = mReviewedWords.size() + mNoMoreReviewWords.size() + "";
    String result = String.format(mContext.getString(R.string.word_review_result_complete), num);
    mResultNum.setText(num);
    mResultInfo.setText(result);

    // Posting the call defers the notification prompt until the current UI pass has finished,
    // after the new text and visibility are applied.
    mResultLayout.post(new Runnable() {
      @Override
      public void run() {
        WeChatNotificationHelper.INSTANCE.popNotificationSettingIfNeeded(mContext,"wordbookreview");
      }
    });
  }

  /**
   * All parts fade or shrink to 0 over 300ms. The layout is only set to GONE when the fade ends,
   * so it stays laid out while it fades.
   */
  public void dismiss(Animator.AnimatorListener listener) {
    AnimatorSet animatorSet = new AnimatorSet();
    //渐变消失整个结果界面
    ValueAnimator alphaAnimator = ViewAnimators.animateAlpha(mResultLayout, 300, 1, 0);
    //缩小消失奖章，奖带，信息
    ValueAnimator medalAnimator = ViewAnimators.animateScale(mMedal, 300, new AnticipateInterpolator(), 1f, 0f);
    ValueAnimator resultInfoAnimator = ViewAnimators.animateScale(mResultInfo, 300, new AnticipateInterpolator(), 1f, 0f);
    ValueAnimator ribbons1Animator = ViewAnimators.animateScale(mPicRibbons1, 300, new AnticipateInterpolator(), 1f, 0f);
    ValueAnimator ribbons2Animator = ViewAnimators.animateScale(mPicRibbons2, 300, new AnticipateInterpolator(), 1f, 0f);
    ValueAnimator ribbons3Animator = ViewAnimators.animateScale(mPicRibbons3, 300, new AnticipateInterpolator(), 1f, 0f);
    alphaAnimator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        mResultLayout.setVisibility(View.GONE);
      }
    });
    animatorSet.playTogether(
        alphaAnimator,
        medalAnimator,
        resultInfoAnimator,
        ribbons1Animator,
        ribbons2Animator,
        ribbons3Animator);
    animatorSet.addListener(listener);
    animatorSet.start();
  }

  /**
   * Both instances read the outer list fields on every call, so reassignments in refreshData take
   * effect after notifyDataSetChanged.
   */
  private class ReviewWordAdapter extends RecyclerView.Adapter<ReviewWordHolder> {
    static final int ITEM_TYPE_REVIEWED = 0;
    static final int ITEM_TYPE_NO_MORE_REVIEW = 1;

    private int mItemType;

    ReviewWordAdapter(int type) {
      mItemType = type;
    }

    @Override
    public ReviewWordHolder onCreateViewHolder(ViewGroup parent,  int viewType) {
      LayoutInflater inflater = LayoutInflater.from(mContext);
      View view = inflater.inflate(R.layout.list_item_word_review, parent, false);
      return new ReviewWordHolder(view);
    }

    @Override
    public void onBindViewHolder(final ReviewWordHolder holder, int position) {
      // Picks the list by adapter type at bind time, not when the adapter was built.
      List<LocalReviewWord> data = mItemType == ITEM_TYPE_REVIEWED ? mReviewedWords : mNoMoreReviewWords;
      // Positions past the end of the current list bind nothing and leave the row as it was
      // inflated or recycled.
      if(position < data.size()) {
        final LocalReviewWord reviewWord = data.get(position);
        holder.mWord.setText(reviewWord.getWord());
        holder.mMeanings.setText(reviewWord.getExplain());
        // Reviewed rows offer to undo the review, and no-more-review rows offer to review again.
        holder.mMemorised.setText(mItemType == ITEM_TYPE_REVIEWED ? R.string.rwb_word_unreviewed : R.string.rwb_word_review_again);
        // Only reviewed rows get next-time text; rows in the other list leave mNextTime untouched.
        if (mItemType == ITEM_TYPE_REVIEWED) {
          String nextTime;
          // The bands are: 1 or less uses the tomorrow string, up to 180 formats the number into
          // the string (7 gives the string filled with 7), and anything above 180 uses the
          // long-after string.
          if (reviewWord.getNextReviewDuration() <= 1) {
            nextTime = mContext.getString(R.string.word_review_duration_tommorow);
          } else if (reviewWord.getNextReviewDuration() <= 180) {
            // 3*60
            nextTime = String.format(
                mContext.getString(R.string.word_review_duration_dayAfter), reviewWord.getNextReviewDuration());
          } else {
            nextTime = mContext.getString(R.string.word_review_duration_longAfter);
          }
          holder.mNextTime.setText(nextTime);
        }
        holder.mMemorised.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // The live adapter position is read at click time, because earlier moves can shift
            // rows after binding. NO_POSITION means the row is being removed or laid out, so the
            // click is ignored.
            int focusIndex = holder.getAdapterPosition();
            if (focusIndex == RecyclerView.NO_POSITION) {
              return;
            }
            if (mItemType == ITEM_TYPE_REVIEWED) {
              reviewStatusChanged(reviewWord, focusIndex, true, BuriedPointType.WORDLIST_REVIEW_SLIDE_REVIEWCANCEL);
            } else {
              reviewStatusChanged(reviewWord, focusIndex, false, BuriedPointType.WORDLIST_REVIEW_SLIDE_REVIEWRENEW);
            }
            LogUtils2.logWarn(TAG, "onBindViewHolder: mReviewedWords -> " + mReviewedWords.size());
            LogUtils2.logWarn(TAG, "onBindViewHolder: mNoMoreReviewWords -> " + mNoMoreReviewWords.size());
            // The sections are re-checked after each move, so emptying a list hides it and the
            // first word added shows it again.
            mReviewedLayout.setVisibility(mReviewedWords.isEmpty() ? View.GONE : View.VISIBLE);
            mNoMoreReviewLayout.setVisibility(mNoMoreReviewWords.isEmpty() ? View.GONE : View.VISIBLE);
            // Closes any row left swiped open in either list, since the rows under it may now hold
            // other words.
            mReviewedRecycler.closeItem();
            mNoMoreReviewRecycler.closeItem();
          }
        });
      }
    }

    @Override
    public int getItemCount() {
      // Counts whichever list the current outer field holds.
      return mItemType == ITEM_TYPE_REVIEWED ? mReviewedWords.size() : mNoMoreReviewWords.size();
    }

    @Override
    public int getItemViewType(int position) {
      // Each adapter uses one fixed view type, its own item type.
      return mItemType;
    }

  }

  /**
   * Reports the action with no extra data, has the manager move the word, and then notifies both
   * adapters. The removal uses the clicked index. A reset word is inserted at the end of the
   * pending list, using its size read after the manager call: if it grows from 4 to 5 words, the
   * insert is at 4. A renewed word is inserted at the top of the reviewed list.
   */
  private void reviewStatusChanged(LocalReviewWord word, int index, boolean isReviewedRecycler, BuriedPointType action) {
    BuriedPointReporter.reportEvent(mContext, action, null);
    if (isReviewedRecycler) {
      mReviewManager.resetFinishedWord(word);
      mReviewWordAdapter.notifyItemRemoved(index);
      mNoMoreReviewAdapter.notifyItemInserted(mNoMoreReviewWords.size() - 1);
    } else {
      mReviewManager.moveFromPendingToFinished(word);
      mNoMoreReviewAdapter.notifyItemRemoved(index);
      mReviewWordAdapter.notifyItemInserted(0);
    }
  }

  /**
   * Caches the four text views of one row so binding skips the lookups.
   */
  private static class ReviewWordHolder extends RecyclerView.ViewHolder {
    TextView mWord;
    TextView mMeanings;
    TextView mNextTime;
    TextView mMemorised;

    ReviewWordHolder(View itemView) {
      super(itemView);
      mWord = itemView.findViewById(R.id.review_result_list_word);
      mMeanings = itemView.findViewById(R.id.review_result_list_meanings);
      mNextTime = itemView.findViewById(R.id.review_result_list_nextTime);
      mMemorised = itemView.findViewById(R.id.review_result_list_memorised);
    }
  }
}
