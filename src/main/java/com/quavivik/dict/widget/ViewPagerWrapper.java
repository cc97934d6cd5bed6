package com.quavivik.dict.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;

import kotlin.Metadata;
import kotlin.jvm.JvmOverloads;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Metadata(mv = {1, 1, 13}, bv = {1, 0, 3}, k = 1, d1 = {"\u0000&\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000b\n\u0000\n\u0002\u0018\u0002\n\u0002\b\u0002\u0018\u00002\u00020\u0001B\u001b\b\u0007\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u0012\n\b\u0002\u0010\u0004\u001a\u0004\u0018\u00010\u0005\u00a2\u0006\u0002\u0010\u0006J\u0010\u0010\u0007\u001a\u00020\b2\u0006\u0010\t\u001a\u00020\nH\u0016J\u0010\u0010\u000b\u001a\u00020\b2\u0006\u0010\t\u001a\u00020\nH\u0017\u00a8\u0006\f"}, d2 = {"Lcom/quavivik/dict/widget/ViewPagerWrapper;", "Landroid/support/v4/view/ViewPager;", "context", "Landroid/content/Context;", "attrs", "Landroid/util/AttributeSet;", "(Landroid/content/Context;Landroid/util/AttributeSet;)V", "onInterceptTouchEvent", "", "ev", "Landroid/view/MotionEvent;", "onTouchEvent", "hjdict2_lenovoRelease"})
public final class ViewPagerWrapper extends ViewPager {
    private HashMap findViewCache;

    // Touches are ignored while the adapter reports no pages, or while on the first page with no children.
    @Override
    @SuppressLint(value = {"ClickableViewAccessibility"})
    public boolean onTouchEvent(@NotNull MotionEvent ev) {
        Intrinsics.checkParameterIsNotNull(ev, "ev");
        PagerAdapter adapter = getAdapter();
        return ((adapter != null ? adapter.getCount() : -1) != 0) && (getCurrentItem() != 0 || getChildCount() != 0) && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(@NotNull MotionEvent ev) {
        Intrinsics.checkParameterIsNotNull(ev, "ev");
        PagerAdapter adapter = getAdapter();
        return ((adapter != null ? adapter.getCount() : -1) != 0) && (getCurrentItem() != 0 || getChildCount() != 0) && super.onInterceptTouchEvent(ev);
    }

    @JvmOverloads
    public ViewPagerWrapper(@NotNull Context context) {
        this(context, (AttributeSet)null, 2, (DefaultConstructorMarker)null);
    }

    @JvmOverloads
    public ViewPagerWrapper(@NotNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void clearFindViewByIdCache() {
        if(this.findViewCache != null) this.findViewCache.clear();

    }

    public View findCachedViewById(int id) {
        if(this.findViewCache == null) this.findViewCache = new HashMap();

        View view = (View)this.findViewCache.get(Integer.valueOf(id));
        if(view == null) {
            view = this.findViewById(id);
            this.findViewCache.put(Integer.valueOf(id), view);
        }

        return view;
    }

    @JvmOverloads
    public ViewPagerWrapper(Context context, AttributeSet attrs, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs);
    }
}
