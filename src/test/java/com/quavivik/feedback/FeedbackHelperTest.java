package com.quavivik.feedback;

import static org.junit.Assert.assertEquals;

import com.quavivik.dict.framework.AppApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedbackHelperTest {

    @Test
    public void startAppSetsUpTheFeedbackService() {
        AppApplication.getInstance().startApp();
        final int[] unread = {-1};
        FeedbackHelper.fetchUnreadCount(new FeedbackHelper.UnreadCountListener() {
            @Override
            public void onError(int errorCode, String errorMsg) {
            }

            @Override
            public void onSuccess(int count) {
                unread[0] = count;
            }
        });
        assertEquals(0, unread[0]);
    }
}
