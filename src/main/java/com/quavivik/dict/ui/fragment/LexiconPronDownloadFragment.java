/*
 * Shows the pronunciation offline packages in a list and keeps it in step with the lexicon
 * manager. On view creation it asks LexiconManager for the package statuses, copies them into
 * mLanguages and builds an adapter over that list. It then registers a version listener that
 * refetches the whole list and a download listener that replaces changed entries by download key.
 * It also registers a connectivity receiver that, during a download on a non-Wi-Fi network, calls
 * clearStore and shows a warning dialog. onDestroy removes both listeners and unregisters the
 * receiver.
 */
package com.quavivik.dict.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.quavivik.common.util.ToastUtils;
import com.quavivik.dict.R;
import com.quavivik.dict.framework.lexicon.LexiconDownloadManager;
import com.quavivik.dict.framework.lexicon.LexiconManager;
import com.quavivik.dict.framework.lexicon.OfflineLanguage;
import com.quavivik.dict.ui.adapter.LexiconDownloadAdapter;
import com.quavivik.dict.ui.dialog.WordFieldDialog;
import com.quavivik.dict.ui.widget.DelSlideListView;
import com.quavivik.dict.utils.LogUtils2;
import com.quavivik.dict.utils.NetworkUtils;
import com.quavivik.dict.utils.PreferenceHelper2;
import com.quavivik.dict.utils.StringHelper;
import com.quavivik.download.DownloadManager;

import java.util.ArrayList;
import java.util.List;

public class LexiconPronDownloadFragment extends Fragment {
    // Tag for logging
    private static final String TAG = "LexiconPronDownloadFragment";

    protected LinearLayout mRootView;
    protected DelSlideListView mLvShow;
    /**
     * The same list object is handed to each new adapter, and updates change it in place before
     * notifying.
     */
    protected List<OfflineLanguage> mLanguages = new ArrayList<OfflineLanguage>();
    protected LexiconDownloadAdapter mLDownloadAdaper;
    /**
     * Created with the fragment; registerReceiver registers it with the Activity and onDestroy
     * unregisters it.
     */
    protected NetWorkStatus netStatusReceiver = new NetWorkStatus();

    public static LexiconPronDownloadFragment newInstance() {
        return new LexiconPronDownloadFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflated without a parent, so the root's own layout params are not resolved against the
        // container.
        mRootView = (LinearLayout) inflater.inflate(R.layout.fragment_lexicon_layout, null);
        mLvShow = (DelSlideListView) mRootView.findViewById(R.id.lv_offline_lexicon);
        mLvShow.setScrollEnable(true);
        // The adapter is built only in the status callback, so mLDownloadAdaper stays null until
        // then, and the observers check for that.
        refreshLanguege();
        registerReceiver();
        return mRootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LexiconManager.getInstance().removeVersionListener(verChangedObserver);
        LexiconManager.getInstance().removeDownloadListener(downloadStatusObserver);

        // Only runs when a status callback has already built an adapter.
        if (mLDownloadAdaper != null) {
            mLDownloadAdaper.resumePending();
        }

        getActivity().unregisterReceiver(netStatusReceiver);
    }

    private class NetWorkStatus extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, Intent intent) {
            // Runs on every connectivity broadcast; it acts only when a network is up that is not
            // Wi-Fi and the adapter reports a download in progress.
            if (!NetworkUtils.isWifiConnected(context) && NetworkUtils.isNetworkAvailable(context)) {
                if (null != mLDownloadAdaper && mLDownloadAdaper.hasDownloading()) {

                    LogUtils2.logInfo("TAG_DOWNLOAD", "net connect change to non wifi when downloading!");
                    // clearStore runs right away, before the user answers the dialog.
                    DownloadManager.getInstance().clearStore();

                    // Built with the receiver's context; the confirm button calls deleteAll and
                    // then closes the dialog, and the cancel button only closes it.
                    final WordFieldDialog dialog = WordFieldDialog.getInstance().build(context);
                    dialog.setCustomText(" ");
                    dialog.setSubtitleText(StringHelper.getStringById(R.string.settings_lexicon_download_wifi_warning));
                    dialog.setCancelable(true);
                    dialog.setConfirmButton(StringHelper.getStringById(R.string.settings_lexicon_download_continue), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            DownloadManager.getInstance().deleteAll();
                            dialog.dismissDialog();

                        }
                    });
                    dialog.setCancelButton(StringHelper.getStringById(R.string.cancel), new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            dialog.dismissDialog();

                        }
                    });
                    dialog.show();
                }

            }
        }
    }


    // 查询pron的离线包状态
    private void refreshLanguege() {
        // 查询离线库的状态

        LexiconManager.getInstance().getPronOfflineVerStatus(new LexiconManager.OfflineStatusCallback() {
            @Override
            public void onOfflineVerStatusCallback(List<OfflineLanguage> languages) {

                // 更新试图
                mLanguages.clear();
                // Clearing and refilling keeps the same list object, and a new adapter is created
                // for each refresh.
                mLanguages.addAll(languages);
                LogUtils2.logError(TAG, "" + mLanguages.toString());
                mLDownloadAdaper = new LexiconDownloadAdapter(getContext(), mLanguages, mLvShow);
                mLvShow.setAdapter(mLDownloadAdaper);
            }
        });
    }

    private LexiconManager.OfflineVersionListener verChangedObserver = new LexiconManager.OfflineVersionListener() {
        @Override
        public void onOfflineVersionChanged() {
            LogUtils2.logError(TAG, "offline version has changed...");
            refreshLanguege();
        }
    };

    private LexiconDownloadManager.DownloadStatusListener downloadStatusObserver = new LexiconDownloadManager.DownloadStatusListener() {
        @Override
        public void onDownloadStatusChanged(List<OfflineLanguage> languages) {
            // i only numbers the incoming entries in the log line.
            int i = 0;
            for (OfflineLanguage lang : languages) {
                i++;
                // Linear search by download key that stops at the first match; incoming entries
                // with no match are ignored. Example: 3 updates against 10 rows take at most 30
                // key comparisons.
                for (int j = 0; j < mLanguages.size(); j++) {
                    OfflineLanguage origLang = mLanguages.get(j);
                    Log.e("ACTIVITYCallback", "new language:" + i + "|" + lang.getLang() + "|" + lang.getStatus());
                    if (origLang.getDownLoadKey().equals(lang.getDownLoadKey())) {
                        // Status 16 takes the finished path: it stores a flag under "i_d_g_c" and
                        // shows a toast with the package name; status 17 shows the unzip-error
                        // toast instead.
                        if (lang.getStatus() == 16) {
                            // 记录已有下载完成
                            PreferenceHelper2.putBoolean(getContext(), "s_p_n", "i_d_g_c", true);
                            Log.e("ACTIVITYCallback", "已下载完成");
                            ToastUtils.showText(getContext(), lang.getName() + " 已下载完成");
                        } else if (lang.getStatus() == 17) {
                            ToastUtils.show(getContext(), R.string.toast_unzip_error);
                        }
                        // replace
                        mLanguages.set(j, lang);
                        break;
                    }
                }
            }

            // Status updates can arrive before the first status callback has built the adapter.
            if (mLDownloadAdaper != null) {
                mLDownloadAdaper.notifyDataSetChanged();
            }
        }
    };

    private void registerReceiver() {

        // ver change
        LexiconManager.getInstance().addVersionListener(verChangedObserver);
        // dll status change
        LexiconManager.getInstance().addDownloadListener(downloadStatusObserver);
        // netstatus change
        IntentFilter mFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered on the Activity, so the receiver keeps working until onDestroy unregisters
        // it.
        getActivity().registerReceiver(netStatusReceiver, mFilter);

    }
}
