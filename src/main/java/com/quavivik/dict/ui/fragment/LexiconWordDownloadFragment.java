/*
 * Shows the offline lexicon languages in a swipe-to-delete list and keeps their download state
 * current. onCreateView inflates the layout and may add a one-time tips footer. It then asks
 * LexiconManager for the language statuses, which replaces mLanguages and builds a new adapter,
 * and registers the version listener, the download listener and a connectivity receiver. Download
 * callbacks merge changed entries into mLanguages by download key and refresh the adapter. A
 * version change reloads the whole list. Switching to a non-wifi network while a download runs
 * opens a warning dialog. onDestroy undoes every registration.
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
import android.widget.AbsListView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.quavivik.common.util.ToastUtils;
import com.quavivik.dict.R;
import com.quavivik.dict.framework.AppApplication;
import com.quavivik.dict.framework.lexicon.LexiconDownloadManager;
import com.quavivik.dict.framework.lexicon.LexiconManager;
import com.quavivik.dict.framework.lexicon.OfflineLanguage;
import com.quavivik.dict.framework.word.WordServiceCache;
import com.quavivik.dict.ui.activity.WordSearchActivity;
import com.quavivik.dict.ui.adapter.LexiconDownloadAdapter;
import com.quavivik.dict.ui.dialog.WordFieldDialog;
import com.quavivik.dict.ui.widget.DelSlideListView;
import com.quavivik.dict.utils.DictAppUtils;
import com.quavivik.dict.utils.LogUtils2;
import com.quavivik.dict.utils.NetworkUtils;
import com.quavivik.dict.utils.PreferenceHelper2;
import com.quavivik.dict.utils.StringHelper;
import com.quavivik.download.DownloadManager;

import java.util.ArrayList;
import java.util.List;

public class LexiconWordDownloadFragment extends Fragment {
    private static final String TAG = "LexiconWordDownloadFragment";
    protected DelSlideListView mLvShow;
    protected LinearLayout mRootView;

    protected LexiconDownloadAdapter mLDownloadAdaper;
    /**
     * Each new adapter is given this same list instance, and the list is changed in place (clear,
     * addAll, set) rather than reassigned.
     */
    protected List<OfflineLanguage> mLanguages = new ArrayList<>();

    /**
     * Registered in registerReceiver and unregistered in onDestroy, so it lives for one fragment
     * instance.
     */
    protected NetWorkStatus netStatusReceiver = new NetWorkStatus();

    /**
     * offline version changed observer
     */
    private LexiconManager.OfflineVersionListener verChangedObserver = new LexiconManager.OfflineVersionListener() {
        @Override
        public void onOfflineVersionChanged() {
            LogUtils2.logDebug(TAG, "offline version has changed...");

            // A version change triggers a full reload and a new adapter, not the per-key merge
            // that download updates use.
            refreshLanguege();
        }
    };

    /**
     * download status changed observer
     */
    private LexiconDownloadManager.DownloadStatusListener downloadStatusObserver = new LexiconDownloadManager.DownloadStatusListener() {
        @Override
        public void onDownloadStatusChanged(List<OfflineLanguage> newLanguages) {
            // i only numbers the incoming entries for the log line. It plays no part in matching.
            int i = 0;

            for (OfflineLanguage lang : newLanguages) {
                i++;

                // Linear search by download key. An incoming language with no matching key is
                // ignored, and break stops at the first match, so only the first of several
                // entries sharing a key is updated.
                for (int index = 0; index < mLanguages.size(); index++) {
                    OfflineLanguage model = mLanguages.get(index);

                    Log.e("ACTIVITYCallback", "new language:" + i + "|" + lang.getLang() + "|" + lang.getStatus());

                    if (model.getDownLoadKey().equals(lang.getDownLoadKey())) {
                        // 16: download finished, 17: unzip failed
                        if (lang.getStatus() == 16) {
                            // Writes the same store and key that initGudeTab checks, so the tips
                            // bar is not shown again once any download finishes.
                            PreferenceHelper2.putBoolean(getContext(), "s_p_n", "i_d_g_c", true);

                            Log.e("ACTIVITYCallback", "已下载完成");

                            ToastUtils.showToast(getContext(), "" + lang.getName() + " 已下载完成");
                        } else if (lang.getStatus() == 17) {
                            ToastUtils.showToastRes(getContext(), R.string.toast_unzip_error);
                        }
                        // Swaps in the incoming object so the row reflects its new status after
                        // notifyDataSetChanged.
                        mLanguages.set(index, lang);

                        break;
                    }
                }
            }
            // Runs after every callback, even when no key matched.
            WordServiceCache.getInstance().reset();
            // The adapter stays null until refreshLanguege's callback has run. Updates that arrive
            // before then change only mLanguages.
            if (mLDownloadAdaper != null) {
                mLDownloadAdaper.notifyDataSetChanged();
            }
        }
    };


    /**
     * Writes one flag false and sets WordSearchActivity.guideDownloadShown before checking the
     * second flag. The early return therefore skips only the footer, not those two writes.
     */
    private void initGudeTab() {
        PreferenceHelper2.putBoolean(getActivity(), "offline_lexicon",
                "i_s_l_n_r_2", false);
        WordSearchActivity.guideDownloadShown = true;
        if (Boolean.valueOf(PreferenceHelper2.getBoolean(AppApplication.appContext,
                "s_p_n", "i_d_g_c"))) {
            return;
        }

        // Inflated without a parent, so AbsListView.LayoutParams are set after adding it, which is
        // the params type list footers use. The height is 39dp converted to pixels.
        final LinearLayout tagInfoLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_tips_bar, null);
        tagInfoLayout.setVisibility(View.VISIBLE);

        tagInfoLayout.setBackgroundResource(R.color.grey_1);
        tagInfoLayout.findViewById(R.id.tips_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tagInfoLayout.setVisibility(View.GONE);
                // Removes the footer from the list and refreshes the adapter so the rows lay out
                // without it.
                mLvShow.removeFooterView(tagInfoLayout);

                mLDownloadAdaper.notifyDataSetChanged();


                PreferenceHelper2.putBoolean(AppApplication.appContext,
                        "s_p_n", "i_d_g_c", true);
            }
        });

        // initGudeTab runs before refreshLanguege, so the footer is added before any adapter is
        // set. Older platform versions require that order for addFooterView.
        mLvShow.addFooterView(tagInfoLayout);
        tagInfoLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                DictAppUtils.dip2px(AppApplication.appContext, 39)));
        // Marked as shown as soon as it is displayed, so it appears only once even if the user
        // never taps close.
        PreferenceHelper2.putBoolean(AppApplication.appContext,
                "s_p_n", "i_d_g_c", true);
    }

    public static LexiconWordDownloadFragment newInstance() {
        return new LexiconWordDownloadFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The layout root must be a LinearLayout because of this cast.
        mRootView = (LinearLayout) inflater.inflate(R.layout.fragment_lexicon_layout, null);
        mLvShow = mRootView.findViewById(R.id.lv_offline_lexicon);
        // Scrolling is explicitly enabled on the custom list view.
        mLvShow.setScrollEnable(true);

        initGudeTab();

        refreshLanguege();

        // Registration follows the first refresh. Each listener and the receiver added here is
        // removed in onDestroy.
        registerReceiver();
        return mRootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches from the LexiconManager singleton so it stops calling back into this fragment
        // after it is destroyed.
        LexiconManager.getInstance().removeVersionListener(verChangedObserver);
        LexiconManager.getInstance().removeDownloadListener(downloadStatusObserver);

        // Only called when an adapter was built, since one exists only after a refresh callback.
        if (mLDownloadAdaper != null) {
            mLDownloadAdaper.resumePending();
        }

        getActivity().unregisterReceiver(netStatusReceiver);
    }

    private void refreshLanguege() {
        // Each callback clears and refills mLanguages and installs a brand-new adapter, dropping
        // the previous one.
        LexiconManager.getInstance().getOfflineVerStatus(new LexiconManager.OfflineStatusCallback() {
            @Override
            public void onOfflineVerStatusCallback(List<OfflineLanguage> languages) {
                mLanguages.clear();
                mLanguages.addAll(languages);

                LogUtils2.logDebug(TAG, "" + mLanguages.toString());

                mLDownloadAdaper = new LexiconDownloadAdapter(getContext(), mLanguages, mLvShow);
                mLvShow.setAdapter(mLDownloadAdaper);
            }
        });
    }

    private void registerReceiver() {
        //注册各种Observer
        LexiconManager.getInstance().addVersionListener(verChangedObserver);
        LexiconManager.getInstance().addDownloadListener(downloadStatusObserver);

        // CONNECTIVITY_ACTION is broadcast whenever the network connection changes.
        IntentFilter statusIntentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        getActivity().registerReceiver(netStatusReceiver, statusIntentFilter);
    }

    private class NetWorkStatus extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, Intent intent) {
            // All four conditions must hold. For example, moving from wifi to mobile data
            // mid-download triggers the dialog, while losing the network entirely or switching
            // with nothing downloading does not.
            if (!NetworkUtils.isWifiConnected(context) && NetworkUtils.isNetworkAvailable(context) && mLDownloadAdaper != null && mLDownloadAdaper.hasDownloading()) {
                LogUtils2.logInfo("TAG_DOWNLOAD", "net connect change to non wifi when downloading!");
                // clearStore runs before the dialog appears, whatever the user then chooses.
                DownloadManager.getInstance().clearStore();
                // The dialog is built from the receiver's context rather than the fragment's.
                final WordFieldDialog dialog = WordFieldDialog.getInstance().build(context);
                dialog.setCustomText(" ");
                dialog.setSubtitleText(StringHelper.getStringById(R.string.settings_lexicon_download_wifi_warning));
                dialog.setCancelable(true);
                // Confirm calls DownloadManager.deleteAll and then dismisses. Cancel only
                // dismisses.
                dialog.setConfirmButton(StringHelper.getStringById(R.string.settings_lexicon_download_continue), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DownloadManager.getInstance().deleteAll();
                        // close Dialog
                        dialog.dismissDialog();

                    }
                });
                dialog.setCancelButton(StringHelper.getStringById(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // close Dialog
                        dialog.dismissDialog();

                    }
                });
                dialog.show();
            }
        }
    }
}
