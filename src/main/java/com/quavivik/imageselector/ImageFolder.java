/*
 * Groups image items under a folder name and records the folder's position, which is 0 unless the
 * three-argument constructor sets it.
 */
package com.quavivik.imageselector;

import java.util.List;

public class ImageFolder {

    /** 所处位置 */
    public int position = 0;

    public String folderName;
    public List<ImageItem> items;

    public ImageFolder() {
    }

    public ImageFolder(String folderName, List<ImageItem> items, int position) {
        this.position = position;
        this.folderName = folderName;
        this.items = items;
    }
}
