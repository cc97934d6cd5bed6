/*
 * Runs on top of AvatarPickerDialog, and in onPrepare registers three click listeners keyed by the
 * localized QQ, WeChat and Weibo labels. A listener fires only for a sheet item whose text matches
 * its label exactly. Each click fetches the shared SocialBindService instance, registers this
 * dialog's context with it, and starts the platform's bind with a callback built from the context,
 * savePath and title. In each callback the superclass handling runs first. Errors and successful
 * uploads are then passed to api, and error, cancel and success are each tracked with a platform
 * tag.
 */
package com.quavivik.account.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.quavivik.account.R;
import com.quavivik.account.api.QqUserInfoCallback;
import com.quavivik.account.api.WeChatUserInfoCallback;
import com.quavivik.account.api.WeiboUserInfoCallback;
import com.quavivik.account.html5.SocialBindService;

public class SocialBindDialog extends AvatarPickerDialog {
    public SocialBindDialog(Context context) {
        super(context);
    }

    public SocialBindDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected SocialBindDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onPrepare() {
        // The parent's preparation runs before these listeners are added.
        super.onPrepare();
        // The key is the localized string for the qq resource, so the matching item's text has to
        // be that same string.
        this.addClickListener(context.getString(R.string.qq), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SocialBindService service = SocialBindService.getInstance();
                // The context is registered on every click, right before binding, so the shared
                // service always works with the context of the dialog that was tapped.
                service.registerContext(SocialBindDialog.this.context);
                service.bindQQ(new QqUserInfoCallback(SocialBindDialog.this.context, SocialBindDialog.this.savePath, SocialBindDialog.this.title){

                                   // Order: the callback's own error handling, then api, then a
                                   // tracked event tagged qq.
                                   @Override
                                   public void onError(String msg) {
                                       super.onError(msg);
                                       SocialBindDialog.this.api.onError(msg);
                                       SocialBindDialog.this.trackEvent("signup_upload_avatar_error", "qq");
                                   }

                                   @Override
                                   public void onSocialBindCancel() {
                                       super.onSocialBindCancel();
                                       SocialBindDialog.this.trackEvent("signup_upload_avatar_cancel", "qq");
                                   }

                                   // A successful upload is passed on to api and tracked, after
                                   // the callback's own handling.
                                   @Override
                                   public void onUploadSuccess(String msg) {
                                       super.onUploadSuccess(msg);
                                       SocialBindDialog.this.api.onUploadSuccess(msg);
                                       SocialBindDialog.this.trackEvent("signup_upload_avatar_ok", "qq");
                                   }

                               }
                );
            }
        });

        // Same flow as the QQ entry, but it starts bindWeChat and tracks events with the tag
        // "wexin".
        this.addClickListener(context.getString(R.string.weixin), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SocialBindService service = SocialBindService.getInstance();
                service.registerContext(SocialBindDialog.this.context);
                service.bindWeChat(new WeChatUserInfoCallback(SocialBindDialog.this.context, SocialBindDialog.this.savePath, SocialBindDialog.this.title) {
                                       @Override
                                       public void onError(String msg) {
                                           super.onError(msg);
                                           SocialBindDialog.this.api.onError(msg);
                                           // The tag is "wexin", and the error, cancel and success
                                           // events in this callback all use it.
                                           SocialBindDialog.this.trackEvent("signup_upload_avatar_error", "wexin");
                                       }

                                       @Override
                                       public void onSocialBindCancel() {
                                           super.onSocialBindCancel();
                                           // As with QQ, a cancel only records an event and does
                                           // not reach api.
                                           SocialBindDialog.this.trackEvent("signup_upload_avatar_cancel", "wexin");
                                       }

                                       @Override
                                       public void onUploadSuccess(String msg) {
                                           super.onUploadSuccess(msg);
                                           SocialBindDialog.this.api.onUploadSuccess(msg);
                                           SocialBindDialog.this.trackEvent("signup_upload_avatar_ok", "wexin");
                                       }


                                   }

                )
                ;
            }
        });

        // Same flow again for the weibo resource string, using bindWeibo and the tag "weibo".
        this.addClickListener(context.getString(R.string.weibo), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SocialBindService service = SocialBindService.getInstance();
                service.registerContext(SocialBindDialog.this.context);
                service.bindWeibo(new WeiboUserInfoCallback(SocialBindDialog.this.context, SocialBindDialog.this.savePath, SocialBindDialog.this.title) {
                                      @Override
                                      public void onError(String msg) {
                                          super.onError(msg);
                                          SocialBindDialog.this.api.onError(msg);
                                          // The error is passed to api before the event is
                                          // tracked.
                                          SocialBindDialog.this.trackEvent("signup_upload_avatar_error", "weibo");
                                      }

                                      @Override
                                      public void onSocialBindCancel() {
                                          super.onSocialBindCancel();
                                          // A cancel only records an event.
                                          SocialBindDialog.this.trackEvent("signup_upload_avatar_cancel", "weibo");
                                      }

                                      @Override
                                      public void onUploadSuccess(String msg) {
                                          super.onUploadSuccess(msg);
                                          // The success message is forwarded to api and then
                                          // tracked.
                                          SocialBindDialog.this.api.onUploadSuccess(msg);
                                          SocialBindDialog.this.trackEvent("signup_upload_avatar_ok", "weibo");
                                      }
                                  }

                )
                ;
            }
        });
    }
}
