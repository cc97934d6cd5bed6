package com.quavivik.dict.ui.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.quavivik.dict.R;
import com.quavivik.dict.source.model.OralPracticeDailyContent;
import com.quavivik.dict.source.model.OralPracticeInfo;
import com.quavivik.dict.ui.discovery.activity.DiscoveryNoNetActivity;
import com.quavivik.dict.utils.LANG_ENUM;
import com.quavivik.hsbase.activity.ActionBarActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Collections;

/** The older discovery screens, opened as their own code starts them. */
@RunWith(RobolectricTestRunner.class)
public class ShelfAndDiscoveryScreensTest {

    private static void setOnline(boolean online) {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Offline the screen shows the no-network page; when the network is back it opens its target. */
    @Test
    public void noNetScreenOpensItsTargetOnceOnline() {
        setOnline(false);
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, DiscoveryNoNetActivity.class)
                .putExtra("type", "scheme").putExtra("value", "quavivik://discovery/item?id=7");
        DiscoveryNoNetActivity screen = Robolectric.buildActivity(DiscoveryNoNetActivity.class, intent).setup().get();
        TextView info = screen.findViewById(R.id.error_text);
        assertEquals(app.getString(R.string.discover_no_net), info.getText().toString());
        assertEquals(View.VISIBLE, info.getVisibility());

        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(screen).getNextStartedActivity());

        setOnline(true);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("quavivik://discovery/item?id=7", opened.getDataString());
    }

    /** The oral practice list shows the days' items of the current language and marks a practiced one. */
    @Test
    public void oralPracticeListShowsTheDaysItems() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DiscoveryOralPracticeFragment fragment = new DiscoveryOralPracticeFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        OralPracticeInfo first = new OralPracticeInfo();
        first.setTitle("Ordering coffee");
        first.setSentence("A latte, please.");
        first.setTid(11);
        OralPracticeInfo second = new OralPracticeInfo();
        second.setTitle("At the station");
        second.setSentence("When does the train leave?");
        second.setTid(12);
        OralPracticeDailyContent day = new OralPracticeDailyContent(java.util.Arrays.asList(first, second), 20260101);
        assertEquals(2, fragment.updateDataSet(LANG_ENUM.ENGLISH, Collections.singletonList(day), true));
        fragment.setPracticed(LANG_ENUM.ENGLISH, 12);

        RecyclerView list = host.findViewById(R.id.discovery_recyclerview);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals(2, list.getChildCount());
        View row = list.getChildAt(1);
        assertEquals("At the station", ((TextView) row.findViewById(R.id.oral_practice_item_title)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.oral_practice_item_state).getVisibility());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.oral_practice_item_state).getVisibility());

        assertFalse(fragment.setCurrentLanguage(LANG_ENUM.JAPANESE));
    }

    /** The action bar screen runs its woven onCreate: content goes under the bar, the back icon closes it. */
    @Test
    public void actionBarScreenHoldsContentUnderItsBar() {
        ActionBarActivity screen = Robolectric.buildActivity(ActionBarActivity.class).setup().get();
        screen.setContentView(R.layout.item_discovery_oral_practice);
        ViewGroup content = screen.findViewById(R.id.base_content);
        assertEquals(1, content.getChildCount());
        assertNotNull(content.getChildAt(0).findViewById(R.id.oral_practice_item_title));
        screen.findViewById(R.id.base_action_bar_back_icon).performClick();
        assertTrue(screen.isFinishing());
    }
}
