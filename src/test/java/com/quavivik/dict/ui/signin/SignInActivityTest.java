package com.quavivik.dict.ui.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.quavivik.backend.StandInBackend;
import com.quavivik.dict.R;
import com.quavivik.dict.framework.AppApplication;
import com.quavivik.dict.ui.discovery.DiscoveryReaderTest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The daily sign-in screen against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class SignInActivityTest {
    @Rule
    public StandInBackend backend = new StandInBackend();

    @Before
    public void startApp() {
        AppApplication.started = false;
        ((AppApplication) RuntimeEnvironment.getApplication()).startApp();
    }

    /** Opening the screen signs today in, then shows the record: day one of the week, kept on the device. */
    @Test
    public void openingSignsTodayInAndShowsTheRecord() throws Exception {
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
        DiscoveryReaderTest.waitFor(() -> SignInStateKt.isSignedInToday(activity));
        assertTrue(SignInStateKt.isSignedInToday(activity));
        assertEquals(1, SignInStateKt.getContinuousDays(activity));
        String days = ((TextView) activity.findViewById(R.id.signInPersistenceDay)).getText().toString();
        assertEquals(activity.getString(R.string.sign_in_persistence_days, 1), days);
    }
}
