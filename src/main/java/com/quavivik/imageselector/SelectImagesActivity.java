/*
 * Hosts SelectImagesFragment and keeps the current selection, which the fragment reads through
 * getSelectedImages. The list already picked and the maximum count come from the launching intent.
 * The selection is returned with RESULT_OK either from the fragment's OK button or on back press.
 * Status bar color, action bar colors and the back icon come from ImageSelector's style.
 */
package com.quavivik.imageselector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.quavivik.acionbar.DefaultActionBarActivity;

import java.util.ArrayList;

public class SelectImagesActivity extends DefaultActionBarActivity implements  ImageSelectAdapter.OnSelectionChangedListener {

    /**
     * Static, so it is shared across instances; setSelectedImages also writes this static field.
     * Each launch overwrites it in readIntent, and onSelectionChanged replaces it whenever the
     * adapter reports a change.
     */
    public static ArrayList<ImageItem> selectedImages;
    /**
     * Used when the intent has no maximum, and as the fragment's starting value before its
     * arguments are read.
     */
    public static int DEFAULT_MAX_COUNT = 10;
    private int maxCount = DEFAULT_MAX_COUNT;

    /**
     * Get params from Intent
     */
    private void readIntent() {

        // Null when the launch carried no list, as with startWithFolder. The fragment then puts an
        // empty list in its place in loadImages.
        selectedImages = (ArrayList<ImageItem>) getIntent().getSerializableExtra(ImageSelectorKeys.photoPickedListKey);

        maxCount = getIntent().getIntExtra(ImageSelectorKeys.maxCountKey, DEFAULT_MAX_COUNT);
    }

    public static void startWithFolder(Activity activity, String folderName) {
        Intent intent = new Intent(activity, SelectImagesActivity.class);
        intent.putExtra(ImageSelectorKeys.folderNameKey, folderName);
        activity.startActivity(intent);
    }

    public static void startForResult(Activity activity, int requestCode, ArrayList<ImageItem> pickedImages, int maxCount) {
        Intent intent = new Intent(activity, SelectImagesActivity.class);
        intent.putExtra(ImageSelectorKeys.photoPickedListKey, pickedImages);
        intent.putExtra(ImageSelectorKeys.maxCountKey, maxCount);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onSelectionChanged(ArrayList<ImageItem> selection) {
        // Assigned before the fragment refresh, so refreshOkButton counts the new selection.
        selectedImages = selection;
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);

        if (fragment != null) {

            if(fragment instanceof SelectImagesFragment){
                selectedImages = selection;
                ((SelectImagesFragment) fragment).refreshOkButton();
            }
        }
    }

    public ArrayList<ImageItem> getSelectedImages() {
        return selectedImages;
    }

    public void setSelectedImages(ArrayList<ImageItem> selectedImages) {
        this.selectedImages = selectedImages;
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // Back press also counts as confirming: the current selection goes back with RESULT_OK, so
        // the relay activity passes it to onSuccess.
        intent.putExtra(ImageSelectorKeys.searchCircleHistoryBundleKey, selectedImages);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only non-zero values are applied. The default style sets 0, so this is skipped by
        // default.
        if(ImageSelector.getInstance().getStatusBarColor() != 0){
            getWindow().setStatusBarColor(ImageSelector.getInstance().getStatusBarColor());
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_selector_activity_select_images);
        setTitle(getString(R.string.image_selector_my_picture));
        // A zero resource means no custom icon: the default back icon stays and gets the accent
        // filter. Otherwise the icon is replaced and left untinted.
        if(ImageSelector.getInstance().getBackIconRes() == 0){
            getActionBarViews().getBackIcon().setColorFilter(ImageSelector.getInstance().getColorFilter());
        }else {
            getActionBarViews().getBackIcon().setImageResource(ImageSelector.getInstance().getBackIconRes());
        }
        getActionBarViews().getRoot().setBackgroundColor(
                ImageSelector.getInstance().getBackgroundColor());
        getActionBarViews().getTitle().setTextColor(ImageSelector.getInstance().getTextColor());


        // Runs before the fragment is created, so maxCount reaches newInstance and the selection
        // is already set when the fragment's onStart reads it.
        readIntent();
        getSupportFragmentManager().beginTransaction().replace(R.id.container,
                SelectImagesFragment.newInstance(maxCount)).commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }
}
