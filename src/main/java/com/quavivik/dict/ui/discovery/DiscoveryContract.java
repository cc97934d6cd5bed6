/*
 * Groups interfaces for the discovery page's view and presenter, and for a shelf page's display
 * and loading. Each is a declaration only and has no behavior of its own.
 */
package com.quavivik.dict.ui.discovery;

public class DiscoveryContract {
    /**
     * The view covers load results, login and book-info prompts, and navigation by scheme, URL or
     * level pass.
     */
    public interface IDiscoveryView {

        void onLoadSuccess();

        void onLoadFailed();

        void showLoading();

        void alertHintLoginDialog();

        /**
         * Takes the id of the book whose info popup is shown; dismissBookInfoPopWin closes it.
         */
        void alertBookInfoPopwindow(long bookId);

        boolean isFinishing();

        void dismissBookInfoPopWin();

        boolean isEnableAlertBookInfoPopwindow();

        void jumpToScheme(String url);

        void jumpToUrl(String url);

        void jumpToLevelPass();

    }

    /**
     * Covers loading and tearing down the discovery page; checkTripAccount's boolean meaning is
     * left to the implementation.
     */
    public interface IDiscoveryPresenter {
        /**
         * 加载发现页数据
         */
        void loadDiscoveryPage();

        void destroyDiscoveryPage();

        boolean checkTripAccount();
    }

    /**
     * What the shelf page shows and opens.
     */
    public interface PageCallback {
        void showLoading();

        void showShelf();

        void showEmpty();

        void openUri(String url);

        void openLink(String url);

        void onPageEnter();

        void onPageExit();

        void onTick(long tick);
    }

    /**
     * How the shelf page loads.
     */
    public interface LoadCallback {
        void loadShelf();

        void onShelfReady();

        boolean hasMore();

        boolean isLoadingMore();

        void stopWatchingConnectivity();

        boolean canRefresh();
    }

}
