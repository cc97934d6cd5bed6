/*
 * Settings row showing whether notifications are open or closed; tapping it opens notification
 * settings through NotificationHelper. The status is pushed in through updateViewWithData, which
 * calls the two-argument renderView with a Boolean. The one-argument renderView that createView
 * calls does nothing, so the status text keeps its layout value until such data arrives.
 */
package com.quavivik.dict.ui.settings;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.quavivik.common.util.NotificationHelper;
import com.quavivik.dict.R;
import com.quavivik.dict.framework.AppApplication;

public class NotificationStatusSettingElement extends SettingElement
{

    public NotificationStatusSettingElement(Context context, int order, String type)
    {
        super(context, order, type);
    }

    @Override
    public CharSequence getSettingName()
    {
        // Reads the label from the application-wide context, not the element's context.
        return AppApplication.appContext.getString(R.string.setting_nofitication_description);
    }

    @Override
    public int getLayoutID()
    {
        return R.layout.settings_element_notification_status;
    }

    @Override
    protected Holder createHolder(View view)
    {
        NotificationStatusHolder notificationStatusHolder = new NotificationStatusHolder();
        notificationStatusHolder.tvStatus = (TextView) view.findViewById(R.id.tv_status_settings_element_notification);
        notificationStatusHolder.contentView = view.findViewById(R.id.settings_element_content);
        // Attached once when the holder is built; later renders only change the status text.
        notificationStatusHolder.contentView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                NotificationHelper.openNotificationSettings(getContext());
            }
        });
        return notificationStatusHolder;
    }

    @Override
    protected void renderView(Holder holder)
    {

    }

    @Override
    protected void renderView(Holder holder, Object object)
    {
        // Any non-Boolean value, null included, leaves the text unchanged.
        if (!(object instanceof Boolean))
        {
            return;
        }
        NotificationStatusHolder notificationStatusHolder = (NotificationStatusHolder) holder;
        // true shows the hasopen string, false the hasclosed string.
        notificationStatusHolder.tvStatus.setText((boolean) object ? AppApplication.appContext.getString(R.string.hasopen) : AppApplication.appContext.getString(R.string.hasclosed));
    }


    @Override
    public boolean hasTopDivider()
    {
        // Always true, so setUp gives a 16 dp top margin unless the type is "end" or "other".
        return true;
    }

    public static class NotificationStatusHolder extends SettingElement.Holder
    {
        TextView tvStatus;
        public View contentView;
    }
}
