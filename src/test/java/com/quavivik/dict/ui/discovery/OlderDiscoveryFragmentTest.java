package com.quavivik.dict.ui.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.quavivik.backend.StandInBackend;
import com.quavivik.cshelf.CShelfView;
import com.quavivik.dict.R;
import com.quavivik.hsrecycleview.SwipeRefreshRecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The older discovery page loads its shelf from the dictionary service and opens a frame's link. */
@RunWith(RobolectricTestRunner.class)
public class OlderDiscoveryFragmentTest {
    @Rule
    public StandInBackend backend = new StandInBackend();

    @Test
    public void shelfShowsTheServedFramesAndOpensOne() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DiscoveryFragment fragment = new DiscoveryFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        CShelfView shelf = fragment.getView().findViewById(R.id.v_discovery_page);
        for (int i = 0; i < 200 && fragment.getView().findViewById(R.id.v_discovery_empty).getVisibility() != View.GONE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertEquals(View.VISIBLE, shelf.getVisibility());
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.v_discovery_empty).getVisibility());

        RecyclerView list = ((SwipeRefreshRecyclerView) shelf.findViewById(R.id.cshelf_recycle_view)).getRecyclerView();
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // the first page holds two frames; the list's end may already have asked for the next
        assertTrue(list.getAdapter().getItemCount() >= 2);
        TextView newest = (TextView) list.getChildAt(0);
        assertEquals("本", newest.getText().toString());

        newest.performClick();
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertTrue(opened.getDataString().startsWith("hjdict://dict.quavivik.com/word_detail?word="));
    }
}
