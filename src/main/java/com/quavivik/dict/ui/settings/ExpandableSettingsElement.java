package com.quavivik.dict.ui.settings;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.dict.R;
import com.quavivik.dict.ui.listener.PressReleaseTouchListener;

/**
 * Abstract base for settings rows that open another screen. createHolder binds the shared
 * settings_element views and sets the left icon. renderView installs a press/release listener that
 * swaps the content background, plus a click listener that calls onClick. onClick calls
 * startActivity and then applies a slide transition when the context is an Activity. Subclasses
 * supply the name, optionally the icon, and must override startActivity.
 */
public abstract class ExpandableSettingsElement extends SettingElement {

    public ExpandableSettingsElement(Context context, int itemType, String activityTag) {
        super(context, itemType, activityTag);
    }

    @Override
    public int getLayoutID() {
        return R.layout.settings_element;
    }

    @Override
    protected Holder createHolder(View view) {
        ExpandableHolder expandableHolder = new ExpandableHolder();
        expandableHolder.mRoot = (LinearLayout) view.findViewById(R.id.settings_element_root);
        expandableHolder.mIcon = (ImageView) view.findViewById(R.id.settings_element_icon);
        expandableHolder.mExpandableHolderSettingName = (TextView) view.findViewById(R.id.settings_element_name);
        expandableHolder.mLayoutContent = (RelativeLayout) view.findViewById(R.id.settings_element_content);
        expandableHolder.mImageViewTips = (ImageView) view.findViewById(R.id.imgTips_lexcion);
        // An icon ID of 0 means no icon. The icon view may be absent from a subclass's layout,
        // hence the null check.
        if (getLeftIconID() != 0 && expandableHolder.mIcon != null) {
            expandableHolder.mIcon.setImageResource(getLeftIconID());
        }

        return expandableHolder;
    }

    @Override
    protected void renderView(Holder holder) {
        final ExpandableHolder eh = (ExpandableHolder) holder;

        // Press and release swap the content background between the selected and normal drawables.
        // mLayoutContent is null-checked because a layout may lack that view.
        eh.mRoot.setOnTouchListener(new PressReleaseTouchListener() {
            @Override
            protected void pressed() {
                if (eh.mLayoutContent != null)
                    eh.mLayoutContent.setBackgroundResource(getContentDrawableSelected());
            }

            @Override
            protected void release() {
                if (eh.mLayoutContent != null)
                    eh.mLayoutContent.setBackgroundResource(getContentDrawable());
            }
        });

        eh.mRoot.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ExpandableSettingsElement.this.onClick();
            }
        });

        eh.mExpandableHolderSettingName.setText(getSettingName());
    }

    // Subclasses are expected to override this
    protected void startActivity(Context context) {
        // A subclass that does not override this fails on the first tap, with the message read
        // from resources.
        throw new RuntimeException(context.getResources().getString(R.string.override_method));
    }

    protected void onClick() {
        Context context = getContext();
        startActivity(context);
        // The transition is applied right after startActivity so it affects that launch, and only
        // when the context is an Activity.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.overridePendingTransition(R.anim.draw_in_from_right, R.anim.draw_out_to_left);
        }
    }

    /**
     * The default of 0 tells createHolder to leave the icon view unchanged.
     */
    public int getLeftIconID() {
        return 0;
    }

    /**
     * Holds the views found in createHolder; a field stays null when the layout lacks that ID. The
     * base class only assigns mImageViewTips and leaves any use of it to subclasses.
     */
    public class ExpandableHolder extends Holder {
        LinearLayout mRoot;
        ImageView mIcon;
        TextView mExpandableHolderSettingName;
        RelativeLayout mLayoutContent;
        ImageView mImageViewTips;
    }
}
