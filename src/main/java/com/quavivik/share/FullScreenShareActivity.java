/*
 * Shows a full-screen share screen with one item view per channel and closes it with a slide-out
 * animation on the back key, the back button or a right swipe. The ShareModel and an optional
 * ShareConfig arrive as intent extras. onCreate finishes at once if the model is missing or cannot
 * be read, and otherwise replaces a null link, description or title with an empty string. It then
 * calls updateChannelVisibility, which hides channels the config disables and gives every item
 * view the model. Touches pass through the swipe detector before normal dispatch.
 */
package com.quavivik.share;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;

import com.quavivik.share.model.ShareModel;
import com.quavivik.share.view.QQShareItemView;
import com.quavivik.share.view.QZoneShareItemView;
import com.quavivik.share.view.WXCircleShareItemView;
import com.quavivik.share.view.WXFriendShareItemView;
import com.quavivik.share.view.WeiboShareItemView;
import com.quavivik.social.sdk.SocialSdkConfig;

public class FullScreenShareActivity extends FragmentActivity implements
        View.OnClickListener {

    public static final String EXTRA_SHARE_DATA = "extra_share_data";

    public static final String EXTRA_SHARE_CONFIG = "extra_share_config";

    private WXFriendShareItemView wxFriendView;
    private WXCircleShareItemView wxCircleView;
    private QQShareItemView qqFriendView;
    private QZoneShareItemView qZoneView;
    private WeiboShareItemView weiboView;
    private ShareModel shareModel;
    private ShareConfig shareConfig;

    /**
     * With no config, every channel keeps the visibility set in the layout.
     */
    public static void start(Context context, ShareModel shareModel) {
        startWithConfig(context, shareModel, null);
    }

    public static void startWithConfig(Context context, ShareModel shareModel, ShareConfig shareConfig) {
        Intent intent = new Intent(context, FullScreenShareActivity.class);
        intent.putExtra(EXTRA_SHARE_DATA, shareModel);
        intent.putExtra(EXTRA_SHARE_CONFIG, shareConfig);
        context.startActivity(intent);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every event goes to the swipe detector first and is then dispatched normally, so swipes
        // register even over the clickable item views.
        this.shareListener.handleTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    /**
     * Only a right swipe closes the screen; a left swipe adds nothing to the base behaviour.
     */
    private OnSwipeTouchListener shareListener = new OnSwipeTouchListener() {
        @Override
        public void onSwipeLeft() {
            super.onSwipeLeft();
        }

        @Override
        public void onSwipeRight() {
            super.onSwipeRight();
            finishActivity();
        }
    };


    private void finishActivity() {
        finish();
        // Set right after finish so this slide-out replaces the default exit transition.
        overridePendingTransition(R.anim.nothing, R.anim.push_right_out);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.hjs_left_back_btn) {
            finishActivity();
        } else {
            // A click from any other view only sets a transition and does not close the screen.
            overridePendingTransition(R.anim.push_left_in, R.anim.nothing);
        }
    }


    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 无标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Comes after the title feature request, because window features cannot be requested once
        // content has been set.
        setContentView(R.layout.activity_hjshare);

        // 初始化weibo sdk
        SocialSdkConfig.initWeiboApiOnce();

        qqFriendView = (QQShareItemView) findViewById(R.id.item_qq_friend);
        qZoneView = (QZoneShareItemView) findViewById(R.id.item_qq_zone);
        weiboView = (WeiboShareItemView) findViewById(R.id.item_sina_weibo);
        wxFriendView = (WXFriendShareItemView) findViewById(R.id.item_wx_friend);
        wxCircleView = (WXCircleShareItemView) findViewById(R.id.item_wx_circle);

        // A failed cast or a failed read of the extras also finishes the screen, so the views are
        // never filled without a model.
        try {
            shareModel = (ShareModel) getIntent().getSerializableExtra(EXTRA_SHARE_DATA);
            shareConfig = (ShareConfig) getIntent().getSerializableExtra(EXTRA_SHARE_CONFIG);
            if (shareModel == null){
                finish();
                return;
            }
            // Null text fields become empty strings, so the item views receive non-null values.
            if (shareModel.link == null) {
                shareModel.link = "";
            }
            if (shareModel.description == null) {
                shareModel.description = "";
            }
            if (shareModel.shareTitle == null) {
                shareModel.shareTitle = "";
            }
        } catch (Exception e) {
            finish();
            return;
        }

        findViewById(R.id.hjs_left_back_btn).setOnClickListener(this);
        updateChannelVisibility();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    private void updateChannelVisibility() {
        // Visibility changes only when a config was passed; each channel is then shown only if its
        // isDisplayEnable flag is set.
        if (shareConfig != null) {
            wxFriendView.setVisibility(shareConfig.getChannelConfig(ShareChannel.CHANNEL_WX_FRIEND).isDisplayEnable ? View.VISIBLE : View.GONE);
            wxCircleView.setVisibility(shareConfig.getChannelConfig(ShareChannel.CHANNEL_WX_CIRCLE).isDisplayEnable ? View.VISIBLE : View.GONE);
            qqFriendView.setVisibility(shareConfig.getChannelConfig(ShareChannel.CHANNEL_QQ_FRIEND).isDisplayEnable ? View.VISIBLE : View.GONE);
            qZoneView.setVisibility(shareConfig.getChannelConfig(ShareChannel.CHANNEL_QQ_ZONE).isDisplayEnable ? View.VISIBLE : View.GONE);
            weiboView.setVisibility(shareConfig.getChannelConfig(ShareChannel.CHANNEL_SINA_WEIBO).isDisplayEnable ? View.VISIBLE : View.GONE);
        }
        // The model is set on all five item views, including hidden ones.
        wxFriendView.setShareModel(shareModel);
        wxCircleView.setShareModel(shareModel);
        qqFriendView.setShareModel(shareModel);
        qZoneView.setShareModel(shareModel);
        weiboView.setShareModel(shareModel);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed so it uses the same slide-out exit as the back button and a swipe.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishActivity();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
