/*
 * Settings row that opens a share dialog for recommending the app when tapped and records share
 * events. startActivity fills a ShareContent with the title, the description, a fixed link and the
 * path of share_icon.png in the app's internal files directory. It then registers a listener on
 * the ShareManager instance for the context and shows the dialog. The listener reports a share
 * start with the platform name. On success or failure it reports a category label, the link with a
 * source parameter appended, and the platform.
 */
package com.quavivik.dict.configuration.settings;

import android.content.Context;

import com.quavivik.dict.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import o.EventKey;
import o.EventTracker;
import o.LogUtil;
import o.SettingsConfig;
import o.ShareChannel;
import o.ShareConstants;
import o.ShareContent;
import o.ShareDialog;
import o.ShareManager;
import o.StringResUtil;

public class RecommendSettingElement extends ExpandableSettingsElement {
	public static final String RECOMMEND_SETTING_ELEMENT = StringResUtil.getString(R.string.settings_element_recommend);

	public RecommendSettingElement(Context ctx, SettingsConfig config) {
		super(ctx, config, RECOMMEND_SETTING_ELEMENT);
	}

	@Override
	protected void startActivity(Context ctx) {

		try {
			ShareContent item = new ShareContent();
			item.shareTitle = ShareConstants.SHARE_TITLE;
			item.description = ShareConstants.SHARE_DESCRIPTION;
			item.link = "http://m.dict.example/all/zt_dict_6/";
			item.imageUrl = ctx.getFilesDir().getAbsolutePath() + File.separator + "share_icon.png";
			// Registered before ShareDialog.show, so the callbacks for this share can reach it.
			ShareManager.getInstance(ctx).setListener(new ShareManager.ShareListener() {

				@Override
				public void onShare(final ShareContent content, ShareChannel channel) {
					String channelName = StringResUtil.getChannelName(channel);
					Map<String, String> map = new HashMap<String, String>();
					map.put("platform", channelName);
					EventTracker.trackEvent(getContext(), EventKey.MY_APP_SHARE, map);
				}

				@Override
				public void onShareSuccess(final ShareContent content, ShareChannel channel) {

					Map<String, String> map = new HashMap<String, String>();
					map.put("category",
							(getContext().getResources().getString(R.string.quavivik_D)));
					// The same tagged link and category are built for both the success and failure
					// events, so the two can be compared by platform.
					map.put("link", content.link + "?ch_source=fa_quavivik_platform");
					map.put("platform", StringResUtil.getChannelName(channel));
					EventTracker.trackEvent(getContext(), EventKey.SOCIAL_SHARE_SUCCESS, map);
				}

				@Override
				public void onShareFail(final ShareContent content, ShareChannel channel) {

					Map<String, String> map = new HashMap<String, String>();
					map.put("category",
							(getContext().getResources().getString(R.string.quavivik_D)));
					map.put("link", content.link + "?ch_source=fa_quavivik_platform");
					map.put("platform", StringResUtil.getChannelName(channel));
					EventTracker.trackEvent(getContext(), EventKey.SOCIAL_SHARE_FAIL, map);
				}
			});
			ShareDialog.show(ctx, item);
		} catch (Exception e) {
			LogUtil.error("", "", e);
		}
	}
}
