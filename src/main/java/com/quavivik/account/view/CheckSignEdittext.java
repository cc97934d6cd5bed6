/*
 * An input field for a verification code, paired with a "get code" button that runs a countdown on
 * a Handler. A button click clears the field and notifies the listener, and callers start the
 * countdown with startCountdown. The first tick runs at once and each later tick is posted one
 * second after the previous one. While counting, the button is disabled and shows the remaining
 * seconds; when the count reaches zero it is reset and enabled again. Detaching cancels pending
 * ticks but leaves countingDown set, so reattaching resumes the count.
 */
package com.quavivik.account.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.quavivik.account.AccountTheme;
import com.quavivik.account.R;

@SuppressLint("HandlerLeak")
public class CheckSignEdittext extends FrameLayout
{
    private ClearEditText editText;
    private Button getCodeButton;
    private static final int MSG_COUNTDOWN = 10003;
    /**
     * The value is 61 because each tick decrements before it displays. The button therefore shows
     * 60 down to 1, and the 61st tick reaches 0 and resets the count.
     */
    private static final int COUNTDOWN_SECONDS = 61;
    private int remainingSeconds = COUNTDOWN_SECONDS;
    private boolean countingDown;
    private OnGetCodeClickListener listener;
    /**
     * Bound to the looper of the thread that constructs the view. Every tick updates the button
     * from that thread.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (msg.what == MSG_COUNTDOWN)
            {
                remainingSeconds--;
                getCodeButton.setTextColor(getResources().getColor(R.color.login_def_text_hint_color));
                getCodeButton.setEnabled(false);
                getCodeButton.setText(remainingSeconds + getResources().getString(R.string.countdown));
                Message message = handler.obtainMessage(MSG_COUNTDOWN);
                // Reschedules only while time remains. At 0 the count goes back to 61, and the
                // button gets its highlight colour, its label and its enabled state back.
                if (remainingSeconds > 0)
                {
                    handler.sendMessageDelayed(message, 1000);
                    countingDown = true;
                }
                else
                {
                    remainingSeconds = COUNTDOWN_SECONDS;
                    getCodeButton.setTextColor(AccountTheme.mainHighlightColor);
                    getCodeButton.setEnabled(true);
                    getCodeButton.setText(getResources().getString(R.string.get_dynamic_code));
                    countingDown = false;
                }
            }
            super.handleMessage(msg);
        }
    };

    public CheckSignEdittext(Context context)
    {
        super(context);
        initView();
    }

    public CheckSignEdittext(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView();
    }

    private void initView()
    {
        LayoutInflater.from(getContext()).inflate(R.layout.hj_check_sign_input, this);
        editText = findViewById(R.id.check_sign_edittext);
        getCodeButton = findViewById(R.id.check_sign_bt);
        getCodeButton.setTextColor(AccountTheme.mainHighlightColor);
        getCodeButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Empties any previously typed code before the listener asks for a new one.
                editText.setText("");
                if (listener != null)
                {
                    listener.onGetCodeClick();
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // The hasMessages check stops a second chain of ticks from starting if one is already
        // pending.
        if (countingDown && !handler.hasMessages(MSG_COUNTDOWN))
        {
            handler.sendMessageDelayed(handler.obtainMessage(MSG_COUNTDOWN), 1000);
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        // With pending ticks removed, the handler no longer updates the button after detach.
        // countingDown stays true so that onAttachedToWindow can restart the count.
        handler.removeMessages(MSG_COUNTDOWN);
        super.onDetachedFromWindow();
    }

    public EditText getEditText()
    {
        return editText;
    }

    public Editable getText()
    {
        return editText.getText();
    }

    //把倒计时置为1秒，使startCountdown之后的handler立即结束倒计时
    public void expireCountdown()
    {
        remainingSeconds = 1;
    }

    public boolean isCounting()
    {
        return countingDown;
    }

    //开始倒计时
    public void startCountdown()
    {
        // Sent with no delay, so the button is disabled and shows 60 at once.
        Message message = handler.obtainMessage(MSG_COUNTDOWN);
        handler.sendMessage(message);
    }

    public void setListener(OnGetCodeClickListener listener)
    {
        this.listener = listener;
    }

    //回调接口，handler界面上获取验证码按钮的点击事件，通知界面发送获取验证码请求
    public interface OnGetCodeClickListener
    {
        void onGetCodeClick();
    }
}
