/*
 * Defines what a text view must offer so selection popups and drag cursors can work with it:
 * geometry, scroll, text layout, touch point and selection, plus registering drag and dismiss
 * listeners. Several getters share signatures with View and TextView, so a TextView subclass
 * implementing it inherits them, while getLocationInWindow and getLocationOnScreen take different
 * shapes and need their own code. HANDLE_PADDING is defined as HANDLE_SIZE, so both are 8 and
 * change together. locationBuffer, like every interface field, is public static final: one
 * two-element array shared by all implementors, whose contents any caller can overwrite.
 */
package com.quavivik.supermenu.interf;

import android.content.Context;
import android.text.Layout;
import android.text.style.CharacterStyle;
import android.view.View;
import android.view.ViewParent;

import com.quavivik.supermenu.SuperMenuController;
import com.quavivik.supermenu.controller.SelectionInfo;
import com.quavivik.supermenu.view.DragCursor;

import java.util.ArrayList;

/**
 * Extending both listener interfaces means every implementor must also supply onClick and
 * onLongClick.
 */
public interface SelectionHandleView extends View.OnClickListener, View.OnLongClickListener {
    /**
     * 拖拽时的回调事件
     */
    interface  DragListener{
        /**
         * 当拖拽开始时
         */
        void onDragStart(final SelectionHandleView beingHandle, final DragCursor cursor);

        /**
         * 拖拽中
         */
        void onDragMove(final SelectionHandleView beingHandle, final DragCursor cursor);

        /**
         * 拖拽结束
         */
        void onDragEnds(final SelectionHandleView beingHandle, final DragCursor cursor);

    }

    /**
     * 显示的显示倍数
     */
    int HANDLE_SIZE=8;

    /**
     * 充满的倍数
     */
    int HANDLE_PADDING=HANDLE_SIZE;

    /**获取绘制区域的位置集合*/
    int[] locationBuffer = new int[2];

    /**
     * Gets the PopupController that closed, so one listener registered with several popups can
     * still tell which one went away.
     */
    interface DismissListener {
        /**
         * 对话框关闭
         */
        void onDismiss(final PopupController view);
    }
    /**显示光标*/
    void setCursorVisible(boolean visible, final int offset);

    /**
     * 隐藏
     */
    void hideCursor();

    /**
     * 增加一个拖拽事件
     */
    void addDragListener(final DragListener getOnCursorStateChangedListener);

    /**
     * 增加一个关闭监听
     */
    void addDismissListener(DismissListener dismissListener);

    /**
     * 选中后的颜色变化
     */
    void applyStyle(final CharacterStyle styleSpan,  int spanStart, int spanEnd);

    /**
     * 获取偏移的位置,带有精度的坐标位置
     */
    int getOffsetForPosition2(int x, int y);

    /**
     * 获取底部的位置
     */
    int getBottom();

    /**
     * 获取右边的位置
     */
    int getRight();

    /**
     * 获取左边的位置
     */
    int getLeft();

    /**
     * 获取顶部的位置
     */
    int getTop();

    /**
     * 获取滚动的X方向增量
     */
    int getScrollX();

    /**
     * 获取滚动的Y方向增量
     */
    int getScrollY();

    /**
     * text排版器
     */
    Layout getLayout();

    /**
     * 获取行高
     */
    int getLineHeight();

    /**
     * 获取屏幕坐标
     */
    int[] getLocationInWindow();

    /**
     * 设置句柄的位置
     * @param isLeft true：左边
     */
    void setHandlePosition(boolean isLeft, final int[] offset);

    /**
     * 是否进行拖动
     */
    boolean isDragging();

    /**
     * 显示的文本
     */
    CharSequence getText();

    /**
     * 获取上下文
     */
    Context getContext();

    /**
     * Same signature as View.getParent, so a View implementor needs no extra code for it.
     */
    ViewParent getParent();

    /**
     * 获取屏幕位置和偏移
     * @param location 获取的位置信息
     * @param o 偏移量
     */
    void getLocationOnScreen(int[] location, int[] o);

    /**
     * 获取拖拽时监听列表
     */
    ArrayList<DragListener> getOnCursorStateChangedListener();

    /**
     * 获取对话框关闭列表
     */
    ArrayList<DismissListener> getOnDismissListener();

    /**
     * 获取控制器
     */
    SuperMenuController getSuperMenuManager();

    int getPreciseOffset();

    /**
     * 获取最终的触摸的Y坐标
     */
    float getTouchY();

    /**
     * 获取最终的触摸的X坐标
     */
    float getTouchX();

    /**
     * 获取选择信息
     */
    SelectionInfo getSelectionInfo();

    /**
     * 获取选中的文本
     */
    CharSequence getSelectedText();

    CharSequence getFuzzyText();

    /**
     * Exposes the Android View itself for calls that need one; TranslationResultView uses it for
     * the window token and as the anchor passed to showAtLocation.
     */
    View getView();
}
