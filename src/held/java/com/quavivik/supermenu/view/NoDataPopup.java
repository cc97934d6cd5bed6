/*
 * Shows one fixed error message in a popup attached to a selection handle, with the text picked
 * from an error-type string. createPopup builds the window from the no-data layout. attachHandle
 * then finds the text view inside it, and showData sets the message on that view. Until
 * attachHandle has run, showData changes nothing.
 */
package com.quavivik.supermenu.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavivik.supermenu.R;
import com.quavivik.supermenu.interf.SelectionHandleView;

public class NoDataPopup extends ArrowPopup<String> {

    private TextView noDataView;

    public TextView getNoDataView() {
        return noDataView;
    }

    /**
     * 错误提示，默认为无网络错误
     * */
    @Override
    public void showData(String errorType) {
        if (noDataView != null) {
            switch (errorType) {
                case "dataerror":
                    noDataView.setText(R.string.sword_no_desc_please_change);
                    break;
                case "toolong":
                    noDataView.setText(R.string.sword_too_long);
                    break;
                // Any string other than the two keys above, for example "timeout", gets the
                // no-network message.
                default:
                    noDataView.setText(R.string.sword_no_neterror);
                    break;
            }
        }
    }
    @Override
    public void attachHandle(SelectionHandleView mHandle) {
        super.attachHandle(mHandle);
        noDataView = (TextView) popup.getContentView().findViewById(R.id.sword_text_nodata);
    }


    @Override
    public PopupWindow createPopup(Context context, PopupWindow popup) {
        View layout = View.inflate(context, R.layout.sword_popup_nodata, null);
        // The final true makes the window focusable, so it takes focus from the page while it is
        // shown.
        PopupWindow popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        return popupWindow;
    }


}
