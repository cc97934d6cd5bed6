/*
 * Delivers call-state changes to PhoneCallListeners by subscribing a PhoneStateListener to
 * TelephonyManager instead of registering a broadcast receiver. The first addListener starts
 * LISTEN_CALL_STATE, and removing the last listener switches to LISTEN_NONE. Each callback maps
 * the idle, off-hook and ringing states to the matching method on every registered listener.
 */
package com.quavivik.framework.monitor;

import android.content.Context;
import android.content.IntentFilter;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.quavivik.common.util.CollectionUtils;

public class PhoneStateReceiver extends ListenerBroadcastReceiver<PhoneCallListener> {

	private TelephonyManager mTelephonyManager;

	/**
	 * One shared callback object; the same instance goes to both listen calls, so LISTEN_NONE
	 * cancels this subscription.
	 */
	private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			// States other than these three are ignored.
			switch (state) {
				case TelephonyManager.CALL_STATE_IDLE: {
					for(PhoneCallListener listener: mListeners) {
						listener.onIdle();
					}
					break;
				}
				case TelephonyManager.CALL_STATE_OFFHOOK: {
					for(PhoneCallListener listener: mListeners) {
						listener.onOffHook();
					}
					break;
				}
				case TelephonyManager.CALL_STATE_RINGING: {
					for(PhoneCallListener listener: mListeners) {
						listener.onRinging();
					}
					break;
				}
			}
		}
	};;

	public PhoneStateReceiver(MonitorManager monitorManager) {
		super(monitorManager);
		mTelephonyManager = (TelephonyManager) monitorManager.getContext().getSystemService(Context.TELEPHONY_SERVICE);
	}

	@Override
	public IntentFilter getIntentFilter() {
		// No filter is needed because this class's addListener bypasses the inherited register
		// path.
		return null;
	}

	@Override
	public void addListener(PhoneCallListener listener) {
		// Subscribes only when the list goes from empty to in use; later additions just join the
		// list.
		if (CollectionUtils.isEmpty(mListeners)) {
			mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		}
		if (null != listener) {
			mListeners.add(listener);
		}
	}

	@Override
	public void removeListener(PhoneCallListener listener) {
		mListeners.remove(listener);
		// Unlike the base class, this checks for an empty list whether or not remove found the
		// listener, so removing from an empty list also sends LISTEN_NONE.
		if (CollectionUtils.isEmpty(mListeners)) {
			// 取消监听
			mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
		}
	}

}
