/*
 * A password field inflated from a layout: a ClearEditText plus an eye button that switches the
 * text between hidden and visible. The button is shown only while the field holds text. Each
 * toggle changes the input type, puts the cursor back at the end and swaps the icon. It then
 * reapplies the allowed-character filter from the rule_password string and logs the new
 * visibility. setIcons replaces the two icons, and the hint and input-type setters pass straight
 * to the inner field.
 */
package com.quavivik.account.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.StringRes;

import com.quavivik.account.R;
import com.quavivik.account.bi.BiTracker;

public class NewPasswordEditText extends FrameLayout
{
    private ClearEditText editText;
    private ImageView toggleButton;
    /**
     * showIcon is displayed while the password is visible, and hideIcon while it is hidden.
     */
    private int showIcon = R.drawable.icon_show_password;
    private int hideIcon = R.drawable.icon_hide_password;
    /**
     * Starts hidden and is flipped once per toggle, before the tracking event is sent.
     */
    private boolean passwordVisible = false;

    public NewPasswordEditText(Context context)
    {
        super(context);
        initView();
    }

    public NewPasswordEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView();
    }

    private void initView()
    {
        LayoutInflater.from(getContext()).inflate(R.layout.new_password_input, this);
        editText = findViewById(R.id.new_password_edittext);
        toggleButton = findViewById(R.id.new_password_show_bt);
        toggleButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (passwordVisible)
                {
                    editText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    // Changing the input type moves the cursor, so the selection is put back at
                    // the end of the text in both branches.
                    editText.setSelection(editText.getText().length());
                    toggleButton.setImageResource(hideIcon);
                }
                else
                {
                    editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    editText.setSelection(editText.getText().length());
                    toggleButton.setImageResource(showIcon);
                }
                toggleButton.setPadding(0, 0, 0, 0);
                // The flip comes after both branches so that each branch reads the state from
                // before the click.
                passwordVisible = !passwordVisible;
                // setInputType installs its own key listener. The digits listener is therefore set
                // again afterwards, which keeps input limited to the characters in rule_password.
                editText.setKeyListener(DigitsKeyListener.getInstance(getContext().getString(R.string.rule_password)));
                // Sent after the flip, so "visible" means the password is now shown.
                BiTracker.getInstance().init(getContext(), "signup_mobile_password").addParam("status", passwordVisible ? "visible" : "invisible").send();
            }
        });
        editText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Hides the toggle while the field is empty and shows it as soon as any text
                // exists.
                toggleButton.setVisibility(s.length() > 0 ? VISIBLE : GONE);
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });
    }


    public EditText getEditText()
    {
        return editText;
    }

    public Editable getText()
    {
        return editText.getText();
    }

    public void setIcons(int showIcon, int hideIcon)
    {
        // Both ids must be positive to replace the current icons. Otherwise the existing pair
        // stays.
        if (showIcon > 0 && hideIcon > 0)
        {
            this.showIcon = showIcon;
            this.hideIcon = hideIcon;
        }

        if (toggleButton != null)
        {
            // Always shows the hidden-state icon, whatever the value of passwordVisible.
            toggleButton.setImageResource(this.hideIcon);
        }
    }


    /**
     * Sets the hint text displayed in the TextField (edittext) before the user
     * enters a value into it.
     *
     * @param hintId resource id of the hint text.
     */
    public final void setHint(@StringRes int hintId)
    {
        editText.setHint(hintId);
    }

    /**
     * Sets the hint text displayed in the TextField (edittext) before the user
     * enters a value into it.
     *
     * @param hint text displayed in the TextField (edittext) before the user enters a value into it.
     */
    public final void setHint(CharSequence hint)
    {
        editText.setHint(hint);
    }

    /**
     * Changes the inner field's input type directly. passwordVisible is left as it was, so the
     * next toggle still works from its own state.
     */
    public void setInputType(int inputType)
    {
        editText.setInputType(inputType);
    }
}
