/*
 * Builds an avatar-source sheet on top of BottomSheetDialog. The chained setters store a save
 * path, a callback, a title and a chosen-image listener, and onPrepare turns them into sheet
 * items. The sheet gets items only when a non-empty save path and a callback were both set before
 * preparation. The camera and gallery entries record their source in CropImageActivity.channel and
 * then start SelectAvatarActivity with the save path. The chosen-image listener is kept in a
 * static field, so every instance shares it.
 */
package com.quavivik.account.view;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.quavivik.account.R;
import com.quavivik.account.api.SocialAvatarCallback;
import com.quavivik.account.app.CropImageActivity;
import com.quavivik.account.app.SelectAvatarActivity;
import com.quavivik.account.utils.AppEnvironmentUtils;
import com.quavivik.framework.bi.BiManager;

import java.util.HashMap;

public class AvatarPickerDialog extends BottomSheetDialog
{
    /**
     * Must be non-null when onPrepare runs, or the sheet receives no items at all.
     */
    protected SocialAvatarCallback api;
    protected String savePath;
    protected String title;
    /**
     * Static, so a call to setOnImageChosenListener on any dialog replaces it for all of them. It
     * stays set after that dialog is gone.
     */
    public static OnImageChosenListener imageListener;

    public AvatarPickerDialog(Context context) {
        super(context);
    }

    public AvatarPickerDialog(Context context, int theme) {
        super(context, theme);
    }

    protected AvatarPickerDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onPrepare()
    {
        super.onPrepare();
        // Both the path and the callback must be set. TextUtils.isEmpty treats null and "" alike,
        // so either one leaves the sheet empty.
        if (!TextUtils.isEmpty(savePath) && api != null)
        {
            SheetItem item = new SheetItem();
            item.iconRes = R.mipmap.icon_photograph;
            item.text = context.getString(R.string.pic_take_photo);
            items.add(item);

            item = new SheetItem();
            item.iconRes = R.mipmap.icon_album;
            item.text = context.getString(R.string.gallery);
            items.add(item);

            item = new SheetItem();
            item.iconRes = R.mipmap.icon_qq;
            item.text = context.getString(R.string.qq);
            items.add(item);

            // Camera, gallery and QQ are always listed. WeChat and Weibo are added only when that
            // app is installed on the device.
            if (AppEnvironmentUtils.isWechatInstalled(context))
            {
                item = new SheetItem();
                item.iconRes = R.mipmap.icon_wechat;
                item.text = context.getString(R.string.weixin);
                items.add(item);
            }

            if (AppEnvironmentUtils.isWeiboInstalled(context))
            {
                item = new SheetItem();
                item.iconRes = R.mipmap.icon_sina;
                item.text = context.getString(R.string.weibo);
                items.add(item);
            }

            // 拍照
            addClickListener(context.getString(R.string.pic_take_photo), new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The shared static channel is set before launch, so it holds "camera" for the
                    // flow that follows. Request code 102 marks the camera launch and 101 marks
                    // the album launch.
                    CropImageActivity.channel = "camera";
                    SelectAvatarActivity.start(context, 102, savePath);
                }
            });
            // 相册
            addClickListener(context.getString(R.string.gallery), new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    CropImageActivity.channel = "album";
                    SelectAvatarActivity.start(context, 101, savePath);
                }
            });
        }
    }

    /**
     * Logs the event with one "channel" extra. The first argument is the class name of the
     * dialog's context.
     */
    public void trackEvent(String event, String channel)
    {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("channel", channel);
        BiManager.getInstance().logEventWithExtras(context.getClass().getName(), event, params);
    }

    /**
     * Like the other setters, returns this so the calls can be chained before the dialog is shown.
     */
    public AvatarPickerDialog setOnImageChosenListener(OnImageChosenListener listener)
    {
        AvatarPickerDialog.imageListener = listener;
        return this;
    }

    public AvatarPickerDialog setTitle(String title)
    {
        this.title = title;
        return this;
    }

    public AvatarPickerDialog setApi(SocialAvatarCallback api)
    {
        this.api = api;
        return this;
    }

    public AvatarPickerDialog setSavePath(String path)
    {
        this.savePath = path;
        return this;
    }

    /**
     * Reports whether picking succeeded, together with the resulting image path.
     */
    public interface OnImageChosenListener
    {
        void onChooseImage(boolean success, String imagePath);
    }
}
