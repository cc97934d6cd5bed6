/*
 * Process-wide singleton holding the queue of pending ApiProxy requests and the listeners called
 * on a flush. Callers add requests, and notifyFlushListeners hands control to each listener, which
 * reads and clears the queue itself.
 */
package com.quavivik.dsp.api.proxy;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理类
 */
public class ProxyManager {
	private static volatile ProxyManager instance;
	private List<FlushListener> flushListeners = new ArrayList<FlushListener>();
	private ArrayList<ApiProxy> pendingRequests = new ArrayList<ApiProxy>();

	private ProxyManager() {
	}

	/**
	 * Double-checked locking on the volatile field creates the single instance on first use.
	 */
	public static ProxyManager getInstance() {
		if (instance == null) {
			synchronized (ProxyManager.class) {
				if (instance == null) {
					instance = new ProxyManager();
				}
			}
		}
		return instance;
	}

	public void addRequest(ApiProxy request) {
		pendingRequests.add(request);
	}

	public void clearRequests() {
		pendingRequests.clear();
	}

	public ArrayList<ApiProxy> getRequests() {
		// Returns the live list, not a copy, so clearRequests also empties what a caller holds.
		return pendingRequests;
	}

	public void notifyFlushListeners() {
		for (FlushListener listener : flushListeners) {
			listener.onFlush();
		}
	}

	public void addFlushListener(FlushListener listener) {
		// A listener already present is not added again, so it runs once per flush.
		if (flushListeners != null && !flushListeners.contains(listener)) {
			flushListeners.add(listener);
		}
	}

	public void removeFlushListener(FlushListener listener) {
		flushListeners.remove(listener);
	}

	/**
	 * 清空请求缓存队列接口
	 */
	public interface FlushListener {
		public void onFlush();
	}
}
