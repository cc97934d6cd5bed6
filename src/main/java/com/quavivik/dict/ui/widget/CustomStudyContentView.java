package com.quavivik.dict.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.dict.ui.listener.OnActionListener;

/**
 * One example of a phonetics lesson: its text, which plays its recording when tapped. The first
 * recording heard to the end counts as studied and is told to the save-data listener.
 */
public class CustomStudyContentView extends LinearLayout {
    private final TextView contentView;
    private String contentText;
    private String playerSource;
    private boolean showViewGroupBack = true;
    private OnActionListener saveDataListener;
    private MediaPlayer player;
    private boolean saved;

    public CustomStudyContentView(Context context) {
        this(context, null);
    }

    public CustomStudyContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        contentView = new TextView(context);
        contentView.setTextColor(Color.parseColor("#FF333333"));
        addView(contentView);
        setOnClickListener(v -> play());
    }

    public void setContentText(String text) {
        contentText = text;
    }

    public void setPlayerSoure(String source) {
        playerSource = source;
    }

    public void setIsShowViewGroupBack(boolean show) {
        showViewGroupBack = show;
    }

    public void setEntryType(boolean isWord) {
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, isWord ? 18 : 15);
    }

    public void setOnContentSaveDataListener(OnActionListener listener) {
        saveDataListener = listener;
    }

    public void initContentView() {
        contentView.setText(contentText == null ? "" : contentText);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        if (showViewGroupBack) {
            GradientDrawable back = new GradientDrawable();
            back.setColor(Color.parseColor("#FFF2F4F7"));
            back.setCornerRadius(padding / 2f);
            setBackground(back);
        } else {
            setBackground(null);
        }
    }

    private void play() {
        if (TextUtils.isEmpty(playerSource)) {
            return;
        }
        releasePlayer();
        player = new MediaPlayer();
        try {
            player.setDataSource(playerSource);
            player.setOnPreparedListener(MediaPlayer::start);
            player.setOnErrorListener((mp, what, extra) -> { releasePlayer(); return true; });
            player.setOnCompletionListener(mp -> {
                releasePlayer();
                if (!saved && saveDataListener != null) {
                    saved = true;
                    saveDataListener.onAction();
                }
            });
            player.prepareAsync();
        } catch (Exception e) {
            releasePlayer();
        }
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releasePlayer();
    }
}
