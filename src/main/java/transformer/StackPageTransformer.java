package transformer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Pages to the right lie under the current one, smaller and fainter the further they are.
 */
public class StackPageTransformer implements ViewPager.PageTransformer {
    private static final float SCALE_STEP = 0.1f;

    @Override
    public void transformPage(View page, float position) {
        if (position <= 0) {
            page.setScaleX(1f);
            page.setScaleY(1f);
            page.setAlpha(1f);
        } else {
            float scale = Math.max(0f, 1f - SCALE_STEP * position);
            page.setScaleX(scale);
            page.setScaleY(scale);
            page.setAlpha(Math.max(0f, 1f - position / 3f));
        }
    }
}
