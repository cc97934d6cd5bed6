/*
 * Base for the activity that the WX SDK calls back into. On creation and on each new intent, it
 * passes the intent to the shared IWXAPI from SocialSdkConfig.getWxApi, which calls onReq or
 * onResp on this activity. Callers register at most one static listener per message kind before
 * starting a flow. onResp hands the result to the first matching non-null listener and then clears
 * that listener, while onReq dispatches without clearing. Every dispatch ends in finish(), and
 * onDestroy clears all listeners, so a listener must be registered again for each pass through
 * this activity.
 */
package com.quavivik.social.sdk.wx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quavivik.common.util.Logger;
import com.quavivik.social.sdk.SocialSdkConfig;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.AddCardToWXCardPackage;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.GetMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.LaunchFromWX;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public abstract class BaseWXEntryActivity extends Activity implements IWXAPIEventHandler {
  private static final String TAG = "BaseWXEntryActivity";

  /**
   * Static slots are shared by every instance and subclass; setting a listener replaces whichever
   * one was there, and setting null unregisters it.
   */
  private static GetMessageListener getMessageListener;
  private static LaunchFromWXListener launchFromWXListener;
  private static SendMessageListener sendMessageListener;
  private static ShowMessageListener showMessageListener;
  private static AddCardListener addCardListener;
  private static PayListener payListener;
  private static SendAuthListener sendAuthListener;
  private static LaunchMiniProgramListener launchMiniProgramListener;

  public static void setGetMessageListener(GetMessageListener getMessageListener) {
    BaseWXEntryActivity.getMessageListener = getMessageListener;
  }

  public static void setLaunchFromWXListener(LaunchFromWXListener launchFromWXListener) {
    BaseWXEntryActivity.launchFromWXListener = launchFromWXListener;
  }

  public static void setSendMessageListener(SendMessageListener sendMessageListener) {
    BaseWXEntryActivity.sendMessageListener = sendMessageListener;
  }

  public static void setShowMessageListener(ShowMessageListener showMessageListener) {
    BaseWXEntryActivity.showMessageListener = showMessageListener;
  }

  public static void setAddCardListener(AddCardListener addCardListener) {
    BaseWXEntryActivity.addCardListener = addCardListener;
  }

  public static void setLaunchMiniProgramListener(LaunchMiniProgramListener launchMiniProgramListener) {
    BaseWXEntryActivity.launchMiniProgramListener = launchMiniProgramListener;
  }

  public static void setPayListener(PayListener payListener) {
    BaseWXEntryActivity.payListener = payListener;
  }

  public static void setSendAuthListener(SendAuthListener sendAuthListener) {
    BaseWXEntryActivity.sendAuthListener = sendAuthListener;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Routes the launch intent through onNewIntent, so a first launch and a reused activity
    // receiving a new intent take the same path.
    onNewIntent(getIntent());
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    // Clears every slot, including those for flows whose response has not arrived yet; such a
    // listener would not be called by a later instance unless it is set again.
    addCardListener = null;
    payListener = null;
    getMessageListener = null;
    launchFromWXListener = null;
    sendAuthListener = null;
    showMessageListener = null;
    sendMessageListener = null;
    launchMiniProgramListener = null;
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Needed so that getIntent() on the next line, and later, returns this new intent and not the
    // one that first launched the activity.
    setIntent(intent);
    // The WX API parses the intent and calls onReq or onResp on this activity.
    SocialSdkConfig.getWxApi(this).handleIntent(getIntent(), this);
  }

  @Override
  public void onReq(BaseReq baseReq) {
    // Only the first branch that matches both type and listener runs; a request with no listener
    // for its type is only logged.
    if (baseReq instanceof AddCardToWXCardPackage.Req && addCardListener != null) {
      addCardListener.onReq(BaseWXEntryActivity.this, ((AddCardToWXCardPackage.Req) baseReq));
    } else if (baseReq instanceof PayReq && payListener != null) {
      payListener.onReq(BaseWXEntryActivity.this, ((PayReq) baseReq));
    } else if (baseReq instanceof GetMessageFromWX.Req && getMessageListener != null) {
      getMessageListener.onReq(BaseWXEntryActivity.this, ((GetMessageFromWX.Req) baseReq));
    } else if (baseReq instanceof LaunchFromWX.Req && launchFromWXListener != null) {
      launchFromWXListener.onReq(BaseWXEntryActivity.this, ((LaunchFromWX.Req) baseReq));
    } else if (baseReq instanceof SendAuth.Req && sendAuthListener != null) {
      sendAuthListener.onReq(BaseWXEntryActivity.this, ((SendAuth.Req) baseReq));
    } else if (baseReq instanceof SendMessageToWX.Req && sendMessageListener != null) {
      sendMessageListener.onReq(BaseWXEntryActivity.this, ((SendMessageToWX.Req) baseReq));
    } else if (baseReq instanceof ShowMessageFromWX.Req && showMessageListener != null) {
      showMessageListener.onReq(BaseWXEntryActivity.this, ((ShowMessageFromWX.Req) baseReq));
    } else if (baseReq instanceof WXLaunchMiniProgram.Req && launchMiniProgramListener != null) {
      launchMiniProgramListener.onReq(BaseWXEntryActivity.this, (WXLaunchMiniProgram.Req) baseReq);
    }
    Logger.i(TAG, "onReq" + baseReq.getClass().getName());
    // Finishes whether or not a listener handled the request.
    finish();
  }

  @Override
  public void onResp(BaseResp baseResp) {
    if (baseResp instanceof AddCardToWXCardPackage.Resp && addCardListener != null) {
      addCardListener.onResp(BaseWXEntryActivity.this, ((AddCardToWXCardPackage.Resp) baseResp));
      // Cleared after the call so that a later response of the same kind cannot reach a stale
      // listener; the onReq branches do not clear anything.
      addCardListener = null;
    } else if (baseResp instanceof PayResp && payListener != null) {
      payListener.onResp(BaseWXEntryActivity.this, ((PayResp) baseResp));
      payListener = null;
    } else if (baseResp instanceof GetMessageFromWX.Resp && getMessageListener != null) {
      getMessageListener.onResp(BaseWXEntryActivity.this, ((GetMessageFromWX.Resp) baseResp));
      getMessageListener = null;
    } else if (baseResp instanceof LaunchFromWX.Resp && launchFromWXListener != null) {
      launchFromWXListener.onResp(BaseWXEntryActivity.this, ((LaunchFromWX.Resp) baseResp));
      launchFromWXListener = null;
    } else if (baseResp instanceof SendAuth.Resp && sendAuthListener != null) {
      sendAuthListener.onResp(BaseWXEntryActivity.this, ((SendAuth.Resp) baseResp));
      sendAuthListener = null;
    } else if (baseResp instanceof SendMessageToWX.Resp && sendMessageListener != null) {
      sendMessageListener.onResp(BaseWXEntryActivity.this, ((SendMessageToWX.Resp) baseResp));
      sendMessageListener = null;
    } else if (baseResp instanceof ShowMessageFromWX.Resp && showMessageListener != null) {
      showMessageListener.onResp(BaseWXEntryActivity.this, ((ShowMessageFromWX.Resp) baseResp));
      showMessageListener = null;
    } else if (baseResp instanceof WXLaunchMiniProgram.Resp && launchMiniProgramListener != null) {
      launchMiniProgramListener.onResp(BaseWXEntryActivity.this, (WXLaunchMiniProgram.Resp) baseResp);
      launchMiniProgramListener = null;
    }
    Logger.i(TAG, "onResp" + baseResp.getClass().getName());
    // The activity closes after every response, including responses that had no listener.
    finish();
  }

  /**
   * The Context passed to both methods is this activity, which calls finish() right after
   * dispatch, so listeners should not keep it.
   */
  protected interface WXEntryCallback<REQ extends BaseReq, RESP extends BaseResp> {
    void onResp(Context context, RESP resp);

    void onReq(Context context, REQ req);
  }

  /**
   * Each listener interface fixes the request and response types for one message kind, matching
   * one instanceof branch in onReq and onResp.
   */
  public interface PayListener extends WXEntryCallback<PayReq, PayResp> {
  }

  public interface AddCardListener extends WXEntryCallback<AddCardToWXCardPackage.Req, AddCardToWXCardPackage.Resp> {
  }

  public interface GetMessageListener extends WXEntryCallback<GetMessageFromWX.Req, GetMessageFromWX.Resp> {
  }

  public interface LaunchFromWXListener extends WXEntryCallback<LaunchFromWX.Req, LaunchFromWX.Resp> {
  }

  public interface SendAuthListener extends WXEntryCallback<SendAuth.Req, SendAuth.Resp> {
  }

  public interface SendMessageListener extends WXEntryCallback<SendMessageToWX.Req, SendMessageToWX.Resp> {
  }

  public interface ShowMessageListener extends WXEntryCallback<ShowMessageFromWX.Req, ShowMessageFromWX.Resp> {
  }

  public interface LaunchMiniProgramListener extends WXEntryCallback<WXLaunchMiniProgram.Req, WXLaunchMiniProgram
      .Resp> {
  }
}
