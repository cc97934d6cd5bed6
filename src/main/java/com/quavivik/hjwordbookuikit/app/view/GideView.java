/*
 * Builds a guide overlay by inflating a layout into this RelativeLayout and looping an animation
 * on one image. Two animation sets take turns: when either ends, its listener starts the other on
 * the same image, and each start swaps the headline text, so the item moves right and back with
 * matching captions. Each constructor runs initView, which binds the views, loads the animations
 * and starts the first leg, then onApplyTheme, which sets both images from theme resource ids.
 */
package com.quavivik.hjwordbookuikit.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.hjwordbookuikit.HJWordBookTheme;
import com.quavivik.hjwordbookuikit.R;

/**
 * 引导页
 */

public class GideView extends RelativeLayout {
    private Context mContext;
    private RelativeLayout mRootView;
    private ImageView mGuideBgImageView, mGuideItemImageView;
    private TextView mGuideTextViewBig, mGuideTextViewSmail;

    private AnimationSet mAnimGoRight, mAnimGoLeft;

    public GideView(Context context) {
        super(context);
        mContext = context;
        initView();
        onApplyTheme();
    }

    public GideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
        onApplyTheme();
    }

    public GideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
        onApplyTheme();
    }

    private void initView() {
        // Inflated with a null parent, so the layout's root keeps no layout params of its own; the
        // addView call below supplies MATCH_PARENT for both sides instead.
        View view = View.inflate(mContext, R.layout.rwb_guideview_layout, null);
        mRootView = (RelativeLayout) view.findViewById(R.id.rl_root);

        //黑色半透明背景
        mGuideBgImageView = (ImageView) view.findViewById(R.id.iv_wordlist);
        //移动的item
        mGuideItemImageView = (ImageView) view.findViewById(R.id.iv_scroller);
        //顶部引导语展示内容（大字）
        mGuideTextViewBig = (TextView) view.findViewById(R.id.tv_guide1);
        //顶部引导语展示内容（小字）
        mGuideTextViewSmail = (TextView) view.findViewById(R.id.tv_guide2);
        addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        //加载动画
        mAnimGoRight = (AnimationSet) AnimationUtils.loadAnimation(mContext, R.anim.rwb_guide_view_anim_go_right);
        // Both anim resources must have a set as their root element, because the result of
        // loadAnimation is cast to AnimationSet.
        mAnimGoLeft = (AnimationSet) AnimationUtils.loadAnimation(mContext, R.anim.rwb_guide_view_anim_go_left);

        // Rightward leg: on start it shows the second headline and hides the small line, and on
        // end it starts the leftward leg. With the listener below this forms an endless loop, and
        // nothing in this class stops it.
        mAnimGoRight.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mGuideTextViewBig.setText(getResources().getString(R.string.rwb_guide_big_string2));
                mGuideTextViewSmail.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mGuideItemImageView.startAnimation(mAnimGoLeft);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Leftward leg: it restores the first headline, refills the small line and makes it
        // visible again, then starts the rightward leg when it ends.
        mAnimGoLeft.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mGuideTextViewBig.setText(getResources().getString(R.string.rwb_guide_big_string1));
                mGuideTextViewSmail.setText(getResources().getString(R.string.rwb_guide_smail_string));
                mGuideTextViewSmail.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mGuideItemImageView.startAnimation(mAnimGoRight);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Starts the loop from inside initView, so every constructor starts it, and onApplyTheme
        // runs right after in the same constructor.
        playAnim();
    }

    private void onApplyTheme() {
        // Theme values are resource ids read once here, so a theme change after construction does
        // not reach an existing view.
        mGuideBgImageView.setImageResource(HJWordBookTheme.imgGuideviewBg);

        mGuideItemImageView.setImageResource(HJWordBookTheme.imgGuideviewItem);
    }

    private void playAnim(){
        mGuideItemImageView.startAnimation(mAnimGoRight);
    }

}
