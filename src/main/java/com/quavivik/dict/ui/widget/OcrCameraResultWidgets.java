/*
 * Result panel for OCR translation. It inflates a layout holding a drag handle, a list of
 * recognised text backed by OcrResultAdapter and a source label. It passes results, the language
 * pair and the word-selection listener on to the adapter. A touch listener on the handle keeps a
 * flag that callers read through isDragging, and getOcrResultDrag exposes the handle itself.
 */
package com.quavivik.dict.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.quavivik.dict.R;
import com.quavivik.dict.framework.http.RspModel.OCRTranslateRspModel;
import com.quavivik.dict.ui.adapter.OcrResultAdapter;
import com.quavivik.dict.ui.listener.OnWordSelectedListener;
import com.quavivik.dict.utils.ContextExtKt;
import com.quavivik.dict.utils.ViewExtKt;

import java.util.List;

/**
 * 拍照讲解界面显示OCR识别结果view的wrapper类
 */
public class OcrCameraResultWidgets extends RelativeLayout {

    private Context mContext;
    /**
     * True from ACTION_DOWN on the drag handle until ACTION_UP; only ACTION_UP clears it.
     */
    private boolean mDragging = false;

    private View mRootView;
    private LinearLayout mDragView;
    private CustomListView mContentList;
    private TextView mSourceText;
    private OcrResultAdapter mAdapter;

    public OcrCameraResultWidgets(Context context) {
        this(context, null);
    }

    public OcrCameraResultWidgets(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OcrCameraResultWidgets(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        initViews();
        initListeners();
    }

    private void initViews() {
        // init base view
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.view_ocr_result_layout, this, false);
        mDragView = (LinearLayout) mRootView.findViewById(R.id.camera_ocr_result_drag);
        mContentList = (CustomListView) mRootView.findViewById(R.id.camera_ocr_result_content);
        mSourceText = (TextView) mRootView.findViewById(R.id.camera_ocr_result_source);
        // set ListView's Max Height
        mContentList.setMaxHeight((int) ((float) ContextExtKt.screenHeight(getContext()) * 0.4f));

        addView(mRootView);

        // init list
        mAdapter = new OcrResultAdapter(mContext);
        mContentList.setAdapter(mAdapter);
    }

    private void initListeners() {
        mDragView.setOnTouchListener(new DragTouchListener());
    }

    public boolean isDragging() {
        return mDragging;
    }

    public void setResults(List<OCRTranslateRspModel.OriginalText> result, String sourceLanguage, String targetLanguage) {
        if (null == mAdapter) {
            return;
        }
        // The adapter receives the new list and the language pair as given.
        mAdapter.updateResults(result, sourceLanguage, targetLanguage);
    }

    public LinearLayout getOcrResultDrag() {
        return mDragView;
    }

    public void setOnClickResultEditListener(OnWordSelectedListener listener) {
        if (null == mAdapter) {
            return;
        }
        mAdapter.setListener(listener);
    }

    public void setResultSource(@Nullable String resultSource) {
        ViewExtKt.setTextOrHide(mSourceText, resultSource);
    }

    /**
     * Only observes the handle's touches to keep the drag flag; ACTION_MOVE changes nothing.
     */
    private class DragTouchListener implements OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            final int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    mDragging = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_UP:
                    mDragging = false;
                    break;
            }

            // Returning false leaves the event unconsumed, so the handle's own touch handling
            // still runs.
            return false;
        }
    }

}
