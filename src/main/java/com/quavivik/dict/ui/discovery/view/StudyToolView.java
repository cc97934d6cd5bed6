/*
 * Inflates the study-tool layout with a title and a StudyToolHorizontal, turns off that tool's
 * split, and hides the whole view when the tool is not visible at construction.
 */
package com.quavivik.dict.ui.discovery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.dict.R;
import com.quavivik.studytool.layoutview.StudyToolHorizontal;

import o.ElementClickListener;

public class StudyToolView extends RelativeLayout {
    private View mRootView;
    private StudyToolHorizontal mStudyTool;
    private TextView mStudyToolTitle;
    private Context mContext;
    private ElementClickListener elementClickListener;


    public StudyToolView(Context context) {
        this(context, null);
    }

    public StudyToolView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StudyToolView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        // attachToRoot is true, so mRootView is this view and hiding it below hides the component
        // itself.
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.discovery_study_tool_detail, this, true);
        mStudyToolTitle = mRootView.findViewById(R.id.study_tool_title);
        mStudyTool = mRootView.findViewById(R.id.v_study_tool);
        mStudyTool.setSplitVisible(false);

        // Evaluated once here; later changes to the tool's visibility are not reflected onto this
        // view.
        if (mStudyTool.getVisibility() == View.INVISIBLE || mStudyTool.getVisibility() == View.GONE) {
            mRootView.setVisibility(GONE);
        } else {
            mRootView.setVisibility(VISIBLE);
        }
    }
}
