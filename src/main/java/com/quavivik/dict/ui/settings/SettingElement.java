/*
 * Base class for one row in the settings list. Each element holds a context, an order used for
 * sorting through compareTo, and a type string that picks the content background drawables.
 * createView inflates getLayoutID, builds a holder through the subclass's createHolder, tags the
 * view with it and renders it. updateView and updateViewWithData later find the holder from that
 * tag and render again. setUp adjusts the top margin and background of the
 * settings_element_content view using the type and hasTopDivider. Subclasses supply the name,
 * layout, holder and rendering.
 */
package com.quavivik.dict.ui.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.quavivik.account.AccountManager;
import com.quavivik.dict.R;
import com.quavivik.dict.utils.DictAppUtils;

public abstract class SettingElement implements Comparable<SettingElement>
{

    /**
     * One AccountManager instance per element, shared with subclasses for their login and guest
     * checks.
     */
    protected final AccountManager mAM = AccountManager.getInstance();
    private final Context mContext;
    private final int mOrder;
    private final String mType;
    private int mContentBg;
    private int mContentBgSelected;

    public SettingElement(Context ctx, int order, String type)
    {
        this.mContext = ctx;
        this.mOrder = order;
        this.mType = type;
        initBg();
    }

    /**
     * Maps type to background ids in two steps: "start", "end" and "single" get their own
     * drawables. "other" (style 3) and unknown types (style -1) fall to the default, which sets
     * both to 0. A null type throws NullPointerException in the string switch.
     */
    private void initBg()
    {
        int style;
        switch (mType)
        {
            case "single":
                style = 2;
                break;
            case "start":
                style = 0;
                break;
            case "end":
                style = 1;
                break;
            case "other":
                style = 3;
                break;
            default:
                style = -1;
                break;
        }
        switch (style)
        {
            case 0:
                mContentBg = R.drawable.bg_setting_element_start;
                mContentBgSelected = R.drawable.bg_setting_element_start_selected;
                break;
            case 1:
                mContentBg = R.drawable.bg_setting_element_end;
                mContentBgSelected = R.drawable.bg_setting_element_end_selected;
                break;
            case 2:
                mContentBg = R.drawable.bg_setting_element_single;
                mContentBgSelected = R.drawable.bg_setting_element_single_selected;
                break;
            default:
                mContentBg = 0;
                mContentBgSelected = 0;

        }
    }

    @Override
    public int compareTo(@NonNull SettingElement o)
    {
        // Sorts ascending by order; orders 1 and 5 give -4, so the first element sorts first.
        return mOrder - o.mOrder;
    }

    public abstract CharSequence getSettingName();

    public abstract int getLayoutID();

    protected abstract Holder createHolder(View view);

    protected abstract void renderView(Holder holder);

    /**
     * Default is a no-op; subclasses that take pushed data override it.
     */
    protected void renderView(Holder holder, Object data)
    {

    }

    public View createView()
    {
        View view = LayoutInflater.from(mContext).inflate(getLayoutID(), null);
        Holder holder = createHolder(view);
        // The tag is set before rendering so update calls can recover the holder; createHolder
        // runs while the tag is still empty.
        view.setTag(holder);
        // to render the view element
        renderView(holder);
        return view;
    }

    public void setUp(View view)
    {
        // "other" rows keep their layout as inflated, with no margin or background change.
        if (view == null || "other".equals(this.mType))
        {
            return;
        }
        ViewGroup contentView = (ViewGroup) view.findViewById(R.id.settings_element_content);
        if (contentView == null)
        {
            return;
        }
        // An "end" row keeps its layout margin. Other rows get 16 dp when hasTopDivider is true
        // and 0 otherwise.
        if (!"end".equals(this.mType))
        {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
            int top = DictAppUtils.dpToPx(mContext, 16.0F);
            params.topMargin = hasTopDivider() ? top : 0;
            contentView.setLayoutParams(params);
        }
        // A 0 id means no drawable for this type, so the layout's own background stays.
        if (mContentBg != 0)
        {
            contentView.setBackgroundResource(mContentBg);
        }
    }

    public boolean hasTopDivider()
    {
        return false;
    }


    /**
     * Hook with no base behavior; StudyToolSettingElement overrides it to reload its content.
     */
    public void refreshView(View view)
    {
    }

    public void updateView(View view)
    {
        // Views not built by createView have no holder tag and are ignored.
        if (view == null || view.getTag() == null)
        {
            return;
        }
        Holder holder = (Holder) view.getTag();
        renderView(holder);
    }

    public void updateViewWithData(View view, Object data)
    {
        if (view == null || view.getTag() == null)
        {
            return;
        }
        Holder holder = (Holder) view.getTag();
        renderView(holder, data);
    }

    public Context getContext()
    {
        return mContext;
    }

    public static class Holder
    {
    }

    public int getContentDrawable()
    {
        return mContentBg;
    }

    public int getContentDrawableSelected()
    {
        return mContentBgSelected;
    }

}
