package com.quavivik.dict.framework;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppApplicationTest {

    @Test
    public void manifestApplicationIsCreatedWithItsContext() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppApplication);
        assertSame(AppApplication.getInstance(), RuntimeEnvironment.getApplication());
        assertSame(AppApplication.getInstance().getApplicationContext(), AppApplication.appContext);
    }
}
