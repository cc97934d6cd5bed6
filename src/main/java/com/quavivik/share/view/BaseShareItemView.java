/*
 * Provides a vertical LinearLayout share button made of an icon and a title taken from
 * share_item_view. The constructor inflates the layout and reads the share_item_icon and
 * share_item_title attributes, using subclass defaults where these are missing. It installs a
 * click listener that calls the subclass's performShare only once a ShareModel has been set.
 */
package com.quavivik.share.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.share.R;
import com.quavivik.share.model.ShareModel;

/**
 * @ClassName: BaseShareItemView
 * @Package: com.quavivik.share.view
 * @Description: 各类型分享按钮的基类，由图标和标题组成
 */
public abstract class BaseShareItemView extends LinearLayout {

    private ImageView iconView;

    private TextView titleView;

    /**
     * Stays null until setShareModel is called, and clicks do nothing while it is null.
     */
    private ShareModel shareModel;

    public BaseShareItemView(Context context) {
        this(context, null, 0);
    }

    public BaseShareItemView(final Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseShareItemView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Attaches the inflated children to this view; findViewById below depends on this
        // happening first.
        inflater.inflate(R.layout.share_item_view, this, true);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        iconView = (ImageView) findViewById(R.id.item_icon);
        titleView = (TextView) findViewById(R.id.item_title);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ShareItemView);
        String customTitle = null;
        int customIcon = 0, customTitleId = 0;

        // Walks only the attributes actually present in the XML, so unset ones leave customIcon
        // and customTitleId at 0.
        int N = ta.getIndexCount();

        for (int i = 0; i < N; ++i) {
            int attr = ta.getIndex(i);
            if (attr == R.styleable.ShareItemView_share_item_icon) {
                customIcon = ta.getResourceId(attr, 0);
            } else if (attr == R.styleable.ShareItemView_share_item_title) {
                // A title given as a string resource yields a nonzero id. A literal string yields
                // 0, so its text is read instead.
                customTitleId = ta.getResourceId(attr, 0);
                if (0 == customTitleId) {
                    customTitle = ta.getString(attr);
                }
            }
        }

        ta.recycle();

        ImageView customIconView = iconView;
        // Layout attributes win over subclass defaults. The default methods run inside this super
        // constructor, so overrides must not rely on subclass fields, which are not yet
        // initialized.
        if (customIcon > 0) {
            customIconView.setImageResource(customIcon);
        } else {
            setDefaultIcon(customIconView);
        }

        if (customTitleId > 0) {
            titleView.setText(customTitleId);
        } else if (!TextUtils.isEmpty(customTitle)) {
            titleView.setText(customTitle);
        } else {
            setDefaultTitle(titleView);
        }

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != shareModel) {
                    // Casts the constructor's context, so the view must be built with an Activity
                    // context or clicks fail with a ClassCastException.
                    performShare((Activity) context, shareModel);
                }
            }
        });
    }

    /**
     * 设置默认的图标
     *
     * @param iconView Icon控件
     */
    protected abstract void setDefaultIcon(ImageView iconView);

    /**
     * 设置默认的标题
     *
     * @param titleView title控件
     */
    protected abstract void setDefaultTitle(TextView titleView);

    /**
     * 执行分享的动作
     *
     * @param context Context
     * @param shareModel 分享数据
     */
    protected abstract void performShare(Activity context, ShareModel shareModel);

    /**
     * Each setter returns this so calls can be chained after construction, and each overrides
     * whatever the constructor applied.
     */
    public BaseShareItemView setIconResource(int res) {
        iconView.setImageResource(res);
        return this;
    }

    public BaseShareItemView setIconBitmap(Bitmap bmp) {
        iconView.setImageBitmap(bmp);
        return this;
    }

    public BaseShareItemView setIconDrawable(Drawable drawable) {
        iconView.setImageDrawable(drawable);
        return this;
    }

    /**
     * {@link ShareModel}为必须值，否则不执行任何分享动作
     *
     * @param shareModel 分享数据{@link ShareModel}
     * @return self
     */
    public BaseShareItemView setShareModel(ShareModel shareModel) {
        this.shareModel = shareModel;
        return this;
    }

    public BaseShareItemView setTitle(CharSequence title) {
        titleView.setText(title);
        return this;
    }

}
