/*
 * Fans phone call-state changes out to PhoneCallListeners. It bypasses the base class's broadcast
 * registration by routing add and remove to methods that drive TelephonyManager instead. Listening
 * starts with LISTEN_CALL_STATE when a listener is added to an empty list and stops with
 * LISTEN_NONE when the list is empty after a removal. The TelephonyManager comes from the host's
 * context in the constructor.
 */
package com.quavivik.framework.monitor;

import android.content.Context;
import android.content.IntentFilter;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.quavivik.common.util.CollectionUtils;

/**
 * 电话事件
 */
public class TelephonyEvenReceiver extends SystemEventReceiver<PhoneCallListener> {

	@Override
	public void addListener(PhoneCallListener listener) {
		addTelephonyListener(listener);
	}

	@Override
	public void removeListener(PhoneCallListener listener) {
		removeTelephonyListener(listener);
	}

	public TelephonyEvenReceiver(MonitorManager host) {
		super(host);
		telephonyManager = (TelephonyManager) host.getContext().getSystemService(Context.TELEPHONY_SERVICE);
	}

	private TelephonyManager telephonyManager;
	private PhoneStateListener phoneStateListener = new PhoneStateListener() {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			// Each known state calls the matching method on every registered listener; other
			// values are ignored.
			switch (state) {
				case TelephonyManager.CALL_STATE_RINGING: // 响铃
					for (PhoneCallListener listener : listeners) listener.onRinging();
					break;

				case TelephonyManager.CALL_STATE_OFFHOOK: // 摘机
					for (PhoneCallListener listener : listeners) listener.onOffHook();
					break;

				case TelephonyManager.CALL_STATE_IDLE: // 空闲
					for (PhoneCallListener listener : listeners) listener.onIdle();
					break;
			}
		}
	};


	@Override
	public IntentFilter getIntentFilter() {
		// This null is never used for registration because addListener and removeListener are
		// overridden.
		return null;
	}


	public void addTelephonyListener(PhoneCallListener listener) {
		if (CollectionUtils.isEmpty(listeners)) {
			telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		}
		if(listener!=null){
			listeners.add(listener);
		}
	}

	public void removeTelephonyListener(PhoneCallListener listener) {
		listeners.remove(listener);
		// Unlike the base class, this stops listening whenever the list ends up empty, even if the
		// listener was not in it.
		if(CollectionUtils.isEmpty(listeners)){
			telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		}
	}

}
