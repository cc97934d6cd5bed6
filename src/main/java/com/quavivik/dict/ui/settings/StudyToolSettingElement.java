/*
 * Settings row that hosts a horizontal study tool view and a title. The row is hidden while the
 * static isStudyToolHidden flag is set. That flag is shared by every instance and is read on each
 * render and by hasTopDivider. renderView keeps the last holder it rendered so that refreshView
 * can reload the study tool view later.
 */
package com.quavivik.dict.ui.settings;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.quavivik.dict.R;
import com.quavivik.studytool.layoutview.StudyToolHorizontal;

public class StudyToolSettingElement extends SettingElement
{
    /**
     * Public and static, so any code can change it; the change takes effect at the next render and
     * setUp.
     */
    public static boolean isStudyToolHidden;
    /**
     * Holder from the latest renderView; stays null until the first render.
     */
    private StudyToolHolder studyHolder;

    public StudyToolSettingElement(Context context, int order, String type)
    {
        super(context, order, type);
    }

    @Override
    public CharSequence getSettingName()
    {
        return getContext().getString(R.string.settings_element_studyTool);
    }

    @Override
    public int getLayoutID()
    {
        return R.layout.settings_study_tool_element;
    }

    @Override
    protected Holder createHolder(View view)
    {
        StudyToolHolder holder = new StudyToolHolder();
        holder.mRootView = view.findViewById(R.id.settings_element_root);
        holder.mSettingView = (TextView) view.findViewById(R.id.settings_element_name);
        holder.mStudytoolView = (StudyToolHorizontal) view.findViewById(R.id.settings_element_studytool_h);
        return holder;
    }

    @Override
    protected void renderView(Holder holder)
    {
        StudyToolHolder studyToolHolder = (StudyToolHolder) holder;
        studyHolder = studyToolHolder;
        // Sets GONE while hidden and VISIBLE otherwise.
        if (isStudyToolHidden)
        {
            studyToolHolder.mRootView.setVisibility(View.GONE);
        }
        else
        {
            studyToolHolder.mRootView.setVisibility(View.VISIBLE);
            // The title is set only while visible; a hidden row keeps whatever text it had.
            studyToolHolder.mSettingView.setText(getSettingName());
        }
    }

    @Override
    public boolean hasTopDivider()
    {
        // When hidden, setUp gives the row no top margin.
        return !isStudyToolHidden;
    }

    public class StudyToolHolder extends Holder
    {
        View mRootView;
        TextView mSettingView;
        StudyToolHorizontal mStudytoolView;
    }

    @Override
    public void refreshView(View view)
    {
        super.refreshView(view);
        // Before any render, or if the layout lacks the study tool view, there is nothing to
        // reload.
        if (studyHolder != null && studyHolder.mStudytoolView != null)
        {
            studyHolder.mStudytoolView.reload();
        }
    }
}
