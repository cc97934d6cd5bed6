/*
 * Provides an embeddable share panel that inflates its layout and finds one item view per channel,
 * a cancel view, an optional title and a container for extra items. Clicking a channel item calls
 * the matching ShareHelper method with the activity and model given to setShareData, then calls
 * the CancelListener so the host can dismiss the panel. The cancel view calls only the listener.
 * setShareData must run before any channel is clicked, because the handlers read both fields at
 * click time.
 */
package com.quavivik.share;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.share.model.ShareModel;
import com.quavivik.share.view.QQShareItemView;
import com.quavivik.share.view.QZoneShareItemView;
import com.quavivik.share.view.WXCircleShareItemView;
import com.quavivik.share.view.WXFriendShareItemView;
import com.quavivik.share.view.WeiboShareItemView;

public class SharePanelView extends LinearLayout {

    private WXFriendShareItemView wxFriendView;
    private WXCircleShareItemView wxCircleView;
    private QQShareItemView qqFriendView;
    private QZoneShareItemView qZoneView;
    private WeiboShareItemView weiboView;
    private ViewGroup extraView;
    private TextView titleView;
    private View cancelView;

    private Activity activity;
    private ShareModel shareModel;
    private CancelListener cancelListener;

    public SharePanelView(Context context) {
        this(context, null);
    }

    public SharePanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot is true, so the layout's views are added under this LinearLayout and the
        // findViewById calls below search them.
        LayoutInflater.from(context).inflate(R.layout.share_panel_view, this, true);
        titleView = (TextView) findViewById(R.id.share_title);
        // The title stays hidden until setShareTitle is given text or a resource.
        titleView.setVisibility(GONE);
        cancelView = findViewById(R.id.cancel_view);
        cancelView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(cancelListener != null) {
                    cancelListener.onCancel();
                }
            }
        });

        wxFriendView = (WXFriendShareItemView) findViewById(R.id.item_wx_friend);
        wxCircleView = (WXCircleShareItemView) findViewById(R.id.item_wx_circle);
        weiboView = (WeiboShareItemView) findViewById(R.id.item_sina_weibo);
        qqFriendView = (QQShareItemView) findViewById(R.id.item_qq_friend);
        qZoneView = (QZoneShareItemView) findViewById(R.id.item_qq_zone);
        extraView = (ViewGroup) findViewById(R.id.item_extra_view);
        // Most channel handlers share first and then call the cancel listener; the Weibo handler
        // calls the listener first and shares afterwards.
        wxFriendView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.getInstance(activity).shareWxFriend(activity, shareModel);
                if(cancelListener != null) {
                    cancelListener.onCancel();
                }
            }
        });
        wxCircleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.getInstance(activity).shareWxCircle(activity, shareModel);
                if(cancelListener != null) {
                    cancelListener.onCancel();
                }
            }
        });
        weiboView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(cancelListener != null) {
                    cancelListener.onCancel();
                }
                ShareHelper.getInstance(activity).shareWeibo(activity, shareModel);
            }
        });
        qqFriendView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.getInstance(activity).shareQq(activity, shareModel);
                if(cancelListener != null) {
                    cancelListener.onCancel();
                }
            }
        });
        qZoneView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.getInstance(activity).shareQzone(activity, shareModel);
                if(cancelListener != null) {
                    cancelListener.onCancel();
                }
            }
        });
    }

    /**
     * The listener goes on the container, not on the added view; each call replaces the previous
     * listener while the added views accumulate.
     */
    public void addExtraView(View extraShareItemView, OnClickListener listener) {
        extraView.addView(extraShareItemView);
        extraView.setOnClickListener(listener);
    }

    public void setShareData(Activity activity, ShareModel shareModel) {
        this.activity = activity;
        this.shareModel = shareModel;
    }

    public void setCancelVisible(boolean isShow) {
        // GONE rather than INVISIBLE, so a hidden cancel view frees its space.
        cancelView.setVisibility(isShow ? VISIBLE : GONE);
    }

    public void setOnCancelListener(CancelListener listener) {
        this.cancelListener = listener;
    }

    public void setShareConfig(ShareConfig shareConfig) {
        // A null config leaves every channel as it is; otherwise each channel is shown only if its
        // isDisplayEnable flag is set.
        if(shareConfig != null) {
            wxFriendView.setVisibility(shareConfig.getChannelConfig(ShareChannel.CHANNEL_WX_FRIEND).isDisplayEnable ? VISIBLE : GONE);
            wxCircleView.setVisibility(shareConfig.getChannelConfig(ShareChannel.CHANNEL_WX_CIRCLE).isDisplayEnable ? VISIBLE : GONE);
            qqFriendView.setVisibility(shareConfig.getChannelConfig(ShareChannel.CHANNEL_QQ_FRIEND).isDisplayEnable ? VISIBLE : GONE);
            qZoneView.setVisibility(shareConfig.getChannelConfig(ShareChannel.CHANNEL_QQ_ZONE).isDisplayEnable ? VISIBLE : GONE);
            weiboView.setVisibility(shareConfig.getChannelConfig(ShareChannel.CHANNEL_SINA_WEIBO).isDisplayEnable ? VISIBLE : GONE);
        }
    }

    public void setShareTitle(int resId) {
        // Only a positive resource id shows the title; an id of 0 or less hides it and leaves the
        // old text in place.
        titleView.setVisibility(resId > 0 ? VISIBLE : GONE);
        if (resId > 0) {
            titleView.setText(resId);
        }
    }

    public void setShareTitle(CharSequence title) {
        // Null or empty text hides the title, but the text is still set.
        titleView.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
        titleView.setText(title);
    }

    /**
     * Called by the cancel view and after every channel click, so the host can close the panel.
     */
    public interface CancelListener {
        void onCancel();
    }
}
