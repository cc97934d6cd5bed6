/*
 * Provides a custom alert dialog whose views are inflated and looked up once in the constructor.
 * After that, setters fill in the title, two description lines, an image and two buttons. Setters
 * that take text also make their view VISIBLE, while colour, size and gravity setters leave
 * visibility alone; setSecondDescriptionSize is the exception and also shows its view. The left
 * button dismisses the dialog until a caller replaces its listener. The right button gets the
 * theme's highlight colour when the views are set up.
 */
package com.quavivik.account.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.account.AccountTheme;
import com.quavivik.account.R;

public class CommonAlertDialog extends Dialog {
    private View verticalLine;
    private ViewGroup rootLayout;
    private TextView titleView = null;
    private TextView firstDescriptionView = null;
    private TextView secondDescriptionView = null;
    private Button leftButton = null;
    private Button rightButton = null;
    private ImageView imageView;
    private Context context;
    private View topView;

    /**
     * initViews runs inside the constructor, so every setter can be called as soon as the object
     * exists.
     */
    public CommonAlertDialog(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    /**
     * Takes a string resource id. singleLine false lets a long title wrap.
     */
    public void setTitleResSingleLine(int title, boolean singleLine) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setSingleLine(singleLine);
    }

    public void setTitleSingleLine(CharSequence title, boolean singleLine) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setSingleLine(singleLine);
    }

    public void setTitleText(String title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public void setTitleSize(float size) {
        titleView.setTextSize(size);
    }

    /**
     * Any exception from setCancelable or show is printed and swallowed, so the caller gets no
     * sign that the dialog failed to appear.
     */
    public void showDialog(boolean cancelable) {
        try {
            setCancelable(cancelable);
            show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * requestWindowFeature has to come before setContentView, because Android rejects window
     * features requested after content is set.
     */
    public void initViews() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A ColorDrawable built without arguments has colour 0, which is fully transparent, so
        // only the layout's own background is drawn.
        getWindow().setBackgroundDrawable(new ColorDrawable());
        setContentView(R.layout.hj_account_widget_dialog_alert);
        rootLayout = (ViewGroup)findViewById(R.id.common_dialog_boot);
        topView = findViewById(R.id.top_view);
        titleView = (TextView)findViewById(R.id.title);
        firstDescriptionView = (TextView)findViewById(R.id.first_description);
        secondDescriptionView = (TextView)findViewById(R.id.second_description);
        leftButton = (Button)findViewById(R.id.left_button);
        rightButton = (Button)findViewById(R.id.right_button);
        verticalLine = findViewById(R.id.vertical_line_view);
        imageView = (ImageView)findViewById(R.id.imageview);
        // This is the default left-button action. setLeftButton and setLeftButtonText replace it.
        leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // AccountTheme.mainHighlightColor is read once here, so a later change to it does not
        // recolour a dialog that already exists.
        rightButton.setTextColor(AccountTheme.mainHighlightColor);

    }

    /**
     * Looks only inside rootLayout for the view with id ll.
     */
    public void hideLayout() {
        View view = rootLayout.findViewById(R.id.ll);
        view.setVisibility(View.GONE);
    }

    /**
     * Removes whatever child sits at index 0 and puts the new view in the same slot. Fields found
     * earlier still point at the removed views.
     */
    public void replaceContent(View childView) {
        rootLayout.removeViewAt(0);
        rootLayout.addView(childView, 0);
    }

    public void hideImage() {
        imageView.setVisibility(View.GONE);
    }

    public void setImageRes(int resId) {
        imageView.setImageResource(resId);
    }

    /**
     * Replaces the default dismiss action, so the new listener has to call dismiss itself if the
     * dialog should close.
     */
    public void setLeftButton(int title, View.OnClickListener OnClickListener) {
        leftButton.setText(title);
        leftButton.setOnClickListener(OnClickListener);
    }

    public void setLeftButtonText(String title, View.OnClickListener OnClickListener) {
        leftButton.setText(title);
        leftButton.setOnClickListener(OnClickListener);
    }

    /**
     * Hides only the left button and the divider next to it. The right button stays visible.
     */
    public void hideButtons() {
        leftButton.setVisibility(View.GONE);
        verticalLine.setVisibility(View.GONE);
    }

    public void setLeftButtonColor(int color) {
        leftButton.setTextColor(color);
    }

    public void setLeftButtonSize(float size) {
        leftButton.setTextSize(size);
    }

    public void setLeftButtonLabel(String label) {
        leftButton.setText(label);
    }

    public void setFirstDescriptionRes(int resId) {
        firstDescriptionView.setText(resId);
        firstDescriptionView.setVisibility(View.VISIBLE);
    }

    public void setFirstDescriptionResSingleLine(int resId, boolean singleLine) {
        firstDescriptionView.setText(resId);
        firstDescriptionView.setVisibility(View.VISIBLE);
        firstDescriptionView.setSingleLine(singleLine);
    }

    /**
     * setCompoundDrawables draws nothing unless the drawable has bounds, so they are set here to
     * its minimum size. The icon goes on the left of the text.
     */
    public void setFirstDescriptionWithIcon(CharSequence resId, Drawable drawable) {
        firstDescriptionView.setText(resId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        firstDescriptionView.setCompoundDrawables(drawable, null, null, null);
        firstDescriptionView.setVisibility(View.VISIBLE);
    }

    public void setFirstDescriptionText(String des) {
        firstDescriptionView.setText(des);
        firstDescriptionView.setVisibility(View.VISIBLE);
    }

    public void setFirstDescriptionGravity(int gravity) {
        firstDescriptionView.setGravity(gravity);
    }

    public void setFirstDescriptionSize(float size) {
        firstDescriptionView.setTextSize(size);
    }

    public void setFirstDescriptionColor(int color) {
        firstDescriptionView.setTextColor(color);
    }

    public void hideRightButton() {
        rightButton.setVisibility(View.GONE);
    }

    /**
     * Writes into the custom title view instead of the window title, which initViews removed with
     * FEATURE_NO_TITLE.
     */
    @Override
    public void setTitle(int resId) {
        titleView.setText(resId);
        titleView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setTitle(CharSequence resId) {
        titleView.setText(resId);
        titleView.setVisibility(View.VISIBLE);
    }

    /**
     * initViews sets no listener on the right button, so it only reacts once a listener is given
     * here or in setRightButtonText.
     */
    public void setRightButton(int title, View.OnClickListener customClickListener) {
        rightButton.setText(title);
        rightButton.setOnClickListener(customClickListener);
    }

    public void setRightButtonText(String title, View.OnClickListener customClickListener) {
        rightButton.setText(title);
        rightButton.setOnClickListener(customClickListener);
    }

    public void setRightButtonBackground(int resID) {
        rightButton.setBackgroundResource(resID);
    }

    public void setRightButtonColor(int color) {
        rightButton.setTextColor(color);
    }

    public void setRightButtonSize(float size) {
        rightButton.setTextSize(size);
    }

    public void setSecondDescriptionText(String text) {
        secondDescriptionView.setText(text);
        secondDescriptionView.setVisibility(View.VISIBLE);
    }

    /**
     * Unlike the other size setters, this one also makes its view visible.
     */
    public void setSecondDescriptionSize(float size) {
        secondDescriptionView.setTextSize(size);
        secondDescriptionView.setVisibility(View.VISIBLE);
    }

}
