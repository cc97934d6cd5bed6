/*
 * Callbacks for the three call states, invoked by PhoneStateReceiver on each registered listener.
 */
package com.quavivik.framework.monitor;

public interface PhoneCallListener {
	/** 电话空闲时*/
	public void onIdle();
	/** 电话接听时*/
	public void onOffHook();
	/** 电话响起时*/
	public void onRinging();
}
