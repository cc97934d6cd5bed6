/*
 * Puts runtime permission checks in front of the shared avatar picker's camera and gallery
 * actions. The camera asks for CAMERA; the gallery opens directly from API 33 (TIRAMISU) and
 * otherwise asks for WRITE_EXTERNAL_STORAGE. Any denial goes to the base onPermissionDenied.
 */
package com.quavivik.dict.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.quavivik.account.app.SelectAvatarActivity;
import com.quavivik.common.util.Logger;
import com.quavivik.dict.framework.permission.PermissionUtilKt;

public class MySelectAvatarActivity extends SelectAvatarActivity {
    /**
     * Starts the picker without a request code, so no result comes back to the caller.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MySelectAvatarActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void requestCamera() {
        PermissionUtilKt.requestPermissionForActivity(this, Manifest.permission.CAMERA, new com.quavivik.dict.framework.permission.PermissionCallback() {
            @Override
            public void onDenied() {
                MySelectAvatarActivity.this.onPermissionDenied();
            }

            @Override
            public void onGranted() {
                // openCamera runs only from the granted callback, never before the permission is
                // held.
                openCamera();
            }
        });
    }

    @Override
    protected void chooseFromGallery() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Logger.log("QZN chooseFromGallery 直接访问图片库");
            openGallery();
        } else {
            Logger.log("QZN android 10需要动态申请权限");
            // Below API 33 the gallery opens only after storage permission is granted.
            PermissionUtilKt.requestPermissionForActivity(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, new com.quavivik.dict.framework.permission.PermissionCallback() {
                @Override
                public void onDenied() {
                    MySelectAvatarActivity.this.onPermissionDenied();
                }

                @Override
                public void onGranted() {
                    openGallery();
                }
            });
        }
    }

    public interface PermissionCallback {
        void onGranted();

        void deny();
    }
}
