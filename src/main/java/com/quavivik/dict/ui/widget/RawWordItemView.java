/*
 * A row in the vocabulary book list, built from two inflated parts added in order to the inherited
 * ScrollLinearLayout: a full-width FlipLayout card holding the word, menu, level tag, level panel
 * and a search button, and a fixed-size slide part with review-status and delete actions. One
 * shared click listener maps child ids to RawWordItemListener calls, and the card's own click,
 * long-press, flip-end and audio hooks are forwarded to the same listener. The owner pushes data
 * in through setLevel, setReviewStatus and setFlipEnabled. Showing the level panel turns off both
 * card flipping and row scrolling, and hiding it turns both back on.
 */
package com.quavivik.dict.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.dict.R;

/**
 * 生词本列表项控件
 */

public class RawWordItemView extends ScrollLinearLayout {

    public enum CurrentItemType {
        BOOK_WORD,   // 生词本-生词
        REMEMBER_WORD  // 生词本-背词
    }

    /**
     * Kept for the LayoutInflater in inflateViews.
     */
    private Context context;
    private LinearLayout slideView;
    private FlipLayout flipLayout;
    private RawWordItemListener itemListener;
    /**
     * Changed only by showLevelPanel and hideLevelPanel; clicks report it as it stands without
     * changing it.
     */
    private boolean levelPanelShown = false;


    //生词标签级别
    public static final int LEVEL_STRANGE = 20;
    /**
     * The same values go to onLevelChanged and are matched in setLevel.
     */
    public static final int LEVEL_IMPRESSION = 40;
    public static final int LEVEL_FAMILIAR = 60;
    /**
     * setLevel has no case for this value, so it falls to default, hides the tag and leaves all
     * three boxes unchecked.
     */
    public static final int LEVEL_MASTERED = 80;

    /**
     * Every guarded branch does nothing when no listener is set, so clicks before
     * setRawWordItemClickListener are dropped.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.action_delete:
                    if (itemListener != null) {
                        itemListener.onDeleteClick();
                    }
                    break;
                case R.id.action_review_status:
                    if (itemListener != null) {
                        itemListener.onReviewStatusClick();
                    }
                    break;
                case R.id.flip_back_search:
                    if (itemListener != null) {
                        itemListener.onSearchClick();
                    }
                    break;
                case R.id.flip_front_menu:
                    if (itemListener == null) {
                        return;
                    }
                    // Passes the current panel state rather than a flipped one; this view shows or
                    // hides nothing on its own here.
                    itemListener.onLevelPanelToggled(levelPanelShown);
                    break;
                case R.id.item_level_familiar:
                    if (itemListener != null) {
                        // Sends the familiar box's checked state at click time, as last set by
                        // setLevel or by the box itself, then the unchanged panel state.
                        itemListener.onLevelChanged(familiarCheckBox.isChecked(), LEVEL_FAMILIAR);
                        itemListener.onLevelPanelToggled(levelPanelShown);
                    }
                    break;
                case R.id.item_level_impression:
                    if (itemListener != null) {
                        itemListener.onLevelChanged(impressionCheckBox.isChecked(),
                                LEVEL_IMPRESSION);
                        itemListener.onLevelPanelToggled(levelPanelShown);
                    }
                    break;
                case R.id.item_level_strange:
                    if (itemListener != null) {
                        itemListener.onLevelChanged(strangeCheckBox.isChecked(), LEVEL_STRANGE);
                        itemListener.onLevelPanelToggled(levelPanelShown);
                    }
                    break;
                // Both the word and its checked view send the inverse of frontWordView's selected
                // flag; nothing in this class sets that flag, so it changes only if the owner sets
                // it.
                case R.id.flip_front_word:
                case R.id.flip_front_word_checked:
                    if (itemListener != null) {
                        itemListener.onFrontWordClick(!frontWordView.isSelected());
                    }
                    break;
            }
        }
    };

    private TextView reviewStatusView;
    private TextView deleteButton;
    private ImageView menuButton;
    private ImageView searchButton;
    private View frontWordView;
    private TextView frontWord;
    private ImageView levelTag;

    private View levelView;
    private View strangeLevelItem;   // 生疏
    private View impressionLevelItem;    // 刚看到
    private View familiarLevelItem;  // 已熟悉

    private CheckBox strangeCheckBox;
    private CheckBox impressionCheckBox;
    private CheckBox familiarCheckBox;

    public RawWordItemView(Context context) {
        this(context, null);
    }

    public RawWordItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RawWordItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initScroller(context);
    }

    private void initScroller(Context context) {
        this.context = context;
        inflateViews();
        bindListeners();
    }

    private void inflateViews() {
        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflated with attachToRoot false so each part can be added below with its own layout
        // params.
        flipLayout = (FlipLayout) inflater.inflate(R.layout.rwb_item_part_fliplayout, this, false);
        slideView = (LinearLayout) inflater.inflate(R.layout.rwb_item_part_slide, this, false);

        reviewStatusView = (TextView) slideView.findViewById(R.id.action_review_status);
        deleteButton = (TextView) slideView.findViewById(R.id.action_delete);
        searchButton = (ImageView) flipLayout.findViewById(R.id.flip_back_search);
        levelTag = (ImageView) flipLayout.findViewById(R.id.flip_layout_level_tag);
        frontWordView = flipLayout.findViewById(R.id.flip_front_word_checked);
        frontWord = (TextView) flipLayout.findViewById(R.id.flip_front_word);
        menuButton = (ImageView) flipLayout.findViewById(R.id.flip_front_menu);

        int actionW = getResources().getDimensionPixelSize(R.dimen.rwb_raw_words_action_width);
        int itemH = getResources().getDimensionPixelSize(R.dimen.rwb_raw_words_item_height);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Added first at full width; the slide part follows it with a fixed width and the item
        // height, so the actions sit after the card.
        addView(flipLayout, lp);

        lp = new LinearLayout.LayoutParams(actionW, itemH);
        addView(slideView, lp);

        // The level panel and its three rows live inside the card's layout, not the slide part.
        levelView = flipLayout.findViewById(R.id.flip_level_view);
        familiarLevelItem = levelView.findViewById(R.id.item_level_familiar);
        impressionLevelItem = levelView.findViewById(R.id.item_level_impression);
        strangeLevelItem = levelView.findViewById(R.id.item_level_strange);

        familiarCheckBox = (CheckBox) levelView.findViewById(R.id.item_level_familiar_checkbox);
        impressionCheckBox = (CheckBox) levelView.findViewById(R.id.item_level_impression_checkbox);
        strangeCheckBox = (CheckBox) levelView.findViewById(R.id.item_level_strange_checkbox);
    }

    private void bindListeners() {
        menuButton.setOnClickListener(clickListener);
        searchButton.setOnClickListener(clickListener);
        frontWordView.setOnClickListener(clickListener);
        frontWord.setOnClickListener(clickListener);

        strangeLevelItem.setOnClickListener(clickListener);
        impressionLevelItem.setOnClickListener(clickListener);
        familiarLevelItem.setOnClickListener(clickListener);
        reviewStatusView.setOnClickListener(clickListener);
        deleteButton.setOnClickListener(clickListener);

        // A plain tap on the card flips it; FlipLayout's timer handling is its own.
        flipLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                flipLayout.flipAndResetTimer();
            }
        });

        flipLayout.setOnFlipListener(new FlipLayout.FlipListener() {
            @Override
            public void onFlipEnd(FlipLayout layout) {
                if (itemListener != null) {
                    // Read when the flip ends, so it reports the side now shown.
                    itemListener.onFlipped(flipLayout.isFlipped());
                }
            }
        });

        flipLayout.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returns false while the card animates so the long press is not consumed;
                // otherwise it always returns true, but fires onLongPress only when the checked
                // view is GONE and a listener exists.
                if (flipLayout.isAnimating()) {
                    return false;
                } else if (frontWordView.getVisibility() == View.GONE && itemListener != null) {
                    itemListener.onLongPress(true);
                }
                return true;
            }
        });

        flipLayout.setPlayAudioListener(new FlipLayout.AudioListener() {
            @Override
            public void playAudio() {
                if (itemListener != null) {
                    itemListener.onPlayAudio();
                }
            }
        });
    }

    public FlipLayout getFlipLayout() {
        return flipLayout;
    }

    /**
     * 翻转功能是否启用，禁用时同时收起难度面板
     */
    public void setFlipEnabled(boolean enable) {
        flipLayout.setEnable(enable);
        // With flipping on, the word stops taking clicks so a tap on it reaches the card and flips
        // it; with flipping off, the word takes clicks and sends onFrontWordClick.
        frontWord.setClickable(!enable);

        // hideLevelPanel calls flipLayout.setEnable(true) and setScrollEnable(true) as part of
        // closing the panel.
        if (!enable && levelPanelShown) {
            hideLevelPanel();
        }
    }

    public void setLevel(int level, boolean isBook) {
        // Clearing all three first leaves at most one box checked afterwards.
        strangeCheckBox.setChecked(false);
        impressionCheckBox.setChecked(false);
        familiarCheckBox.setChecked(false);
        switch (level) {
            case LEVEL_STRANGE:
                // The tag shows only for book items; any value other than the three cases hides it
                // whatever isBook is.
                levelTag.setVisibility(isBook ? View.VISIBLE : View.GONE);
                levelTag.setBackgroundResource(R.drawable.label_strange);
                strangeCheckBox.setChecked(true);
                break;
            case LEVEL_IMPRESSION:
                levelTag.setVisibility(isBook ? View.VISIBLE : View.GONE);
                levelTag.setBackgroundResource(R.drawable.label_impression);
                impressionCheckBox.setChecked(true);
                break;
            case LEVEL_FAMILIAR:
                levelTag.setVisibility(isBook ? View.VISIBLE : View.GONE);
                levelTag.setBackgroundResource(R.drawable.label_familiar);
                familiarCheckBox.setChecked(true);
                break;
            default:
                levelTag.setVisibility(View.GONE);
                break;
        }
    }

    public void setReviewStatus(boolean reviewed) {
        // true selects the review-again string, false the unreviewed one.
        int resId = reviewed ? R.string.rwb_word_review_again : R.string.rwb_word_unreviewed;
        reviewStatusView.setText(getResources().getString(resId));
    }

    /**
     * Reverses showLevelPanel: hides the panel and turns card flipping and row scrolling back on.
     */
    public void hideLevelPanel() {
        levelPanelShown = false;
        levelView.setVisibility(View.GONE);
        flipLayout.setEnable(true);

        setScrollEnable(true);
    }

    /**
     * While open, flipping and row scrolling are off, so taps and swipes reach the panel's level
     * rows.
     */
    public void showLevelPanel() {
        levelPanelShown = true;
        levelView.setVisibility(View.VISIBLE);
        flipLayout.setEnable(false);
        setScrollEnable(false);
    }

    public void setRawWordItemClickListener(RawWordItemListener listener) {
        itemListener = listener;
    }

    /**
     * Every method here is called from this view's click, long-press, flip or audio handlers, only
     * when a listener is set.
     */
    public interface RawWordItemListener {
        /**
         * 难度调整面板是否展开
         *
         * @param isExpanded 展开
         */
        void onLevelPanelToggled(boolean isExpanded);

        /**
         * 调整难度
         *
         * @param check 是否选中
         * @param level 难度等级
         */
        void onLevelChanged(boolean check, int level);

        /**
         * 单词卡翻面
         *
         * @param isBack 翻转到背面
         */
        void onFlipped(boolean isBack);

        /**
         * 点击复习状态按钮
         */
        void onReviewStatusClick();

        /**
         * 删除单词
         */
        void onDeleteClick();

        /**
         * 点击查词按钮
         */
        void onSearchClick();

        /**
         * 播放点击单词的语音
         */
        void onPlayAudio();

        /**
         * 长按单词卡片，仅在选择框隐藏时触发
         *
         * @param start 始终为 true
         */
        void onLongPress(boolean start);


        /**
         * 选中某个单词
         */
        void onFrontWordClick(boolean selected);
    }
}
