/*
 * Provides a share button for the WeChat timeline that uses the base layout and click handling,
 * supplies its own default icon and title, and sends clicks to ShareHelper's WeChat timeline
 * share.
 */
package com.quavivik.share.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.share.R;
import com.quavivik.share.ShareHelper;
import com.quavivik.share.model.ShareModel;

/**
 * @ClassName: WXCircleShareItemView
 * @Package: com.quavivik.share.view
 * @Description: 微信朋友圈分享按钮
 * <ul>
 * <li>默认图标{@link R.drawable#xml_hjs_btn_weixin_timeline}</li>
 * <li>默认文字{@link R.string#share_title_wx_circle_default}</li>
 * </ul>
 */
@SuppressWarnings("unused")
public class WXCircleShareItemView extends BaseShareItemView {

    public WXCircleShareItemView(Context context) {
        super(context);
    }

    public WXCircleShareItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WXCircleShareItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void setDefaultIcon(ImageView iconView) {
        // Invoked during the base constructor only when no share_item_icon attribute is set.
        iconView.setImageResource(R.drawable.xml_hjs_btn_weixin_timeline);
    }

    @Override
    protected void setDefaultTitle(TextView titleView) {
        titleView.setText(R.string.share_title_wx_circle_default);
    }

    @Override
    protected void performShare(Activity context, ShareModel shareModel) {
        // Called only for clicks made after setShareModel received a non-null model; the context
        // is the Activity cast done in the base class.
        ShareHelper.getInstance(context).shareWxCircle(context, shareModel);
    }
}
