/*
 * Drives the word-selection menu and lookup window for one selectable text view, wiring a
 * selection-cursor controller to a float-window controller whose menu is a MenuCopyPopup. Three
 * static fields, shared by every instance, hold the click debounce state and currentTarget, the
 * view whose selection or window was opened last; the static hide methods act on it and clear it.
 * searchSelection and showSelectionMenu first create the float window on demand, then toggle: hide
 * it if showing, otherwise show the selection and either search it or show the context menu. The
 * target language comes from SuperMenuSettings, with "unknow" replaced by
 * SplitController.DEF_LANG.
 */
package com.quavivik.supermenu;

import com.quavivik.framework.bi.BiManager;
import com.quavivik.supermenu.controller.FloatWindowController;
import com.quavivik.supermenu.controller.SelectionCursorController;
import com.quavivik.supermenu.controller.SplitController;
import com.quavivik.supermenu.interf.SelectionHandleView;
import com.quavivik.supermenu.view.FloatWindow;
import com.quavivik.supermenu.view.MenuCopyPopup;

import com.quavivik.browser.util.AppUtils;

public class SuperMenuController {
    public static long clickIntervalMs = 450;
    /**
     * Set when the class loads, so a showSelectionMenu call within 450 ms of loading is ignored.
     */
    public static long lastClickTime = System.currentTimeMillis();
    public static SelectionHandleView currentTarget;

    private SelectionCursorController cursorController;
    private FloatWindowController floatWindow;

    public SuperMenuController(final SelectionHandleView view) {
        // Built first because the cursor controller needs its menu view; that view must be a
        // MenuCopyPopup or the cast below throws ClassCastException.
        floatWindow = new FloatWindowController(view);
        cursorController = new SelectionCursorController(view, floatWindow.getMenuView());
        final MenuCopyPopup copyPopup = (MenuCopyPopup) floatWindow.getMenuView();
        copyPopup.setPopupStateListener(new MenuCopyPopup.PopupStateListener() {
            @Override
            public void onSearch() {
                floatWindow.getMenuView().dismiss();

                view.getSelectionInfo().select();
                // Replaces the "unknow" setting with the default language and stores it, so later
                // searches reuse it.
                String targetLang = SuperMenuSettings.targetLang;
                if ("unknow".equals(targetLang)) {
                    targetLang = SplitController.DEF_LANG;
                    SuperMenuSettings.targetLang = targetLang;
                }
                floatWindow.onSearchEvent(targetLang);
            }

            @Override
            public void onCopy() {

            }
        });
    }

    public static boolean isEnabled() {
        return SuperMenuSettings.enabled;
    }

    public static void setEnabled(boolean enabled) {
        SuperMenuSettings.enabled = enabled;
    }

    /**
     * Returns the stored language, or, when it is "unknow", stores SplitController.DEF_LANG and
     * returns that.
     */
    public static String getTargetLang(SelectionHandleView view) {
        String targetLang = SuperMenuSettings.targetLang;
        if ("unknow".equals(targetLang)) {
            if (!"unknow".equals(SuperMenuSettings.targetLang)) {
                SplitController.DEF_LANG = targetLang = SuperMenuSettings.targetLang;
            } else {
                SuperMenuSettings.targetLang = targetLang = SplitController.DEF_LANG;
            }
        }
        return targetLang;
    }

    public static void setTargetLang(String targetLang) {
        SuperMenuSettings.targetLang = targetLang;
    }

    /**
     * The language of the text that a dictionary view shows: its words are split and looked up in it.
     */
    public static void setLang(String lang) {
        // Sets the search target too, so a later getTargetLang returns lang.
        SuperMenuSettings.privateLanguage = lang;
        SuperMenuSettings.targetLang = lang;
    }

    /**
     * Always returns false, whether or not a target was hidden.
     */
    public static boolean hideAllSelections() {
        if (currentTarget != null) {
            currentTarget.getSuperMenuManager().getCursorController().hideAllView();
            currentTarget = null;
        }
        return false;
    }

    /**
     * Clears currentTarget whenever it was set, but returns true only if that target's window was
     * initialised and showing and has now been hidden.
     */
    public static boolean hideFloatWindow() {
        if (currentTarget != null) {
            FloatWindowController window = currentTarget.getSuperMenuManager().getFloatWindow();
            currentTarget = null;
            if (window.isInited() && window.isShowing()) {
                window.hideCursor();
                return true;
            }
        }
        return false;
    }

    public void setWordType(int wordType) {
        floatWindow.setWordType(wordType);
    }

    /**
     * Does nothing when disabled or when AppUtils.isFastClick(600) reports a fast click. Otherwise
     * it closes an open window, or opens the selection and, only when showSelection returns true,
     * searches it and logs a "search_word" event.
     */
    public void searchSelection(SelectionHandleView view) {
        if (isEnabled()) {
            if (AppUtils.isFastClick(600)) {
                return;
            }

            if (!floatWindow.isInited()) {
                floatWindow.init(view);
            }
            if (floatWindow.isShowing()) {
                floatWindow.hideCursor();
            } else {
                currentTarget = view;
                ((FloatWindow) floatWindow.getLoadingView()).setForceShowing(true);
                try {
                    boolean rateLoaded = cursorController.showSelection();
                    if (rateLoaded) {
                        floatWindow.onSearchEvent(getTargetLang(view));
                        BiManager.getInstance().logEventInContext(view.getContext(), "search_word");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns false only when the menu is disabled; every other path returns true, including a
     * click dropped by the debounce. For example, clicks at 1000 and 1300 ms differ by 300 < 450,
     * so the second returns true without acting, and lastClickTime stays 1000.
     */
    public boolean showSelectionMenu(final SelectionHandleView view) {
        if (!isEnabled()) {
            return false;
        }

        if (System.currentTimeMillis() - lastClickTime < clickIntervalMs) {
            return true;
        }
        lastClickTime = System.currentTimeMillis();

        if (!floatWindow.isInited()) {
            floatWindow.init(view);
        }
        // Runs before this window's own check, closing whichever window currentTarget points to.
        hideFloatWindow();
        if (floatWindow.isShowing()) {
            floatWindow.hideCursor();
        } else {
            try {
                currentTarget = view;
                if (cursorController.showSelectionCursor()) {
                    floatWindow.showContextMenu();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return true;
    }

    public void hideAllViews() {
        cursorController.hideAllView();
    }

    public SelectionCursorController getCursorController() {
        return cursorController;
    }

    /**
     * Returns this so the setters can be chained.
     */
    public SuperMenuController setCursorController(SelectionCursorController controller) {
        this.cursorController = controller;
        return this;
    }

    public FloatWindowController getFloatWindow() {
        return floatWindow;
    }

    public SuperMenuController setFloatWindow(FloatWindowController floatWindow) {
        this.floatWindow = floatWindow;
        return this;
    }

}
