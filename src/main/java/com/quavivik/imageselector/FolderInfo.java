/*
 * Holds one image folder for the selector: its name, its image items, and a count that is stored
 * separately rather than taken from the list size.
 */
package com.quavivik.imageselector;

import java.util.List;

public class FolderInfo {
    public String folderName;
    public List<ImageItem> images;
    public int imageCount = 0;

    public FolderInfo(String folderName, List<ImageItem> images, int imageCount) {
        this.imageCount = imageCount;
        this.folderName = folderName;
        this.images = images;
    }

    public FolderInfo() {

    }
}
