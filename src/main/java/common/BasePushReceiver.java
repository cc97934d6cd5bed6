package common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Base of the app's receiver of the push service's broadcasts (lost package root). The service
 * names the app each broadcast is for in its "package_name" extra; only this app's reach
 * onSdkReceive.
 */
public abstract class BasePushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String packageName = intent.getStringExtra("package_name");
		if (packageName == null || packageName.equals(context.getPackageName())) {
			onSdkReceive(context, intent);
		}
	}

	public abstract void onSdkReceive(Context context, Intent intent);
}
