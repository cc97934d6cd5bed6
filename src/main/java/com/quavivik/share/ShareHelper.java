/*
 * Keeps one shared sharing setup for the app and sends each share request, with its model and
 * target channel, to the screen that carries it out: DummyActivity for the social channels,
 * FullScreenShareActivity, or a SharePanelDialog. The first call to getInstance builds the object;
 * its constructor reads the app label and starts a pool task that saves the app icon as a share
 * image file. Every toast text can be overridden through a setter, and each getter falls back to a
 * string resource while no override is set. The notify methods pass each share event first to the
 * deprecated legacy listener and then to the current ShareListener.
 */
package com.quavivik.share;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.quavivik.common.concurrent.PoolTaskRunner;
import com.quavivik.common.storage.StoragePaths;
import com.quavivik.common.util.ToastUtils;
import com.quavivik.share.model.ShareModel;
import com.quavivik.share.wx.MiniProgramData;

import java.io.File;

/**
 * 分享接入辅助类
 *
 */
public class ShareHelper {
	
	/**
	 * Sets appName at once, but shareImagePath is only assigned later on a pool thread, so it
	 * stays null until that task runs.
	 */
	private ShareHelper(Context context) {
		appName = context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
		prepareShareImage(context);
	}
	
	/**
	 * Must be volatile so that the double-checked locking below never hands another thread a
	 * half-built instance.
	 */
	private static volatile ShareHelper instance;
	/**
	 * Only the context from the very first call is used to build the instance; later calls ignore
	 * their context argument.
	 */
	public static ShareHelper getInstance(Context context) {
		if (instance == null) {
			synchronized (ShareHelper.class) {
				if (instance == null) {
					instance = new ShareHelper(context);
				}
			}
		}
		return instance;
	}
	
	private static final int qqAppId = 553779201;
	private static final String appIdKey = "APP_ID";
	private static final int thumbnailSize = 150;
	/**
	 * 分享用应用图标图片路径
	 */
	public static String shareImagePath;
	/**
	 * Static and shared by all callers; setDefaultUrl replaces it only with a non-empty value that
	 * ShareUtils.isHttpUrl accepts.
	 */
	public static String defaultUrl = "http://m.sharesite.example";
	/**
	 * Static, so building the instance overwrites it with the label of the running application.
	 */
	public static String appName = "";
	
	/**
	 * The path is built from the image directory, the package name and "_share.png", and the icon
	 * is only drawn and saved when that file is missing, so later launches reuse it. The bitmap is
	 * recycled after saving to free its pixels. If the package lookup fails, the trace is printed,
	 * but shareImagePath has already been set even though no file was written.
	 */
	private void prepareShareImage(final Context context) {
		PoolTaskRunner.executeRunnable(new Runnable() {
			
			@Override
			public void run() {
				try {
					shareImagePath = StoragePaths.getImageDirPath(context) + File.separator + context.getPackageName() + "_share.png";
					if (!new File(shareImagePath).exists()) {
						PackageManager pm = context.getPackageManager();
						Drawable img = pm.getApplicationIcon(context.getPackageName());
						Bitmap bitmap = ShareUtils.drawableToBitmap(img);
						ShareUtils.saveBitmapAsJpeg(bitmap, shareImagePath);
						if (bitmap != null && !bitmap.isRecycled()) {
							bitmap.recycle();
						}
					}
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Override texts stay null until a setter gets non-empty text; the matching getter returns a
	 * string resource while its field is empty.
	 */
	private CharSequence wxToastMsg;
	private CharSequence qzoneToastMsg;
	private CharSequence weiboToastMsg;
	private CharSequence qqToastMsg;
	private CharSequence refusedToastMsg;
	private CharSequence successToastMsg;
	private CharSequence cancelToastMsg;
	private CharSequence failToastMsg;
	private CharSequence notSupportToastMsg;
	private CharSequence noShareToastMsg;
	private CharSequence prepareToastMsg;
	private CharSequence imgErrorToastMsg;

	/**
	 * Both listeners are held by strong references until reset or clearListener (which only drops
	 * the current one) sets them to null.
	 */
	@Deprecated
	LegacyShareListener legacyListener;
	ShareListener listener;
	
	/**
	 * 分享回调
	 */
	public abstract static class ShareListener {
		
		/**
		 * 未安装指定分享目标客户端时回调
		 * @param context
		 * @param shareModel
		 * @param shareChannel
		 */
		public void noClientInstalled(Context context,ShareModel shareModel,ShareChannel shareChannel) {
			//展示没有安装分享目标客户端时的相关提示
			showChannelToast(context, shareChannel);
		}
		
		/**
		 * 分享操作开始回调
		 * @param shareModel
		 * @param shareChannel
		 */
		public abstract void onShareStart(ShareModel shareModel,ShareChannel shareChannel);
		
		/**
		 * 分享操作成功回调
		 * @param shareModel
		 * @param shareChannel
		 */
		public abstract void onShareSuccess(ShareModel shareModel,ShareChannel shareChannel);
		
		/**
		 * 分享操作失败回调
		 * @param shareModel
		 * @param shareChannel
		 */
		public abstract void onShareFail(ShareModel shareModel,ShareChannel shareChannel);
		
		/**
		 * 分享操作取消回调
		 * @param shareModel
		 * @param shareChannel
		 */
		public abstract void onShareCancel(ShareModel shareModel,ShareChannel shareChannel);
		
	}
	
	/**
	 * 弹出当前分享目标对应的通知Toast
	 * @param context
	 * @param shareChannel
	 */
	private static void showChannelToast(Context context, ShareChannel shareChannel) {
		// Both WeChat channels use the WeChat text. QQ friend and QQ Zone both use the QQ text, so
		// getQzoneToastMsg is never consulted here. Any other channel leaves msg null, and no
		// toast is shown.
		CharSequence msg = null;
		switch (shareChannel) {
		case CHANNEL_WX_FRIEND:
		case CHANNEL_WX_CIRCLE:
			// A static method, so it reaches the singleton through getInstance, which builds it on
			// first use.
			msg = getInstance(context).getWxToastMsg(context);
			break;
		case CHANNEL_QQ_FRIEND:
		case CHANNEL_QQ_ZONE:
			msg = getInstance(context).getQqToastMsg(context);
			break;
		case CHANNEL_SINA_WEIBO:
			msg = getInstance(context).getWeiboToastMsg(context);
			break;
		}
		if (msg != null) {
			ToastUtils.show(context, msg);
		}
	}
	
	/**
	 * 设置分享操作回调
	 * @param listener
	 */
	public void setListener(ShareListener listener) {
		this.listener = listener;
	}
	
	/**
	 * 设置该应用暂未开启分享功能时的提示文字，不设置则采用内建文字
	 * @param NoShareToastMsg
	 */
	public void setNoShareToastMsg(CharSequence NoShareToastMsg) {
		// Like every setter below, this ignores null or empty input, so once a text is set it
		// can't be cleared back to the built-in resource.
		if (!TextUtils.isEmpty(NoShareToastMsg)) {
			this.noShareToastMsg = NoShareToastMsg;
		}
	}
	
	/**
	 * 设置目标端不支持当前类型分享时的提示，不设置则采用内建文字
	 * @param notSupportToastMsg
	 */
	public void setNotSupportToastMsg(CharSequence notSupportToastMsg) {
		if (!TextUtils.isEmpty(notSupportToastMsg)) {
			this.notSupportToastMsg = notSupportToastMsg;
		}
	}
	
	/**
	 * 设置未安装QQ客户端时的提示文字，不设置则采用内建文字
	 * @param qqToastMsg
	 */
	public void setQqToastMsg(CharSequence qqToastMsg) {
		if (!TextUtils.isEmpty(qqToastMsg)) {
			this.qqToastMsg = qqToastMsg;
		}
	}
	
	/**
	 * 设置未安装QQ空间客户端时的提示文字，不设置则采用内建文字
	 * @param qzoneToastMsg
	 */
	public void setQzoneToastMsg(CharSequence qzoneToastMsg) {
		if (!TextUtils.isEmpty(qzoneToastMsg)) {
			this.qzoneToastMsg = qzoneToastMsg;
		}
	}
	
	/**
	 * 设置未安装微信客户端时的提示文字，不设置则采用内建文字
	 * @param wxToastMsg
	 */
	public void setWxToastMsg(CharSequence wxToastMsg) {
		if (!TextUtils.isEmpty(wxToastMsg)) {
			this.wxToastMsg = wxToastMsg;
		}
	}
	
	/**
	 * 设置未安装微博客户端时的提示文字，不设置则采用内建文字
	 * @param weiboToastMsg
	 */
	public void setWeiboToastMsg(CharSequence weiboToastMsg) {
		if (!TextUtils.isEmpty(weiboToastMsg)) {
			this.weiboToastMsg = weiboToastMsg;
		}
	}
	
	/**
	 * 设置分享准备时的提示文字，不设置则采用内建文字
	 * @param prepareToastMsg
	 */
	public void setPrepareToastMsg(CharSequence prepareToastMsg) {
		if (!TextUtils.isEmpty(prepareToastMsg)) {
			this.prepareToastMsg = prepareToastMsg;
		}
	}
	
	/**
	 * 设置分享图片处理错误时的提示文字，不设置则采用内建文字
	 * @param imgErrorToastMsg
	 */
	public void setImgErrorToastMsg(CharSequence imgErrorToastMsg) {
		if (!TextUtils.isEmpty(imgErrorToastMsg)) {
			this.imgErrorToastMsg = imgErrorToastMsg;
		}
	}
	
	/**
	 * 设置分享操作取消时的提示文字，不设置则采用内建文字
	 * @param cancelToastMsg
	 */
	public void setCancelToastMsg(CharSequence cancelToastMsg) {
		if (!TextUtils.isEmpty(cancelToastMsg)) {
			this.cancelToastMsg = cancelToastMsg;
		}
	}
	
	/**
	 * 设置分享操作失败时的提示文字，不设置则采用内建文字
	 * @param failToastMsg
	 */
	public void setFailToastMsg(CharSequence failToastMsg) {
		if (!TextUtils.isEmpty(failToastMsg)) {
			this.failToastMsg = failToastMsg;
		}
	}
	
	/**
	 * 设置分享操作请求遭拒时的提示文字，不设置则采用内建文字
	 * @param refusedToastMsg
	 */
	public void setRefusedToastMsg(CharSequence refusedToastMsg) {
		if (!TextUtils.isEmpty(refusedToastMsg)) {
			this.refusedToastMsg = refusedToastMsg;
		}
	}
	
	/**
	 * 设置分享操作成功时的提示文字，不设置则采用内建文字
	 * @param successToastMsg
	 */
	public void setSuccessToastMsg(CharSequence successToastMsg) {
		if (!TextUtils.isEmpty(successToastMsg)) {
			this.successToastMsg = successToastMsg;
		}
	}
	
	/**
	 * 分享小程序
	 * @param activity
	 * @param shareModel
	 */
	public void shareMiniProgram(Activity activity, ShareModel shareModel) {
		// Unlike the other share methods, this one checks its input and throws before any activity
		// starts.
		if (shareModel == null) {
			throw new IllegalArgumentException("shareModel should not be null");
		}
		if (!(shareModel.shareMedia instanceof MiniProgramData)) {
			throw new IllegalArgumentException("shareModel.shareMedia should be an instance of MiniProgramData");
		}
		// Mini programs go out on the WeChat friend channel; only the MiniProgramData media type
		// tells them apart from an ordinary friend share.
		DummyActivity.start(activity, shareModel, ShareChannel.CHANNEL_WX_FRIEND);
	}
	
	/**
	 * 分享QQ
	 * @param activity
	 * @param shareModel
	 */
	public void shareQq(Activity activity,ShareModel shareModel) {
		// The model is passed through unchecked; a null model is left for DummyActivity to handle.
		DummyActivity.start(activity, shareModel, ShareChannel.CHANNEL_QQ_FRIEND);
	}
	
	/**
	 * 分享QQ空间
	 * @param activity
	 * @param shareModel
	 */
	public void shareQzone(Activity activity,ShareModel shareModel) {
		DummyActivity.start(activity, shareModel, ShareChannel.CHANNEL_QQ_ZONE);
	}
	
	/**
	 * 分享微博
	 * @param activity
	 * @param shareModel
	 */
	public void shareWeibo(Activity activity,ShareModel shareModel) {
		DummyActivity.start(activity, shareModel, ShareChannel.CHANNEL_SINA_WEIBO);
	}
	
	/**
	 * 分享微信朋友圈
	 * @param activity
	 * @param shareModel
	 */
	public void shareWxCircle(Activity activity,ShareModel shareModel) {
		DummyActivity.start(activity, shareModel, ShareChannel.CHANNEL_WX_CIRCLE);
	}
	
	/**
	 * 分享微信朋友
	 * @param activity
	 * @param shareModel
	 */
	public void shareWxFriend(Activity activity,ShareModel shareModel) {
		DummyActivity.start(activity, shareModel, ShareChannel.CHANNEL_WX_FRIEND);
	}
	
	/**
	 * 分享图片全屏
	 * @param context
	 * @param shareModel
	 */
	public void shareFullScreen(Context context, ShareModel shareModel) {
		FullScreenShareActivity.start(context, shareModel);
	}

	/**
	 * 按指定配置全屏分享
	 * @param context
	 * @param shareModel
	 * @param config
	 */
	public void shareFullScreenWithConfig(Context context, ShareModel shareModel, ShareConfig config) {
		FullScreenShareActivity.startWithConfig(context, shareModel, config);
	}

	/**
	 * 展示分享面板
	 * @param activity
	 * @param shareModel
	 * @param config
	 * @param title
	 */
	public void showPanel(Activity activity, ShareModel shareModel, ShareConfig config, CharSequence title) {
		// The title is set before show, so the panel view already has it when the dialog first
		// appears. If another panel is already showing, show does nothing.
		SharePanelDialog sharePanelDialog = new SharePanelDialog(activity, shareModel, config);
		sharePanelDialog.setTitle(title);
		sharePanelDialog.show();
	}
	
	/**
	 * 展示分享面板
	 * @param activity
	 * @param shareModel
	 * @param title
	 */
	public void showPanel(Activity activity, ShareModel shareModel, CharSequence title) {
		// A null config is passed on to SharePanelView.setShareConfig as is.
		showPanel(activity, shareModel, null, title);
	}

	/**
	 * 清除所有分享回调
	 */
	public void reset() {
		// Clears both callbacks, while clearListener below keeps the legacy one.
		legacyListener = null;
		listener = null;
	}

	/**
	 * 移除分享操作回调
	 */
	public void clearListener() {
		listener = null;
	}
	
	public CharSequence getNoShareToastMsg(Context context) {
		// Each getter follows the same rule: a null or empty override gives the string resource,
		// for example getFailToastMsg returns share_result_toast_fail until setFailToastMsg gets
		// text.
		if (TextUtils.isEmpty(noShareToastMsg)) {
			return context.getString(R.string.share_result_toast_no_share_function);
		}
		return noShareToastMsg;
	}
	
	public CharSequence getNotSupportToastMsg(Context context) {
		if (TextUtils.isEmpty(notSupportToastMsg)) {
			return context.getString(R.string.share_result_toast_not_support);
		}
		return notSupportToastMsg;
	}
	
	public CharSequence getQqToastMsg(Context context) {
		if (TextUtils.isEmpty(qqToastMsg)) {
			return context.getString(R.string.share_toast_no_qq);
		}
		return qqToastMsg;
	}
	
	public CharSequence getQzoneToastMsg(Context context) {
		if (TextUtils.isEmpty(qzoneToastMsg)) {
			return context.getString(R.string.share_toast_no_qzone);
		}
		return qzoneToastMsg;
	}
	
	public CharSequence getWxToastMsg(Context context) {
		if (TextUtils.isEmpty(wxToastMsg)) {
			return context.getString(R.string.share_toast_no_wx);
		}
		return wxToastMsg;
	}
	
	public CharSequence getWeiboToastMsg(Context context) {
		if (TextUtils.isEmpty(weiboToastMsg)) {
			return context.getString(R.string.share_toast_no_weibo);
		}
		return weiboToastMsg;
	}
	
	public CharSequence getPrepareToastMsg(Context context) {
		if (TextUtils.isEmpty(prepareToastMsg)) {
			return context.getString(R.string.share_toast_prepare);
		}
		return prepareToastMsg;
	}
	
	public CharSequence getImgErrorToastMsg(Context context) {
		if (TextUtils.isEmpty(imgErrorToastMsg)) {
			return context.getString(R.string.share_toast_request_img_error);
		}
		return imgErrorToastMsg;
	}
	
	public CharSequence getCancelToastMsg(Context context) {
		if (TextUtils.isEmpty(cancelToastMsg)) {
			return context.getString(R.string.share_result_toast_cancel);
		}
		return cancelToastMsg;
	}
	
	public CharSequence getFailToastMsg(Context context) {
		if (TextUtils.isEmpty(failToastMsg)) {
			return context.getString(R.string.share_result_toast_fail);
		}
		return failToastMsg;
	}
	
	public CharSequence getRefusedToastMsg(Context context) {
		if (TextUtils.isEmpty(refusedToastMsg)) {
			return context.getString(R.string.share_result_toast_refused);
		}
		return refusedToastMsg;
	}
	
	public CharSequence getSuccessToastMsg(Context context) {
		if (TextUtils.isEmpty(successToastMsg)) {
			return context.getString(R.string.share_result_toast_success);
		}
		return successToastMsg;
	}
	
	/**
	 * True by default; in this class it is only stored and read back through setEnabled and
	 * isEnabled.
	 */
	private boolean enabled = true;
	
	public boolean isEnabled() {
		return enabled;
	}
	
	/**
	 * 通知没有安装客户端
	 * @param context
	 * @param shareModel
	 * @param shareChannel
	 */
	public void notifyNoClientInstalled(Context context,ShareModel shareModel,ShareChannel shareChannel) {
		// When only the legacy listener is set, the helper shows the channel toast itself. When a
		// ShareListener is set, its noClientInstalled shows it instead (its default calls
		// showChannelToast), so the toast appears at most once from these paths.
		if (legacyListener != null) {
			if (listener == null) {
				showChannelToast(context, shareChannel);
			}
			legacyListener.onShareEnd(shareModel, shareChannel);
		}
		if (listener!= null) {
			listener.noClientInstalled(context, shareModel, shareChannel);
		}
		// The event is logged after the callbacks, even when no listener is set.
		ShareLogger.logShareEvent("10000", shareModel, shareChannel);
	}
	
	/**
	 * 通知分享取消
	 * @param shareModel
	 * @param shareChannel
	 */
	public void notifyShareCancel(ShareModel shareModel,ShareChannel shareChannel) {
		// Cancel and fail both reach the legacy listener as onShareEnd, so it can't tell them
		// apart.
		if (legacyListener != null) {
			legacyListener.onShareEnd(shareModel, shareChannel);
		}
		if (listener!= null) {
			listener.onShareCancel(shareModel, shareChannel);
		}
	}
	
	/**
	 * 通知分享失败
	 * @param shareModel
	 * @param shareChannel
	 */
	public void notifyShareFail(ShareModel shareModel,ShareChannel shareChannel) {
		if (legacyListener != null) {
			legacyListener.onShareEnd(shareModel, shareChannel);
		}
		if (listener!= null) {
			listener.onShareFail(shareModel, shareChannel);
		}
	}
	
	/**
	 * 通知分享操作开始
	 * @param shareModel
	 * @param shareChannel
	 */
	public void notifyShareStart(ShareModel shareModel,ShareChannel shareChannel) {
		if (legacyListener != null) {
			legacyListener.onShareStart(shareModel, shareChannel);
		}
		if (listener!= null) {
			listener.onShareStart(shareModel, shareChannel);
		}
	}
	
	/**
	 * 通知分享操作成功
	 * @param shareModel
	 * @param shareChannel
	 */
	public void notifyShareSuccess(ShareModel shareModel,ShareChannel shareChannel) {
		// Success reaches the legacy listener only as onShareSuccess, with no onShareEnd. Its
		// onShareEnd therefore comes only from cancel, fail and a missing client.
		if (legacyListener != null) {
			legacyListener.onShareSuccess(shareModel, shareChannel);
		}
		if (listener!= null) {
			listener.onShareSuccess(shareModel, shareChannel);
		}
	}
	
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	/**
	 * 设置默认分享链接
	 * @param defaultUrl
	 */
	public void setDefaultUrl(String defaultUrl) {
		// With no braces, the assignment is the only statement under this condition; rejected
		// input leaves the previous URL in place.
		if(!TextUtils.isEmpty(defaultUrl) && ShareUtils.isHttpUrl(defaultUrl))
		ShareHelper.defaultUrl = defaultUrl;
	}

	/**
	 * 设置分享操作回调，可以监听分享操作完成状态，监听器由外部引用持有，使用完毕后必须移除
	 */
	@Deprecated
	public void setLegacyListener(LegacyShareListener legacyListener) {
		this.legacyListener = legacyListener;
	}

	@Deprecated
	public interface LegacyShareListener {

		public void onShareStart(ShareModel shareModel, ShareChannel shareChannel);

		public void onShareSuccess(ShareModel shareModel, ShareChannel shareChannel);

		public void onShareEnd(ShareModel shareModel, ShareChannel shareChannel);

	}

}
