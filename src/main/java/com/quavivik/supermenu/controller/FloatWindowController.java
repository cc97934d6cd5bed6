package com.quavivik.supermenu.controller;

import android.view.Gravity;

import com.quavivik.supermenu.interf.PopupController;
import com.quavivik.supermenu.interf.SelectionHandleView;
import com.quavivik.supermenu.view.LoadingPopup;
import com.quavivik.supermenu.view.MenuCopyPopup;
import com.quavivik.supermenu.view.TranslationResultView;

/**
 * The popups of one selection view: the copy/translate menu, the loading popup (its forced
 * showing state marks a running search) and the translation card. init() attaches them to the view; the menu's translate action and a search
 * both send the selected text to the translation card.
 */
public class FloatWindowController {
    private final MenuCopyPopup menuView;
    private final LoadingPopup loadingView = new LoadingPopup();
    private final TranslationResultView translationView = new TranslationResultView();
    private SelectionHandleView handle;
    private boolean inited;
    private int wordType;

    public FloatWindowController(SelectionHandleView view) {
        this.handle = view;
        menuView = new MenuCopyPopup(view);
    }

    public void init(final SelectionHandleView view) {
        this.handle = view;
        menuView.attachHandle(view);
        loadingView.attachHandle(view);
        translationView.attachHandle(view);
        menuView.setTranslationListener(new MenuCopyPopup.TranslationListener() {
            @Override
            public void onMenuTranslationOnClick(String src) {
                menuView.dismiss();
                translationView.requestTranslation(src, handle);
            }
        });
        inited = true;
    }

    public boolean isInited() {
        return inited;
    }

    public boolean isShowing() {
        return menuView.isShowing() || loadingView.isPopupShowing() || translationView.isPopupShowing();
    }

    /**
     * Closes every popup; their dismiss listeners take the selection and the cursors away.
     */
    public void hideCursor() {
        menuView.dismiss();
        loadingView.dismiss();
        translationView.dismiss();
    }

    public PopupController getMenuView() {
        return menuView;
    }

    public PopupController getLoadingView() {
        return loadingView;
    }

    /**
     * Looks up the selected text on the translation card.
     */
    public void onSearchEvent(String targetLang) {
        CharSequence selected = handle.getSelectedText();
        if (selected == null || selected.length() == 0) {
            return;
        }
        translationView.requestTranslation(selected.toString(), handle);
    }

    public void setWordType(int wordType) {
        this.wordType = wordType;
    }

    public void showContextMenu() {
        menuView.showAtLocation(handle, 0, 0, Gravity.NO_GRAVITY);
    }
}
