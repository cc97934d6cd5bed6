package com.quavivik.imageselector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImageSelectorTest {

    /** Choose dialog, gallery pick through the blank activity, picked paths to the callback. */
    @Test
    public void galleryPickReachesCallback() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> picked = new ArrayList<>();
        ImageSelector.getInstance().setCallback(new ImageSelector.SelectCallback() {
            @Override
            public void onSuccess(ArrayList<String> result) {
                picked.addAll(result);
            }

            @Override
            public void onFailure(String message) {
                picked.add("failure: " + message);
            }
        });

        ImageSelector.getInstance().showChooseDialog(host, null, 3);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.choose_from_gallery).performClick();

        Intent blankIntent = shadowOf(host).getNextStartedActivity();
        assertEquals(SelectCameraOrAlbumBlankActivity.class.getName(), blankIntent.getComponent().getClassName());
        SelectCameraOrAlbumBlankActivity blank = Robolectric.buildActivity(SelectCameraOrAlbumBlankActivity.class, blankIntent).setup().get();

        ShadowActivity.IntentForResult album = shadowOf(blank).getNextStartedActivityForResult();
        assertEquals(SelectImagesActivity.class.getName(), album.intent.getComponent().getClassName());
        assertEquals(3, album.intent.getIntExtra(ImageSelectorKeys.maxCountKey, 0));
        SelectImagesActivity albumScreen = Robolectric.buildActivity(SelectImagesActivity.class, album.intent).setup().get();
        assertEquals(albumScreen.getString(R.string.image_selector_my_picture), albumScreen.getActionBarViews().getTitle().getText().toString());

        ImageItem item = new ImageItem();
        item.originPath = "/sdcard/DCIM/a.jpg";
        Intent data = new Intent().putExtra(ImageSelectorKeys.searchCircleHistoryBundleKey, new ArrayList<>(Collections.singletonList(item)));
        shadowOf(blank).receiveResult(album.intent, Activity.RESULT_OK, data);

        assertEquals(Collections.singletonList("/sdcard/DCIM/a.jpg"), picked);
    }

    /** The blank activity, made again after the phone turns, does not open the album a second time. */
    @Test
    public void recreatedBlankActivityOpensNoSecondAlbum() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SelectCameraOrAlbumBlankActivity.launchWithImages(host, null, 3, ImageSelector.chooseGalleryType);
        ActivityController<SelectCameraOrAlbumBlankActivity> blank = Robolectric.buildActivity(
                SelectCameraOrAlbumBlankActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        assertNotNull(shadowOf(blank.get()).getNextStartedActivityForResult());

        blank.recreate();

        for (ShadowActivity.IntentForResult next; (next = shadowOf(blank.get()).getNextStartedActivityForResult()) != null; ) {
            assertNotEquals(SelectImagesActivity.class.getName(), next.intent.getComponent().getClassName());
        }
    }
}
