package common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quavivik.dict.BaseActivity;

/** Lets the started screen react when the SD card goes away. */
public class SdcardRemoveReceiver extends BroadcastReceiver {

	private final BaseActivity activity;

	public SdcardRemoveReceiver(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.doByUnmountSDCard();
	}
}
