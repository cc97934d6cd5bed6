package com.quavivik.dict.ui.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import com.quavivik.dict.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ReviewIntroActivityTest {

    @Test
    public void introShowsUntilItsCloseButtonFinishesIt() {
        ActivityController<ReviewIntroActivity> controller =
                Robolectric.buildActivity(ReviewIntroActivity.class).setup();
        ReviewIntroActivity activity = controller.get();
        assertTrue(activity.isActive());
        assertTrue(activity.getWindow().getStatusBarColor() == Color.TRANSPARENT);
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.review_intro_close).performClick();
        assertTrue(activity.isFinishing());
        controller.destroy();
        assertFalse(activity.isActive());
    }
}
