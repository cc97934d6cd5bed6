/*
 * A small menu beside a text selection with copy and translate buttons. The constructor takes the
 * clipboard service from the handle's context. attachHandle wires up both buttons, and each show
 * call stores the handle in host so copySelectedText can read the current selection. Copy writes
 * the selection to the clipboard and closes the menu; translate passes the selection to the
 * registered TranslationListener and leaves the menu open.
 */
package com.quavivik.supermenu.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavivik.supermenu.R;
import com.quavivik.supermenu.interf.SelectionHandleView;

public class MenuCopyPopup extends FloatWindow {
    private TextView copyView;

    private TextView extraView;

    private TextView moreView;

    private TextView translateView;

    private SelectionHandleView host;

    private PopupStateListener popupStateListener;

    private ClipboardManager clipboardManager;

    TranslationListener translationListener;


    /**
     * Only the handle's context is used here; the show methods store the handle itself later.
     */
    public MenuCopyPopup(SelectionHandleView view) {
        clipboardManager = (ClipboardManager) view.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    public interface PopupStateListener {
        void onSearch();

        void onCopy();
    }


    @Override
    public void showAtLocation(SelectionHandleView parent, int xOffset, int yOffset, int gravity) {
        super.showAtLocation(parent, xOffset, yOffset, gravity);
        // copySelectedText reads host, so a show call has to happen before the copy button can be
        // used.
        this.host = parent;
        setForceShowing(true);
    }

    @Override
    public void showAsDropDown(SelectionHandleView parent, int xOffset, int yOffset, int gravity) {
        // Here host is stored before the superclass shows the window, while showAtLocation stores
        // it afterwards.
        this.host = parent;
        // the vertical offset is always fixed
        super.showAsDropDown(parent, xOffset, -15, gravity);
        setForceShowing(true);
    }

    @Override
    public void attachHandle(final SelectionHandleView mHandle) {
        super.attachHandle(mHandle);
        View popupView = this.popup.getContentView();
        this.copyView = (TextView) popupView.findViewById(R.id.select_menu_copy);
        this.translateView = (TextView) popupView.findViewById(R.id.select_menu_translate);
        copyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is copied before dismiss, while host still has the selected text.
                copySelectedText();
                dismiss();
            }
        });

        translateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens when no listener is set or the selection is null or empty. The
                // menu stays open in every case.
                if (translationListener != null && !TextUtils.isEmpty(mHandle.getSelectedText())) {
                    String selected = mHandle.getSelectedText().toString();
                    translationListener.onMenuTranslationOnClick(selected);
                }
            }
        });
    }

    @Override
    public PopupWindow createPopup(Context context, PopupWindow popup) {
        View layout = View.inflate(context, R.layout.sword_popup_menu, null);
        // The final false makes the window non-focusable, so it does not take focus from the view
        // underneath.
        PopupWindow popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setTouchable(true);
        return popupWindow;
    }


    public void copySelectedText() {
        String clip = host.getSelectedText().toString();
        // The clip is labelled with the app name string, and its text is the selection at the
        // moment of the click.
        clipboardManager.setPrimaryClip(ClipData.newPlainText(host.getContext().getString(R.string.sword_app_name), clip));
    }

    public TextView getCopyView() {
        return copyView;
    }

    public TextView getExtraView() {
        return extraView;
    }

    public TextView getMoreView() {
        return moreView;
    }


    public void setPopupStateListener(PopupStateListener popupStateListener) {
        this.popupStateListener = popupStateListener;
    }


    //翻译按钮监听器
    public interface TranslationListener {
        public void onMenuTranslationOnClick(String src);
    }

    public void setTranslationListener(TranslationListener translationListener) {
        this.translationListener = translationListener;
    }

}
