package com.quavivik.restvolley.image;

import android.graphics.Bitmap;
import android.util.LruCache;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads bitmaps through volley's image loader, with a memory cache in front of volley's disk
 * cache. Requests still running can be cancelled by URL.
 */
public class ImageLoaderCompat {
    private final RequestQueue queue;
    private final LruCache<String, Bitmap> memory;
    private final com.android.volley.toolbox.ImageLoader loader;
    private final Map<String, List<ImageContainer>> inFlight = new HashMap<>();

    public ImageLoaderCompat(RequestQueue queue) {
        this.queue = queue;
        int maxKb = (int) Math.min(Runtime.getRuntime().maxMemory() / 1024 / 8, 16 * 1024);
        memory = new LruCache<String, Bitmap>(maxKb) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return Math.max(1, value.getByteCount() / 1024);
            }
        };
        loader = new com.android.volley.toolbox.ImageLoader(queue, new com.android.volley.toolbox.ImageLoader.ImageCache() {
            @Override
            public Bitmap getBitmap(String url) {
                return memory.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                memory.put(url, bitmap);
            }
        });
    }

    public ImageContainer loadImage(final String url, final ImageListener listener) {
        final ImageContainer container = new ImageContainer(url);
        container.inner = loader.get(url, new com.android.volley.toolbox.ImageLoader.ImageListener() {
            @Override
            public void onResponse(com.android.volley.toolbox.ImageLoader.ImageContainer response, boolean isImmediate) {
                container.bitmap = response.getBitmap();
                if (container.bitmap != null) {
                    forget(container);
                }
                if (listener != null && (container.bitmap != null || !isImmediate)) {
                    listener.onResponse(container, isImmediate);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                forget(container);
                if (listener != null) {
                    listener.onErrorResponse(error);
                }
            }
        });
        if (container.bitmap == null) {
            synchronized (inFlight) {
                List<ImageContainer> list = inFlight.get(url);
                if (list == null) {
                    list = new ArrayList<>();
                    inFlight.put(url, list);
                }
                list.add(container);
            }
        }
        return container;
    }

    public ImageContainer get(String url, ImageListener listener) {
        return loadImage(url, listener);
    }

    /** Shows the placeholder, then the image, or the error image when loading fails. */
    public void displayImage(String url, final ImageView view, final ImageLoadOptions options) {
        if (options != null && options.getPlaceholder() != 0) {
            view.setImageResource(options.getPlaceholder());
        }
        loadImage(url, new ImageListener() {
            @Override
            public void onResponse(ImageContainer response, boolean isImmediate) {
                if (response.getBitmap() != null) {
                    view.setImageBitmap(response.getBitmap());
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (options != null && options.getErrorImage() != 0) {
                    view.setImageResource(options.getErrorImage());
                }
            }
        });
    }

    /** True when the image is in memory or in volley's disk cache. */
    public boolean isCached(String url) {
        if (url == null) {
            return false;
        }
        if (loader.isCached(url, 0, 0)) {
            return true;
        }
        return queue.getCache() != null && queue.getCache().get(url) != null;
    }

    public void cancelRequest(String url) {
        List<ImageContainer> list;
        synchronized (inFlight) {
            list = inFlight.remove(url);
        }
        if (list != null) {
            for (ImageContainer container : list) {
                container.cancelRequest();
            }
        }
    }

    private void forget(ImageContainer container) {
        synchronized (inFlight) {
            List<ImageContainer> list = inFlight.get(container.url);
            if (list != null) {
                list.remove(container);
                if (list.isEmpty()) {
                    inFlight.remove(container.url);
                }
            }
        }
    }

    public interface ImageListener extends Response.ErrorListener {
        void onResponse(ImageContainer response, boolean isImmediate);
    }

    public static class ImageContainer {
        private final String url;
        private Bitmap bitmap;
        private com.android.volley.toolbox.ImageLoader.ImageContainer inner;

        ImageContainer(String url) {
            this.url = url;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public String getRequestUrl() {
            return url;
        }

        public void cancelRequest() {
            if (inner != null) {
                inner.cancelRequest();
            }
        }
    }
}
