/*
 * Static constants: storage paths built by joining the external storage root with fixed folder
 * names, media file extensions, timing values, a page size and a message endpoint.
 */
package com.quavivik.coolbar.config;

import android.os.Environment;

import java.io.File;

/**
 * 基础参数配置
 * @category Config<br>
 */
public class Config {

    public static final String SDPATH = Environment.getExternalStorageDirectory() + File.separator;// SD卡路径

    public static final String APP_MEDIA_DIRNAME = "mediaRes";

    public static final String APP_IMAGES_DIRNAME = "images";

    /**
     * This root ends with File.separator, so the media, images and data paths below append their
     * folder names directly with no separator of their own.
     */
    public static final String APP_ROOT_PATH = SDPATH + "HJApp" + File.separator + "HJDict" + File.separator; // SDcard根路径

    public static final String APP_MEDIA_FULLPATH = APP_ROOT_PATH + APP_MEDIA_DIRNAME; // Media文件夹路径

    public static final String APP_IMAGES_FULLPATH = APP_ROOT_PATH + APP_IMAGES_DIRNAME;// 图片根路径
    
    public static final String APP_DATA_FULLPATH = APP_ROOT_PATH + "data";// 数据根路径
    
    public static final String MEDIA_EXT = ".hjmp3";// media文件后缀

    public static final String MEDIA_OLD_EXT = ".mp3";// media原有文件后缀

    public static final long SLIDE_DELAY = 500;// 动画滑动持续时间

    public static final long DELAY = 0;// 页面加载时相应延迟时间

    public static final int PAGE_SIZE = 10;
    
    /**
     * The user ID is appended straight after the trailing parameter, so callers concatenate it to
     * this string.
     */
    public static final String URL_BBSUserMessages = "http://api.forum.example/json_getmsg.ashx?type=1&notice=1&userid=";//获取用户信息

    
}
