/*
 * Hides the difference between Scroller and OverScroller behind one fling API, so callers run and
 * poll a fling the same way on any SDK level. create picks the implementation once from the
 * running SDK version. The caller then starts a fling, calls computeScrollOffset on each frame
 * while it returns true, reads currX and currY, and may call forceFinished to stop early.
 */
package com.quavivik.imageselector.zoom;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.widget.OverScroller;
import android.widget.Scroller;

/**
 * Flings with an OverScroller from SDK 9 on, and with a Scroller below that.
 */
public abstract class FlingScroller {
  /**
   * Advances the fling to the current time and returns true while it is still moving, so it has to
   * be called before currX and currY are read.
   */
  public abstract boolean computeScrollOffset();

  /**
   * overX and overY are how far past the min and max bounds the fling may travel; only the
   * OverScroller variant uses them.
   */
  public abstract void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY, int overX, int overY);

  public abstract void forceFinished(boolean finished);

  public abstract int currX();

  public abstract int currY();

  public static FlingScroller create(Context context) {
    // OverScroller exists only from Gingerbread (SDK 9), so older devices fall back to the plain
    // Scroller.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
      return new LegacyFlingScroller(context);
    } else {
      return new OverFlingScroller(context);
    }
  }

  private static class LegacyFlingScroller extends FlingScroller {
    private Scroller scroller;

    public LegacyFlingScroller(Context context) {
      scroller = new Scroller(context);
    }

    @Override
    public boolean computeScrollOffset() {
      return scroller.computeScrollOffset();
    }

    @Override
    public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY, int overX, int overY) {
      // Scroller.fling has no overscroll parameters, so overX and overY are dropped and the fling
      // stops at the bounds.
      scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
    }

    @Override
    public void forceFinished(boolean finished) {
      scroller.forceFinished(finished);
    }

    @Override
    public int currX() {
      return scroller.getCurrX();
    }

    @Override
    public int currY() {
      return scroller.getCurrY();
    }
  }

  /**
   * create only builds this class on Gingerbread or later, which is what TargetApi declares to
   * lint.
   */
  @TargetApi(Build.VERSION_CODES.GINGERBREAD)
  private static class OverFlingScroller extends FlingScroller {
    private OverScroller overScroller;

    public OverFlingScroller(Context context) {
      overScroller = new OverScroller(context);
    }

    @Override
    public boolean computeScrollOffset() {
      return overScroller.computeScrollOffset();
    }

    @Override
    public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY, int overX, int overY) {
      overScroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, overX, overY);
    }

    @Override
    public void forceFinished(boolean finished) {
      overScroller.forceFinished(finished);
    }

    @Override
    public int currX() {
      return overScroller.getCurrX();
    }

    @Override
    public int currY() {
      return overScroller.getCurrY();
    }
  }
}
