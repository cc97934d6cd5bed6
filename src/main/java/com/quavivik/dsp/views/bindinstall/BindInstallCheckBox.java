/*
 * Check box made of an inflated icon and label whose look follows a checked flag that starts true.
 * Each change to the flag, icons or colors goes through updateView, which picks the icon and text
 * color for the current state. Only clicks on the icon toggle the flag. The label text comes from
 * the BindInstallInfo given to the second constructor.
 */
package com.quavivik.dsp.views.bindinstall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.quavivik.dsp.R;

public class BindInstallCheckBox extends FrameLayout implements Checkable, View.OnClickListener {
    private BindInstallInfo info;

    private boolean checked = true;
    private ImageView checkImage;
    private TextView checkText;

    private int uncheckedIcon = R.drawable.dsp_icon_unselect;
    private int checkedIcon = R.drawable.dsp_icon_select;
    /**
     * Color resource ids resolved in updateView; both states use the same color until
     * setTextColors is called.
     */
    private int checkedTextColor = R.color.dark_grey;
    private int uncheckedTextColor = R.color.dark_grey;
    /**
     * Applied through TextView.setTextSize(float), so the unit is scaled pixels.
     */
    private int textSize = 16;

    public BindInstallCheckBox(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * The attribute-set constructor leaves info null, so its label keeps the inflated text.
     */
    public BindInstallCheckBox(Context context, BindInstallInfo info) {
        super(context);
        this.info = info;
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.dsp_layout_bind_install_checkbox_item, this);
        checkImage = (ImageView) this.findViewById(R.id.bind_select);
        checkText = (TextView) this.findViewById(R.id.bind_text);
        if (info != null) {
            checkText.setText(info.getText());
        }
        checkText.setTextSize(textSize);
        updateView();

        // Only the icon listens for clicks; taps on the label or the frame do not toggle.
        checkImage.setOnClickListener(this);
    }

    private void updateView() {
        checkImage.setVisibility(VISIBLE);
        checkImage.setImageResource(checked ? checkedIcon : uncheckedIcon);
        // getColor expects a color resource id, so setTextColors must be given resource ids, not
        // ARGB values.
        checkText.setTextColor(getResources().getColor(checked ? checkedTextColor : uncheckedTextColor));
    }

    public void setIcons(int unselected, int selected) {
        uncheckedIcon = unselected;
        checkedIcon = selected;
        updateView();
    }

    public void setTextColors(int checkedColor, int uncheckedColor) {
        checkedTextColor = checkedColor;
        uncheckedTextColor = uncheckedColor;
        updateView();
    }

    public ImageView getCheckImageView() {
        return checkImage;
    }

    public TextView getCheckTextView() {
        return checkText;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void onClick(View v) {
        toggle();
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        updateView();
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
        checkText.setTextSize(textSize);
    }

    @Override
    public void toggle() {
        checked = !checked;
        updateView();
    }
}
