/*
 * Shows a reward video ad full screen, reading its ad data from the launching Intent, playing the
 * video through a player controller and reporting show, click, download, install, app activation,
 * completion and close events to the RewardMessageHandler singleton. onCreate registers a
 * package-install receiver, reads the extras, sets the layout and wires the views before playback
 * starts. The back key does nothing until playback completes, at which point a close button
 * appears. The mute toggle changes the device's music-stream volume rather than the player's, so
 * onPause restores the saved volume and onResume mutes again. The action button either downloads
 * an APK with FileDownloader and then offers to install it, or opens a landing page for other ad
 * types.
 */
package com.torvalia.ptgapi.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.IOException;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.torvalia.adsdk.lib.core.receiver.PackageInstallReceiver;
import com.torvalia.adsdk.lib.interf.PtgRewardVideoAd;
import com.torvalia.adsdk.lib.utils.DownloadImageTask;
import com.torvalia.adsdk.lib.utils.Logger;
import com.torvalia.ptgapi.component.videoplayer.NiceVideoPlayerManager;
import com.torvalia.ptgapi.component.videoplayer.PtgVideoPlayerController;
import com.torvalia.ptgapi.interf.RewardMessageHandler;
import com.torvalia.ptgapi.utils.InstallUtil;
import com.torvalia.ptgapi.utils.MediaUtils;
import com.torvalia.ptgapi.utils.ResourceUtil;

/**
 * 激励视频播放页
 */
public class PtgRewardVideoActivity extends PtgBaseVideoActivity {
    /**
     * Set only by the completion listener; gates onBackPressed and stops onResume from resuming
     * playback.
     */
    boolean complete = false;
    PackageInstallReceiver watcher;
    /**
     * Playback position in milliseconds, saved in onPause and sought back to in onResume; set to
     * CLEAN on completion so nothing is resumed.
     */
    long position;
    /**
     * Sentinel compared against position in onResume; a position equal to it means there is
     * nothing to resume.
     */
    public static long CLEAN;// 播放位置清除标识
    boolean videomute = false;
    /**
     * Music-stream volume saved before muting so unmuting can restore it; -1 means none has been
     * saved yet.
     */
    int lastVolumn = -1;

    /**
     * 广告交互事件监听
     */
    protected PtgRewardVideoAd.RewardAdInteractionListener rewardListener;

    /**
     * Stores the flag, swaps the top icon between the mute and unmute drawables and applies the
     * change to the system volume.
     */
    public void setSoundMute(boolean mute) {
        this.videomute = mute;
        int resId = ResourceUtil.getDrawableId(PtgRewardVideoActivity.this, mute ? "ptg_mute" : "ptg_unmute");
        ptg_top_mute.setImageResource(resId);
        // Passes 0 to mute and 1 to unmute, the only two values setVoiceVolume distinguishes.
        setVoiceVolume(this.videomute ? 0 : 1, this);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * Changes the device's music stream, not just the player, and swallows any exception so a
     * failing AudioManager never breaks the UI.
     */
    private void setVoiceVolume(float value, Context context) {
        try {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // Unmuting restores the saved level, or keeps the current one if none was saved; e.g.
            // volume 7 muted stores 7 and sets 0, and unmuting sets 7 again.
            if (value == 1) {
                volume = lastVolumn != -1 ? lastVolumn : volume;
            } else {
                lastVolumn = volume;
                volume = 0;
            }
            // Flags of 0 change the volume without showing the system volume UI.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The order matters: getData must run before initView and setData because both read the
     * extras, and the views must be found before addListen and setData use them.
     */
    @Override
    protected void onCreate(@NonNull Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered first so install and launch events are caught for the whole life of the page;
        // onDestroy unregisters it.
        initReceiver();
        getData();
        initView();
        findBaseView();
        findView();// 查找控件
        addListen();// 添加事件
        setData();// 设置数据
    }

    /**
     * Only APP and H5 ad types get the full-screen layout here; other types get no layout from
     * this method.
     */
    protected void initView() {
        if (adtype.equals("APP") || adtype.equals("H5")) {
            setContentView(ResourceUtil.getLayoutId(this, "ptg_activity_reward_video_full"));
        }
    }

    private void findView() {

    }

    private void initReceiver() {
        // Maps package events to ad events: a first launch reports app activation and an add
        // reports an install, while removal and replacement are only logged.
        watcher = new PackageInstallReceiver(new PackageInstallReceiver.PackageInstallListener() {
            @Override
            public void onPackageFirstLaunch(String packageName) {
                Logger.e("onPackageFirstLaunch", packageName);
                RewardMessageHandler.getInstance().onAdAppActive();
            }

            public void onPackageRemoved(String packageName, boolean replacing) {
                Logger.e("onPackageRemoved", packageName);
            }

            public void onPackageAdded(String packageName) {
                Logger.e("onPackageAdded", packageName);
                RewardMessageHandler.getInstance().onAdAppInstall();
            }

            public void onPackageReplaced(String packageName) {
                Logger.e("onPackageReplaced", packageName);
            }
        });
        watcher.register(this);
    }

    /**
     * 数据参数
     */
    String adtype;
    /**
     * Each field is filled from the Intent extra of the same name and stays null when that extra
     * is absent.
     */
    String btnText;
    String mDownloadUrl;
    String mIconUrl;
    String mMainTitle;
    String mPkgName;
    String mSubTitle;
    String mVideoUrl;
    String mJumpUrl;
    String mUniqueKey;
    String mBigPicUrl;

    /**
     * 接收
     */
    private void getData() {
        Intent intent = getIntent();
        adtype = intent.getStringExtra("adtype");
        btnText = intent.getStringExtra("btnText");
        mDownloadUrl = intent.getStringExtra("mDownloadUrl");
        mIconUrl = intent.getStringExtra("mIconUrl");
        mMainTitle = intent.getStringExtra("mMainTitle");
        mPkgName = intent.getStringExtra("mPkgName");
        mSubTitle = intent.getStringExtra("mSubTitle");
        mVideoUrl = intent.getStringExtra("mVideoUrl");
        mJumpUrl = intent.getStringExtra("mJumpUrl");
        mUniqueKey = intent.getStringExtra("mUniqueKey");
        mBigPicUrl = intent.getStringExtra("mBigPicUrl");
    }

    /**
     * Calls setSoundMute(false) first so the icon and stored volume start in the unmuted state
     * before the toggle is wired.
     */
    private void addListen() {
        setSoundMute(false);
        ptg_top_mute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSoundMute(!videomute);
            }
        });
        ptg_reward_ad_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every press of the action button reports a click and a video-bar click, whatever
                // the ad type.
                RewardMessageHandler.getInstance().onAdClick();
                RewardMessageHandler.getInstance().onAdVideoBarClick();
                if (adtype.equals("APP")) {
                    // The APK is saved under the app's external files dir as
                    // download/<mUniqueKey>.apk.
                    String downloadDir = context.getExternalFilesDir(null) + "/download/";
                    String path = downloadDir + mUniqueKey + ".apk";
                    // The canonical-path check rejects a key such as ../x that would resolve
                    // outside the download folder; the press is then only logged and nothing is
                    // downloaded.
                    if (!isInsideDirectory(new File(downloadDir), new File(path))) {
                        Logger.e("download_path", path);
                        return;
                    }
                    FileDownloader.getImpl().create(mDownloadUrl).setPath(path).setListener(
                            new FileDownloadListener() {
                                @Override
                                protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                                }

                                @Override
                                protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                                    Logger.e("download_progress", soFarBytes + "|" + totalBytes);
                                    // Shows progress with one decimal, e.g. 512 of 2048 bytes
                                    // gives 25.0%.
                                    String format = String.format("%.1f", (soFarBytes * 100.0 / (double) totalBytes));
                                    ptg_reward_ad_download.setText(format + "%");
                                }

                                @Override
                                protected void completed(final BaseDownloadTask task) {
                                    RewardMessageHandler.getInstance().onAdDownSucess(task.getTargetFilePath());
                                    ptg_reward_ad_download.setText("安装");
                                    // After a finished download the button is rebound, so later
                                    // presses install the saved file instead of downloading again.
                                    ptg_reward_ad_download.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            try {
                                                InstallUtil util = new InstallUtil(PtgRewardVideoActivity.this,
                                                        task.getTargetFilePath(), null);
                                                util.install();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }

                                @Override
                                protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                                }

                                @Override
                                protected void error(BaseDownloadTask task, Throwable e) {
                                    e.printStackTrace();
                                }

                                @Override
                                protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                                    // The download-begin event is sent once the connection is
                                    // made, not when the task is queued.
                                    RewardMessageHandler.getInstance().onAdDownBegin();
                                }

                                @Override
                                protected void blockComplete(BaseDownloadTask task) {

                                }

                                @Override
                                protected void retry(BaseDownloadTask task, Throwable ex, int retryingTimes, int soFarBytes) {

                                }

                                @Override
                                protected void warn(BaseDownloadTask task) {

                                }
                            }).start();
                } else {
                    // Non-APP ad types open the landing page with mJumpUrl instead of downloading.
                    Intent intent = new Intent(PtgRewardVideoActivity.this, PtgLandingPageActivity.class);
                    intent.putExtra("url", mJumpUrl);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Canonical paths resolve .. and symbolic links before the prefix test; the appended separator
     * stops a sibling such as download2 from matching download.
     */
    private static boolean isInsideDirectory(File dir, File file) {
        try {
            String dirPath = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(dirPath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Video length in milliseconds, set when the player is prepared and used by the countdown.
     */
    int duration;
    int currentPosition;

    private void setData() {
        // Shows some initial progress on the loading bar until the player is prepared.
        ptg_reward_playable_loading.setProgress(10);
        PtgVideoPlayerController controller = new PtgVideoPlayerController(this);
        niceVideoPlayer.setController(controller);
        // The controller is kept hidden, so the page shows only its own countdown, mute and close
        // views over the video.
        controller.setVisibility(View.GONE);
        controller.setUrl(mVideoUrl);
        controller.setSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Treats progress as a percentage and converts the remaining share of the duration
                // to whole seconds, e.g. duration 30000 ms at progress 40 gives 60*30000/100000 =
                // 18.
                ptg_countdown.setText((100 - progress) * duration / 100000 + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        niceVideoPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The loading bar and cover stay visible until the video is ready, then the show
                // event is reported and playback starts.
                ptg_reward_playable_loading.setVisibility(View.GONE);
                ptg_cover.setVisibility(View.GONE);
                RewardMessageHandler.getInstance().onAdShow();
                mp.start();

                // Looping is turned off so the completion listener fires and the reward can be
                // granted.
                mp.setLooping(false);
                duration = mp.getDuration();
            }
        });
        // On completion the page switches to its end state: cover and close button shown,
        // countdown and mute hidden.
        niceVideoPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                complete = true;
                ptg_cover.setVisibility(View.VISIBLE);
                ptg_close.setVisibility(View.VISIBLE);
                ptg_countdown.setVisibility(View.GONE);
                ptg_top_mute.setVisibility(View.GONE);
                // Clearing the position keeps onResume from restarting a finished video.
                position = CLEAN;

                // The close button only gets its listener here, so it does nothing before the
                // video ends; after reporting close, onBackPressed now finishes because complete
                // is true.
                ptg_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RewardMessageHandler.getInstance().onAdClose();
                        onBackPressed();
                    }
                });
                // 发送完成
                RewardMessageHandler.getInstance().onVideoComplete();
            }
        });
        niceVideoPlayer.start();
        new DownloadImageTask(getApplicationContext(), ptg_reward_ad_icon).execute(mIconUrl);
        ptg_reward_ad_appname.setText(mMainTitle);
        ptg_comment_vertical.setText(mSubTitle);
        // APP ads show a fixed download label; other types use the button text from the extras.
        ptg_reward_ad_download.setText(adtype.equals("APP") ? "下载" : btnText);

        // A big picture URL is used for the cover when given, otherwise a frame taken from the
        // video itself.
        if (mBigPicUrl != null) {
            new DownloadImageTask(getApplicationContext(), ptg_cover).start(mBigPicUrl);
        } else {
            MediaUtils.getImageForVideo(mVideoUrl, new MediaUtils.OnLoadVideoImageListener() {
                @Override
                public void onLoadImage(Bitmap bitmap) {
                    ptg_cover.setImageBitmap(bitmap);
                }
            });
        }


    }

    /**
     * Back presses are ignored until the video has completed, so the ad cannot be skipped with the
     * back key.
     */
    @Override
    public void onBackPressed() {
        if (complete) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Restores the saved volume while the page is not in front, so a mute set here does not
        // linger for other apps.
        if (videomute) {
            setVoiceVolume(1, this);
        }
        if (niceVideoPlayer != null) {
            niceVideoPlayer.pause();
            // Remembers where playback stopped so onResume can seek back to it.
            position = niceVideoPlayer.getCurrentPosition();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Mutes the stream again if the user had muted before leaving the page.
        if (videomute) {
            setVoiceVolume(0, this);
        }
        // Resumes only a video that is neither finished nor cleared, restarting the player and
        // seeking to the saved position.
        if (niceVideoPlayer != null && position != CLEAN && !complete) {
            niceVideoPlayer.restart();
            niceVideoPlayer.seekTo(position);
            Logger.e("position:"+position);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver was registered in onCreate and is unregistered here so it does not outlive
        // the page.
        if (watcher != null) {
            watcher.unregister(this);
        }
        // Releases the shared player held by the manager singleton when the page is destroyed.
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Guarantees the superclass always receives a non-null Bundle.
        if (outState == null) {
            outState = new Bundle();
        }
        super.onSaveInstanceState(outState);
    }
}
