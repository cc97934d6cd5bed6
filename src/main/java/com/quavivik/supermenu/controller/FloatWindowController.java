package com.quavivik.supermenu.controller;

import android.view.Gravity;

import com.google.gson.Gson;
import com.quavivik.dict.framework.http.RspModel.DictEntry;
import com.quavivik.dict.framework.http.RspModel.WordEntry;
import com.quavivik.dict.framework.http.RspModel.WordEntryResultDict;
import com.quavivik.dict.source.remote.WordRemoteSource;
import com.quavivik.common.util.NetworkUtil;
import com.quavivik.supermenu.client.TranslateInfo;
import com.quavivik.supermenu.interf.TranslationListeners;

import com.quavivik.supermenu.interf.PopupController;
import com.quavivik.supermenu.interf.SelectionHandleView;
import com.quavivik.supermenu.view.ErrorPopup;
import com.quavivik.supermenu.view.LoadingPopup;
import com.quavivik.supermenu.view.MenuCopyPopup;
import com.quavivik.supermenu.view.ReadWordPopup;
import com.quavivik.supermenu.view.TranslationResultView;

import java.util.ArrayList;
import java.util.List;

import callback.ResultCallback;

/**
 * The popups of one selection view: the copy/translate menu, the loading popup (its forced
 * showing state marks a running search) and the translation card. init() attaches them to the view; the menu's translate action and a search
 * both send the selected text to the translation card. The dictionary's own views (word type
 * 4097) look a searched word up in the dictionary instead and show its entries on the word popup,
 * or why there are none on the error popup.
 */
public class FloatWindowController {
    private final MenuCopyPopup menuView;
    private final LoadingPopup loadingView = new LoadingPopup();
    private final TranslationResultView translationView = new TranslationResultView();
    private final ReadWordPopup readDescriptionView = new ReadWordPopup();
    private final ErrorPopup errorView = new ErrorPopup();
    private final WordRemoteSource wordSource = new WordRemoteSource();
    private TranslationListeners.OnWordChosenListener wordChosenListener;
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
        readDescriptionView.attachHandle(view);
        errorView.attachHandle(view);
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
        return menuView.isShowing() || loadingView.isPopupShowing() || translationView.isPopupShowing()
                || readDescriptionView.isPopupShowing() || errorView.isPopupShowing();
    }

    /**
     * Closes every popup; their dismiss listeners take the selection and the cursors away.
     */
    public void hideCursor() {
        menuView.dismiss();
        loadingView.dismiss();
        translationView.dismiss();
        readDescriptionView.dismiss();
        errorView.dismiss();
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
        if (wordType == 4097) {
            lookUpWord(selected.toString(), targetLang);
        } else {
            translationView.requestTranslation(selected.toString(), handle);
        }
    }

    /**
     * The dictionary's entries of the word, one page each.
     */
    private void lookUpWord(final String word, String fromLang) {
        wordSource.lookupWord(fromLang, "cn", word, null, new ResultCallback<WordEntryResultDict>() {
            @Override
            public void onNewResult(WordEntryResultDict data) {
                Gson gson = new Gson();
                List<TranslateInfo.DataBean.SubEntriesBean> entries = new ArrayList<>();
                for (WordEntry entry : data.getWordEntries() == null ? new ArrayList<WordEntry>() : data.getWordEntries()) {
                    DictEntry dict = entry.getSimpleEntry() != null ? entry.getSimpleEntry() : entry.getDetailEntry();
                    if (dict != null) {
                        TranslateInfo.DataBean.SubEntriesBean bean = gson.fromJson(gson.toJson(dict), TranslateInfo.DataBean.SubEntriesBean.class);
                        bean.setQueryWord(entry.getHeadword());
                        entries.add(bean);
                    }
                }
                if (entries.isEmpty()) {
                    showError(word, ErrorPopup.ERROR_NOT_FOUND);
                    return;
                }
                readDescriptionView.showTranslation(new TranslateInfo(0, new TranslateInfo.DataBean(
                        entries.get(0).getQueryWord(), data.getFromLang(), data.getToLang(), entries)));
                if (wordChosenListener != null) {
                    wordChosenListener.onWordChosen(word);
                }
                readDescriptionView.showAsDropDown(handle, 0, 0, Gravity.NO_GRAVITY);
            }

            @Override
            public void onNoMoreResult() {
                showError(word, ErrorPopup.ERROR_NOT_FOUND);
            }

            @Override
            public void onFailure(Throwable e) {
                showError(word, NetworkUtil.isNetworkConnected(handle.getContext())
                        ? ErrorPopup.ERROR_NETWORK_POOR : ErrorPopup.ERROR_OFFLINE);
            }
        });
    }

    private void showError(String word, int errorType) {
        errorView.setErrorWord(word);
        errorView.setErrorMessage(errorType);
        errorView.showAsDropDown(handle, 0, 0, Gravity.NO_GRAVITY);
    }

    public ReadWordPopup getReadDescriptionView() {
        return readDescriptionView;
    }

    public void setReadWordUserSelectorTextListener(TranslationListeners.OnWordChosenListener listener) {
        wordChosenListener = listener;
    }

    public void setWordType(int wordType) {
        this.wordType = wordType;
    }

    public void showContextMenu() {
        menuView.showAtLocation(handle, 0, 0, Gravity.NO_GRAVITY);
    }
}
