package com.quavivik.dict.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.quavivik.backend.StandInBackend;
import com.quavivik.dict.R;
import com.quavivik.dict.framework.AppApplication;
import com.quavivik.dict.framework.http.RspModel.HotWordRspModel;
import com.quavivik.dict.framework.lexicon.LexiconLoader;
import com.quavivik.dict.framework.manager.ScreenshotListenManager;
import com.quavivik.dict.framework.manager.HotWordCache;
import com.quavivik.dict.source.repository.HomeDataRepository;
import com.quavivik.dict.ui.discovery.DiscoveryReaderTest;
import com.quavivik.dict.ui.share.FakeActivity;
import com.quavivik.dict.ui.worddetail.WordDetailRenameActivity;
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
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicReference;

/** Sharing from the learning screens (hot-word cards, word detail). */
@RunWith(RobolectricTestRunner.class)
public class ScreenShareTest {
    @Rule
    public StandInBackend backend = new StandInBackend();

    /** The hot-word card shared to Weibo is drawn in its share layout, stored as an image and handed to the Weibo share. */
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
        assertSharedToWeibo(cards, "hotwordshare_");
        shown.pause().stop().destroy();
    }

    /** A screenshot of the word-detail screen opens its share window; shared to Weibo, the framed screenshot is stored and handed to the Weibo share. */
    @Test
    public void wordDetailScreenshotSharedToWeiboStoresItsImage() throws Exception {
        int enCn = LexiconLoader.getLexiconByLangPair("en", "cn").getType();
        AppApplication.started = false;
        AppApplication.getInstance().startApp();
        WordDetailRenameActivity.sWordJustSearched = null;
        // the listening is the process's: a detail screen of an earlier test started it on its own content resolver
        ScreenshotListenManager.getInstance().stopListening();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        WordDetailRenameActivity.start(home, "apple", enCn);
        ActivityController<WordDetailRenameActivity> shown = Robolectric.buildActivity(WordDetailRenameActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        WordDetailRenameActivity detail = shown.get();
        // The device's screenshot, as MediaStore reports it to the screen's ScreenshotListenManager.
        File screenshot = new File(detail.getCacheDir(), "Screenshot_1.png");
        try (FileOutputStream out = new FileOutputStream(screenshot)) {
            Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Screenshots.latest = screenshot.getAbsolutePath();
        Robolectric.setupContentProvider(Screenshots.class, MediaStore.AUTHORITY);
        detail.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        ViewGroup channels = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.base_share_layout);
        channels.getChildAt(2).performClick();
        assertSharedToWeibo(detail, "screenshotshare_");
        // The screen's own ad image arrives late; it is let in so no image batch stays pending for later tests.
        int[] rounds = {0};
        DiscoveryReaderTest.waitFor(() -> ++rounds[0] > 40);
        shown.pause().stop().destroy();
    }

    /** The device's image store: its newest image, just taken. */
    public static class Screenshots extends ContentProvider {
        static String latest;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // as the device's MediaStore since Android 11, which takes no LIMIT inside the sort order
            if (order != null && order.toLowerCase().contains("limit")) {
                throw new IllegalArgumentException("Invalid token LIMIT");
            }
            MatrixCursor images = new MatrixCursor(projection);
            images.addRow(new Object[]{latest, System.currentTimeMillis(), 300, 400});
            return images;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    public static void assertSharedToWeibo(Activity screen, String imagePrefix) throws Exception {
        Intent[] started = new Intent[1];
        DiscoveryReaderTest.waitFor(() -> (started[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(FakeActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals(ShareChannel.CHANNEL_SINA_WEIBO, started[0].getSerializableExtra("bundle_key_share_channel"));
        String image = ((ShareModel) started[0].getSerializableExtra("bundle_key_share_model")).imageUrl;
        assertTrue(image, image.contains(imagePrefix) && new File(image).length() > 0);
    }
}
