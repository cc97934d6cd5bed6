package display;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.quavivik.imagerequest.HJImageLoader;

/**
 * Shows a loaded bitmap only while its view still asks for this uri (HJImageLoader's uri tag), so
 * a late load does not overwrite a recycled view.
 */
public class UriImageDisplayer implements BitmapDisplayer {
    private final String uri;

    public UriImageDisplayer(String uri) {
        this.uri = uri;
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        View view = imageAware.getWrappedView();
        if (view == null || HJImageLoader.isViewUriEqual(uri, view)) {
            imageAware.setImageBitmap(bitmap);
        }
    }
}
