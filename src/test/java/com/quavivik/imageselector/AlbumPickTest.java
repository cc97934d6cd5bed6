package com.quavivik.imageselector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavivik.browser.view.HJWebView;
import com.quavivik.dict.framework.AppApplication;
import com.quavivik.imageselector.zoom.ZoomImageActivity;
import com.quavivik.js.JsBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlbumPickTest {

    /** The device's media store: the pictures of paths, dated as their files, in the folder Camera; no thumbnails. */
    public static class Pictures extends ContentProvider {
        static final List<String> paths = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
                for (int i = 0; i < paths.size(); i++) {
                    long modified = new File(paths.get(i)).lastModified() / 1000;
                    // The only selection asked is "date_modified > ?".
                    if (args == null || modified > Long.parseLong(args[0])) {
                        cursor.newRow().add(MediaStore.Images.Media._ID, String.valueOf(i + 1)).add(MediaStore.Images.Media.DATA, paths.get(i))
                                .add(MediaStore.Images.Media.SIZE, 1024L).add(MediaStore.Images.Media.DATE_MODIFIED, modified)
                                .add(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Camera");
                    }
                }
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * The page's file_chooseImage opens the album, which lists the device's pictures; two of
     * three picked there reach the page, which then previews one of them.
     */
    @Test
    public void pagePicksTwoOfThreePicturesAndPreviewsOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ((AppApplication) app).startApp();
        for (String name : new String[] {"a.png", "b.png", "c.png"}) {
            File file = new File(app.getCacheDir(), name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            Pictures.paths.add(file.getPath());
        }
        Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        HJWebView webView = new HJWebView(host);
        JsBridge bridge = new JsBridge();
        bridge.registerContext(host);
        bridge.setJSCallback(webView);
        webView.handle(bridge);
        webView.loadUrl("https://m.example/page.html");
        ShadowWebView page = shadowOf(webView);

        bridge.file_chooseImage("{\"maxPictureCount\":3,\"successCallback\":\"onPicked\",\"failCallback\":\"onFailed\",\"cancelCallback\":\"onCancelled\"}", "onChoose");
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.choose_from_gallery).performClick();
        SelectCameraOrAlbumBlankActivity blank = Robolectric.buildActivity(SelectCameraOrAlbumBlankActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        ShadowActivity.IntentForResult album = shadowOf(blank).getNextStartedActivityForResult();
        SelectImagesActivity albumScreen = Robolectric.buildActivity(SelectImagesActivity.class, album.intent).setup().get();
        GridView grid = albumScreen.findViewById(R.id.select_picture_girdview);
        for (int i = 0; i < 100 && grid.getAdapter() == null; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(3, grid.getAdapter().getCount());
        View first = grid.getAdapter().getView(0, null, grid);
        grid.getAdapter().getView(1, null, grid);
        View third = grid.getAdapter().getView(2, null, grid);
        first.findViewById(R.id.image_view).performClick();
        third.findViewById(R.id.image_view).performClick();
        albumScreen.findViewById(R.id.select_ok_button).performClick();
        shadowOf(blank).receiveResult(album.intent, shadowOf(albumScreen).getResultCode(), shadowOf(albumScreen).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        String picked = page.getLastLoadedUrl();
        assertTrue(picked, picked.contains("'onPicked'") && picked.split("hjlocalresource://imageid").length == 3);
        String urls = "\"file://" + Pictures.paths.get(0) + "\",\"file://" + Pictures.paths.get(2) + "\"";
        bridge.file_previewImage("{\"currentUrl\":\"file://" + Pictures.paths.get(2) + "\",\"urls\":[" + urls + "]}", "onPreview");
        shadowOf(Looper.getMainLooper()).idle();
        Intent preview = shadowOf(host).getNextStartedActivity();
        assertEquals(ZoomImageActivity.class.getName(), preview.getComponent().getClassName());
        Robolectric.buildActivity(ZoomImageActivity.class, preview).setup();
        assertTrue(page.getLastLoadedUrl().contains("'onPreview'"));
    }

    /**
     * With no picture of the last 180 days the grid starts empty; the Camera folder picked in
     * the folder list fills it.
     */
    @Test
    public void folderPickedWithNoRecentPictureFillsTheGrid() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getCacheDir(), "old.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        file.setLastModified(System.currentTimeMillis() - 365L * 24 * 3600 * 1000);
        Pictures.paths.clear();
        Pictures.paths.add(file.getPath());
        Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
        SelectImagesActivity albumScreen = Robolectric.buildActivity(SelectImagesActivity.class).setup().get();
        TextView tips = albumScreen.findViewById(R.id.empty_tips);
        String noData = albumScreen.getString(R.string.image_selector_tips_request_no_data);
        for (int i = 0; i < 100 && !tips.getText().toString().equals(noData); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(tips.isShown());

        albumScreen.findViewById(R.id.my_album_view).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        ListView folders = popup.getContentView().findViewById(R.id.select_picture_folder_listview);
        for (int i = 0; i < 100 && folders.getAdapter() == null; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
        folders.getAdapter().getView(1, null, folders).performClick();

        GridView grid = albumScreen.findViewById(R.id.select_picture_girdview);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(file.getPath(), ((ImageItem) grid.getAdapter().getItem(0)).originPath);
        assertFalse(tips.isShown());
    }
}
