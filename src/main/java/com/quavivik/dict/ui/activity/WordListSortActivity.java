/*
 * Lets the user reorder the word entries of one lexicon by dragging, using the advrecyclerview
 * drag-drop manager wrapped around SortableWordAdapter. The lexicon comes from the lexType extra,
 * and tracking parameters passed by the caller are merged into buryParams. The static reordered
 * flag gates persistence: when set, onPause and closing save the adapter's order, and closing also
 * reports the new order and sets RESULT_OK for the caller's startActivityForResult. The restore
 * button resets the order to defaults through WordDetailStatusManager and sets the flag.
 */
package com.quavivik.dict.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.animator.DraggableItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.quavivik.dict.R;
import com.quavivik.dict.framework.bi.BuriedPointReporter;
import com.quavivik.dict.framework.bi.BuriedPointType;
import com.quavivik.dict.framework.lexicon.LexiconEntry;
import com.quavivik.dict.framework.lexicon.LexiconLoader;
import com.quavivik.dict.framework.manager.WordDetailStatusManager;
import com.quavivik.dict.ui.adapter.SortableWordAdapter;

import java.util.HashMap;
import java.util.List;

import divider.ListDividerDecoration;

public class WordListSortActivity extends BaseActionBarActivity implements View.OnClickListener {

    private static final String LEX_TYPE_KEY = "lexType";
    private static final String BURY_PARAMS_KEY = "buryParams";
    /**
     * Static and public, so its value is shared across instances; within this class it is set only
     * by the restore button.
     */
    public static boolean reordered;
    private LexiconEntry lexicon;
    private SortableWordAdapter adapter;

    private HashMap<String, String> buryParams = new HashMap<>();

    /**
     * The caller gets requestCode back with RESULT_OK only when a new order was saved on close.
     */
    public static void start(Activity context, int lexType, HashMap<String, String> params, int requestCode) {
        Intent intent = new Intent(context, WordListSortActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(LEX_TYPE_KEY, lexType);
        bundle.putSerializable(BURY_PARAMS_KEY, params);
        intent.putExtras(bundle);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Item texts are joined with commas and the trailing comma is cut, so texts a, b, c become
     * "a,b,c". With no items, "position" stays absent because readIntent removed any caller value,
     * and the event is reported without it.
     */
    private void reportReorder() {
        List<WordDetailStatusManager.WordItemData> itemDatas = WordDetailStatusManager.getInstance().getItemDatas(lexicon);
        if (itemDatas != null && !itemDatas.isEmpty()) {
            StringBuilder params = new StringBuilder();
            for (WordDetailStatusManager.WordItemData data : itemDatas) {
                params.append(data.getText());
                params.append(",");
            }
            buryParams.put("position", params.substring(0, params.length() - 1));
        }
        BuriedPointReporter.reportEvent(WordListSortActivity.this, BuriedPointType.WORD_REORDER_OK, buryParams);
    }

    /**
     * Without a reorder, setResult is never called, so the caller receives the default
     * RESULT_CANCELED.
     */
    private void closeWithResult() {
        if (adapter != null) {
            if (reordered) {
                adapter.saveOrder();
                reportReorder();

                setResult(RESULT_OK);
            }
        }
        finish();
        overridePendingTransition(0, R.anim.draw_out_to_bottom);
    }

    private void readIntent() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            finish();
            return;
        }

        // getInt yields 0 when the key is missing.
        int lexType = bundle.getInt(LEX_TYPE_KEY);
        lexicon = LexiconLoader.getLexiconById(lexType);

        // "position" is dropped from the caller's map so the reported order can only come from
        // reportReorder.
        HashMap<String, String> extras = (HashMap<String, String>) bundle.getSerializable(BURY_PARAMS_KEY);
        if (extras != null && !extras.isEmpty()) {
            buryParams.putAll(extras);
            buryParams.remove("position");
        }
    }

    private void initRecycler() {
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setItemPrefetchEnabled(true);
        // The RecyclerView is given the wrapped adapter, and attachRecyclerView comes last, after
        // the adapter and animator are set.
        RecyclerViewDragDropManager itemTouchManager = new RecyclerViewDragDropManager();
        adapter = new SortableWordAdapter(this, lexicon);

        RecyclerView.Adapter wrappedAdapter = itemTouchManager.createWrappedAdapter(adapter);
        DraggableItemAnimator animator = new DraggableItemAnimator();

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(wrappedAdapter);
        recyclerView.setItemAnimator(animator);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new ListDividerDecoration(ContextCompat.getDrawable(this,
                R.drawable.list_divider), true));
        itemTouchManager.attachRecyclerView(recyclerView);
    }

    @Override
    protected void customInitialize() {
        super.customInitialize();
        // readIntent must precede initRecycler because the adapter is built from the lexicon it
        // loads.
        setupActionBar();
        readIntent();
        initRecycler();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_word_list_sort;
    }

    @Override
    protected void onActionTextClick() {
        closeWithResult();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.list_sort_restore) {
            if (adapter != null) {
                BuriedPointReporter.reportEvent(this, BuriedPointType.WORD_REORDER_DEFAULT, null);

                // Defaults are written to WordDetailStatusManager first, then loadItems rereads
                // them into the adapter before the list is redrawn.
                WordDetailStatusManager.getInstance().initDefaultItemDatas(lexicon);
                adapter.loadItems();
                reordered = true;

                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeWithResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Saving on pause keeps a changed order even if the screen is left without going through
     * closeWithResult.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (adapter != null && reordered) {
            adapter.saveOrder();
        }
    }

    /**
     * With the left icon hidden, the action text and the back key are the ways to leave, and both
     * go through closeWithResult.
     */
    protected void setupActionBar() {
        leftIcon.setVisibility(View.GONE);
        actionText.setVisibility(View.VISIBLE);
        actionText.setText(R.string.list_sort_finish);
        actionText.setTextSize(18);
        findViewById(R.id.list_sort_restore).setOnClickListener(this);
    }

}
