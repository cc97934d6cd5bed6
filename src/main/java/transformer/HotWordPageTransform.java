package transformer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * The current card at full size; its neighbours shrink towards 85% as they move aside.
 */
public class HotWordPageTransform implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.85f;

    @Override
    public void transformPage(View page, float position) {
        float scale = Math.max(MIN_SCALE, 1f - Math.abs(position) * (1f - MIN_SCALE));
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
