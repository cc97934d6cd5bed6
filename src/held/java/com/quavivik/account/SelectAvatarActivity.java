/*
 * Lets the user pick an avatar by taking a camera photo or choosing a gallery image, then passes
 * the image's file path and the user id to CropImageActivity and closes itself. Opened through
 * start it shows a two-button chooser; opened through startTo with TAKE_PHOTO or GALLERY it
 * launches the camera or picker at once. The camera output Uri lives in mTempAvatarUri and is kept
 * in the saved instance state, so onActivityResult can still find it if the activity was recreated
 * while the camera was in front. A cancelled or failed result logs a BiTracker event naming the
 * channel and closes the screen.
 */
package com.quavivik.account;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.quavivik.account.app.CropImageActivity;

import java.util.HashMap;

import o.BiTracker;
import o.PhotoIntents;
import o.ToastUtils;

public class SelectAvatarActivity extends Activity {
    public static final String TO_KEY = "to_where";

    public static final String USER_ID_KEY = "user_id_key";
    /**
     * TAKE_PHOTO and GALLERY are values for the TO_KEY extra, not request codes; the
     * REQUEST_CODE_* constants are what startActivityForResult receives and onActivityResult
     * matches.
     */
    public static final int TAKE_PHOTO = 102;
    public static final int REQUEST_CODE_TAKE_PHOTO = 1101;
    public static final int REQUEST_CODE_PHOTO_PICKED_WITH_DATA = 1102;
    public static final int GALLERY = 101;
    /**
     * Written by takePhoto before the camera starts and restored in onCreate after recreation;
     * null if no temp Uri could be made.
     */
    private Uri mTempAvatarUri;
    private static final String TEMP_AVATAR_URI_KEY = "temp_avatar_uri";

    /**
     * Stays null when launched through start, since only startTo puts USER_ID_KEY; it is forwarded
     * unchanged to CropImageActivity.
     */
    private String uid = null;

    public static void start(Context context) {
        Intent intent = new Intent(context, SelectAvatarActivity.class);
        context.startActivity(intent);
    }

    public static void startTo(Context context, int to_where,String userId) {
        Intent intent = new Intent(context, SelectAvatarActivity.class);
        intent.putExtra(TO_KEY, to_where);
        intent.putExtra(USER_ID_KEY, userId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hj_account_widget_dialog_choose_photo);
        TextView txtTakePhoto = (TextView) this
                .findViewById(R.id.take_photo);
        TextView txtChooseFromGallery = (TextView) this
                .findViewById(R.id.choose_from_gallery);
        txtChooseFromGallery.setOnClickListener(myOnClickListener);
        txtTakePhoto.setOnClickListener(myOnClickListener);

        Intent intent = getIntent();
        uid = intent.getStringExtra(USER_ID_KEY);
        if (savedInstanceState != null) {
            // Restored before the switch so a camera result that arrives after recreation still
            // has its target Uri.
            mTempAvatarUri = savedInstanceState.getParcelable(TEMP_AVATAR_URI_KEY);
        }
        // -1 is used when no target was passed or the screen is recreated, so the chooser stays on screen.
        int toWhere = savedInstanceState == null ? intent.getIntExtra(TO_KEY, -1) : -1;
        // Any value other than TAKE_PHOTO or GALLERY matches no case, leaving only the chooser
        // layout.
        switch (toWhere) {
            case TAKE_PHOTO:
                takePhoto();
                break;
            case GALLERY:
                try {
                    startActivityForResult(PhotoIntents.getPickPhotoIntent(),
                            REQUEST_CODE_PHOTO_PICKED_WITH_DATA);
                } catch (Exception e) {
                    // startActivityForResult throws when no installed app handles the pick intent,
                    // so the user is told and the screen closes instead of crashing.
                    ToastUtils.show(this, getString(R.string.pic_no_gallery_app));
                    finish();
                }
                break;

        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(TEMP_AVATAR_URI_KEY, mTempAvatarUri);
    }

    View.OnClickListener myOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.choose_from_gallery) {
                try {
                    startActivityForResult(PhotoIntents.getPickPhotoIntent(),
                            REQUEST_CODE_PHOTO_PICKED_WITH_DATA);
                } catch (Exception e) {
                    ToastUtils.show(SelectAvatarActivity.this, getString(R.string.pic_no_gallery_app));
                    finish();
                }
            } else if (id == R.id.take_photo) {
                takePhoto();
            }
        }
    };

    /**
     * 拍照获取图片
     */
    private void takePhoto() {
        // If no temp Uri can be made nothing is launched and the screen stays open as it is.
        mTempAvatarUri = PhotoIntents.createTempPhotoUri();
        if (mTempAvatarUri != null) {
            Intent intent = PhotoIntents.getTakePhotoIntent(mTempAvatarUri);
            // Checks for a camera app up front rather than relying on an exception when the intent
            // has no handler.
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(intent,
                        REQUEST_CODE_TAKE_PHOTO);
            } else {
                ToastUtils.show(this, getString(R.string.pic_no_camera));
                finish();
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK closes the screen; only the two known request codes also
        // log a cancel event, with channel "camera" or "album".
        if (resultCode != RESULT_OK) {
            if (requestCode == REQUEST_CODE_TAKE_PHOTO) {
                biUpload("signup_upload_avatar_cancel", "camera");
            } else if (requestCode == REQUEST_CODE_PHOTO_PICKED_WITH_DATA) {
                biUpload("signup_upload_avatar_cancel", "album");
            }
            finish();
            return;
        }
        if (requestCode == REQUEST_CODE_TAKE_PHOTO) {
            // finish() only schedules the close, so starting the crop screen from this context on
            // the next line still works.
            finish();
            if (mTempAvatarUri != null) {
                // Hands over the Uri's path part, not the Uri itself.
                CropImageActivity.start(this, mTempAvatarUri.getPath(), uid);
            } else {
                ToastUtils.show(this, getResources().getString(R.string.can_not_find_crop_image_app));
            }
        }

        if (requestCode == REQUEST_CODE_PHOTO_PICKED_WITH_DATA) {
            finish();
            if (data != null && data.getData() != null) {
                // getRealFilePath can return null (for example, a content Uri with no DATA value),
                // and that null is passed on as is.
                CropImageActivity.start(this, getRealFilePath(this, data.getData()), uid);
            } else {
                ToastUtils.show(this, getResources().getString(R.string.can_not_find_crop_image_app));
            }

        }
    }

    public String getRealFilePath(final Context context, final Uri uri) {
        if (null == uri) {
            return null;
        }
        final String scheme = uri.getScheme();
        String data = null;
        if (scheme == null) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                // An empty result or a missing column leaves data null; the cursor is closed
                // either way.
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return data;
    }

    /**
     * Sends one event whose map holds only the "channel" entry, tagged with this class's name.
     */
    public void biUpload(String event, String channel) {
        HashMap<String, String> map = new HashMap<>();
        map.put("channel", channel);
        BiTracker.getInstance().onEvent(this.getClass().getName(), event, map);
    }
}
