/*
 * Fills up to three action-bar image slots and the action text from navigator data supplied by
 * page JavaScript, and wires each one to call the named JS action through JsBridge.
 * resetNavigatorViews clears the slots, then bindNavigatorButtons lays out the groups. The first
 * group becomes either a single button or a "more" button that opens a popup list; the second and
 * third groups bind only their first entry. bindNavigatorButton chooses, in this order, a remote
 * image, a bundled drawable or the title text.
 */
package com.quavivik.browser.manager;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.acionbar.DefaultActionBarActivity;
import com.quavivik.browser.ViewMargins;
import com.quavivik.browser.util.DrawableTintUtils;
import com.quavivik.browser.view.BasePopupList;
import com.quavivik.browser.view.NavigatorPopupAdapter;
import com.quavivik.browser.R;
import com.quavivik.common.util.DensityUtils;
import com.quavivik.js.JSEventCallback;
import com.quavivik.js.JsBridge;
import com.quavivik.js.model.NavigatorActionData;
import com.quavivik.js.model.NavigatorInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class NavigatorButtonBinder {
    protected static final String ICON_PREFIX = "web_browser_";
    protected static final String HTTP_PREFIX = "http";

    /**
     * Hides slots two and three and removes every click listener. Slot one becomes GONE when the
     * data has any actions and INVISIBLE when it has none, so it keeps its layout space when
     * empty; the counted size is used only for that choice.
     */
    protected static void resetNavigatorViews(NavigatorActionData actionData, ImageView buttonAction1, ImageView buttonAction2, ImageView buttonAction3) {
        int size = 0;
        if (actionData != null) {
            if (actionData.getNewActionList() != null) {
                size = 0 + actionData.getNewActionList().size();
            }
            if (actionData.getNavigatorInfoList() != null) {
                size += actionData.getNavigatorInfoList().size();
            }
        }
        boolean hasActions = size > 0;
        buttonAction1.setVisibility(hasActions ? View.GONE : View.INVISIBLE);
        buttonAction2.setVisibility(View.GONE);
        buttonAction3.setVisibility(View.GONE);
        buttonAction1.setOnClickListener(null);
        buttonAction2.setOnClickListener(null);
        buttonAction3.setOnClickListener(null);
    }

    /**
     * Maps a full icon name to a bundled drawable. A return of 0 means unknown and makes the
     * caller fall back to the title text; icon must be non-null.
     */
    protected static int getIconResource(String icon) {
        if (icon.equals("web_browser_share")) {
            return R.drawable.web_browser_share;
        }
        if (icon.equals("web_browser_menu")) {
            return R.drawable.web_browser_menu;
        }
        return 0;
    }

    /**
     * The popup listing every entry is positioned against anchor, not against the button.
     */
    protected static void bindMoreButton(Activity activity, JSEventCallback callback, List<NavigatorInfo> navigatorInfos, View anchor, int tintColor, ImageView buttonAction1) {
        buttonAction1.setImageResource(R.drawable.web_broswer_more_white);
        DrawableTintUtils.setTint(buttonAction1, tintColor);
        buttonAction1.setOnClickListener(new MoreButtonClickListener(activity, navigatorInfos, callback, anchor));
    }

    /**
     * resourceList must hold at least one non-null group, and an empty first group leaves slot one
     * as reset. Slots two and three show only the first entry of their group, so any extra entries
     * there are not shown.
     */
    protected static void bindNavigatorButtons(DefaultActionBarActivity activity, JSEventCallback callback, ViewMargins margins, View anchor, int tintColor, ImageView iconActionBarOne, ImageView iconActionBarTwo, ImageView iconActionBarThree, List<List<NavigatorInfo>> resourceList) {
        List<NavigatorInfo> actionInfos = resourceList.get(0);
        if (actionInfos.size() == 1) {
            // A single entry binds directly, with the action text available as its title fallback.
            bindNavigatorButton(activity, callback, actionInfos.get(0), margins, tintColor, iconActionBarOne, activity.getActionBarViews().getActionText());
        } else if (actionInfos.size() > 1) {
            // several actions share the first slot: show them in a popup menu
            iconActionBarOne.setVisibility(View.VISIBLE);
            // The action text is hidden so that only the more icon occupies the first slot.
            activity.getActionBarViews().getActionText().setVisibility(View.GONE);
            bindMoreButton(activity, callback, actionInfos, anchor, tintColor, iconActionBarOne);
        }
        if (resourceList.size() >= 2) {
            List<NavigatorInfo> actionInfos2 = resourceList.get(1);
            if (actionInfos2 != null && actionInfos2.size() > 0) {
                // The text view is null here, so an icon-less entry in these slots shows nothing,
                // while an unknown local icon still falls back to the shared action text.
                bindNavigatorButton(activity, callback, actionInfos2.get(0), margins, tintColor, iconActionBarTwo, null);
            }
            if (resourceList.size() >= 3) {
                List<NavigatorInfo> actionInfos3 = resourceList.get(2);
                if (actionInfos3 != null && actionInfos3.size() > 0) {
                    bindNavigatorButton(activity, callback, actionInfos3.get(0), margins, tintColor, iconActionBarThree, null);
                    return;
                }
                return;
            }
            return;
        }
    }

    /**
     * An icon containing "http" anywhere is treated as a remote image. Otherwise "web_browser_" is
     * prefixed when missing, so "share" and "web_browser_share" both resolve to the share
     * drawable. Only local drawables are tinted. With no icon, the title goes to buttonTxt and the
     * image slot is hidden.
     */
    protected static void bindNavigatorButton(DefaultActionBarActivity activity, JSEventCallback callback, final NavigatorInfo actionInfo, ViewMargins margins, int tintColor, final ImageView button, TextView buttonTxt) {
        if (actionInfo == null) {
            return;
        }
        String icon = actionInfo.getIcon();
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JsBridge.callOriginalJSMethod(callback, actionInfo.getActionName(), "");
            }
        };
        if (icon != null) {
            if (icon.contains(HTTP_PREFIX)) {
                // remote icon: show it now and again once the bitmap has loaded
                ImageLoader.getInstance().displayImage(icon, button);
                button.setVisibility(View.VISIBLE);
                button.setOnClickListener(listener);
                DisplayImageOptions options = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.NONE).build();
                // The second load carries a listener: success sets the bitmap and rebinds the
                // click, and failure hides the button even though it was made visible above.
                ImageLoader.getInstance().displayImage(icon, button, options, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                        button.setVisibility(View.VISIBLE);
                        button.setOnClickListener(listener);
                        button.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        button.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });
                return;
            }
            int resId = 0;
            if (icon.startsWith(ICON_PREFIX)) {
                resId = getIconResource(icon);
            } else {
                resId = getIconResource(ICON_PREFIX + icon);
            }
            if (resId == 0) {
                // unknown local icon: fall back to the title text
                String title = actionInfo.getTitle();
                if (TextUtils.isEmpty(title)) {
                    return;
                }
                TextView titleView = activity.getActionBarViews().getActionText();
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(title);
                // The title colour comes from the right value of margins, as in the no-icon branch
                // below.
                titleView.setTextColor(margins.getRight());
                titleView.setOnClickListener(listener);
                return;
            }
            button.setImageResource(resId);
            button.setVisibility(View.VISIBLE);
            DrawableTintUtils.setTint(button, tintColor);
            button.setOnClickListener(listener);
            return;
        }
        // Reached only when the entry has no icon; without a title or a text view, nothing is
        // shown and no listener is set.
        String title = actionInfo.getTitle();
        if (!TextUtils.isEmpty(title) && buttonTxt != null) {
            buttonTxt.setVisibility(View.VISIBLE);
            button.setVisibility(View.GONE);
            buttonTxt.setText(title);
            buttonTxt.setTextColor(margins.getRight());
            buttonTxt.setOnClickListener(listener);
        }
    }

    /**
     * Keeps the list given at bind time, and the popup both shows and dispatches from that same
     * list.
     */
    static class MoreButtonClickListener implements View.OnClickListener {
        final View anchor;
        final JSEventCallback callback;
        final List<NavigatorInfo> navigatorList;
        final Activity pActivity;

        MoreButtonClickListener(Activity activity, List<NavigatorInfo> navigatorList, JSEventCallback callback, View anchor) {
            this.pActivity = activity;
            this.navigatorList = navigatorList;
            this.callback = callback;
            this.anchor = anchor;
        }

        @Override
        public void onClick(View v) {
            // A new popup is built on each click.
            BasePopupList pop = new NavigatorPopupAdapter(this.pActivity);
            pop.setOnItemClickListener(new MoreMenuItemClickListener());
            pop.setItems(this.navigatorList);
            pop.showAtLocation(this.anchor, 53, DensityUtils.dpToPx(56.0f), 0);
        }

        class MoreMenuItemClickListener implements AdapterView.OnItemClickListener {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The size check skips positions past the end of the list; the chosen entry's
                // action name is sent with an empty argument.
                if (MoreButtonClickListener.this.navigatorList.size() > position) {
                    JsBridge.callOriginalJSMethod(MoreButtonClickListener.this.callback, MoreButtonClickListener.this.navigatorList.get(position).getActionName(), "");
                }
            }
        }
    }
}
