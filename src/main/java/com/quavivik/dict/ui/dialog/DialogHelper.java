package com.quavivik.dict.ui.dialog;

import android.content.Context;
import android.text.TextUtils;

/**
 * Each call builds a new ConfirmDialog and keeps no reference to it, so the caller can close it
 * only through the listener.
 */
public class DialogHelper {

    private Context context;

    public DialogHelper(Context context) {
        this.context = context;
    }

    public static DialogHelper create(Context context) {
        return new DialogHelper(context);
    }

    /**
     * 根据传入的参数显示弹窗
     *
     * @param title         弹窗的标题
     * @param message       弹窗的主要消息
     * @param contentMsg    弹窗内容中的补充说明 (注:如不需要，设为null)
     * @param showButtons   是否展示左边按钮
     * @param leftText      左边按钮的文字内容(如果为返回则传入'返回')
     * @param rightText     右边按钮的文字内容(如果为确定则传入'确定')
     */

    private DialogHelper showDialog(String title, String message, String contentMsg ,Boolean showButtons,
                                    String leftText, String rightText, ConfirmDialog.ConfirmListener listener) {
        // Title, message and showButtons are set before show() because ConfirmDialog reads them in
        // onCreate during show(). Supplementary text and button labels are set after show(), since
        // their views exist only from then on.
        ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setListener(listener);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setShowButtons(showButtons);
        dialog.show();
        dialog.setContentMsg(contentMsg);
        // Labels are applied only when both are non-empty. Otherwise both buttons keep the
        // layout's default text.
        if (!TextUtils.isEmpty(leftText) && !TextUtils.isEmpty(rightText)) {
            dialog.setButtonTexts(leftText, rightText);
        }
        return this;
    }

    /**
     * 显示带左右按钮的确认弹窗->常见为返回、确认
     *
     * @param titleResId     标题内容的resID
     * @param messageResId   主要消息内容的resID
     * @param contentMsgResId  补充说明的resID
     * @param leftTextResId  左边按钮resID
     * @param rightTextResId 右边按钮resID
     */
    public void showResDialogWithButtons(int titleResId, int messageResId, int contentMsgResId,
                                         int leftTextResId, int rightTextResId,
                                         ConfirmDialog.ConfirmListener listener) {
        // Every resource id must resolve, including the supplementary text. To omit that text, use
        // a string variant and pass null.
        String title = context.getResources().getString(titleResId);
        String message = context.getResources().getString(messageResId);
        String contentMsg = context.getResources().getString(contentMsgResId);
        showDialog(title, message, contentMsg ,Boolean.TRUE, context.getResources().getString(leftTextResId),
                context.getResources().getString(rightTextResId), listener);
    }

    /**
     * 显示带左右按钮的确认弹窗->常见为返回、确认
     *
     * @param titleResId           标题内容
     * @param messageResId         主要消息内容
     * @param contentMsgResId          补充说明
     */
    public void showResDialogWithConfirm(int titleResId, int messageResId,int contentMsgResId,
                                         ConfirmDialog.ConfirmListener listener) {
        String title = context.getResources().getString(titleResId);
        String message = context.getResources().getString(messageResId);
        String contentMsg = context.getResources().getString(contentMsgResId);
        showDialog(title, message, contentMsg ,Boolean.TRUE, null, null, listener);
    }

    /**
     * 显示一个提示性的弹框
     *
     * @param title                标题
     * @param message              主要消息内容
     */
    public void showMessageDialog(String title, String message, ConfirmDialog.ConfirmListener listener) {
        // A null contentMsg hides the supplementary line.
        showDialog(title, message, null, Boolean.TRUE, null, null, listener);
    }

    /**
     * 显示一个提示性的弹框
     *
     * @param title                标题
     * @param message              主要消息内容
     * @param contentMsg               补充说明
     */
    public void showMessageDialogWithConfirm(String title, String message,String contentMsg, ConfirmDialog.ConfirmListener listener) {
        showDialog(title, message, contentMsg, Boolean.TRUE, null, null, listener);
    }

    /**
     * 显示带左右按钮的确认弹窗->常见为返回、确认
     *
     * @param title                标题
     * @param message              主要消息内容
     * @param leftText             左边按钮
     * @param rightText            右边按钮
     */


    public void showDialogWithButtons(String title, String message, String leftText, String rightText, ConfirmDialog.ConfirmListener listener) {
        // title and message must be non-null, because ConfirmDialog calls toString() on both.
        showDialog(title, message, null, Boolean.TRUE ,leftText, rightText, listener);
    }

    /**
     * 显示带左右按钮的确认弹窗(带主要消息内容和补充说明)
     *
     * @param title             标题
     * @param message           主要消息内容
     * @param contentMsg           补充说明
     * @param leftText          左边按钮
     * @param rightText         右边按钮
     */

    public void showDialogWithMessageAndButtons(String title, String message, String contentMsg, String leftText, String rightText, ConfirmDialog.ConfirmListener listener) {
        showDialog(title, message, contentMsg, Boolean.TRUE ,leftText, rightText, listener);
    }

    /**
     * @param titleResId          标题
     * @param messageResId        主要消息内容
     * @param contentMsgResId         补充说明
     * @param leftTextResId       左边按钮
     * @param rightTextResId      右边按钮
     */
    public void showResDialogWithHiddenButtons(int titleResId, int messageResId, int contentMsgResId,
                                             int leftTextResId, int rightTextResId,
                                             ConfirmDialog.ConfirmListener listener) {
        String title = context.getResources().getString(titleResId);
        String message = context.getResources().getString(messageResId);
        String contentMsg = context.getResources().getString(contentMsgResId);
        // The left label is still set even though the left button is hidden; only rightText is
        // visible.
        showDialog(title, message, contentMsg, Boolean.FALSE, context.getResources().getString(leftTextResId),
                context.getResources().getString(rightTextResId), listener);
    }


    /**
     * @param titleResId       标题
     * @param messageResId     主要消息内容
     * @param contentMsgResId      补充说明
     */
    public void showResDialogNoButtons(int titleResId, int messageResId, int contentMsgResId,
                                         ConfirmDialog.ConfirmListener listener) {
        String title = context.getResources().getString(titleResId);
        String message = context.getResources().getString(messageResId);
        String contentMsg = context.getResources().getString(contentMsgResId);
        showDialog(title, message, contentMsg, Boolean.FALSE, null, null, listener);
    }

    /**
     * @param title       标题
     * @param message     主要消息内容
     * @param contentMessage      补充说明
     */
    public void showDialogNoButtons(String title, String message, String contentMessage,
                                         ConfirmDialog.ConfirmListener listener) {
        // Only the right button shows, with the layout's default label because no texts are
        // passed.
        showDialog(title, message, contentMessage, Boolean.FALSE, null, null, listener);
    }

    /**
     * @param title        标题
     * @param message      主要消息内容
     * @param contentMsg       补充说明
     * @param leftText     左边按钮
     * @param rightText    右边按钮
     */
    public void showDialogWithHiddenButtons(String title, String message, String contentMsg,
                                             String leftText, String rightText,
                                             ConfirmDialog.ConfirmListener listener) {
        showDialog(title, message, contentMsg, Boolean.FALSE ,leftText, rightText, listener);
    }
}
