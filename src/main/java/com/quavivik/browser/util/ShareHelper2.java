/*
 * Bridges share requests from web pages to native sharing and reports results back to JavaScript.
 * share and shareMiniProgram each post to the main thread, copy the request into a ShareModel, and
 * hand it to the first share handler found in the browser options or the WebBrowserManager
 * singleton. Only when no handler is set do they fall back to the ShareHelper component and call
 * shareWithJsCallback, so that the component's results reach the page. trackShare runs after
 * whichever path was taken. shareWithJsCallback sets the listener on the ShareHelper instance
 * obtained for the given context.
 */
package com.quavivik.browser.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.quavivik.browser.BrowserOptions;
import com.quavivik.browser.WebBrowserManager;
import com.quavivik.browser.base.BaseBrowser;
import com.quavivik.browser.model.ShareInfo;
import com.quavivik.browser.model.ShareMiniProgramInfo;
import com.quavivik.browser.option.BrowserOption;
import com.quavivik.browser.processor.ShareProcessor;
import com.quavivik.framework.bi.BiManager;
import com.quavivik.js.JSEventCallback;
import com.quavivik.js.JsBridge;
import com.quavivik.js.JsonResponseBuilder;
import com.quavivik.share.ShareChannel;
import com.quavivik.share.ShareHelper;
import com.quavivik.share.model.ShareModel;
import com.quavivik.share.wx.MiniProgramData;
import com.quavivik.browser.R;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareHelper2 extends ShareUtils2 {

	/**
	 * 监听分享结果，并将结果回调给 js
	 */
	public static void shareWithJsCallback(final Context context,final JSEventCallback callback,final String source,final String methodName) {
		// The listener sends status 0 on success or -1 on failure to methodName through callback,
		// each with the channel's platform name. A cancel sends nothing, so the page gets no reply
		// in that case.
		ShareHelper.getInstance(context).setListener(new ShareHelper.ShareListener() {
			@Override
			public void noClientInstalled(Context context, ShareModel model,ShareChannel channel) {
				// Keeps the base listener's handling of a missing client app, and no JS reply is
				// sent here.
				super.noClientInstalled(context, model, channel);
			}

			@Override
			public void onShareCancel(ShareModel model, ShareChannel channel) {}
			
			@Override
			public void onShareStart(ShareModel model, ShareChannel channel) {
				// 埋点统计
				HashMap<String, String> incomingParams = new HashMap<String, String>();
				try {
					// mTag holds the page's extra data, set from getExtraData by both share
					// methods. When it is a non-empty JSON object string, each key is copied as a
					// string into the event params. A JSONException stops the copy but leaves the
					// keys already copied in place.
					String oriParam = (String) model.mTag;
					if(!TextUtils.isEmpty(oriParam)){
						JSONObject obj = new JSONObject(oriParam);
    					Iterator<String> keys = obj.keys();
    					while(keys.hasNext()){
    						String key = keys.next();
    						incomingParams.put(key, obj.getString(key));
    					}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// These puts come after the tag copy, so a tag key named platform, link or source
				// is overwritten. For example, tag {"source":"x"} with source "menu" logs
				// source=menu.
				incomingParams.put("platform", ShareProcessor.getPlatformName(channel.getValue()));
				incomingParams.put("link", model.link);
				incomingParams.put("source", source);
				BiManager.getInstance().logShareEventDetailedInContext(context, ShareProcessor.getPlatformName(channel.getValue()), model.link, incomingParams);
			}

			@Override
			public void onShareFail(ShareModel model, ShareChannel channel) {
				String response = JsonResponseBuilder.create()
						.setStatus(-1)
						.setMessage(context.getString(R.string.share_fail))
						.put("platform", ShareProcessor.getPlatformName(channel.getValue())).toJson();
				JsBridge.callJSMethod(callback, methodName, response);
			}

			@Override
			public void onShareSuccess(ShareModel model,ShareChannel channel) {
				String response = JsonResponseBuilder.create()
						.setStatus(0)
						.setMessage(context.getString(R.string.share_success))
						.put("platform", ShareProcessor.getPlatformName(channel.getValue())).toJson();
				JsBridge.callJSMethod(callback, methodName, response);
			}
		});
	}
	
	/**
	 * HTML 分享实现统一处理
	 */
	public static void share(final Activity context, final JSEventCallback callback,final ShareInfo shareInfo,final String source,final String methodName,final BrowserOption option) {
		// Posting to the main looper runs the model building and handler dispatch on the UI
		// thread, whatever thread the caller is on. The method returns before sharing starts.
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				ShareModel shareModel = new ShareModel();
				shareModel.shareTitle = shareInfo.getTitle();
				shareModel.description = shareInfo.getDescription();
				
				shareModel.link = shareInfo.getLink();
				shareModel.imageUrl = shareInfo.getImageUrl();
				shareModel.mTag = shareInfo.getExtraData();
				// Mini-program data is attached only when both user name and path are non-null;
				// otherwise the model is a plain link share.
				if (shareInfo.getUserName() != null && shareInfo.getPath() != null) {
					shareModel.shareMedia = new MiniProgramData(shareInfo.getUserName(),
							shareInfo.getPath(), shareInfo.getLink());
				}
				
				BaseBrowser.ShareListener listener = null;
				BaseBrowser.JsShareHandler pageListener = null;
				// Each handler kind is resolved on its own: the option's value wins, and the
				// manager's global one is the fallback.
				if (null != option && null != option.getLoadListener()) {
					listener = option.getLoadListener();
				} else {
					listener = WebBrowserManager.getInstance().getShareListener();
				}
				if (null != option && null != option.getPageListener()) {
					pageListener = option.getPageListener();
				} else {
					pageListener = WebBrowserManager.getInstance().getJsShareHandler();
				}
				// The ShareListener takes priority over the page handler. If the option supplies
				// only a page listener but the manager has a global share listener, the global
				// listener is used. Only the page handler receives callback and methodName.
				if (null != listener) {
					listener.onShare(context, shareModel);
				} else if (null != pageListener) {
					pageListener.share(context, shareModel, callback, methodName);
				} else {
					// 使用分享组件进行分享
					ShareHelper.getInstance(context).showPanel(context,shareModel, shareInfo.getTitle());

					// 监听分享回调并，处理js回调
					shareWithJsCallback(context, callback, source, methodName);
				}
				// Runs for every path, including when an external handler took over the share.
				trackShare(context, shareModel, source);
			}
		});
	}

	/**
	 * 小程序HTML分享实现统一处理
	 */
	public static void shareMiniProgram(final Activity context,
			final JSEventCallback callback,
			final ShareMiniProgramInfo shareMPInfo, final String source,
			final String methodName, final BrowserOptions options) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				ShareModel shareModel = new ShareModel();
				shareModel.shareTitle = shareMPInfo.getTitle();
				shareModel.description = shareMPInfo.getDescription();
				
				shareModel.link = shareMPInfo.getLink();
				shareModel.imageUrl = shareMPInfo.getImageUrl();
				shareModel.mTag = shareMPInfo.getExtraData();
				// Unlike share, mini-program data is always attached here, even when user name or
				// path is null.
				shareModel.shareMedia = new MiniProgramData(shareMPInfo.getUserName(),
						shareMPInfo.getPath(), shareMPInfo.getLink());
				
				BaseBrowser.ShareHandler pageListener = null;
				if (null != options && null != options.getWebViewListener()) {
					pageListener = options.getWebViewListener();
				} else {
					pageListener =  WebBrowserManager
							.getInstance().getShareAction();
				}
				// There is only one handler kind here: the options' WebView listener, else the
				// manager's share action. The ShareHelper fallback calls shareMiniProgram rather
				// than showing the panel.
				if (null != pageListener) {
					pageListener.share(context, shareModel);
				} else {
					// 使用分享组件进行分享
					ShareHelper.getInstance(context).shareMiniProgram(context, shareModel);
					
					// 监听分享回调并，处理js回调
					shareWithJsCallback(context, callback,
							source, methodName);
				}
				trackShare(context, shareModel, source);
			}
		});
	}
}
