/*
 * Holds the selector's style options and result callback in one process-wide instance, and opens
 * the dialog for choosing camera or gallery. Either choice goes to
 * SelectCameraOrAlbumBlankActivity, which later reports paths through getCallback(), so the
 * callback has to be set before the dialog is used. The style getters read SelectorOptions fields
 * whose builder names differ from the getter names, so the pairing inside each getter decides
 * which value a screen receives.
 */
package com.quavivik.imageselector;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import java.util.ArrayList;

public class ImageSelector {

    public static final int takePhotoType = 0;
    public static final int chooseGalleryType = 1;
    /**
     * Created eagerly; the activities and fragment read style and callback only through
     * getInstance(), so an instance made with the public constructor has no effect on them.
     */
    private static ImageSelector INSTANCE = new ImageSelector();
    private SelectCallback callback;
    private SelectorOptions style;

    private Dialog dialog;

    public ImageSelector() {
        // Each value here comes back from the getter that reads the same field: the setColumns
        // value is getAccentColor, setSpacing is getBackgroundColor, setPadding is getTextColor,
        // setHeight 0 is getStatusBarColor, setCornerRadius is getSelectedColor, setMargin is
        // getSpinnerIconRes and setDividerSize 0 is getBackIconRes. The two zeros mean the status
        // bar is left alone and the default back icon is tinted.
        style = new SelectorOptions.Builder()
                .setColumns(0xFF4FB64C)
                .setSpacing(0xFFFFFFFF)
                .setPadding(0xFF000000)
                .setHeight(0)
                .setCornerRadius(R.drawable.image_seletor_icon_select_btn)
                .setMargin(R.drawable.image_selector_spinner_ab_default_green)
                .setDividerSize(0)
                .build();
    }

    public static ImageSelector getInstance() {
        return INSTANCE;
    }

    public int getBackgroundColor() {
        return style.getSpacing();
    }

    public int getStatusBarColor() {
        return style.getHeight();
    }

    public int getBackIconRes() {
        return style.getDividerSize();
    }

    public SelectCallback getCallback() {
        return callback;
    }

    public int getSelectedColor() {
        return style.getCornerRadius();
    }

    public ColorFilter getColorFilter() {
        // Passes the accent color both as the multiply and as the add term of the
        // LightingColorFilter; a new filter object is built on every call.
        return new LightingColorFilter(getAccentColor(), getAccentColor());
    }

    public int getSpinnerIconRes() {
        return style.getMargin();
    }

    public int getAccentColor() {
        return style.getColumns();
    }

    public int getTextColor() {
        return style.getPadding();
    }

    public void setCallback(SelectCallback callback) {
        this.callback = callback;
    }

    public void setStyle(SelectorOptions style) {
        this.style = style;
    }

    /**
     * The context is cast to Activity in both click handlers, so it must be an Activity. The views
     * list and maxCount reach only the gallery branch.
     */
    public void showChooseDialog(final Context context, final ArrayList<ImageItem> views, final int maxCount) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.image_selector_widget_dialog_choose_photo, null);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.color.image_selector_transparent);
        dialog.setContentView(dialogView);

        dialogView.findViewById(R.id.choose_from_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The field is cleared after the dialog is dismissed so the instance drops its
                // reference to the dialog, and through it to the context.
                dialog = null;
                SelectCameraOrAlbumBlankActivity.launchWithImages((Activity) context, views,
                        maxCount, ImageSelector.chooseGalleryType);
            }
        });

        dialogView.findViewById(R.id.take_photo).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The camera branch passes only the type. The blank activity then falls
                        // back to its defaults for the list and the maximum, which this branch
                        // does not use.
                        SelectCameraOrAlbumBlankActivity.launch((Activity) context,
                                ImageSelector.takePhotoType);
                        dialog.dismiss();
                        dialog = null;
                    }
                }
        );

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dismissed) {
                // Compares identities so that a dialog from an earlier call, when dismissed, does
                // not clear the reference to a newer one.
                if (dialog == dismissed) {
                    dialog = null;
                }
            }
        });

        dialog.show();
    }

    /**
     * onSuccess receives file path strings. After an album pick the list may be empty.
     */
    public interface SelectCallback {
        void onSuccess(ArrayList<String> result);
        void onFailure(String message);
    }
}
