/*
 * Base broadcast receiver that registers itself with its MonitorManager host when a listener is
 * added while the list is empty, and unregisters once a removal empties the list. Subclasses
 * provide the IntentFilter and do any dispatch, since onReceive here does nothing.
 */
package com.quavivik.framework.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.List;

import com.quavivik.common.util.CollectionUtils;

abstract public class SystemEventReceiver<LISTENER> extends BroadcastReceiver {

	protected List<LISTENER> listeners = new ArrayList<>();

	public SystemEventReceiver(MonitorManager host) {
		this.host = host;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
	}

	protected MonitorManager host;

	public void addListener(LISTENER listener) {
		if (CollectionUtils.isEmpty(listeners)) host.registerReceiver(getIntentFilter(), this);
		if (listener != null) listeners.add(listener);
	}

	public void removeListener(LISTENER listener) {
		boolean removed = listeners.remove(listener);
		// Unregisters only if the listener was actually in the list and was the last one.
		if (removed && CollectionUtils.isEmpty(listeners)) host.unregisterReceiver(this);
	}

	abstract public IntentFilter getIntentFilter();
}
