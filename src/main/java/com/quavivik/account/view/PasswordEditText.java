/*
 * A password input with a visibility toggle and a forgot-password link, inflated from
 * hj_password_input. The view itself is the click listener for both controls, and onClick
 * dispatches on the view id. The toggle sets the input type, keeps the cursor at the end, swaps
 * between the show and hide icons, and reapplies the rule_password character filter. The forgot
 * link starts hidden, and callers reach it through getForgetView. Its clicks are logged and
 * forwarded only when a PasswordListener is set. The text watcher added in initView has empty
 * callbacks.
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
import android.widget.TextView;

import com.quavivik.account.R;
import com.quavivik.account.bi.BiTracker;

/**
 * 带清除按钮的输入框
 */
public class PasswordEditText extends FrameLayout implements View.OnClickListener
{

    /**
     * 密码输入框
     */
    private ClearEditText editText;

    /**
     * 密码可见性控制按钮
     */
    private ImageView passwordVisibleControlBtn;

    /**
     * 忘记密码按钮
     */
    private TextView forgetView;

    /**
     * Starts false, matching the hidden input type. onClick sets it explicitly in each branch.
     */
    private boolean passwordVisible = false;

    /**
     * Shown while the password is visible. hideIcon is shown while it is hidden.
     */
    private int showIcon = R.drawable.icon_show_password;
    private int hideIcon = R.drawable.icon_hide_password;

    /**
     * 密码状态变化监听，用于触发忘记密码事件
     */
    private PasswordListener listener;

    public PasswordEditText(Context context)
    {
        super(context);
        initView();
    }

    public PasswordEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView();
    }

    private void initView()
    {
        // inflate with this view as root attaches the layout and returns the root, so the cast to
        // FrameLayout holds.
        FrameLayout mainView = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.hj_password_input, this);
        editText = (ClearEditText) mainView.findViewById(R.id.password_edittext);
        passwordVisibleControlBtn = (ImageView) mainView.findViewById(R.id.password_show_bt);
        forgetView = (TextView) mainView.findViewById(R.id.password_input_forget);
        // Hidden by default. A caller that wants the link makes it visible through getForgetView.
        forgetView.setVisibility(GONE);

        passwordVisibleControlBtn.setOnClickListener(this);
        forgetView.setOnClickListener(this);

        editText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });
    }

    public void setIcons(int showIcon, int hideIcon)
    {
        // Replaces the icons only when both ids are positive. The button is then set to the hide
        // icon in either case.
        if (showIcon > 0 && hideIcon > 0)
        {
            this.showIcon = showIcon;
            this.hideIcon = hideIcon;
        }

        if (passwordVisibleControlBtn != null)
        {
            passwordVisibleControlBtn.setImageResource(this.hideIcon);
        }
    }

    public EditText getEditText()
    {
        return editText;
    }

    public TextView getForgetView() {
        return forgetView;
    }

    public ImageView getPasswordVisibleControlBtn() {
        return passwordVisibleControlBtn;
    }

    public Editable getText()
    {
        return editText.getText();
    }

    @Override
    public void onClick(View v)
    {
        // Both children share this listener, so the id decides which action runs.
        if (v.getId() == R.id.password_show_bt)
        {
            if (passwordVisible)
            {
                editText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                // Changing the input type moves the cursor, so the selection is returned to the
                // end of the text.
                editText.setSelection(editText.getText().length());
                passwordVisibleControlBtn.setImageResource(hideIcon);
                // Padding is cleared on every swap so the new icon fills the button.
                passwordVisibleControlBtn.setPadding(0, 0, 0, 0);
                passwordVisible = false;
            }
            else
            {
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                editText.setSelection(editText.getText().length());
                passwordVisibleControlBtn.setImageResource(showIcon);
                passwordVisibleControlBtn.setPadding(0, 0, 0, 0);
                passwordVisible = true;
            }
            // Runs after either branch because setInputType replaces the key listener. Without
            // this line the character limit from rule_password would be lost after a toggle.
            editText.setKeyListener(DigitsKeyListener.getInstance(getContext().getString(R.string.rule_password)));
        }
        else if (v.getId() == R.id.password_input_forget)
        {
            // The tracking event and the callback fire together only when a listener is
            // registered. With no listener the click does nothing.
            if (listener != null)
            {
                BiTracker.getInstance().init(getContext(), "login_find_password").send();
                listener.onForgetClick();
            }
        }
    }

    /**
     * Sets the hint text displayed in the TextField (edittext) before the user
     * enters a value into it.
     *
     * @param hint text displayed in the TextField (edittext) before the user enters a value into it.
     */
    public void setHint(CharSequence hint)
    {
        editText.setHint(hint);
    }

    public void setListener(PasswordListener listener)
    {
        this.listener = listener;
    }

    /**
     * 同 EditText.setText
     */
    public void setText(CharSequence text)
    {
        // Goes through the inner ClearEditText, so its text watcher also updates the clear icon.
        editText.setText(text);
    }

    /**
     * 密码状态监听
     */
    public interface PasswordListener
    {
        /**
         * 密码内容发生改变
         *
         * @param pwd 密码
         */
        void onPasswordChanged(CharSequence pwd);

        /**
         * 点击忘记密码
         */
        void onForgetClick();
    }
}
