/*
 * Binds a list of offline lexicon entries to rows whose buttons and progress display depend on
 * each entry's integer status, and sends every download-type click through the same gate. A click
 * runs requireLogin first. Its callback runs checkNetwork, and that callback finally calls
 * LexiconManager, so nothing starts unless the user is logged in with a bound phone number and is
 * either on Wi-Fi or has confirmed a mobile-data download. getView sums the sizes, downloaded
 * bytes and word counts of all of an entry's downloads, and from those totals derives the size
 * label, the percent progress and the transfer rate. The last rate sample lives in the row's
 * ViewHolder, and slide-to-delete permission is pushed to the DelSlideListView per position on
 * every bind.
 */
package com.quavivik.dict.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavivik.account.AccountManager;
import com.quavivik.account.view.RegisterPhoneDialog;
import com.quavivik.common.util.ToastUtils;
import com.quavivik.dict.R;
import com.quavivik.dict.framework.bi.BuriedPointReporter;
import com.quavivik.dict.framework.bi.BuriedPointType;
import com.quavivik.dict.framework.lexicon.LexiconManager;
import com.quavivik.dict.framework.lexicon.OfflineLanguage;
import com.quavivik.dict.greendaolib.LexiconDownload;
import com.quavivik.dict.ui.dialog.AlertDialogBuilder;
import com.quavivik.dict.ui.dialog.WordFieldDialog;
import com.quavivik.dict.ui.widget.DelSlideListView;
import com.quavivik.dict.utils.LogUtils2;
import com.quavivik.dict.utils.NetworkUtils;
import com.quavivik.dict.utils.PrivacyPolicyHelper;
import com.quavivik.dict.utils.StringHelper;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class LexiconDownloadAdapter extends BaseAdapter {

    private Context context;

    /**
     * Backing list read by getCount, getItem and the status scans. Only the reference is stored,
     * so a caller that changes the list must call notifyDataSetChanged for the rows to follow.
     */
    private List<OfflineLanguage> languages;

    /**
     * Receives a per-position slideable flag on every bind, and has its slide state reset after a
     * delete or a cancelled delete.
     */
    private DelSlideListView listView;

    private final static String DOWNLOAD_TAG = "devDownload";

    public LexiconDownloadAdapter(Context context, List<OfflineLanguage> languages, DelSlideListView listView) {
        this.context = context;
        this.languages = languages;
        this.listView = listView;
    }

    /**
     * With a language, the extras carry one "lexicon" key: the dict name for pronunciation-offline
     * entries and the getLang value otherwise. A null language sends no extras, which is how the
     * pause buttons call it.
     */
    final void trackDownloadEvent(OfflineLanguage language, BuriedPointType type) {
        HashMap<String, String> extra = null;
        if (language != null) {
            extra = new HashMap<>();
            extra.put("lexicon", language.isPronOffline() ? language.getDictName() : language.getLang());
            BuriedPointReporter.reportEvent(context, type, extra);
        } else {
            BuriedPointReporter.reportEvent(context, type, null);
        }
    }

    /**
     * Calls back only when downloading is allowed. With no network it shows a toast and never
     * calls back; off Wi-Fi it asks first; on Wi-Fi it calls back at once. A null callback is
     * tolerated on every path.
     */
    final void checkNetwork(final NetworkCheckCallback callback) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            String string = StringHelper.getStringById(R.string.settings_lexicon_network_disconnected);
            ToastUtils.show(context, string);
        } else if (!NetworkUtils.isWifiConnected(context)) {
            String string = StringHelper.getStringById(R.string.settings_lexicon_network_isntwift);
            // Mobile-data case: the confirm button runs the callback before dismissing, while
            // cancel only dismisses, so the download never starts from the cancel path.
            WordFieldDialog dialog = WordFieldDialog.getInstance().build(context);
            dialog.setCustomText(" ");
            dialog.setSubtitleText(string);
            dialog.setCancelable(true);
            dialog.setConfirmButton(StringHelper.getStringById(R.string.download), new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (callback != null) {
                        callback.confirm();
                    }
                    dialog.dismissDialog();
                }
            });
            dialog.setCancelButton(StringHelper.getStringById(R.string.cancel), new OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismissDialog();
                }
            });
            dialog.show();
        } else {
            if (callback != null) {
                callback.confirm();
            }
        }
    }

    /**
     * Runs the callback only for a logged-in user with a non-empty mobile number, and language
     * must be non-null because it is read before any check. A logged-out user gets a login prompt,
     * and the method returns without running the callback, so the clicked action is dropped and
     * has to be repeated after logging in.
     */
    final void requireLogin(OfflineLanguage language, final LoginCallback callback) {
        final AccountManager am = AccountManager.getInstance();
        final HashMap<String, String> extra = new HashMap<>();
        extra.put("lexicon", language.isPronOffline() ? language.getDictName() : language.getLang());
        if (!am.isLogin()) {
            // The prompt needs an Activity. With any other context no dialog appears, yet the
            // popup event below is still reported.
            if (context instanceof Activity) {
                int messageRes = language.isPronOffline() ? R.string.settings_lexicon_download_pron_login_msg : R.string
                        .settings_lexicon_download_login_msg;
                AlertDialogBuilder.create(
                        (android.app.Activity) context)
                        .setIconRes(R.drawable.pic_download_login)
                        .setTitleText(R.string.settings_lexicon_download_login)
                        .setMessageText(messageRes)
                        .setLeftButtonText(R.string.login_later)
                        .setRightButtonText(R.string.login_now)
                        .setLeftButtonListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (language.isPronOffline()) {
                                    trackDownloadEvent(language, BuriedPointType.SETTINGS_SOUND_DOWNLOAD_POPUP_CANCEL);
                                } else {
                                    trackDownloadEvent(language, BuriedPointType.SETTINGS_DIC_DOWNLOAD_POPUP_CANCEL);
                                }
                            }
                        })
                        .setRightButtonListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (language.isPronOffline()) {
                                    trackDownloadEvent(language, BuriedPointType.SETTINGS_SOUND_DOWNLOAD_POPUP_LOGIN);
                                } else {
                                    trackDownloadEvent(language, BuriedPointType.SETTINGS_DIC_DOWNLOAD_POPUP_LOGIN);
                                }
                                PrivacyPolicyHelper.openLogin(context);
                            }
                        })
                        .hideCloseButton()
                        .show();
            }
            // Reported whether or not the dialog was shown.
            trackDownloadEvent(language, language.isPronOffline() ? BuriedPointType.SETTINGS_SOUND_DOWNLOAD_POPUP : BuriedPointType
                    .SETTINGS_DIC_DOWNLOAD_POPUP);
            return;
        }

        // Logged in but no phone bound. The bind dialog's button backgrounds are static fields, so
        // they are set before the dialog is built, and they stay set for any later
        // RegisterPhoneDialog.
        if (TextUtils.isEmpty(am.getUserInfo().getMobile())) {
            RegisterPhoneDialog.bindButtonBackground = R.drawable.bg_bindphone_btn_bind;
            RegisterPhoneDialog.smsButtonBackground = R.drawable.bg_bindphone_get_sms;

            RegisterPhoneDialog dialog = new RegisterPhoneDialog(context)
                    .build()
                    .setTitle(context.getString(R.string.dialog_register_phone_title))
                    .setStateListener(new RegisterPhoneDialog.StateListener() {
                        @Override
                        public void onStateChanged(int state) {
                            // Only state values 1 and 4 through 8 go on to the callback; any other
                            // state leaves the action unrun.
                            switch (state) {
                                case 1:
                                case 4:
                                case 5:
                                case 6:
                                case 7:
                                case 8: {
                                    callback.run();
                                    break;
                                }
                            }
                        }
                    });
            // Back press and outside touches do not close it, so it ends only through its own
            // flow.
            dialog.setCancelable(false);
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    BuriedPointReporter.reportEvent(context, BuriedPointType.SETTINGS_DIC_DOWNLOAD_MOBILEBIND, null);
                }
            });
            dialog.show();
            return;
        }
        // Logged in with a phone number: no dialog, and the callback runs synchronously.
        callback.run();
    }

    /**
     * Caches a row's child views and keeps the previous transfer sample that the in-progress
     * branch of getView uses.
     */
    private class ViewHolder {

        TextView titleView;

        TextView sizeView;

        TextView rateView;

        TextView wordCountView;

        ProgressBar progressBar;

        TextView deleteButton;

        ImageView actionButton;

        LinearLayout wordCountParent;

        TextView noteView;

        // 上次更新值，用来计算下载速度
        double lastSize;

        /**
         * Wall-clock milliseconds of that sample. While it or lastSize is zero there is no sample,
         * and the rate is shown as zero.
         */
        long lastTime;

        /**
         * Stores itself as the view's tag, which getView reads back for both fresh and recycled
         * rows.
         */
        public ViewHolder(View itemView) {
            titleView = (TextView) itemView.findViewById(R.id.lexicon_title);
            sizeView = (TextView) itemView.findViewById(R.id.lexicon_size);
            rateView = (TextView) itemView.findViewById(R.id.tv_progress_rate);
            wordCountView = (TextView) itemView.findViewById(R.id.word_number);
            progressBar = (ProgressBar) itemView.findViewById(R.id.lexicon_download_progress);
            deleteButton = (TextView) itemView.findViewById(R.id.btn_lexicon_delete_action);
            actionButton = (ImageView) itemView.findViewById(R.id.btn_act);
            wordCountParent = (LinearLayout) itemView.findViewById(R.id.word_number_parent);
            noteView = (TextView) itemView.findViewById(R.id.tv_note);
            itemView.setTag(this);
        }
    }

    @Override
    public int getCount() {
        return languages.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Rounds up to one decimal place and always prints one digit after a '.', whatever the default
     * locale. E.g. 3.21 gives ceil(32.1)=33, so "3.3"; 0 gives "0.0".
     */
    private String formatDecimal(double size) {
        double dSize = Math.ceil(size * 10) / 10;
        DecimalFormat df = new DecimalFormat("#0.0", new DecimalFormatSymbols(Locale.ENGLISH));
        return df.format(dSize);
    }

    /**
     * A lower value is ignored, so a stale bind cannot make the bar jump back. A value of 0 is
     * always applied, which resets the bar.
     */
    private void updateProgress(ProgressBar progressBar, int progress) {
        int size = progressBar.getProgress();
        // 进度只增不减，为0时重置
        if (size < progress || progress == 0) {
            progressBar.setProgress(progress);
        }
    }

    /**
     * DelSlideListView keeps the flag per position, so it must be set on every bind, or a recycled
     * row would inherit the previous item's setting.
     */
    private void setItemSlideable(int position, boolean slideable) {
        if (slideable) {
            listView.setSlideableItem(position);
        } else {
            listView.setDisslideableItem(position);
        }
    }

    /**
     * Each flag maps true to VISIBLE and false to GONE, and null leaves that view unchanged.
     */
    private void setButtonsVisible(ViewHolder holder, Boolean wordCountParent, Boolean progressBar, Boolean rateView, Boolean deleteView,
            Boolean actionView) {
        if (wordCountParent != null) holder.wordCountParent.setVisibility(wordCountParent ? View.VISIBLE : View.GONE);
        if (progressBar != null) holder.progressBar.setVisibility(progressBar ? View.VISIBLE : View.GONE);
        if (rateView != null) holder.rateView.setVisibility(rateView ? View.VISIBLE : View.GONE);
        if (actionView != null) holder.actionButton.setVisibility(actionView ? View.VISIBLE : View.GONE);
        if (deleteView != null) holder.deleteButton.setVisibility(deleteView ? View.VISIBLE : View.GONE);
    }

    /**
     * Puts LexiconManager.startDownload behind the login check and then the network check, in that
     * order, so a logged-out user sees only the login prompt and never the network dialog.
     */
    private void startDownload(final OfflineLanguage language) {
        requireLogin(language, new LoginCallback() {
            @Override
            public void run() {
                checkNetwork(new NetworkCheckCallback() {
                    @Override
                    public void confirm() {
                        LexiconManager.getInstance().startDownload(language);
                    }
                });
            }
        });
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        // New rows are inflated and get a holder attached as their tag. Recycled rows reuse
        // theirs, and both kinds are read back from the tag below.
        if (convertView == null) {
            view = View.inflate(context, R.layout.item_lv_lexicon_download, null);
            holder = new ViewHolder(view);
        } else {
            view = convertView;
        }

        final OfflineLanguage language = this.getItem(position);
        holder = (ViewHolder) view.getTag();
        holder.titleView.setText(language.getName());
        final ImageView actionButton = holder.actionButton;
        final TextView sizeView = holder.sizeView;
        final TextView wordCountView = holder.wordCountView;
        final ProgressBar progressBar = holder.progressBar;
        // The bar is tagged with the language it shows. A recycled row bound to a different
        // language is reset to 0 here, because updateProgress never lowers the value by itself.
        if (progressBar.getTag() != language) {
            progressBar.setTag(language);
            progressBar.setProgress(0);
        }
        final TextView deleteButton = holder.deleteButton;
        final TextView rateView = holder.rateView;

        // Totals over all of the entry's downloads. getFileSize is a string that must parse as a
        // number or parseFloat throws, and a null download size counts as 0 bytes.
        double totalSize = 0;
        double totalProgress = 0;
        double totalWord = 0;
        for (LexiconDownload ld : language.getAllDownloads()) {
            totalSize += Float.parseFloat(ld.getFileSize());
            totalProgress += ld.getDownloadSize() == null ? 0 : ld.getDownloadSize();
            totalWord += ld.getWordCount();
        }

        int status = language.getStatus();
        LogUtils2.logInfo("LexiconDownloadAdapter", "status ："+status+" position ："+position);
        // Bytes to megabytes: 5,242,880 / 1024^2 = 5.0, shown as "5.0M"; 5,300,000 gives about
        // 5.054, rounded up to "5.1M".
        sizeView.setText(formatDecimal(totalSize / Math.pow(1024, 2)) + "M");

        // Cleared first; only the update branch and the completed branch turn sliding back on.
        setItemSlideable(position, false);

        switch (status) {
            // 词典新增/更新
            case -1:
                // With an update available, the row offers both delete and refresh and can slide.
                // Otherwise it offers only the plain download button and stays unslideable.
                if (language.hasUpdateAndNotProgressingLex() || language.isUpdate()) {
                    setButtonsVisible(holder, true, false, false, true, true);
                    setItemSlideable(position, true);

                    actionButton.setImageResource(R.drawable.icon_down_refresh);
                    deleteButton.setOnClickListener(new DeleteClickListener(position));

                    actionButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BuriedPointReporter.reportEvent(context, BuriedPointType.SETTINGS_DIC_UPDATE, null);
                            startDownload(language);
                        }
                    });
                } else {
                    setButtonsVisible(holder, true, false, false, false, true);
                    actionButton.setImageResource(R.drawable.icon_down_download);
                    actionButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (language.isPronOffline()) {
                                trackDownloadEvent(language, BuriedPointType.SETTINGS_SOUND_DOWNLOAD);
                            } else {
                                trackDownloadEvent(language, BuriedPointType.SETTINGS_DIC_DOWNLOAD);
                            }

                            startDownload(language);
                        }
                    });
                }
                // Word count in units of ten thousand: 123,456 / 10000 = 12.3456, rounded up to
                // "12.4".
                wordCountView.setText(formatDecimal(totalWord / 10000));
                break;
            // 删除后重新下载
            case 11:
            case 15:
            case 17:
                // These statuses delete whatever is stored for the entry and only then start a
                // fresh download. The download starts from the delete callback whatever its
                // success flag, using the language handed to that callback.
                setButtonsVisible(holder, true, false, false, false, true);
                actionButton.setImageResource(R.drawable.icon_down_download);
                wordCountView.setText(formatDecimal(totalWord / 10000));
                actionButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (language.isPronOffline()) {
                            trackDownloadEvent(language, BuriedPointType.SETTINGS_SOUND_DOWNLOAD);
                        } else {
                            trackDownloadEvent(language, BuriedPointType.SETTINGS_DIC_DOWNLOAD);
                        }

                        requireLogin(language, new LoginCallback() {
                            @Override
                            public void run() {
                                checkNetwork(new NetworkCheckCallback() {
                                    @Override
                                    public void confirm() {
                                        LexiconManager.getInstance().deleteLanguage(getItem(position), new LexiconManager.DeleteCallback() {
                                            @Override
                                            public void onDeleteFinished(OfflineLanguage language, boolean success) {
                                                LexiconManager.getInstance().startDownload(language);
                                            }
                                        });
                                    }
                                });
                            }
                        });
                    }
                });
                break;
            // pending
            case 12:
                // Waiting row: only the action button shows. Clicking it calls removeLanguage
                // after the login check, with no network check.
                setButtonsVisible(holder, false, false, false, false, true);
                actionButton.setImageResource(R.drawable.draw_waiting_button);
                actionButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requireLogin(language, new LoginCallback() {
                            @Override
                            public void run() {
                                LexiconManager.getInstance().removeLanguage(language);
                            }
                        });
                    }
                });
                break;
            // 暂停状态
            case 13:
                // Percent of the summed sizes, truncated and capped at 100: 3,000,000 of 4,000,000
                // bytes gives 75. With a total size of 0 the double division yields NaN or
                // infinity, which the int cast turns into 0 or Integer.MAX_VALUE, and the cap then
                // limits the latter to 100.
                int progress = (int) (totalProgress * 100 / (totalSize));
                if (progress > 100) {
                    progress = 100;
                }
                setButtonsVisible(holder, false, true, false, false, true);
                actionButton.setImageResource(R.drawable.icon_down_continue);
                updateProgress(progressBar, progress);
                actionButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (language.isPronOffline()) {
                            trackDownloadEvent(language, BuriedPointType.SETTINGS_SOUND_DOWNLOAD_CONTINUE);
                        } else {
                            trackDownloadEvent(language, BuriedPointType.SETTINGS_DIC_DOWNLOAD_CONTINUE);
                        }

                        startDownload(language);
                    }
                });
                break;
            // 进行中状态
            case 14:
                long time = System.currentTimeMillis();
                double rate = 0;
                // 第一次进来没有参考值，所以应该显示为0.0K/s
                if (holder.lastSize != 0 && holder.lastTime != 0) {
                    // Bytes gained since the last bind divided by the elapsed milliseconds, so
                    // bytes per millisecond, labelled KB/S. A zero, negative or NaN result is
                    // forced to 0; for example, two binds in the same millisecond with no new
                    // bytes give 0/0.
                    rate = totalProgress - holder.lastSize;
                    rate = rate / (time - holder.lastTime);
                    if (!(rate > 0)) {
                        rate = 0;
                    }
                    DecimalFormat df = new DecimalFormat("#.0");
                    // Example: 512,000 bytes over 500 ms gives 1024, which is not below 1024 and
                    // shows "1.0MB/S"; 51,200 bytes over 500 ms gives 102.4, shown as "102.4KB/S".
                    // "#.0" prints no leading zero, so 0.5 shows as ".5KB/S".
                    if (rate != 0) {
                        if (rate < 1024) {
                            rateView.setText(df.format(rate) + "KB/S");
                        } else {
                            rateView.setText(df.format(rate / 1024) + "MB/S");
                        }
                    } else {
                        rateView.setText("0.0KB/S");
                    }
                } else {
                    rateView.setText("0.0KB/S");
                }
                int finalProgress = (int) (totalProgress * 100 / (totalSize));
                if (finalProgress > 100) {
                    finalProgress = 100;
                }
                // The sample is stored after every in-progress bind, so the next rate covers only
                // the interval since this one.
                holder.lastSize = totalProgress;
                holder.lastTime = System.currentTimeMillis();
                updateProgress(progressBar, finalProgress);
                setButtonsVisible(holder, false, true, true, false, true);
                actionButton.setImageResource(R.drawable.icon_down_pause);
                // Pause reports its event without extras, then calls removeLanguage after the
                // login check; stopping needs no network check.
                actionButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (language.isPronOffline()) {
                            trackDownloadEvent(null, BuriedPointType.SETTINGS_SOUND_DOWNLOAD_PAUSE);
                        } else {
                            trackDownloadEvent(null, BuriedPointType.SETTINGS_DIC_DOWNLOAD_PAUSE);
                        }

                        requireLogin(language, new LoginCallback() {
                            @Override
                            public void run() {
                                LexiconManager.getInstance().removeLanguage(language);
                            }
                        });
                    }
                });
                break;
            // 正在解压
            case 10:
                // Unpacking: the sample is refreshed so that a later in-progress bind does not
                // measure across this phase, and the bar is shown full.
                holder.lastSize = totalProgress;
                holder.lastTime = System.currentTimeMillis();
                updateProgress(progressBar, 100);
                setButtonsVisible(holder, false, true, true, false, true);
                actionButton.setImageResource(R.drawable.icon_down_pause);
                rateView.setText("解压中");
                actionButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requireLogin(language, new LoginCallback() {
                            @Override
                            public void run() {
                                LexiconManager.getInstance().removeLanguage(language);
                            }
                        });
                    }
                });
                break;
            // 已经完成
            case 16:
                setButtonsVisible(holder, true, false, false, true, true);
                actionButton.setImageResource(R.drawable.icon_down_downloaded);
                setItemSlideable(position, true);
                wordCountView.setText(formatDecimal(totalWord / 10000));
                // Cleared because a recycled row would otherwise keep the click action from its
                // previous status.
                actionButton.setOnClickListener(null);
                deleteButton.setOnClickListener(new DeleteClickListener(position));
                break;
        }
        return view;
    }

    @Override
    public OfflineLanguage getItem(int position) {
        return languages.get(position);
    }

    /**
     * True when any entry has status 12, 13, 14 or 10, the statuses whose rows in getView show the
     * waiting, continue or pause button. False for an empty list.
     */
    public boolean hasDownloading() {
        for (OfflineLanguage lan : languages) {
            int status = lan.getStatus();
            if (status == 12 || status == 13
                    || status == 14 || status == 10) {
                return true;
            }
        }
        return false;
    }

    /**
     * Calls removeLanguage for each entry at status 12 or 14, the same call their waiting and
     * pause buttons make, and leaves statuses 13 and 10 alone. It returns false whatever it did.
     */
    public boolean resumePending() {
        for (final OfflineLanguage lan : languages) {
            int status = lan.getStatus();
            if (status == 12 || status == 14) {
                LexiconManager.getInstance().removeLanguage(lan);
            }
        }
        return false;
    }

    /**
     * Delete action bound to a row position rather than to an entry, so getItem is looked up again
     * at each click and in the callback.
     */
    private class DeleteClickListener implements OnClickListener {
        int position;

        public DeleteClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Asks for confirmation first. Confirm deletes; cancel resets the slide and closes the
            // dialog. Opening the dialog is itself reported as a slide event below.
            final WordFieldDialog dialog = WordFieldDialog.getInstance().build(context);
            int strId = getItem(position).isPronOffline() ? R.string.settings_lexicon_are_you_sure_delete_pron : R.string
                    .settings_lexicon_are_you_sure_delete;
            String string = StringHelper.getStringById(strId);
            dialog.setCustomText(" ");
            dialog.setSubtitleText(string);
            dialog.setCancelable(true);
            dialog.setConfirmButton("删除", new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The slide state is reset on every callback. The success toast is shown only
                    // when the delete succeeded.
                    LexiconManager.getInstance().deleteLanguage(getItem(position), new LexiconManager.DeleteCallback() {
                        @Override
                        public void onDeleteFinished(OfflineLanguage language, boolean success) {
                            listView.resetSlideState(true);
                            if (success) {
                                ToastUtils.show(context, context.getResources().getText(R.string.settings_lexicon_deleting_success));
                            }
                            // Triggers a rebind so every row reflects the statuses after the
                            // delete.
                            notifyDataSetChanged();
                        }
                    });

                    // Reported right after the delete is requested, without waiting for its
                    // callback.
                    if (getItem(position).isPronOffline()) {
                        BuriedPointReporter.reportEvent(context, BuriedPointType.SETTINGS_SOUND_SLIDE_DELETE, null);
                    } else {
                        BuriedPointReporter.reportEvent(context, BuriedPointType.SETTINGS_DIC_SLIDE_DELETE, null);
                    }
                }
            });
            dialog.setCancelButton("取消", new OnClickListener() {
                @Override
                public void onClick(View view) {
                    listView.resetSlide();
                    dialog.dismissDialog();
                }
            });
            dialog.show();

            if (getItem(position).isPronOffline()) {
                BuriedPointReporter.reportEvent(context, BuriedPointType.SETTINGS_SOUND_SLIDE, null);
            } else {
                BuriedPointReporter.reportEvent(context, BuriedPointType.SETTINGS_DIC_SLIDE, null);
            }
        }
    }

    /**
     * Continuation for checkNetwork, called only once downloading over the current connection is
     * allowed.
     */
    interface NetworkCheckCallback {
        void confirm();
    }

    /**
     * Continuation for requireLogin, run only for a logged-in user with a bound phone number.
     */
    interface LoginCallback {
        void run();
    }
}
