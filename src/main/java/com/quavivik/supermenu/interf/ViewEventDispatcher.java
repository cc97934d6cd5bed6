/*
 * Funnels each popup-specific event into the shared hook dispatchPopupEvent, so a subclass can
 * react to all popups in one override, or to a single kind by overriding its onX method.
 */
package com.quavivik.supermenu.interf;

import com.quavivik.supermenu.view.LoadingPopup;
import com.quavivik.supermenu.view.ErrorPopup;
import com.quavivik.supermenu.view.MenuCopyPopup;
import com.quavivik.supermenu.view.ReadWordPopup;

public abstract class ViewEventDispatcher {
    /**
     * Does nothing by default, so a subclass that overrides nothing ignores every event.
     */
    protected void dispatchPopupEvent(PopupController  popupController) {
    }

    public void onHandleEvent(ReadWordPopup menuPopup) {
        this.dispatchPopupEvent(menuPopup);
    }

    public void onMenuEvent(LoadingPopup loadingPopup) {
        this.dispatchPopupEvent(loadingPopup);
    }

    public void onTextEvent(MenuCopyPopup view) {
        this.dispatchPopupEvent(view);
    }

    public void onSelectEvent(ErrorPopup view) {
        this.dispatchPopupEvent(view);
    }

    public void onPanelEvent(ReadWordPopup view) {
        this.dispatchPopupEvent(view);
    }
}
