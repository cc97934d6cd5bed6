/*
 * Shows the discovery tab, which uses three views: a shelf, a loading animation and an empty
 * layout. showLoading, showShelf and showEmpty switch which one is visible. onCreate registers a
 * connectivity receiver only when the device is offline, and each broadcast it gets reloads the
 * shelf. onCreateView wires the views and starts loading through one ShelfLoader that is reused
 * across calls. The loader's callbacks go through pageCallback, which is this fragment, and they
 * switch views on the UI thread. Showing the shelf unregisters the receiver, because no further
 * reload on connectivity changes is needed.
 */
package com.quavivik.dict.ui.discovery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.quavivik.cshelf.CShelfView;
import com.quavivik.dict.R;
import com.quavivik.browser.WebBrowserManager;
import com.quavivik.common.util.ToastUtils;
import com.quavivik.dict.framework.bi.BuriedPointType;
import com.quavivik.dict.ui.discovery.view.DiscoveryEmptyLayout;
import com.quavivik.dict.utils.DictAppUtils;
import com.quavivik.dict.utils.NetworkUtils;
import com.quavivik.dict.ui.activity.WordSearchActivity;

import o.BuriedPointTracker;
import o.NetErrorCode;
import o.ShelfLoader;
import o.ViewUtils;

/**
 * 发现页面
 */
public class DiscoveryFragment extends Fragment implements DiscoveryContract.PageCallback, DiscoveryContract.LoadCallback
{
    /**
     * Action string of the system connectivity broadcast that the receiver listens for.
     */
    public static final String CONNECTIVITY_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";

    private View rootView;

    /**
     * Assigned in onCreate. It is the context used for tracking, toasts, the network check and
     * receiver registration.
     */
    private Context hostActivity;

    private CShelfView shelfView; // 货架

    private LottieAnimationView loadingView; // 统一的加载进度

    private BroadcastReceiver connectivityReceiver;

    private DiscoveryContract.PageCallback pageCallback;

    private DiscoveryContract.LoadCallback loadCallback;

    private DiscoveryEmptyLayout emptyView;

    private ShelfLoader shelfLoader;

    private DiscoveryActionListener actionListener;

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        // Both callbacks point at the fragment itself; the loader's anonymous callbacks reach the
        // view methods through them.
        pageCallback = this;
        loadCallback = this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        // Must be set before registerConnectivityReceiver, which checks the network and registers
        // through this context.
        hostActivity = getActivity();
        registerConnectivityReceiver();
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_discovery, null, false);
        initViews();
        // Runs after initViews because it uses emptyView, which initViews assigns.
        setupEmptyView();
        loadShelf();
        return rootView;
    }

    private void initViews()
    {
        ViewUtils.applyStatusBarPadding(getActivity(), rootView.findViewById(R.id.layout_actionbar));
        shelfView = (CShelfView) rootView.findViewById(R.id.v_discovery_page);

        emptyView = (DiscoveryEmptyLayout) rootView.findViewById(R.id.v_discovery_empty);
        loadingView = (LottieAnimationView) rootView.findViewById(R.id.progress_loading);

        ((LinearLayout) rootView.findViewById(R.id.back_icon)).setVisibility(View.GONE);
        ((TextView) rootView.findViewById(R.id.title_name)).setText(getResources().getString(R.string.tab4));
    }

    private void setupEmptyView()
    {
        // "Go to dictionary" tracks the event and opens word search. "Retry" tracks the event,
        // shows the loading view and loads the shelf again.
        emptyView.setDiscoverEmptyActionCallback(new DiscoveryEmptyLayout.IDiscoveryEmptyCallback()
        {
            @Override
            public void onGoDictClicked()
            {
                // go to word search
                BuriedPointTracker.track(hostActivity, BuriedPointType.DISCOVER_EMPTY_DICT, null);
                WordSearchActivity.start(hostActivity);
            }

            @Override
            public void onReTryClicked()
            {
                BuriedPointTracker.track(hostActivity, BuriedPointType.DISCOVER_EMPTY_RELOAD, null);
                // Switches to the loading view first; the loader's onSuccess or onFailure then
                // replaces it with the shelf or the empty layout.
                showLoading();
                loadShelf();
            }
        });
    }

    /**
     * 注册响应处理类
     *
     * @param listener
     */
    public void setListener(DiscoveryActionListener listener)
    {
        actionListener = listener;
    }

    /**
     * 加载数据
     */
    @Override
    public void loadShelf()
    {
        // The loader is built only on the first call. Later calls from retry or a connectivity
        // change reuse it and only hand it to the shelf view again.
        if (null == shelfLoader)
        {
            shelfLoader = new ShelfLoader(getActivity(), new ShelfLoader.ShelfLoaderCallback()
            {
                @Override
                public void onSuccess()
                {
                    // The loader may call back off the main thread, and the visibility changes
                    // must run on the UI thread.
                    DictAppUtils.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            pageCallback.showShelf();
                        }
                    });
                }

                @Override
                public void onFailure()
                {
                    DictAppUtils.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            pageCallback.showEmpty();
                        }
                    });
                }

                @Override
                public void onError(int errorCode)
                {
                    // The toast shows only when the error is the network error code and the device
                    // is really offline. Every error code then triggers a reload.
                    if (errorCode == NetErrorCode.INSTANCE.getNetworkError() && !NetworkUtils.isNetworkConnected(hostActivity))
                    {
                         ToastUtils.show(hostActivity, getString(R.string.discover_ungelivable_net));
                    }

                    if (null != shelfLoader)
                    {
                        shelfLoader.reload();
                    }
                }
            }, new ShelfLoader.ShelfLoaderDataCallback()
            {
                @Override
                public void onOpenUri(String uri)
                {
                    pageCallback.openUri(uri);
                }

                @Override
                public void onOpenLink(String url)
                {
                    // canRefresh always returns false in this fragment, so every link is opened in
                    // the browser.
                    if (!canRefresh())
                    {
                        pageCallback.openLink(url);
                    }
                }

                @Override
                public void onItemRemoved(int index)
                {
                    // Keeps the shelf view in step with the item the loader removed at this index.
                    shelfView.removeItem(index);
                }
            });
        }
        // Each call passes a new empty Bundle together with the same loader.
        shelfView.onViewCreate(new Bundle(), shelfLoader);
    }

    @Override
    public void onShelfReady()
    {
    }

    // open the uri with ACTION_VIEW
    @Override
    public void openUri(String url)
    {
        try
        {
            // TextUtils.isEmpty also covers null. Failures such as no app handling ACTION_VIEW are
            // caught and only printed.
            if (!TextUtils.isEmpty(url))
            {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void openLink(String url)
    {
        WebBrowserManager.getInstance().openWeb(getActivity(), url);
    }

    @Override
    public void showLoading()
    {
        // INVISIBLE keeps the shelf's layout space while it is hidden. In showShelf and showEmpty,
        // the hidden loading view uses GONE instead.
        shelfView.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showShelf()
    {
        shelfView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        // Once content is visible, connectivity broadcasts no longer need to reload it.
        unregisterConnectivityReceiver();
    }

    @Override
    public void showEmpty()
    {
        shelfView.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.GONE);

        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageEnter()
    {

    }

    @Override
    public void onPageExit()
    {

    }

    @Override
    public void onTick(long tick)
    {

    }

    @Override
    public boolean hasMore()
    {
        // Fixed answers for the load callback: there is never another page, it is never loading
        // more, and refresh is never allowed.
        return false;
    }

    @Override
    public boolean isLoadingMore()
    {
        return false;
    }

    @Override
    public void stopWatchingConnectivity()
    {
        unregisterConnectivityReceiver();
    }

    @Override
    public boolean canRefresh()
    {
        return false;
    }

    private void registerConnectivityReceiver()
    {
        // Registers only when offline at creation time. When online, connectivityReceiver stays
        // null and the unregister calls do nothing.
        if (!NetworkUtils.isNetworkConnected(hostActivity))
        {
            connectivityReceiver = new BroadcastReceiver()
            {
                @Override
                public void onReceive(Context context, Intent intent)
                {
                    // Every broadcast triggers a load, including ones that arrive while the device
                    // is still offline.
                    onConnectivityChanged();
                }
            };

            IntentFilter filter = new IntentFilter(CONNECTIVITY_CHANGE);
            filter.setPriority(1000);
            hostActivity.registerReceiver(connectivityReceiver, filter);
        }
    }

    private void onConnectivityChanged()
    {
        loadShelf();
    }

    private void unregisterConnectivityReceiver()
    {
        // The null check and the reset make repeated calls from showShelf,
        // stopWatchingConnectivity and onDestroy harmless. Unregistering the same receiver twice
        // would throw.
        if (null != connectivityReceiver)
        {

            getContext().unregisterReceiver(connectivityReceiver);
            connectivityReceiver = null;
        }
    }

    @Override
    public void onDestroy()
    {
        // Ensures the receiver is not left registered after the fragment is destroyed.
        unregisterConnectivityReceiver();
        super.onDestroy();
    }

    /**
     * Stored by setListener so a host can receive action requests.
     */
    public interface DiscoveryActionListener
    {
        void onActionRequested();
    }
}
