package app.graphics.callback;

import android.graphics.Bitmap;

/**
 * 图片加载完成后回调接口
 */

public interface BitmapCallback {
    /**
     * 加载完成
     *
     * @param bitmap bitmap
     */
    void onBitmapLoaded(Bitmap bitmap);

    /**
     * 是否处理好显示
     *
     * @return true 处理好；false 没有处理好
     */
    boolean isReady();
}
