/*
 * Reads the device's image index through a ContentResolver and groups it into albums for an image
 * picker. init must be called before getAlbums or getRecentImages, because both query through the
 * resolver it stores. getAlbums clears albumMap and lets buildAlbums refill it from every image
 * row. It then puts an album built by getRecentImages first, followed by Camera, Screenshots and
 * the rest. Both queries look up thumbnail paths in thumbnailPaths, which loadThumbnails fills
 * once and keeps for the life of the shared instance.
 */
package com.quavivik.imageselector.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.quavivik.imageselector.FolderInfo;
import com.quavivik.imageselector.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LocalImageLoader {
    /**
     * Bucket names are compared exactly, including case, against the folder name column to pick
     * the albums listed right after the recent album.
     */
    String cameraAlbumName = "Camera";
    String screenshotsAlbumName = "Screenshots";

    /**
     * Keyed by image ID as a string, so it matches the _ID column read with getString in the image
     * queries.
     */
    HashMap<String,String> thumbnailPaths = new HashMap<String, String>();
    /**
     * Keyed by bucket display name and rebuilt on every getAlbums call.
     */
    HashMap<String,FolderInfo> albumMap = new HashMap<String, FolderInfo>();

    private static LocalImageLoader instance;

    private ContentResolver contentResolver;
    private Context context;

    private void buildAlbums() {
        loadThumbnails();
        String[] projection = {
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.PICASA_ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.TITLE,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATE_MODIFIED
        };
        // Rows come back newest first, so each album's image list keeps that order.
        Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null,
                null, " " + MediaStore.Images.Media.DATE_MODIFIED + " DESC");

        if (cursor.moveToFirst()) {
            int photoIDIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
            int photoPathIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            int folderNameIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            int sizeIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE);
            do {
                String originPath = cursor.getString(photoPathIndex);
                String photoID = cursor.getString(photoIDIndex);
                String folderName = cursor.getString(folderNameIndex);
                long size = cursor.getLong(sizeIndex);

                // The first row seen for a bucket creates its FolderInfo, and later rows with the
                // same name append to it.
                FolderInfo folderInfo = albumMap.get(folderName);
                if (folderInfo == null) {
                    folderInfo = new FolderInfo();
                    albumMap.put(folderName, folderInfo);
                    ArrayList<ImageItem> imageItems = new ArrayList<ImageItem>();
                    folderInfo.images = imageItems;
                    folderInfo.folderName = folderName;
                }
                // The count goes up for every row, but the list below only takes images whose file
                // still exists, so imageCount can be larger than images.size().
                folderInfo.imageCount++;
                ImageItem item = new ImageItem();
                item.imageId = photoID;
                item.originPath = originPath;
                item.isSelected = false;
                item.size = size;
                // Null when the thumbnail table has no entry for this image.
                item.thumbnailPath = thumbnailPaths.get(photoID);

                if (new File(item.originPath).exists()) {
                    folderInfo.images.add(item);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
    }

    private void loadThumbnails() {
        // The cache is filled only while it is empty, so thumbnails added after the first load are
        // not picked up, and a device with no thumbnail rows queries again on every call.
        if(thumbnailPaths != null && thumbnailPaths.size() ==0){
            String[] thumbnailColumn = {
                    MediaStore.Images.Thumbnails._ID,
                    MediaStore.Images.Thumbnails.IMAGE_ID,
                    MediaStore.Images.Thumbnails.DATA };
            Cursor thumbnailCursor = contentResolver.query(
                    MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, thumbnailColumn, null,
                    null, null);
            if (thumbnailCursor.moveToFirst()) {
                int imageIDIndex = thumbnailCursor.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID);
                int dataIndex = thumbnailCursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA);
                do {
                    // Read as an int and turned back into a string so the keys match the ID
                    // strings from the image table.
                    int imageID = thumbnailCursor.getInt(imageIDIndex);
                    String data = thumbnailCursor.getString(dataIndex);
                    thumbnailPaths.put(String.valueOf(imageID),data);
                }while (thumbnailCursor.moveToNext());
            }
            thumbnailCursor.close();
        }

    }

    /**
     * Linear scan over the keys with TextUtils.equals; for these string keys it gives the same
     * answer as a containsKey lookup.
     */
    private boolean containsAlbum(HashMap<String, FolderInfo> albumMap , String albumName){
        Set<String> keySet = albumMap.keySet();
        Iterator<String> it = keySet.iterator();
        while (it.hasNext()) {
            String next = it.next();
            if (TextUtils.equals(next, albumName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Created on the first call; the one instance keeps its maps and resolver between calls.
     */
    public static LocalImageLoader getInstance(){
        if(instance == null){
            instance = new LocalImageLoader();
        }
        return instance;
    }

    public ArrayList<ImageItem> getRecentImages(){
        loadThumbnails();
        String[] projection = {
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.DATE_MODIFIED
        };
        String where = MediaStore.Images.Media.DATE_MODIFIED + " >? ";
        // DATE_MODIFIED is in seconds, so the cutoff is the current time in seconds minus 6 × 30 ×
        // 24 × 3600 = 15,552,000 seconds, a fixed 180 days.
        String selection[] = {String.valueOf(System.currentTimeMillis() / 1000 - 6 * 30 * 24 * 3600)}; //筛选出近6个月的图片
        Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection , where,
                selection, " " + MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        ArrayList<ImageItem> images = new ArrayList<ImageItem>();
        if (cursor.moveToFirst()) {
            int photoIDIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
            int photoPathIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            int sizeIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE);

            do {
                String originPath = cursor.getString(photoPathIndex);
                String photoID = cursor.getString(photoIDIndex);
                long size = cursor.getLong(sizeIndex);

                ImageItem item = new ImageItem();
                item.imageId = photoID;
                item.originPath = originPath;
                item.isSelected = false;
                item.size = size;
                item.thumbnailPath = thumbnailPaths.get(photoID);
                // Rows whose file is gone from disk are dropped, so the list can be shorter than
                // the cursor.
                if (new File(item.originPath).exists()) {
                    images.add(item);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return images;
    }

    public List<FolderInfo> getAlbums(){
        // buildAlbums only appends, so clearing first keeps images from an earlier call from being
        // counted twice.
        albumMap.clear();
        buildAlbums();

        List<FolderInfo> folderInfos = new ArrayList<FolderInfo>();
        List<ImageItem> recentImages = getRecentImages();
        // The first album holds only images from the last 180 days, not every image, and it is
        // built separately from albumMap.
        FolderInfo recentAlbum = new FolderInfo("所有图片",recentImages,recentImages.size());
        folderInfos.add(recentAlbum);

        if(containsAlbum(albumMap,cameraAlbumName)){
            folderInfos.add(albumMap.get(cameraAlbumName));
        }

        if(containsAlbum(albumMap,screenshotsAlbumName)){
            folderInfos.add(albumMap.get(screenshotsAlbumName));
        }

        // The remaining albums follow in HashMap order, which has no defined sort; Camera and
        // Screenshots are skipped here because they were already added.
        Set<Map.Entry<String, FolderInfo>> entries = albumMap.entrySet();
        for(Iterator<Map.Entry<String, FolderInfo>> it = entries.iterator();it.hasNext();){
            Map.Entry<String,FolderInfo> entry = it.next();
            if(!TextUtils.equals(entry.getKey(),cameraAlbumName) && !TextUtils.equals(entry.getKey(),screenshotsAlbumName)){
                folderInfos.add(entry.getValue());
            }
        }

        return folderInfos;

    }

    /**
     * The context is kept in a static singleton for as long as the process runs, so the caller
     * should pass an application context.
     */
    public void init(Context applicationContext){
        context = applicationContext;
        contentResolver = context.getContentResolver();

    }
}
