package com.quavivik.supermenu.interf;

import android.widget.PopupWindow;

/**
 * Common contract for floating popups placed relative to a SelectionHandleView, with
 * getPopupWindow exposing the PopupWindow beneath.
 */
public interface PopupController {
    /**
     * 获取popup的高度
     */
    int getPopupHeight();

    /**
     * 获取Popup的宽度
     */
    int getPopupWidth();

    /**
     * 返回是否正在显示
     */
    boolean isShowing();

    /**
     * 关闭Popup
     */
    void dismiss();

    /**
     * 显示在指定控件
     * @param handle 指定的控件
     * @param offsetX x坐标
     * @param offsetY y坐标
     * @param flag 显示的类型
     */
    void showAsDropDown(final SelectionHandleView handle, final int offsetX, final int offsetY ,int flag);

    /**
     * 显示在指定位置
     */
    void showAtLocation(final SelectionHandleView handle, final int offsetX,final int offsetY, int flag);

    /**
     * 更新Popup的位置
     * @param x x坐标
     * @param y y坐标
     * @param w 宽
     * @param h 长
     */
    void updatePosition(int x, int y, int w, int h, boolean b);

    /**
     * 获取内部的Popup实例
     */
    PopupWindow getPopupWindow();

    /**
     * 关联handleView
     */
    void attachHandle(final SelectionHandleView selectionHandleView);
}
