/*
 * Shows the phoneme elements stored in the user database as four grids, one per element type, each
 * with a learned/total counter. Each time the screen resumes, populateLists reloads every element
 * through PhoneMeElementHelper and groupElementsByType buckets them into elementsByType. Each of
 * the four sections then gets a fresh grid layout manager, adapter, list and count text.
 * populateLists uses the views that initViews looks up, so initViews must have run before the
 * first onResume.
 */
package com.quavivik.dict.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavivik.dict.R;
import com.quavivik.dict.framework.db.userdb.PhoneMeElementHelper;
import com.quavivik.dict.ui.adapter.PhoneticUnitAdapter;
import com.quavivik.dict.ui.widget.FullyGridLayoutManager;
import com.quavivik.dict.utils.ContextExtKt;
import com.quavivik.dictuserdblib.PhoneMeElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PronounceElementHomeActivity extends BaseActionBarActivity {
    /**
     * Type codes compared against PhoneMeElement.getType(); they are boxed Integers so they can be
     * used directly as keys into elementsByType, where lookup goes by equals.
     */
    public static final Integer TYPE_SOUND_UNIT     = 1;
    public static final Integer TYPE_DOUBLE         = 2;
    public static final Integer TYPE_AUXILIARY_ONE  = 3;
    public static final Integer TYPE_AUXILIARY_TWO  = 4;

    private ScrollView soundUnitScroll;
    private TextView soundUnitCount;
    private RecyclerView soundUnitContent;
    private TextView soundDoubleCount;
    private RecyclerView soundDoubleContent;
    private TextView auxiliaryOneCount;
    private RecyclerView auxiliaryOneContent;
    private TextView auxiliaryTwoCount;
    private RecyclerView auxiliaryTwoContent;
    private PhoneMeElementHelper elementHelper;
    private Map<Integer, List<PhoneMeElement>> elementsByType;
    private List<PhoneMeElement> allElements;
    /**
     * Scratch list reassigned once per section in populateLists; after that method it holds
     * whatever the last section used.
     */
    private List<PhoneMeElement> elements;
    private FullyGridLayoutManager gridLayoutManager;
    private PhoneticUnitAdapter soundUnitAdapter;
    private PhoneticUnitAdapter soundDoubleAdapter;
    private PhoneticUnitAdapter auxiliaryOneAdapter;
    private PhoneticUnitAdapter auxiliaryTwoAdapter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, PronounceElementHomeActivity.class));
    }

    /**
     * Counts the elements whose status is exactly 1, so statuses [1, 0, 1] give 2; any other
     * status value is not counted, and a null list would throw, so callers only pass non-null
     * lists.
     */
    private int countLearned(List<PhoneMeElement> elements) {
        int count = 0;
        for (int i = 0; i < elements.size(); i++) {
            if (elements.get(i).getStatus() == 1) {
                ++count;
            }
        }
        return count;
    }

    /**
     * Rebuilds the map from scratch on every call, so elements from an earlier load never linger.
     * An empty or null source leaves an empty map. Within each type the order of allElements is
     * kept, e.g. types [1, 2, 1] give {1: [e0, e2], 2: [e1]}.
     */
    private void groupElementsByType() {
        elementsByType = new HashMap<>();
        if (allElements == null || allElements.size() == 0) return;
        for (int i = 0; i < allElements.size(); i++) {
            PhoneMeElement element = allElements.get(i);
            if (!elementsByType.containsKey(element.getType())) {
                List<PhoneMeElement> typeElements = new ArrayList<>();
                typeElements.add(element);
                elementsByType.put(element.getType(), typeElements);
            } else {
                elementsByType.get(element.getType()).add(element);
            }
        }
    }

    private void populateLists() {
        elementHelper = new PhoneMeElementHelper();
        allElements = elementHelper.getAllPhoneMeElements();
        // A null result returns before any view is touched, so the grids and counters keep
        // whatever the previous resume put there.
        if (allElements == null) return;
        groupElementsByType();
        elements = new ArrayList<>();
        // A new layout manager is created for every section because a RecyclerView layout manager
        // can be attached to only one RecyclerView at a time; the first two sections use three
        // columns.
        gridLayoutManager = new FullyGridLayoutManager(this, 3);
        soundUnitContent.setLayoutManager(gridLayoutManager);
        soundUnitAdapter = new PhoneticUnitAdapter(this);
        soundUnitContent.setAdapter(soundUnitAdapter);
        if (elementsByType.containsKey(TYPE_SOUND_UNIT) && elementsByType.get(TYPE_SOUND_UNIT) != null) {
            elements = elementsByType.get(TYPE_SOUND_UNIT);
            if (elements != null) {
                // Produces text such as "2/5". When a type has no elements, this is skipped and
                // the counter keeps its previous or layout text.
                soundUnitCount.setText(countLearned(elements) + "/" + String.valueOf(elements.size()));
            }
        }
        // If the type is absent, the adapter receives the empty list created just above, so the
        // grid shows nothing.
        soundUnitAdapter.setUnits(elements);

        gridLayoutManager = new FullyGridLayoutManager(this, 3);
        soundDoubleContent.setLayoutManager(gridLayoutManager);
        soundDoubleAdapter = new PhoneticUnitAdapter(this);
        soundDoubleContent.setAdapter(soundDoubleAdapter);
        // Reset before each lookup so a missing type shows an empty grid instead of reusing the
        // previous section's list.
        elements = new ArrayList<>();
        if (elementsByType.containsKey(TYPE_DOUBLE) && elementsByType.get(TYPE_DOUBLE) != null) {
            elements = elementsByType.get(TYPE_DOUBLE);
            if (elements != null) {
                soundDoubleCount.setText(countLearned(elements) + "/" + String.valueOf(elements.size()));
            }
        }
        soundDoubleAdapter.setUnits(elements);

        // The two auxiliary sections use two columns instead of three.
        gridLayoutManager = new FullyGridLayoutManager(this, 2);
        auxiliaryOneContent.setLayoutManager(gridLayoutManager);
        auxiliaryOneAdapter = new PhoneticUnitAdapter(this);
        auxiliaryOneContent.setAdapter(auxiliaryOneAdapter);
        elements = new ArrayList<>();
        if (elementsByType.containsKey(TYPE_AUXILIARY_ONE) && elementsByType.get(TYPE_AUXILIARY_ONE) != null) {
            elements = elementsByType.get(TYPE_AUXILIARY_ONE);
            if (elements != null) {
                auxiliaryOneCount.setText(countLearned(elements) + "/" + String.valueOf(elements.size()));
            }
        }
        auxiliaryOneAdapter.setUnits(elements);

        gridLayoutManager = new FullyGridLayoutManager(this, 2);
        auxiliaryTwoContent.setLayoutManager(gridLayoutManager);
        auxiliaryTwoAdapter = new PhoneticUnitAdapter(this);
        auxiliaryTwoContent.setAdapter(auxiliaryTwoAdapter);
        elements = new ArrayList<>();
        if (elementsByType.containsKey(TYPE_AUXILIARY_TWO) && elementsByType.get(TYPE_AUXILIARY_TWO) != null) {
            elements = elementsByType.get(TYPE_AUXILIARY_TWO);
            if (elements != null) {
                auxiliaryTwoCount.setText(countLearned(elements) + "/" + String.valueOf(elements.size()));
            }
        }
        auxiliaryTwoAdapter.setUnits(elements);
    }

    private void initViews() {
        actionBarLayout.setBackgroundColor(statusBarColor());
        shadowView.setVisibility(View.GONE);
        soundUnitScroll = findViewById(R.id.pronounce_element_home_sound_unit_scroll);
        soundUnitCount = findViewById(R.id.pronounce_element_home_sound_unit_count);
        soundUnitContent = findViewById(R.id.pronounce_element_home_sound_unit_content);
        soundDoubleCount = findViewById(R.id.pronounce_element_home_sound_double_count);
        soundDoubleContent = findViewById(R.id.pronounce_element_home_sound_double_content);
        auxiliaryOneCount = findViewById(R.id.pronounce_element_home_sound_auxiliary_one_count);
        auxiliaryOneContent = findViewById(R.id.pronounce_element_home_sound_auxiliary_one_content);
        auxiliaryTwoCount = findViewById(R.id.pronounce_element_home_sound_auxiliary_two_count);
        auxiliaryTwoContent = findViewById(R.id.pronounce_element_home_sound_auxiliary_two_content);
        // Posted with a 200 ms delay so the jump back to the top runs later from the message
        // queue, not during this setup call.
        soundUnitScroll.postDelayed(new Runnable() {
            @Override
            public void run() {
                soundUnitScroll.scrollTo(0, 0);
            }
        }, 200);
    }

    @Override
    protected void customInitialize() {
        super.customInitialize();
        initViews();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pronounce_element_home_layout;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays a left-in, right-out animation for the closing transition.
        overridePendingTransition(R.anim.draw_in_from_left, R.anim.draw_out_to_right);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from the database on every resume, so the counters and grids reflect the
        // statuses stored at that moment.
        populateLists();
    }

    @Override
    protected int statusBarColor() {
        return ContextExtKt.getColorValue(this, R.color.color_f4);
    }
}
