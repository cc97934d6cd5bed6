/*
 * Does the same as SocialBindDialog, but routes every bind through the shared X5SocialBindService
 * instance. In onPrepare it adds click listeners keyed by the localized QQ, WeChat and Weibo
 * labels. Each click registers this dialog's context with the service and starts that platform's
 * bind with a callback built from the context, savePath and title. In each callback the superclass
 * handling runs first. Errors and successful uploads then go to api, and every outcome, including
 * a cancel, is tracked with the platform tag.
 */
package com.quavivik.account.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.quavivik.account.R;
import com.quavivik.account.api.QqUserInfoCallback;
import com.quavivik.account.api.WeChatUserInfoCallback;
import com.quavivik.account.api.WeiboUserInfoCallback;
import com.quavivik.account.html5.X5SocialBindService;

/**
 * The only difference from SocialBindDialog is the service class that the listeners call.
 */
public class X5SocialBindDialog extends AvatarPickerDialog {
    public X5SocialBindDialog(Context context) {
        super(context);
    }

    public X5SocialBindDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected X5SocialBindDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onPrepare() {
        // The parent's preparation runs before the three platform listeners are registered.
        super.onPrepare();
        // Fires only for a sheet item whose text is exactly the localized qq string.
        this.addClickListener(context.getString(R.string.qq), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                X5SocialBindService service = X5SocialBindService.getInstance();
                // The context is registered before each bind, because the same service instance
                // serves every dialog.
                service.registerContext(X5SocialBindDialog.this.context);
                service.bindQQ(new QqUserInfoCallback(X5SocialBindDialog.this.context, X5SocialBindDialog.this.savePath, X5SocialBindDialog.this.title){

                                   // The callback's own error handling runs, then api is told,
                                   // then an event tagged qq is recorded.
                                   @Override
                                   public void onError(String msg) {
                                       super.onError(msg);
                                       X5SocialBindDialog.this.api.onError(msg);
                                       X5SocialBindDialog.this.trackEvent("signup_upload_avatar_error", "qq");
                                   }

                                   @Override
                                   public void onSocialBindCancel() {
                                       super.onSocialBindCancel();
                                       X5SocialBindDialog.this.trackEvent("signup_upload_avatar_cancel", "qq");
                                   }

                                   @Override
                                   public void onUploadSuccess(String msg) {
                                       super.onUploadSuccess(msg);
                                       X5SocialBindDialog.this.api.onUploadSuccess(msg);
                                       X5SocialBindDialog.this.trackEvent("signup_upload_avatar_ok", "qq");
                                   }

                               }
                );
            }
        });

        // Mirrors the QQ entry, using bindWeChat and the event tag "wexin".
        this.addClickListener(context.getString(R.string.weixin), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                X5SocialBindService service = X5SocialBindService.getInstance();
                service.registerContext(X5SocialBindDialog.this.context);
                service.bindWeChat(new WeChatUserInfoCallback(X5SocialBindDialog.this.context, X5SocialBindDialog.this.savePath, X5SocialBindDialog.this.title) {
                                       // Errors reach api before the "wexin" error event is
                                       // recorded.
                                       @Override
                                       public void onError(String msg) {
                                           super.onError(msg);
                                           X5SocialBindDialog.this.api.onError(msg);
                                           X5SocialBindDialog.this.trackEvent("signup_upload_avatar_error", "wexin");
                                       }

                                       @Override
                                       public void onSocialBindCancel() {
                                           super.onSocialBindCancel();
                                           X5SocialBindDialog.this.trackEvent("signup_upload_avatar_cancel", "wexin");
                                       }

                                       @Override
                                       public void onUploadSuccess(String msg) {
                                           super.onUploadSuccess(msg);
                                           X5SocialBindDialog.this.api.onUploadSuccess(msg);
                                           X5SocialBindDialog.this.trackEvent("signup_upload_avatar_ok", "wexin");
                                       }


                                   }

                )
                ;
            }
        });

        // Mirrors the other two entries for the weibo string, using bindWeibo and the tag "weibo".
        this.addClickListener(context.getString(R.string.weibo), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                X5SocialBindService service = X5SocialBindService.getInstance();
                service.registerContext(X5SocialBindDialog.this.context);
                service.bindWeibo(new WeiboUserInfoCallback(X5SocialBindDialog.this.context, X5SocialBindDialog.this.savePath, X5SocialBindDialog.this.title) {
                                      @Override
                                      public void onError(String msg) {
                                          super.onError(msg);
                                          X5SocialBindDialog.this.api.onError(msg);
                                          X5SocialBindDialog.this.trackEvent("signup_upload_avatar_error", "weibo");
                                      }

                                      @Override
                                      public void onSocialBindCancel() {
                                          super.onSocialBindCancel();
                                          X5SocialBindDialog.this.trackEvent("signup_upload_avatar_cancel", "weibo");
                                      }

                                      @Override
                                      public void onUploadSuccess(String msg) {
                                          super.onUploadSuccess(msg);
                                          X5SocialBindDialog.this.api.onUploadSuccess(msg);
                                          X5SocialBindDialog.this.trackEvent("signup_upload_avatar_ok", "weibo");
                                      }
                                  }

                )
                ;
            }
        });
    }
}
