/*
 * Serializable image entry that adds selection state, a size, an id and a thumbnail path to the
 * upload data fields.
 */
package com.quavivik.imageselector;

import java.io.Serializable;

/**
 * 图片实体类
 */
public class ImageItem extends UploadData implements Serializable{

    public boolean isSelected = false;

    public long size;
    public String imageId;
    public String thumbnailPath;

    public ImageItem() {
        type = 1;
    }

}
