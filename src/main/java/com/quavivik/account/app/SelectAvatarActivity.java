/*
 * Lets the user get an avatar from the camera or the gallery, asking for runtime permission first
 * where the code requires it, and then hands the image path and user id to CropImageActivity. The
 * action can start from a tap on one of two text views, or automatically from the EXTRA_TO_WHERE
 * launch extra. The camera target file and its URI are kept in fields and saved across recreation
 * so the camera result can still be used. Camera-permission prompt state is posted on EventBus as
 * a LoginCredentials object. Every camera or gallery result finishes the activity, and
 * cancellations are logged through BiManager.
 */
package com.quavivik.account.app;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quavivik.account.R;
import com.quavivik.account.app.model.LoginCredentials;
import com.quavivik.account.utils.ImageIntentUtils;
import com.quavivik.common.util.FileUriUtils;
import com.quavivik.common.util.Logger;
import com.quavivik.common.util.ToastUtils;
import com.quavivik.framework.app.AppConfig;
import com.quavivik.framework.bi.BiManager;
import com.quavivik.permissiondispatcher.PermissionItem;
import com.quavivik.permissiondispatcher.PermissionManager;
import com.quavivik.permissiondispatcher.PermissionCallback;

import java.io.File;
import java.util.HashMap;

public class SelectAvatarActivity extends androidx.fragment.app.FragmentActivity implements View.OnClickListener {
    /**
     * Request codes that onActivityResult uses to tell the camera result from the gallery result.
     */
    public static final int REQUEST_CAMERA = 1101;
    public static final int REQUEST_GALLERY = 1102;

    /**
     * 启动参数
     */
    public static final String EXTRA_TO_WHERE = "to_where";

    /**
     * Values for EXTRA_TO_WHERE; any other value, including the default -1, starts nothing
     * automatically.
     */
    public static final int ACTION_CHOOSE_GALLERY = 101;
    public static final int ACTION_TAKE_PHOTO = 102;
    public static final String EXTRA_USER_ID = "user_id_key";

    /**
     * Set in openCamera before the camera starts and restored in onCreate, because the activity
     * can be recreated while the camera app is in front.
     */
    private Uri imageUri;

    private String imagePath;

    private String userId = null ;

    /**
     * Permission ids are used only to pick the title and message strings.
     */
    private final int PERMISSION_CAMERA = 1;

    private final int PERMISSION_STORAGE = 2;
    /**
     * Set only when the camera permission callback grants access and never saved, so a recreated
     * activity starts again at false.
     */
    private boolean cameraPermissionGranted = false;
    /**
     * True only when launched through the three-argument start.
     */
    private boolean fromH5;


    /**
     * An unknown id keeps the default text.
     */
    private String getPermissionMessage(int permissionId){
        String message = "权限申请说明";
        switch (permissionId) {
            case PERMISSION_CAMERA:
                message = this.getString(R.string.hj_account_user_permission_message_camera_content);
                break;
            case PERMISSION_STORAGE:
                message = this.getString(R.string.hj_account_user_permission_message_sdcard_content);
                break;
            default:
                break;

        }
        return message;
    }

    private String getPermissionTitle(int permissionId){
        String message = "权限申请说明";
        switch (permissionId) {
            case PERMISSION_CAMERA:
                message = "相机权限申请说明";
                break;
            case PERMISSION_STORAGE:
                message = "存储权限申请说明";
                break;
            default:
                break;

        }
        return message;

    }

    private void bindViews()
    {
        TextView takePhotoTv = findViewById(R.id.take_photo);
        TextView chooseFromGalleryTv = findViewById(R.id.choose_from_gallery);
        chooseFromGalleryTv.setOnClickListener(this);
        takePhotoTv.setOnClickListener(this);
    }

    /**
     * Posts a LoginCredentials object on the default EventBus. The remember flag carries the
     * request state, the password field carries the permission title, and the user name field
     * carries the message.
     */
    private void postAvatarEvent(boolean request, int permissionId) {
        LoginCredentials cc = new LoginCredentials();
        cc.setRemember(request);
        cc.setPassword(getPermissionTitle(permissionId));
        cc.setUserName(getPermissionMessage(permissionId));
        org.greenrobot.eventbus.EventBus.getDefault().post(cc);
    }

    /**
     * Launches with no extras, so the user chooses an action, userId is null and fromH5 is false.
     */
    public static void start(Context c){
        Intent in = new Intent(c,SelectAvatarActivity.class);
        c.startActivity(in);
    }

    public static void start(Context c,int toWhere,String userId){
        Intent in = new Intent(c,SelectAvatarActivity.class);
        in.putExtra(EXTRA_TO_WHERE,toWhere);
        in.putExtra(EXTRA_USER_ID,userId);
        in.putExtra("from_h5",true);
        c.startActivity(in);
    }

    protected void openGallery()
    {
        try
        {
            // Any exception, such as no app to handle the gallery intent, leads to a toast and
            // closes this screen.
            startActivityForResult(ImageIntentUtils.getGalleryIntent(userId, fromH5), REQUEST_GALLERY);
        } catch (Exception e)
        {
            ToastUtils.show(this, getString(R.string.pic_no_gallery_app));
            finish();
        }
    }

    /**
     * A null or file scheme returns the URI's path directly. A content URI is resolved through the
     * first row's DATA column. Any other scheme, an empty cursor or a missing column returns null.
     */
    public String getFilePathFromUri(Context context, Uri uri)
    {
        if (uri == null) return null;

        String scheme = uri.getScheme();
        String fileUrl = null;

        if (scheme == null || "file".equals(scheme))
        {
            return uri.getPath();
        } else if ("content".equals(scheme))
        {
            ContentResolver contentResolver = context.getContentResolver();
            Cursor cursor = contentResolver.query(uri, new String[]{android.provider.MediaStore.Images.ImageColumns.DATA}, null,
                    null, null);
            if (cursor != null)
            {
                if (cursor.moveToFirst())
                {
                    int columnIndex = cursor.getColumnIndex(android.provider.MediaStore.Images.ImageColumns.DATA);
                    if (columnIndex > -1) fileUrl = cursor.getString(columnIndex);
                }
                cursor.close();
            }
        }
        return fileUrl;
    }
    protected void requestCamera() {
        // Posts true before the prompt when access is not yet known as granted; each callback then
        // posts false.
        if (cameraPermissionGranted) {
            postAvatarEvent(false, PERMISSION_CAMERA);
        } else {
            postAvatarEvent(true, PERMISSION_CAMERA);
        }
        PermissionItem permissionItem = new PermissionItem(Manifest.permission.CAMERA);
        PermissionCallback presetCb = new PermissionCallback() {
            @Override
            public void onGranted() {
                cameraPermissionGranted = true;
                openCamera();
                postAvatarEvent(false,PERMISSION_CAMERA);
            }
            @Override
            public void onDenied() {
                onPermissionDenied();
                postAvatarEvent(false,PERMISSION_CAMERA);
            }
        };
        PermissionManager manager = PermissionManager.getInstance(this);
        manager.request(permissionItem,presetCb);
    }

    protected void openCamera()
    {
        // If no file or no URI is obtained, no camera is started.
        File imgFile = ImageIntentUtils.createImageFile();
        if (imgFile != null)
        {
            imagePath = imgFile.getAbsolutePath();

            // Below Android N a plain file URI is used; from N on, the URI comes from
            // FileUriUtils, because file URIs may not be shared with other apps there.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                imageUri = Uri.fromFile(imgFile);
            } else {
                imageUri = FileUriUtils.getUriForFile(AppConfig.getInstance().getContext(), imagePath);
            }

            if (imageUri != null)
            {
                Intent intent = ImageIntentUtils.getCameraIntent(imageUri);
                // Checks that a camera app exists before starting it; otherwise shows a toast and
                // closes this screen.
                if (intent.resolveActivity(getPackageManager()) != null)
                {
                    startActivityForResult(intent, REQUEST_CAMERA);
                }
                else
                {
                    ToastUtils.show(this, getString(R.string.pic_no_camera));
                    finish();
                }
            }
        }
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than OK is logged as a cancel with its channel, and the activity
        // closes.
        if (resultCode != RESULT_OK) {
            // cancel:
            if (requestCode == REQUEST_CAMERA) {
                trackEvent("signup_upload_avatar_cancel", "camera");
            } else if (requestCode == REQUEST_GALLERY) {
                trackEvent("signup_upload_avatar_cancel", "album");
            }
            finish();
            return;
        }

        if (requestCode == REQUEST_CAMERA)
        {
            // The screen finishes first; the crop screen then reads imagePath, the file the camera
            // wrote to.
            finish();
            if (imageUri != null) {
                CropImageActivity.launchWithUid(this, imagePath, userId);
            } else {
                ToastUtils.show(this, getResources().getString(R.string.can_not_find_crop_image_app));
            }
        }
        if (requestCode == REQUEST_GALLERY)
        {
            finish();
            // A picked image whose path can't be resolved (no URI, or no DATA column) gets the
            // same toast as a missing one.
            String path = data != null ? getFilePathFromUri(this, data.getData()) : null;
            if (path != null) {
                CropImageActivity.launchWithUid(this, path, userId);
            } else {
                ToastUtils.show(this, getResources().getString(R.string.can_not_find_crop_image_app));
            }
        }

    }


    @Override public void onClick(View v)
    {
        int id = v.getId();
        // Routes the two text views to the same actions that EXTRA_TO_WHERE can start
        // automatically.
        if (id == R.id.choose_from_gallery) {
            chooseFromGallery();
        } else if (id == R.id.take_photo) {
            requestCamera();
        }

    }

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hj_account_widget_dialog_choose_photo);
        bindViews();

        Intent intent = getIntent();
        //获取参数
        userId = intent.getStringExtra(EXTRA_USER_ID);
        int toWhere = intent.getIntExtra(EXTRA_TO_WHERE,-1);
        fromH5 = intent.getBooleanExtra("from_h5", false);
        if (savedInstanceState != null) {
            // Restores the camera target that onSaveInstanceState stored, so a camera result that
            // arrives after recreation still has its path.
            imageUri = savedInstanceState.getParcelable("image_uri");
            imagePath = savedInstanceState.getString("image_path");
            // A picker or camera started before recreation is still pending.
            toWhere = -1;
        }

        switch (toWhere) {
            case ACTION_CHOOSE_GALLERY:
                chooseFromGallery();
                break;
            case ACTION_TAKE_PHOTO:
                requestCamera();
                break;
            default:
                break;
        }

    }

    @Override protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Keys must match the ones read back in onCreate.
        outState.putParcelable("image_uri", imageUri);
        outState.putString("image_path", imagePath);
    }

    /**
     * 权限被拒绝
     */
    protected void onPermissionDenied()
    {
        ToastUtils.showRes(this, R.string.no_permission);
    }


    /**
     * Logs under this class's name, with the channel ("camera" or "album") as the only extra.
     */
    public void trackEvent(String clickKey, String channel) {
        HashMap<String, String> extra = new HashMap<>();
        extra.put("channel", channel);
        BiManager.getInstance().logEventWithExtras(getClass().getName(), clickKey, extra);
    }

    protected void chooseFromGallery(){
        // From Android R on, the gallery opens directly; older versions first ask for
        // WRITE_EXTERNAL_STORAGE and open the gallery only if it is granted.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
            Logger.debug("QXT chooseFromGallery 直接访问图片库");
            openGallery();
        }else{
            Logger.debug("QXT android 10需要动态申请权限");
            PermissionItem permissionItem = new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            PermissionCallback presetCb = new PermissionCallback() {
                @Override public void onGranted() {
                    openGallery();
                }

                @Override public void onDenied() {
                    onPermissionDenied();
                }
            };
            PermissionManager manager = PermissionManager.getInstance(this);
            manager.request(permissionItem,presetCb);

        }
    }
}
