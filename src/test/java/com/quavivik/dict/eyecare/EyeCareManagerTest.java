package com.quavivik.dict.eyecare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;

import com.quavivik.dict.utils.DictAppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

/** J39: the eye-care switch starts EyeCareService, which lays a tinted overlay over the app and takes it off. */
@RunWith(RobolectricTestRunner.class)
public class EyeCareManagerTest {

    @Test
    public void switchOnStartsServiceThatShowsAndHidesOverlay() {
        ShadowSettings.setCanDrawOverlays(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final boolean[] result = new boolean[1];
        EyeCareManager.INSTANCE.openEyeCareMode(activity, true, new EyeCareManager.EyeCareListener() {
            @Override
            public void success(boolean isOpen) {
                result[0] = isOpen;
            }

            @Override
            public void failure(boolean isOpen) {
            }
        });
        assertTrue(result[0]);
        Application app = RuntimeEnvironment.getApplication();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(EyeCareService.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra(EyeCareService.EXTRA_IS_OPEN, false));

        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        ShadowWindowManagerImpl shadowWm = Shadow.extract(wm);
        int windows = shadowWm.getViews().size();
        ServiceController<EyeCareService> service = Robolectric.buildService(EyeCareService.class, started).create().startCommand(0, 1);
        List<View> views = shadowWm.getViews();
        assertEquals(windows + 1, views.size());
        assertEquals(DictAppUtils.getLevelColor(30), ((ColorDrawable) views.get(windows).getBackground()).getColor());

        service.withIntent(new Intent(app, EyeCareService.class).putExtra(EyeCareService.EXTRA_IS_OPEN, false)).startCommand(0, 2);
        assertEquals(windows, shadowWm.getViews().size());
    }
}
