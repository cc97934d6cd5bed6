package com.quavivik.dict.ui.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavivik.backend.StandInBackend;
import com.quavivik.dict.R;
import com.quavivik.dict.framework.AppApplication;
import com.quavivik.dict.source.model.ArticleInfo;
import com.quavivik.dict.source.repository.ArticleDataRepository;
import com.quavivik.dict.source.repository.ReaderLogRepository;
import com.quavivik.dict.ui.activity.MainActivity;
import com.quavivik.dict.ui.activity.SplashActivityTest;
import com.quavivik.dict.ui.reader.ReaderActivity;
import com.quavivik.dict.ui.widget.ErrorLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import db.dao.ReaderLogRepository2;

/** The Discovery tab's reading list and the reader it opens, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
// the sandbox of the other main-screen test (SplashActivityTest): the main screen fills the home
// and reading lists that the data tests expect empty
@Config(instrumentedPackages = "com.quavivik.dict")
public class DiscoveryReaderTest {
    @Rule
    public StandInBackend backend = new StandInBackend();

    /** Lets the main looper run (its clock moving) until the screen shows what is awaited, at most some seconds. */
    public static void waitFor(BooleanSupplier shown) throws InterruptedException {
        for (int i = 0; i < 300 && !shown.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(30);
        }
    }

    /** The tab lists the articles of the language; a tap opens the reader on that article, whose reading is logged. */
    @Test
    public void tappedArticleOpensInTheReaderAndIsLogged() throws Exception {
        ActivityController<MainActivity> shownMain = SplashActivityTest.launch();
        MainActivity main = shownMain.get();
        main.findViewById(R.id.rbGroup).performClick();
        waitFor(() -> main.discoveryFragment.getView() != null && main.discoveryFragment.getAdapter() != null
                && main.discoveryFragment.getAdapter().getReadFragment().hasItems());
        RecyclerView list = main.discoveryFragment.getView().findViewById(R.id.discovery_recyclerview);
        assertTrue(list.getAdapter() instanceof DiscoveryReadAdapter);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        ArticleInfo first = ArticleDataRepository.INSTANCE.getCachedArticleList("en").get(0);
        View row = list.getChildAt(0);
        assertEquals(first.getTitle(), ((TextView) row.findViewById(R.id.article_info_title)).getText().toString());
        row.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ReaderActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<ReaderActivity> shownReader = Robolectric.buildActivity(ReaderActivity.class, next).setup();
        ReaderActivity reader = shownReader.get();
        waitFor(() -> reader.getCurrentPage() != null && reader.getCurrentPage().title.getText().length() > 0);
        assertNotNull("article shown", reader.getCurrentPage());
        assertEquals(View.GONE, reader.findViewById(R.id.reader_page_loading).getVisibility());
        assertEquals(first.getTitle(), reader.getCurrentPage().title.getText().toString());
        assertTrue(ReaderLogRepository.INSTANCE.getArticlesReadToday("en").contains(String.valueOf(first.getId())));

        // leaving the reader keeps the reading of the article in the log of its day (before 3 AM, the day before)
        reader.onBackPressed();
        assertNotNull(new ReaderLogRepository2().loadTodayByNewsId(first.getId()));
        shownReader.pause().stop().destroy();
        shownMain.pause().stop().destroy();
    }

    /** An article the server does not have shows the reader's server error, not a page. */
    @Test
    public void missingArticleShowsTheServerError() throws Exception {
        ((AppApplication) RuntimeEnvironment.getApplication()).startApp();
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        ReaderActivity.startWithIds(list, "en", new long[] {999}, 0, 0);
        ActivityController<ReaderActivity> shownReader = Robolectric.buildActivity(ReaderActivity.class,
                shadowOf(list).getNextStartedActivity()).setup();
        ErrorLayout error = shownReader.get().findViewById(R.id.reader_page_error_layout);
        waitFor(() -> error.getErrorInfo() == ErrorLayout.ErrorInfo.MAIN_SERVER_ERROR);

        assertEquals(ErrorLayout.ErrorInfo.MAIN_SERVER_ERROR, error.getErrorInfo());
        assertEquals(View.VISIBLE, error.getVisibility());
        assertNull(shownReader.get().getCurrentPage());
        shownReader.pause().stop().destroy();
    }
}
