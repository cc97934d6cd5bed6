/*
 * Holds one process-wide set of mutable UI settings for the message screens: colors, icons,
 * titles, menu, placeholder, custom view, refresh switch and a URL click listener. Callers change
 * values through setters on INSTANCE and screens read them through getters; no accessor
 * synchronizes, so readers see whatever was set last. openUrl opens a link with an ACTION_VIEW
 * intent, and registerActivities hands the detail and list activity classes to MessageManager.
 */
package com.quavivik.msgbox.ui.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;
import androidx.annotation.DrawableRes;

import app.msgbox.MessageManager;

import com.quavivik.msgbox.ui.MessageDetailActivity;
import com.quavivik.msgbox.ui.MessageListActivity;
import com.quavivik.msgcenter.ui.R;

public class MessageConfig {

    public static final MessageConfig INSTANCE = new MessageConfig();
    /**
     * Entries are color resource ids, not color values; getSwipeColors returns and setSwipeColors
     * stores the array itself, so changing its elements through either reference changes the
     * config.
     */
    private int[] swipeColors = new int[]{R.color.msgbox_swiperefresh_color1, R.color.msgbox_swiperefresh_color2,
            R.color.msgbox_swiperefresh_color3, R.color.msgbox_swiperefresh_color4};
    /**
     * Static and publicly writable, so it is shared by every user of the class, unlike the
     * instance fields reached through INSTANCE.
     */
    public static int pageSize = 20;

    @ColorRes
    private int primaryColor = R.color.msgbox_colorPrimary;
    @ColorRes
    private int actionBarTextColor = R.color.msgbox_actionbar_textcolor;
    @DrawableRes
    private int backIconRes = R.mipmap.msgbox_ic_back;
    /**
     * Defaults to 0, which Android never assigns as a resource id, so readers can tell no menu has
     * been set.
     */
    private int menuResId = 0;
    /**
     * Read by MessageBaseActivity.onCreate to decide whether onContentReady runs.
     */
    private boolean refreshEnabled = true;

    @StringRes
    private int listTitleRes = R.string.msgbox_str_message_center;

    @StringRes
    private int detailTitleRes = R.string.msgbox_str_message_detail;
    private Drawable placeholderDrawable;
    private View customView;

    @ColorInt
    private int titleColor = 0xff2870ed;

    private MessageUrlSpan.OnUrlClickListener urlClickListener = null;

    private MessageConfig() {

    }

    public void setTitleColor(@ColorInt int titleColor) {
        this.titleColor = titleColor;
    }

    public void setMenuResId(int menuResId) {
        this.menuResId = menuResId;
    }

    public void setActionBarTextColor(int actionBarTextColor) {
        this.actionBarTextColor = actionBarTextColor;
    }

    public void setBackIconRes(int backIconRes) {
        this.backIconRes = backIconRes;
    }

    public void setPrimaryColor(@ColorRes int primaryColor) {
        this.primaryColor = primaryColor;
    }

    public void setDetailTitleRes(@StringRes int detailTitleRes) {
        this.detailTitleRes = detailTitleRes;
    }

    public void setListTitleRes(@StringRes int listTitleRes) {
        this.listTitleRes = listTitleRes;
    }

    public void clearUrlClickListener() {
        this.urlClickListener = null;
    }

    public void setUrlClickListener(MessageUrlSpan.OnUrlClickListener l) {
        urlClickListener = l;
    }

    /**
     * Shows a toast instead of launching when the url is null or empty, or when no installed
     * activity resolves the ACTION_VIEW intent.
     */
    public void openUrl(Context context, String url) {
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Checked first because startActivity throws ActivityNotFoundException when nothing
            // can handle the intent.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
                return;
            }
        }
        Toast.makeText(context, R.string.msgbox_not_install, Toast.LENGTH_SHORT).show();
    }

    public MessageUrlSpan.OnUrlClickListener getUrlClickListener() {
        return urlClickListener;
    }

    @ColorRes
    public int getPrimaryColor() {
        return primaryColor;
    }

    public int getBackIconRes() {
        return backIconRes;
    }

    public int getMenuResId() {
        return menuResId;
    }

    public int getActionBarTextColor() {
        return actionBarTextColor;
    }

    public int[] getSwipeColors() {
        return swipeColors;
    }

    public View getCustomView() {
        return customView;
    }

    public Drawable getPlaceholderDrawable() {
        return placeholderDrawable;
    }

    @StringRes
    public int getDetailTitleRes() {
        return detailTitleRes;
    }

    @StringRes
    public int getListTitleRes() {
        return listTitleRes;
    }

    public void setSwipeColors(int[] swipeColors) {
        this.swipeColors = swipeColors;
    }

    public boolean isRefreshEnabled() {
        return refreshEnabled;
    }

    public void setRefreshEnabled(boolean refreshEnabled) {
        this.refreshEnabled = refreshEnabled;
    }

    public void setPlaceholderDrawable(Drawable placeholderDrawable) {
        this.placeholderDrawable = placeholderDrawable;
    }

    public void setCustomView(View customView) {
        this.customView = customView;
    }

    /**
     * Both calls go through MessageManager.getInstance with the same context.
     */
    public void registerActivities(Context context) {
        MessageManager.getInstance(context).setDetailActivity(MessageDetailActivity.class);
        MessageManager.getInstance(context).setListActivity(MessageListActivity.class);
    }

    @ColorInt
    public int getTitleColor() {
        return titleColor;
    }
}
