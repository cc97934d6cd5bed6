/*
 * An invisible relay activity. It starts the camera, or SelectImagesActivity for a result, then
 * turns what comes back into path strings, passes them to ImageSelector's callback and finishes.
 * handleIntent picks the branch from the type extra, and onActivityResult matches on the request
 * code that branch used. Camera output is read from TempFileUtils' temp path; album output is the
 * ImageItem list under searchCircleHistoryBundleKey.
 */
package com.quavivik.imageselector;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.quavivik.common.util.Logger;
import com.quavivik.imageselector.utils.TempFileUtils;

import java.util.ArrayList;

public class SelectCameraOrAlbumBlankActivity extends Activity {

    /**
     * The two request codes tell onActivityResult whether the result came from the camera or from
     * the album screen.
     */
    public final static int REQUEST_CAMERA = 0x044D;
    public final static int REQUEST_ALBUM = 0x044E;

    private void handleIntent(Intent intent) {
        if(intent != null) {
            @SuppressWarnings("unchecked") ArrayList<ImageItem> views = (ArrayList<ImageItem>) intent
                    .getSerializableExtra(ImageSelectorKeys.photoPickedListKey);
            // Falls back to 10 when started through launch(), which puts no maximum and no list in
            // the intent.
            int max = intent.getIntExtra(ImageSelectorKeys.maxCountKey, 10);
            int type = intent.getIntExtra(ImageSelectorKeys.selectTypeKey,
                    ImageSelector.chooseGalleryType);
            // Only takePhotoType opens the camera. Any other value, including the default, opens
            // the album screen.
            switch (type) {
            case ImageSelector.takePhotoType:
                // A null URI means there is no file for the camera to write to, so the failure is
                // reported and the activity closes.
                Uri savedPhotoUri = TempFileUtils.createTempUri(this);

                if (savedPhotoUri != null) {
                    Intent cameraIntent = TempFileUtils.createCameraIntent(savedPhotoUri);

                    // Checks that some app handles the camera intent. If none does, this reports a
                    // failure instead of calling startActivityForResult with nothing to receive
                    // it.
                    if (cameraIntent.resolveActivity(getPackageManager()) != null) {
                        startActivityForResult(cameraIntent, REQUEST_CAMERA);
                    } else {
                        ImageSelector.getInstance()
                                .getCallback()
                                .onFailure(getString(R.string.image_selector_pic_no_camera));
                        finish();
                    }

                } else {
                    ImageSelector.getInstance()
                            .getCallback()
                            .onFailure(
                                    getString(R.string.image_selector_take_photo_fail));
                    finish();
                }
                break;

            default:
                SelectImagesActivity.startForResult(this, REQUEST_ALBUM, views, max);
                break;
            }
        }
    }

    /**
     * Sends only the type. The no-animation flag and overridePendingTransition(0, 0) together stop
     * the invisible activity from visibly sliding in.
     */
    public static void launch(Activity activity, int

    type) {
        Intent intent = new Intent(activity, SelectCameraOrAlbumBlankActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra(ImageSelectorKeys.selectTypeKey, type);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    public static void launchWithImages(Activity activity, ArrayList<ImageItem> alreadyImages, int maxCount, int type) {
        Intent intent = new Intent(activity, SelectCameraOrAlbumBlankActivity.class);
        intent.putExtra(ImageSelectorKeys.photoPickedListKey, alreadyImages);
        intent.putExtra(ImageSelectorKeys.maxCountKey, maxCount);
        intent.putExtra(ImageSelectorKeys.selectTypeKey, type);
        activity.startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // A cancel or failure from either screen just closes the relay, and the callback is
            // not called.
            if (resultCode != Activity.RESULT_OK) {
                finish();
                return;
            }

            ArrayList<String> result = new ArrayList<>();
            switch (requestCode) {
                case REQUEST_CAMERA:
                    // The photo is read from the temp path TempFileUtils kept, not from data,
                    // because the camera wrote to the URI handed over in createCameraIntent.
                    String tempImage = TempFileUtils.getTempImagePath();
                    if (TextUtils.isEmpty(tempImage)) {
                        // A missing callback is logged rather than dereferenced, so a result with
                        // no receiver is dropped.
                        if(ImageSelector.getInstance().getCallback() != null) {
                            ImageSelector.getInstance().getCallback()
                                    .onFailure(getString(R.string.image_selector_take_photo_fail));
                        }else {
                            Logger.error("image selector is null");
                        }
                    } else {
                        result.add(tempImage);
                        if(ImageSelector.getInstance().getCallback() == null){
                            Logger.error("image selector is null");
                        }else {
                            ImageSelector.getInstance().getCallback().onSuccess(result);
                        }
                    }
                    break;
                case REQUEST_ALBUM:
                    // With no result intent, the switch exits without calling the callback, and
                    // the activity still finishes below.
                    if (data == null) {
                        break;
                    }
                    // Reads the same key that SelectImagesActivity.onBackPressed and the
                    // fragment's OK button write. The cast is unchecked.
                    ArrayList<ImageItem> choosedImages = (ArrayList<ImageItem>) data.getExtras()
                            .getSerializable(ImageSelectorKeys.searchCircleHistoryBundleKey);
                    if (choosedImages != null && choosedImages.size() > 0) {
                        for (ImageItem view : choosedImages) {
                            result.add(view.originPath);
                        }
                    }
                    if(ImageSelector.getInstance().getCallback() == null){
                        Logger.error("image selector is null");
                    }else {
                        // onSuccess is called even when nothing was picked. For example, pressing
                        // back with an empty selection returns RESULT_OK and delivers an empty
                        // list.
                        ImageSelector.getInstance().getCallback().onSuccess(result);
                    }
                    break;
                default:
                    break;
            }
            // Reached after every result that does not throw. An exception is only printed, and
            // then finish is not called.
            finish();

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_selector_activity_dialog_choose_photo);
        // Runs only on a fresh start, so recreating the activity does not launch the camera or
        // album a second time while the first result is still pending.
        if (savedInstanceState == null) {
            handleIntent(getIntent());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Turns off the exit animation, matching the silent entry from launch().
        overridePendingTransition(0, 0);
    }
}
