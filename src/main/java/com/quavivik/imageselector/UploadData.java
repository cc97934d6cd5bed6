/*
 * Base upload record holding a type code plus the original, compressed and remote paths of the
 * data. isImage and isAudio each test the type code.
 */
package com.quavivik.imageselector;

import java.io.Serializable;

public class UploadData implements Serializable{

    /**
     * 上传数据类型：0 为图片，1 为音频
     */
    public int type;

    public boolean isImage() {
        // A type code other than 0 or 1 makes both isImage and isAudio return false.
        return type == 0;
    }

    public boolean isAudio() {
        return type == 1;
    }

    /**
     * 原图
     */
    public String originPath;

    /**
     * 压缩图
     */
    public String compressPath;

    /**
     * 远端地址
     */
    public String onlineUrl;

}
