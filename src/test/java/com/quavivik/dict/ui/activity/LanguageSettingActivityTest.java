package com.quavivik.dict.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.quavivik.dict.R;
import com.quavivik.dict.framework.language.Language;
import com.quavivik.dict.framework.manager.LanguageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** A disabled dictionary language is switched on in the language settings and moves to the enabled list, which shows them all. */
@RunWith(RobolectricTestRunner.class)
public class LanguageSettingActivityTest {

    @Test
    public void disabledLanguageIsEnabled() {
        LanguageManager languages = LanguageManager.getInstance();
        languages.languages.get(languages.languages.size() - 1).setEnabled(false);
        int enabled = languages.countEnabled();
        LanguageSettingActivity activity = Robolectric.buildActivity(LanguageSettingActivity.class).setup().get();
        RecyclerView disabled = activity.findViewById(R.id.settings_disabled_languages);
        disabled.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        disabled.layout(0, 0, 1080, 1920);

        disabled.getChildAt(0).findViewById(R.id.language_setting_toggle).performClick();
        assertEquals(enabled + 1, languages.countEnabled());
        RecyclerView available = activity.findViewById(R.id.settings_available_languages);
        assertEquals(enabled + 1, available.getAdapter().getItemCount());
        assertTrue(MainActivity.sTabSwitchLocked);

        // the screen shows a row for each enabled language
        View screen = activity.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        assertEquals(enabled + 1, available.getChildCount());
    }

    /** A language dragged to another place keeps it when another language is switched on. */
    @Test
    public void draggedOrderStaysWhenALanguageIsEnabled() {
        LanguageManager languages = LanguageManager.getInstance();
        languages.languages.get(languages.languages.size() - 1).setEnabled(false);
        LanguageSettingActivity activity = Robolectric.buildActivity(LanguageSettingActivity.class).setup().get();
        List<Language> shown = ReflectionHelpers.getField(activity, "languages");
        Language first = shown.get(0);
        Language second = shown.get(1);
        DraggableItemAdapter<?> enabled = ReflectionHelpers.getField(activity, "enabledAdapter");
        enabled.onMoveItem(0, 1);

        RecyclerView disabled = activity.findViewById(R.id.settings_disabled_languages);
        disabled.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        disabled.layout(0, 0, 1080, 1920);
        disabled.getChildAt(0).findViewById(R.id.language_setting_toggle).performClick();
        assertSame(second, shown.get(0));
        assertSame(first, shown.get(1));
        // The language list outlives the test in a whole-suite run: the drag is undone.
        enabled.onMoveItem(0, 1);
    }
}
