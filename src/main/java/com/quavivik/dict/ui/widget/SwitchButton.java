package com.quavivik.dict.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * A sliding on/off switch: a rounded track in the on or off colour and a round thumb at the
 * checked side. While not slideable, clicks leave the state as it is.
 */
public class SwitchButton extends CompoundButton {
    private SwitchButtonConfig configuration = new SwitchButtonConfig();
    private boolean slideable = true;
    private boolean notify = true;
    private OnCheckedChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        super.setOnCheckedChangeListener((button, isChecked) -> {
            if (notify && listener != null) {
                listener.onCheckedChanged(button, isChecked);
            }
        });
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    /** Sets the state; the listener hears of it only when notify is true. */
    public void setChecked(boolean checked, boolean notify) {
        this.notify = notify;
        setChecked(checked);
        this.notify = true;
    }

    public void setCheckedState(boolean checked, boolean notify) {
        setChecked(checked, notify);
    }

    public void setSlideable(boolean slideable) {
        this.slideable = slideable;
    }

    public SwitchButtonConfig getConfiguration() {
        return configuration;
    }

    public void setConfiguration(SwitchButtonConfig configuration) {
        this.configuration = configuration;
        invalidate();
    }

    @Override
    public void toggle() {
        if (slideable) {
            super.toggle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (48 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float w = Math.min(getWidth(), h * 2);
        float left = getWidth() - w;
        rect.set(left, 0, getWidth(), h);
        paint.setColor(isChecked() ? configuration.getOnColor() : configuration.getOffColor());
        canvas.drawRoundRect(rect, h / 2, h / 2, paint);
        float cx = isChecked() ? getWidth() - h / 2 : left + h / 2;
        Drawable thumb = configuration.getThumbDrawable();
        int inset = (int) (h / 10);
        if (thumb != null) {
            thumb.setBounds((int) (cx - h / 2) + inset, inset, (int) (cx + h / 2) - inset, (int) h - inset);
            thumb.draw(canvas);
        } else {
            paint.setColor(Color.WHITE);
            canvas.drawCircle(cx, h / 2, h / 2 - inset, paint);
        }
    }
}
