package com.quavivik.dict.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.quavivik.backend.StandInBackend;
import com.quavivik.dict.R;
import com.quavivik.dict.framework.AppApplication;
import com.quavivik.dict.framework.http.RspModel.HotWordRspModel;
import com.quavivik.dict.framework.manager.HotWordCache;
import com.quavivik.dict.source.repository.HomeDataRepository;
import com.quavivik.dict.ui.discovery.DiscoveryReaderTest;
import com.quavivik.dict.ui.share.FakeActivity;
import com.quavivik.dict.ui.widget.pulltorefresh.PullToRefreshViewPager;
import com.quavivik.dict.utils.LANG_ENUM;
import com.quavivik.share.ShareChannel;
import com.quavivik.share.model.ShareModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

/** J37: sharing from the learning screens. */
@RunWith(RobolectricTestRunner.class)
public class ScreenShareTest {
    @Rule
    public StandInBackend backend = new StandInBackend();

    /** J37: the hot-word card shared to Weibo is drawn in its share layout, stored as an image and handed to the Weibo share. */
    @Test
    public void hotWordCardSharedToWeiboStoresItsImage() throws Exception {
        AppApplication.started = false;
        ((AppApplication) RuntimeEnvironment.getApplication()).startApp();
        AtomicReference<HomeDataRepository.LoadStatus> fetched = new AtomicReference<>();
        HomeDataRepository.INSTANCE.fetchHotWords((type, status) -> fetched.set(status));
        DiscoveryReaderTest.waitFor(() -> fetched.get() != null);
        HotWordRspModel.HotWordData apple = HotWordCache.INSTANCE.getHotWords(LANG_ENUM.ENGLISH).get(0);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        HotWordsActivity.start(home, apple);
        ActivityController<HotWordsActivity> shown = Robolectric.buildActivity(HotWordsActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        HotWordsActivity cards = shown.get();
        ViewPager pager = ((PullToRefreshViewPager) cards.findViewById(R.id.hot_word_ptr_pager)).getRefreshableView();
        DiscoveryReaderTest.waitFor(() -> pager.getAdapter() != null);

        cards.findViewById(R.id.shareHotWord).findViewById(R.id.shareWeibo).performClick();
        Intent[] started = new Intent[1];
        DiscoveryReaderTest.waitFor(() -> (started[0] = shadowOf(cards).getNextStartedActivity()) != null);
        Intent share = started[0];
        assertEquals(FakeActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(ShareChannel.CHANNEL_SINA_WEIBO, share.getSerializableExtra("bundle_key_share_channel"));
        String image = ((ShareModel) share.getSerializableExtra("bundle_key_share_model")).imageUrl;
        assertTrue(image, image.contains("hotwordshare_") && new File(image).length() > 0);
        shown.pause().stop().destroy();
    }
}
