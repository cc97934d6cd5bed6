/*
 * Shows a grid of local images to pick from, and a popup list of image folders to switch between.
 * On every start it loads recent images through LocalImageLoader in a pool task, then builds an
 * ImageSelectAdapter from the host activity's selection list and maxCount. Choosing a folder swaps
 * the adapter's items to that folder's images. The OK button shows the selection size against
 * maxCount, and when pressed with at least one pick it returns the selection as RESULT_OK. Folder
 * data is fetched once and cached in folders.
 */
package com.quavivik.imageselector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.quavivik.common.concurrent.PoolTaskRunner;
import com.quavivik.common.concurrent.PoolTaskRunner.LegacyPoolTask;
import com.quavivik.common.util.ToastUtils;
import com.quavivik.framework.adapter.DropDownAdapter;
import com.quavivik.imagerequest.HJImageLoader;
import com.quavivik.imageselector.load.DataRequestView;
import com.quavivik.imageselector.load.LoadingStatus;
import com.quavivik.imageselector.utils.LocalImageLoader;
import com.quavivik.imageselector.view.RoundedImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.quavivik.common.util.DensityUtils;

public class SelectImagesFragment extends Fragment implements View.OnClickListener {

    private SelectImagesActivity host;
    /**
     * Assigned and initialized in loadImages. The folder popup's background task uses it, so the
     * popup relies on onStart having already run loadImages.
     */
    LocalImageLoader dataProvider;
    private ArrayList<ImageItem> imageList;
    private ImageSelectAdapter adapter;
    private GridView gridView;
    private View rootView;
    private Button okButton;
    private PopupWindow folderPopup;
    private TextView albumNameView;
    private DataRequestView dataRequestView;
    private View albumView;

    /**
     * Position of the folder chosen last. It decides which row shows the check mark and where the
     * list scrolls to; it stays 0 until a folder is chosen.
     */
    private int currentFolderIndex = 0;

    private int maxCount = SelectImagesActivity.DEFAULT_MAX_COUNT;
    /**
     * Cache for the popup. Once it holds folders they are reused without reloading; an empty
     * result is fetched again the next time the popup opens.
     */
    private List<FolderInfo> folders = new ArrayList<>();

    /**
     * maxCount travels in the arguments Bundle, which Android restores when it recreates the
     * fragment.
     */
    public static SelectImagesFragment newInstance(int maxCount) {
        SelectImagesFragment fragment = new SelectImagesFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ImageSelectorKeys.maxCountKey, maxCount);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void bindClickListeners() {
        okButton.setOnClickListener(this);
        albumView.setOnClickListener(this);
    }

    /**
     * A new popup window and list are built each time the album view is tapped.
     */
    private void showFolderPopup() {

        View popupView = getActivity().getLayoutInflater().inflate(R.layout.image_selector_activity_select_image_folders, null);

        final ListView listView = (ListView) popupView.findViewById(R.id.select_picture_folder_listview);
        final DataRequestView requestView = (DataRequestView) popupView.findViewById(R.id.data_request_folder_view);

        popupView.setFocusable(true);
        popupView.setFocusableInTouchMode(true);
        folderPopup = new PopupWindow(popupView);
        folderPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Screen height minus the pixel value DensityUtils gives for 72dp. If that value is 216 on
        // a screen 1920 pixels tall, the popup is 1704 pixels high.
        folderPopup.setHeight(DensityUtils.getScreenSize(getActivity()).y
                - DensityUtils.dp2px(getActivity(), 72.0F));
        folderPopup.setTouchable(true);
        folderPopup.setFocusable(true);
        // With a background drawable set and outside touches enabled, tapping outside the popup
        // dismisses it.
        folderPopup.setOutsideTouchable(true);
        folderPopup.setBackgroundDrawable(new ColorDrawable(0xB0000000));
        folderPopup.showAtLocation((View) rootView.findViewById(R.id.container), Gravity.TOP | Gravity.LEFT, 0, 0);

        // The loading state shows until showFolders sets either success or no data.
        requestView.setStatus(LoadingStatus.STATUS_LOADING);
        if (folders != null && folders.size() > 0) {
            showFolders(folders, listView, requestView);
        } else {
            PoolTaskRunner.executeLegacy(new LegacyPoolTask<Void, List<FolderInfo>>(null) {
                @Override
                protected List<FolderInfo> onDoInBackground(Void o) {

                    // Stores the loaded list in the field as well as returning it, which fills the
                    // cache checked above.
                    folders = dataProvider.getAlbums();
                    return folders;
                }

                @Override
                protected void onPostExecuteForeground(List<FolderInfo> folders) {
                    // The parameter hides the field, but both refer to the list just loaded.
                    showFolders(folders, listView, requestView);
                }
            });
        }

    }


    private void initViews(View view) {
        gridView = (GridView) view.findViewById(R.id.select_picture_girdview);
        albumNameView = (TextView) view.findViewById(R.id.my_album_textview);
        okButton = (Button) view.findViewById(R.id.select_ok_button);
        dataRequestView = (DataRequestView) view.findViewById(R.id.data_request_view);
        albumView = view.findViewById(R.id.my_album_view);

        // A single accent color is used for the album name, the spinner tint and the OK button
        // background.
        int accentColor = ImageSelector.getInstance().getAccentColor();

        albumNameView.setTextColor(accentColor);
        ImageView spinnerImage = (ImageView) view.findViewById(R.id.spinner_of_album_text_image_view);
        // A zero resource keeps the default spinner image and tints it; otherwise the image is
        // replaced.
        if(ImageSelector.getInstance().getSpinnerIconRes() == 0){
            spinnerImage.setColorFilter(new LightingColorFilter(accentColor,accentColor));
        }else {
            spinnerImage.setImageResource(ImageSelector.getInstance().getSpinnerIconRes());
        }
        okButton.setBackgroundColor(accentColor);

    }

    private void showFolders(List<FolderInfo> folders, ListView listView, DataRequestView requestView) {

        try {
            LoadingStatus status = LoadingStatus.STATUS_SUCCESS;
            if (folders.size() > 0) {
                FolderAdapter folderAdapter = new FolderAdapter(getActivity(), folders);
                listView.setAdapter(folderAdapter);
                // Scrolls so one row above the chosen folder stays visible. For example, index 4
                // scrolls to position 3, while index 0 or 1 scrolls to that same index.
                listView.setSelection(currentFolderIndex > 1 ? currentFolderIndex - 1 : currentFolderIndex);
            } else {
                status = LoadingStatus.STATUS_NO_DATA;
            }
            requestView.setStatus(status);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    public void loadImages() {

        imageList = new ArrayList<>();
        imageList.clear();

        // Replaces a null selection with an empty list, because the adapter and the OK button code
        // below call size() on it.
        if (host.getSelectedImages() == null) {
            host.setSelectedImages(new ArrayList<ImageItem>());
        }

        dataProvider = LocalImageLoader.getInstance();
        dataProvider.init(getActivity());

        dataRequestView.setStatus(LoadingStatus.STATUS_LOADING);
        // The first callback loads the recent images; the second receives that list and updates
        // the grid, the OK button and the status.
        PoolTaskRunner.executeLegacy(new LegacyPoolTask<Void, ArrayList<ImageItem>>(null) {
            @Override
            protected ArrayList<ImageItem> onDoInBackground(Void o) {
                return dataProvider.getRecentImages();
            }

            @Override
            protected void onPostExecuteForeground(ArrayList<ImageItem> imageItems) {
                LoadingStatus status = LoadingStatus.STATUS_SUCCESS;
                // With no recent images no adapter is created. A later folder click creates one
                // then.
                if (imageItems.size() > 0) {
                    adapter = new ImageSelectAdapter(getActivity(), imageItems, host.getSelectedImages(), maxCount);
                    gridView.setAdapter(adapter);
                    // getString needs the fragment to be attached, and the task can finish after
                    // it has left its activity.
                    if (isAdded()) {
                        // The OK label followed by count/max. For example, 2 picked out of 9 gives
                        // the OK label followed by "2/9".
                        okButton.setText(String.format(getString(R.string.image_selector_dialog_ok) + "%s/%s", host.getSelectedImages().size(), maxCount));
                    }
                    okButton.setEnabled(host.getSelectedImages().size() > 0);
                } else {
                    status = LoadingStatus.STATUS_NO_DATA;
                }
                dataRequestView.setStatus(status);
            }
        });
        // Runs right away, before the background task finishes, so the button shows the current
        // selection while images are loading.
        refreshOkButton();
    }

    public void refreshOkButton() {

        // Guards calls from the host's onSelectionChanged that arrive before the view or host is
        // set.
        if(okButton != null && host != null) {
            okButton.setEnabled(host.getSelectedImages().size() > 0);

            okButton.setText(String.format(getString(R.string.image_selector_dialog_ok) + "%s/%s", host.getSelectedImages().size(), maxCount));
            // The accent background marks the button as usable; light gray goes with the disabled
            // empty state.
            if(host.getSelectedImages().size() > 0){
                okButton.setBackgroundColor(ImageSelector.getInstance().getAccentColor());
            }else {
                okButton.setBackgroundColor(getResources().getColor(R.color.image_selector_light_gray));
            }
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.select_ok_button) {
            // Pressing OK with nothing selected does nothing, even though the button is disabled
            // in that state anyway.
            if (host.getSelectedImages().size() > 0) {
                Intent intent = new Intent();
                // Uses the same key that SelectCameraOrAlbumBlankActivity reads the result from.
                intent.putExtra(ImageSelectorKeys.searchCircleHistoryBundleKey, host.getSelectedImages());
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        } else if (id == R.id.my_album_view) {
            try {
                // Any exception while building the popup is printed and the tap is ignored.
                showFolderPopup();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(@NonNull Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            // Bundle.getInt returns 0 for a missing key; newInstance always puts this key.
            maxCount = args.getInt(ImageSelectorKeys.maxCountKey);
        }

    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, @NonNull ViewGroup parent, @NonNull Bundle savedInstanceState) {

        View rootView = layoutInflater.inflate(R.layout.image_selector_fragment_select_images, null);
        this.rootView = rootView;
        // The cast requires the fragment to be hosted by SelectImagesActivity.
        host = (SelectImagesActivity) getActivity();
        initViews(rootView);
        bindClickListeners();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs again each time the fragment starts, rebuilding the adapter from recent images, so
        // a folder shown earlier is replaced by the recent list.
        loadImages();
    }

    /**
     * Rows are inflated once in createView, which stores a holder in the view tag; bindView then
     * fills that holder for each folder.
     */
    private class FolderAdapter extends DropDownAdapter<FolderInfo> {
        public static final int ITEM_TYPE = 1;

        public FolderAdapter(Context context, List<FolderInfo> data) {
            super(context, data);
        }

        @Override
        protected View createView(LayoutInflater inflater, ViewGroup parent) {
            FolderViewHolder holder = new FolderViewHolder();
            View convertView = inflater.inflate(R.layout.image_selector_item_select_folder, null);
            holder.imageView = (RoundedImageView) convertView.findViewById(R.id.images_folder_bg);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.countView = (TextView) convertView.findViewById(R.id.image_number);
            holder.checkedView = (ImageView) convertView.findViewById(R.id.checked_image_view);

            holder.checkedView.setColorFilter(ImageSelector.getInstance().getColorFilter());
            convertView.setTag(holder);
            return convertView;
        }

        /**
         * Counts OutOfMemoryErrors while loading thumbnails for this adapter. The toast below
         * shows while the count is exactly one.
         */
        int errorCount = 0;
        @Override
        protected void bindView(View view, final FolderInfo folder, final int position, ViewGroup parent) {
            FolderViewHolder holder = (FolderViewHolder) view.getTag();
            holder.nameView.setText(folder.folderName);
            // Shows the stored count, not the list size; for example, 12 is shown as "(12)".
            holder.countView.setText(String.format("(%d)", folder.imageCount));
            // Only the row at currentFolderIndex shows the check mark.
            holder.checkedView.setVisibility(position == currentFolderIndex ? View.VISIBLE : View.GONE);
            if (folder.images.size() > 0) {

                try {
                    String thumbnailPath = folder.images.get(0).thumbnailPath;


                    // Falls back to the first image's original file when its thumbnail path is
                    // empty or the file does not exist.
                    if ( TextUtils.isEmpty(thumbnailPath) || !(new File(thumbnailPath).exists())) {
                        thumbnailPath = folder.images.get(0).originPath;
                    }
                    // Adds filePrefix so the loader treats the path as a local file.
                    HJImageLoader.displayImage(ImageSelectorConfig.filePrefix + thumbnailPath,
                            holder.imageView);
                } catch (OutOfMemoryError e){
                    errorCount ++;
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (errorCount == 1){
                    ToastUtils.show(getActivity(), getString(R.string.load_image_error));
                }
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    folderPopup.dismiss();

                    // The adapter is null here when the recent image list was empty; an empty
                    // adapter is made so setItems has something to fill.
                    if (adapter == null) {
                        adapter = new ImageSelectAdapter(getActivity(), new ArrayList<ImageItem>(), host.getSelectedImages(), maxCount);
                        gridView.setAdapter(adapter);
                    }
                    adapter.setItems(folder.images);
                    dataRequestView.setStatus(folder.images.size() > 0 ? LoadingStatus.STATUS_SUCCESS : LoadingStatus.STATUS_NO_DATA);
                    albumNameView.setText(folder.folderName);

                    // Set after the swap, so the next popup puts the check mark on this folder and
                    // scrolls to it.
                    currentFolderIndex = position;
                }
            });
        }


        private class FolderViewHolder {
            RoundedImageView imageView;
            TextView nameView;
            TextView countView;
            ImageView checkedView;
        }
    }
}
