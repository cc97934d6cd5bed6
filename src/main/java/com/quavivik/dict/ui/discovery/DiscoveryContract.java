package com.quavivik.dict.ui.discovery;

/**
 * Groups the view and presenter interfaces of the discovery page. The presenter drives the view
 * through these callbacks.
 */
public class DiscoveryContract {
    public interface IDiscoveryView {

        void onLoadSuccess();

        void onLoadFailed();

        void showLoading();

        void alertHintLoginDialog();

        void alertBookInfoPopwindow(long bookId);

        boolean isFinishing();

        void dismissBookInfoPopWin();

        boolean isEnableAlertBookInfoPopwindow();

        void jumpToScheme(String url);

        void jumpToUrl(String url);

        void jumpToLevelPass();

    }

    public interface IDiscoveryPresenter {
        /**
         * 加载发现页数据
         */
        void loadDiscoveryPage();

        void destroyDiscoveryPage();

        boolean checkTripAccount();
    }

}
