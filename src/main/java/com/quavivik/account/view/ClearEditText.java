/*
 * An EditText that shows a clear icon on the right while it holds text, and empties itself when
 * that icon is tapped. It watches its own text and focus changes, and both go through
 * updateDrawables. That method chooses whether the clear icon is shown and whether the left slot
 * holds the top or the left drawable. Drawables given in XML are kept and sized once during
 * construction. A static helper builds the horizontal shake animation that shake() plays.
 */
package com.quavivik.account.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import com.quavivik.account.R;

/**
 * 带清除按钮的输入框
 */
@SuppressLint("AppCompatCustomView")
public class ClearEditText extends EditText implements TextWatcher {

    private Drawable clearDrawable;//清除按钮
    private Drawable leftDrawable;//左侧图标
    /**
     * Never drawn in the top slot. updateDrawables places it in the left slot while the field has
     * text.
     */
    private Drawable topDrawable;

    public ClearEditText(Context context)
    {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs)
    {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initDrawables();
    }

    private void initDrawables()
    {
        // Index 2 is the right compound drawable. A right drawable set in XML takes the place of
        // the default delete icon.
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null)
        {
            clearDrawable = getResources().getDrawable(R.drawable.hj_account_btn_delete);
        }

        // setCompoundDrawables draws using bounds that are already set, so each kept drawable is
        // given its intrinsic size here.
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());

        leftDrawable = getCompoundDrawables()[0];
        if (leftDrawable != null)
        {
            leftDrawable.setBounds(0, 0, leftDrawable.getIntrinsicWidth(), leftDrawable.getIntrinsicHeight());
        }

        topDrawable = getCompoundDrawables()[1];
        if (topDrawable != null)
        {
            topDrawable.setBounds(0, 0, topDrawable.getIntrinsicWidth(), topDrawable.getIntrinsicHeight());
        }

        // Starts with no clear icon and with the left drawable. The view then registers itself as
        // its own text watcher.
        updateDrawables(false, false);
        this.addTextChangedListener(this);
    }

    public static Animation createShakeAnimation(int times)
    {
        // Moves along x by up to 10 px. CycleInterpolator(times) turns this into that many sine
        // swings of ±10 px within 1000 ms, so shake() gives 5 swings in one second.
        Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
        translateAnimation.setInterpolator(new CycleInterpolator(times));
        translateAnimation.setDuration(1000);
        return translateAnimation;
    }

    @Override
    public void afterTextChanged(Editable s)
    {
    }

    protected void updateDrawables(boolean showClearIcon, boolean showTopIcon)
    {
        Drawable rightIcon = showClearIcon ? clearDrawable : null;
        Drawable leftIcon = showTopIcon ? topDrawable : leftDrawable;
        // The top slot is always cleared, and whatever drawable is in the bottom slot is kept.
        setCompoundDrawables(leftIcon, null, rightIcon, getCompoundDrawables()[3]);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    public void shake()
    {
        startAnimation(createShakeAnimation(5));
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect)
    {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (focused)
        {
            updateDrawables(getText().toString().length() > 0, getText().toString().length() > 0);
        }
        else
        {
            // Losing focus hides the clear icon but keeps the top-drawable choice, which is based
            // on whether text is present.
            updateDrawables(false, getText().toString().length() > 0);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        // Runs on every text change, focused or not, so a setText on an unfocused field still
        // shows the clear icon.
        updateDrawables(s.toString().length() > 0, s.toString().length() > 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (event.getAction() == MotionEvent.ACTION_UP)
        {
            // Taps are checked only while a right drawable, the clear icon, is shown.
            if (getCompoundDrawables()[2] != null)
            {
                // The hit zone lies between the total right padding and the plain right padding.
                // With a width of 300, paddingRight 10 and totalPaddingRight 50, x must fall
                // strictly between 250 and 290.
                boolean isInnerWidth = (event.getX() > (getWidth() - getTotalPaddingRight())) && (event.getX() < ((getWidth() - getPaddingRight())));

                if (isInnerWidth)
                {
                    setText("");
                }
            }
        }
        // The event still goes to super, so normal cursor and focus handling continue after
        // clearing.
        return super.onTouchEvent(event);
    }
}
