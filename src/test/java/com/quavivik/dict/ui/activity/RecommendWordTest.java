package com.quavivik.dict.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.quavivik.account.AccountManager;
import com.quavivik.backend.StandInBackend;
import com.quavivik.dict.R;
import com.quavivik.dict.framework.AppApplication;
import com.quavivik.wordbook.agent.HJKitWordBookAgent;
import com.quavivik.wordbook.db.table.RawBookTable.DbBookModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/** Recommended word books listed from the vocabulary host, one previewed and added to the word book. */
@RunWith(RobolectricTestRunner.class)
public class RecommendWordTest {
    @Rule
    public StandInBackend backend = new StandInBackend();

    private static void await(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(30);
        }
        assertTrue(what, done.getAsBoolean());
    }

    @Test
    public void recommendedBookIsListedPreviewedAndAdded() throws Exception {
        ((AppApplication) RuntimeEnvironment.getApplication()).startApp();
        RecommendWordAddActivity add = Robolectric.buildActivity(RecommendWordAddActivity.class).setup().get();
        RecyclerView notes = add.findViewById(R.id.recommend_word_add_content);
        await("books listed", () -> notes.getAdapter().getItemCount() == 2);
        // one "all" tab before the language's two types
        assertEquals(3, ((TabLayout) add.findViewById(R.id.recommend_word_add_tabLayout)).getTabCount());

        notes.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        notes.layout(0, 0, 1080, 1920);
        notes.getChildAt(0).findViewById(R.id.recommend_word_add_view_group).performClick();
        Intent preview = shadowOf(add).getNextStartedActivity();
        assertEquals(RecommendWordDetailsActivity.class.getName(), preview.getComponent().getClassName());

        RecommendWordDetailsActivity details = Robolectric.buildActivity(RecommendWordDetailsActivity.class, preview).setup().get();
        RecyclerView words = details.findViewById(R.id.recommend_word_details_content);
        await("words shown", () -> words.getAdapter() != null && words.getAdapter().getItemCount() == 3);
        details.findViewById(R.id.recommend_word_details_downLoad_word).performClick();

        long user = AccountManager.getInstance().getUserId();
        await("book added", () -> HJKitWordBookAgent.syncGetWordBook(user).stream().anyMatch(b -> b.getBookName().startsWith("Everyday")));
        DbBookModel book = HJKitWordBookAgent.syncGetWordBook(user).stream()
                .filter(b -> b.getBookName().startsWith("Everyday")).findFirst().get();
        await("words added", () -> HJKitWordBookAgent.syncLoadAllWordWithBookId(book.getId(), user, null, null, null,
                Integer.MAX_VALUE).size() == 3);
    }
}
