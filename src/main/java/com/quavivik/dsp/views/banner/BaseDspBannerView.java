/*
 * Ties a banner's item size to size events from the shared ImageElementRegistry. A lazily created
 * listener reacts only to events whose tag equals the subclass's observer tag. It adds the view's
 * padding to the event size, writes the result into the layout params and passes it to
 * onSizeChanged. The sizer from createBannerCompat takes its count from getDspSize and sets the
 * measured element size as a fixed size on each DSPImageTypeView in getViews. The listener is
 * added at construction and on attach, and removed on detach.
 */
package com.quavivik.dsp.views.banner;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quavivik.dsp.templates.ElementSize;
import com.quavivik.dsp.templates.elements.ImageElementRegistry;
import com.quavivik.dsp.views.image.DSPImageTypeView;

import java.util.List;

public abstract class BaseDspBannerView extends AbsBannerView {
    ImageElementRegistry.ImageSizeListener dspImageObserver;

    public BaseDspBannerView(@NonNull Context context) {
        this(context, null);
    }

    public BaseDspBannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseDspBannerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Registers during construction as well as in onAttachedToWindow; the cached getter means
        // both calls pass the same listener object.
        ImageElementRegistry.getInstance().addListener(getDSPImageObserver());
    }

    /**
     * Dsp样式监听
     * @return 监听对象
     */
    public ImageElementRegistry.ImageSizeListener getDSPImageObserver() {
        // Created once and cached, so every add and remove call gives the registry the same
        // object.
        if (dspImageObserver == null) {
            dspImageObserver = new ImageElementRegistry.ImageSizeListener() {
                @Override
                public void onSizeChanged(String observerTag, int width, int height) {
                    // Example: a 300x100 event on a view with 8px padding on every side sets the
                    // layout params to 316 by 116 before the subclass is notified.
                    if (getObserverTag() != null && TextUtils.equals(getObserverTag(), observerTag)) {
                        getLayoutParams().height = height + getPaddingTop() + getPaddingBottom();
                        getLayoutParams().width = width + getPaddingLeft() + getPaddingRight();

                        BaseDspBannerView.this.onSizeChanged(getLayoutParams().width, getLayoutParams().height);
                    }
                }
            };
        }

        return dspImageObserver;
    }

    protected abstract int getDspSize();

    protected abstract String getObserverTag();

    protected abstract List<View> getViews();

    /**
     * Hook for subclasses that receives the padded width and height; it does nothing here.
     */
    public void onSizeChanged(int width, int height) {

    }

    @Override
    protected BannerSizer createBannerCompat() {
        return new BannerSizer() {
            @Override
            public int getCount() {
                return getDspSize();
            }

            @Override
            public void measure(int parentWidth, int parentHeight, ElementSize size) {
                List<View> views = getViews();
                if (views != null && !views.isEmpty()) {
                    for (View view : views) {
                        if (view instanceof DSPImageTypeView) {
                            ((DSPImageTypeView) view).setFixedSize(size.getWidth(), size.getHeight());
                        }
                    }
                }
            }
        };
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ImageElementRegistry.getInstance().addListener(getDSPImageObserver());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ImageElementRegistry.getInstance().removeListener(getDSPImageObserver());
    }
}
