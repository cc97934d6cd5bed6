package com.quavivik.privacypolicy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.quavivik.framework.app.AppConfig;
import com.quavivik.privacypolicy.process.LaunchType;
import com.quavivik.privacypolicy.process.PrivacyDialogFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.constant.ProgressListener;

@RunWith(RobolectricTestRunner.class)
public class PolicyAgentTest {

    private final List<Integer> shownTypes = new ArrayList<>();
    private final List<PrivacyDialogFactory.ListenerProxy> buttons = new ArrayList<>();
    private final List<String> pages = new ArrayList<>();
    private final List<String> progress = new ArrayList<>();

    private void launch(Activity activity) throws InterruptedException {
        PrivacyDialogFactory factory = new PrivacyDialogFactory((a, data, type, listeners) -> {
            shownTypes.add(type);
            buttons.add(listeners);
            pages.add(data.getUrl());
            return new PrivacyDialogFactory.DialogHandle(new Dialog(a));
        });
        PolicyConfig config = new PolicyConfig.Builder().setCallback(new ProgressListener() {
            @Override
            public void onProgress(boolean done, int what) {
                progress.add(done + ":" + what);
            }

            @Override
            public void onError(int errorCode) {
                progress.add("error:" + errorCode);
            }
        }).setCancelable(false).build();
        int before = shownTypes.size() + progress.size();
        PolicyAgent.launchPolicy(activity, factory, config, LaunchType.CALL_REGISTER);
        for (int i = 0; i < 100 && shownTypes.size() + progress.size() == before; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aSecondPromptFollowsARefusalAndAnAgreementIsKept() throws Exception {
        AppConfig.getInstance().initWithoutSync(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(PolicyAgent.isPolicyAgreed());

        launch(activity);
        assertEquals(Arrays.asList(5), shownTypes);
        assertTrue(pages.get(0), pages.get(0).contains("Privacy policy"));

        buttons.get(0).onRefused();
        assertEquals(Arrays.asList(5, 6), shownTypes);
        buttons.get(1).onAgreed();
        assertEquals(Arrays.asList("true:6"), progress);
        assertTrue(PolicyAgent.isPolicyAgreed());

        launch(activity);
        assertEquals(Arrays.asList(5, 6), shownTypes);
        assertEquals(Arrays.asList("true:6", "true:0"), progress);
    }
}
