package com.quavivik.tracetsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TracetNoTest {

    @Test
    public void fingerprintIsMadeOnceKeptAndSentEncoded() {
        Application app = RuntimeEnvironment.getApplication();
        String id = TracetUtils.getTracetNo(app);
        assertFalse(id.isEmpty());
        assertEquals(id, TracetSdk.getTracetNo(app));
        String encoded = DeviceInfo2.getEncodedTracetNo(app);
        assertEquals(id, new String(Base64.decode(encoded, Base64.URL_SAFE)));
    }
}
