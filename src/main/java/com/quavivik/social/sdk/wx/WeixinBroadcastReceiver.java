/*
 * When a broadcast arrives, registers the app with a new IWXAPI built from the receiver's context,
 * using the key from SocialSdkConfig.getWeixinKey. It skips registration when no key is configured
 * in code or meta-data, and does not use the cached client.
 */
package com.quavivik.social.sdk.wx;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.quavivik.social.sdk.SocialSdkConfig;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeixinBroadcastReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    final IWXAPI api = WXAPIFactory.createWXAPI(context, null);
    String key = SocialSdkConfig.getWeixinKey(context);

    if (!TextUtils.isEmpty(key)) {
      api.registerApp(key);
    }
  }
}
