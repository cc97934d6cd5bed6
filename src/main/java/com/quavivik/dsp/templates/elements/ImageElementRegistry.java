/*
 * Process-wide singleton that relays image size changes to registered listeners. ImageElement
 * calls notifySizeChanged after it sizes a loaded image. Listeners are added without duplicates
 * and stay registered until removed or cleared, since the singleton holds them strongly.
 */
package com.quavivik.dsp.templates.elements;

import java.util.ArrayList;
import java.util.List;

public class ImageElementRegistry {
	/**
	 * 单例对象
	 */
	private static volatile ImageElementRegistry instance;

	private List<ImageSizeListener> listeners;

	private ImageElementRegistry(){
		this.listeners = new ArrayList<>();
	}

	/**
	 * Double-checked locking. The volatile field ensures other threads see a fully constructed
	 * instance.
	 */
	public static ImageElementRegistry getInstance(){
		if(instance == null){
			synchronized (ImageElementRegistry.class) {
				if( instance == null){
					instance = new ImageElementRegistry();
				}
			}
		}
		return instance;
	}

	public void clearListeners(){
		if(listeners != null){
			listeners.clear();
		}
	}

	public void notifySizeChanged(String adId, int width, int height){
		if(listeners != null && listeners.size() > 0){
			// A listener must not add or remove listeners from inside onSizeChanged, because
			// changing the list during this for-each iteration throws
			// ConcurrentModificationException.
			for(ImageSizeListener listener : listeners){
				if(listener != null){
					listener.onSizeChanged(adId, width, height);
				}
			}
		}
	}

	public void addListener(ImageSizeListener listner){
		// contains uses equals, so a listener equal to one already registered is skipped, and null
		// is never added.
		if(listeners != null && !listeners.contains(listner) && listner != null){
			listeners.add(listner);
		}
	}

	public void removeListener(ImageSizeListener listner){
		if(listeners != null){
			listeners.remove(listner);
		}
	}

	public interface ImageSizeListener{
		void onSizeChanged(String adId, int width, int height);
	}
}
