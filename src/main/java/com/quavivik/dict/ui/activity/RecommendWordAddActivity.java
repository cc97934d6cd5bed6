/*
 * Shows recommended word books grouped by language and by type, loaded from one server request, in
 * a three-column grid. The request result is turned into a map from language tag to type lists,
 * each list starting with a synthetic entry that merges all notes of that language. The action-bar
 * text holds the current language and drives every lookup. A popup lists the languages, a
 * TabLayout lists the types of the current language, and both selections feed showTabNotes, which
 * fills the grid. Loading and failure states are shown through the ErrorLayout, whose reload
 * action repeats the request.
 */
package com.quavivik.dict.ui.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.quavivik.dict.R;
import com.quavivik.dict.framework.bi.BuriedPointReporter;
import com.quavivik.dict.framework.bi.BuriedPointType;
import com.quavivik.dict.framework.http.RspModel.NoteDataRecommendRspModel;
import com.quavivik.dict.framework.http.remote.DictApiRequests;
import com.quavivik.dict.ui.adapter.RecommendWordAdapter;
import com.quavivik.dict.ui.widget.ErrorLayout;
import com.quavivik.dict.utils.DictAppUtils;
import com.quavivik.dict.utils.ContextExtKt;
import com.quavivik.dict.utils.LogUtils2;
import com.quavivik.restvolley.webapi.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecommendWordAddActivity extends BaseActionBarActivity {
    private TabLayout tabLayout;
    private RecyclerView recyclerView;

    private TextView emptyValueView;
    private ErrorLayout errorLayout;
    /**
     * Language tag to its type list; after applyRecommendData, index 0 of each list is the merged
     * "all" entry, so tab position N maps straight to list index N.
     */
    private Map<String, List<NoteDataRecommendRspModel.NoteDataRecommendRspSynModel.ListBean.TypeListBean>> tagTypeMap;
    private RecommendWordAdapter noteAdapter;
    /**
     * Language tags in response order; backs the language popup, and its first entry is the
     * language shown after loading.
     */
    private List<String> tabNames;
    /**
     * Last response with HTTP 200 and status 0; applyRecommendData reads from it.
     */
    private NoteDataRecommendRspModel response;
    private PopupWindow popupWindow;
    private final String TAG = "RecommendWordAddActivity";
    @Override
    protected int getLayoutId() {
        return R.layout.activity_recommend_word_add_layout;
    }

    @Override
    protected void customInitialize() {
        super.customInitialize();
        initViews();
        initData();
        bindListeners();
    }

    /**
     * Rebuilds the type tabs for one language, one tab per entry in its list, the first being the
     * "all" entry. With no map entry for the name the tab row is left empty. The material
     * TabLayout selects the first tab added to an empty layout, which calls onTabSelected once the
     * listener is bound.
     */
    private void addTypeTabs(String name) {
        tabLayout.removeAllTabs();
        final List<NoteDataRecommendRspModel.NoteDataRecommendRspSynModel.ListBean.TypeListBean> typeLists = new ArrayList<>();
        if (tagTypeMap != null && tagTypeMap.containsKey(name)) {
            final List<NoteDataRecommendRspModel.NoteDataRecommendRspSynModel.ListBean.TypeListBean> typeListBeans = tagTypeMap.get(name);
            for (int i = 0; i < typeListBeans.size(); i++) {
                // Tab characters pad the label on both sides.
                tabLayout.addTab(tabLayout.newTab().setText("\t" + typeListBeans.get(i).getTypeName() + "\t"));
            }
        }
    }

    private void initViews() {
        actionText.setVisibility(View.VISIBLE);

        // 5 dp gap between the action text and the arrow drawable set in initData.
        actionText.setCompoundDrawablePadding(ContextExtKt.dpToPx(this, 5));

        tabLayout = (TabLayout) findViewById(R.id.recommend_word_add_tabLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recommend_word_add_content);
        errorLayout = (ErrorLayout) findViewById(R.id.recommend_add_error_view);
        emptyValueView = (TextView) findViewById(R.id.recommend_add_error_null_value_view);

        // When offline the network error is shown at once; initData still sends the request either
        // way.
        if (DictAppUtils.isNetworkConnected(this)) {
            final View errorLoadingView = errorLayout.findViewById(R.id.error_loading);
            // Colour 0 is fully transparent, so the loading view shows no background of its own.
            errorLoadingView.setBackgroundColor(0);
            errorLayout.setLoading(true);
        } else {
            errorLayout.showErrorInfo(ErrorLayout.ErrorInfo.RECOMMEND_WORD_ADD_NET_ERROR);
        }
    }

    /**
     * Fills the grid with the notes of the type at this tab position for the language currently in
     * the action text; it does nothing when that text is empty or not a key in tagTypeMap.
     * Position 0 is the merged "all" entry. A type with no notes shows the empty view. isInit is
     * true only for the first fill after loading, so a switch event is reported only for later
     * selections.
     */
    private void showTabNotes(int position, boolean isInit) {
        if (!TextUtils.isEmpty(actionText.getText()) && tagTypeMap != null && tagTypeMap.containsKey(actionText.getText().toString())) {
            final String language = actionText.getText().toString();
            List<NoteDataRecommendRspModel.NoteDataRecommendRspSynModel.ListBean.TypeListBean> typeListBeans = tagTypeMap.get(language);

            if (typeListBeans.get(position) == null || typeListBeans.get(position).getNoteList().size() == 0) {
                emptyValueView.setVisibility(View.VISIBLE);
            } else {
                emptyValueView.setVisibility(View.GONE);
            }
            noteAdapter.setItems(typeListBeans.get(position).getNoteList());

            if (!isInit) {
                final HashMap<String, String> paramsMap = new HashMap<>();
                // The reported tab value joins language and type name with no separator, e.g. a
                // language "English" and type "CET4" give "EnglishCET4".
                paramsMap.put("tab", actionText.getText().toString() + typeListBeans.get(position).getTypeName());
                BuriedPointReporter.reportEvent(RecommendWordAddActivity.this, BuriedPointType.WORDLIST_DOWNLOADBOOK_TAB_SWICH, paramsMap);
            }
        }
    }

    private void bindListeners() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The position is read from the TabLayout, not from the tab passed in.
                Log.e("onTabSelected", "" + tabLayout.getSelectedTabPosition());
                showTabNotes(tabLayout.getSelectedTabPosition(), false);
            }
        });

        errorLayout.setReloadHelper(new ErrorLayout.ReloadListener() {
            @Override
            public void reloadData() {
                // The loading view is shown again before the repeated request, and the callbacks
                // hide it.
                errorLayout.setLoading(true);
                requestRecommendWords();
            }
        });
    }

    /**
     * Builds tabNames and tagTypeMap from the stored response, then shows the first language with
     * its first tab. Entries with an empty tag are skipped. A repeated tag is added to tabNames
     * again and its map entry is replaced by the later list.
     */
    private void applyRecommendData() {
        if (response != null && response.getData() != null && response.getData().getList() != null) {
            // Only the map is cleared here; tabNames keeps whatever it already held.
            tagTypeMap.clear();

            for (int i = 0; i < response.getData().getList().size(); i++) {
                final NoteDataRecommendRspModel.NoteDataRecommendRspSynModel.ListBean listBean = response.getData().getList().get(i);

                if (!TextUtils.isEmpty(listBean.getTag())) {
                    tabNames.add(listBean.getTag());
                    tagTypeMap.put(listBean.getTag(), listBean.getTypeList());

                    // Prepend an "all" tab holding the notes of every type of this language
                    final List<NoteDataRecommendRspModel.NoteDataRecommendRspSynModel.ListBean.TypeListBean.NoteListBean> noteListBean = new ArrayList<>();
                    // Example: types A with 2 notes and B with 3 give a merged list of 5 notes,
                    // and the stored list becomes [all(5), A, B].
                    for (int j = 0; j < listBean.getTypeList().size(); j++) {
                        noteListBean.addAll(listBean.getTypeList().get(j).getNoteList());
                    }
                    NoteDataRecommendRspModel.NoteDataRecommendRspSynModel.ListBean.TypeListBean allNoteBean = new NoteDataRecommendRspModel.NoteDataRecommendRspSynModel.ListBean.TypeListBean();
                    allNoteBean.setNoteList(noteListBean);
                    allNoteBean.setTypeName(getString(R.string.recommend_add_tab_all));
                    // Inserted at index 0 so the "all" tab comes first and tab positions still
                    // match list indexes.
                    tagTypeMap.get(listBean.getTag()).add(0, allNoteBean);
                }
            }
        }

        // Runs even when the response had no usable list; tabNames then stays empty and nothing is
        // shown.
        if (tabNames != null && tabNames.size() != 0) {
            final String language = tabNames.get(0);
            addTypeTabs(language);
            // Tabs are built before the action text is set, so the explicit showTabNotes call
            // below, made after the text is set, is what fills the grid for the first language.
            actionText.setText(language);

            // isInit true keeps this automatic fill from being reported as a tab switch.
            showTabNotes(0, true);
        }
    }

    private void initData() {
        titleView.setText(getString(R.string.recommend_word_book));
        tabNames = new ArrayList<>();
        noteAdapter = new RecommendWordAdapter(this);
        tagTypeMap = new HashMap<>();
        // Three word books per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(noteAdapter);
        Drawable drawable = getResources().getDrawable(R.drawable.icon_arrow_recommend_down);
        // setCompoundDrawables draws with the drawable's own bounds, so they must be set first or
        // the arrow would have zero size; the same step recurs wherever an icon is set below.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        actionText.setCompoundDrawables(null, null, drawable, null);

        initLanguagePopup();

        // Runs last, after the adapter, map and tabNames exist, since the success path writes into
        // them.
        requestRecommendWords();
    }

    private void requestRecommendWords() {
        // Both callbacks hide the loading view; failure, or a success that is not HTTP 200 with
        // status 0, shows the network error with its reload action.
        DictApiRequests.fetchNotebookList(new ResponseCallback<NoteDataRecommendRspModel>() {
            @Override
            public void onFail(int code, NoteDataRecommendRspModel model, Map<String, String> headers, boolean isFromCache, long totalMillis, String message) {
                LogUtils2.logError(TAG, "getRecommendRawWordList fail!!!");
                errorLayout.setLoading(false);
                errorLayout.showErrorInfo(ErrorLayout.ErrorInfo.RECOMMEND_WORD_ADD_NET_ERROR);
            }

            @Override
            public void onSuccess(int code, NoteDataRecommendRspModel rspData, Map<String, String> headers, boolean isFromCache, long totalMillis, String message) {
                // Only HTTP 200 with status 0 hides the loading view and applies the data; any
                // other success shows the error view.
                if (code == 200 && rspData != null && rspData.getStatus() == 0) {
                    errorLayout.setLoading(false);
                    errorLayout.showErrorInfo(ErrorLayout.ErrorInfo.HIDE_LAYOUT);
                    response = rspData;
                    applyRecommendData();
                } else {
                    errorLayout.setLoading(false);
                    errorLayout.showErrorInfo(ErrorLayout.ErrorInfo.RECOMMEND_WORD_ADD_NET_ERROR);
                }
            }
        });
    }

    /**
     * Popup list backed directly by tabNames, one row per language; it reads the list at draw
     * time, so languages added after loading appear when the popup is shown.
     */
    class LanguageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return tabNames.size();
        }

        @Override
        public Object getItem(int position) {
            return tabNames.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LanguageViewHolder holder;
            // Rows are reused: a new row gets a holder stored in its tag, and a reused row gets
            // its holder back from the tag.
            if(convertView == null){
                convertView = getLayoutInflater().inflate(R.layout.view_recommend_custom_selector_langes_item_layout,parent,false);
                holder = new LanguageViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (LanguageViewHolder) convertView.getTag();
            }
            final String language = tabNames.get(position);

            if (!TextUtils.isEmpty(language)) {
                // The flag icon is picked by matching the tag against the localized language
                // names; a tag matching none gets no icon set here.
                if (language.equals(getResources().getString(R.string.english))) {
                    Drawable drawable = getResources().getDrawable(R.drawable.icon_english_wordbook);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    holder.contentView.setCompoundDrawables(drawable, null, null, null);
                } else if (language.equals(getResources().getString(R.string.japan))){
                    Drawable drawable = getResources().getDrawable(R.drawable.icon_japan_wordbook);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    holder.contentView.setCompoundDrawables(drawable, null, null, null);
                } else if (language.equals(getResources().getString(R.string.korea))){
                    Drawable drawable = getResources().getDrawable(R.drawable.icon_korea_wordbook);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    holder.contentView.setCompoundDrawables(drawable, null, null, null);
                } else if (language.equals(getResources().getString(R.string.fran))){
                    Drawable drawable = getResources().getDrawable(R.drawable.icon_france_wordbook);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    holder.contentView.setCompoundDrawables(drawable, null, null, null);
                } else if (language.equals(getResources().getString(R.string.germany))){
                    Drawable drawable = getResources().getDrawable(R.drawable.icon_german_wordbook);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    holder.contentView.setCompoundDrawables(drawable, null, null, null);
                } else if (language.equals(getResources().getString(R.string.spain))){
                    Drawable drawable = getResources().getDrawable(R.drawable.icon_spanish_wordbook);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    holder.contentView.setCompoundDrawables(drawable, null, null, null);
                }
                holder.contentView.setText(language);
            }

            return convertView;
        }

    }

    /**
     * Caches the row's text view so reused rows skip the lookup.
     */
    protected class LanguageViewHolder {
        private TextView contentView;

        public LanguageViewHolder(View convertView) {
            contentView = (TextView) convertView.findViewById(R.id.selector_lang_pop__item_content);
        }
    }

    /**
     * Built once in initData and reused for every opening. A transparent background drawable
     * together with focusable lets a touch outside or the back key dismiss the popup.
     */
    private void initLanguagePopup() {
        popupWindow = new PopupWindow();
        View view = getLayoutInflater().inflate(R.layout.view_recommend_custom_selector_langes_layout,null);
        ListView listView = view.findViewById(R.id.recommend_selector_content);
        popupWindow.setContentView(view);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        // Fixed width of 130 dp; height follows the list content.
        popupWindow.setWidth(DictAppUtils.dpToPx(this, 130.0F));
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Every dismissal, by selection, outside touch or a second click on the action text,
        // restores the down arrow.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Drawable drawable = getResources().getDrawable(R.drawable.icon_arrow_recommend_down);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                actionText.setCompoundDrawables(null, null, drawable, null);
            }
        });

        listView.setAdapter(new LanguageAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final String language = tabNames.get(position);

                // Returns early, leaving the popup open, when the action text is empty or equals
                // the chosen name.
                if (TextUtils.isEmpty(actionText.getText()) || language.equals(actionText.getText())) {
                    return;
                }
                // The text is set before the tabs are rebuilt because showTabNotes, run through
                // the tab selection listener, looks the type list up by this text.
                actionText.setText(language);
                addTypeTabs(language);

                // Dismissing fires the dismiss listener, which resets the arrow.
                popupWindow.dismiss();

                final HashMap<String, String> paramsMap = new HashMap<>();
                paramsMap.put("language", language);
                // Reported after the switch, with the newly chosen language.
                BuriedPointReporter.reportEvent(RecommendWordAddActivity.this, BuriedPointType.WORDLIST_DOWNLOADBOOK_LANGUAGE_SWICH, paramsMap);
            }
        });
    }

    @Override
    protected void onActionTextClick() {
        // Toggles the popup: opening swaps in the up arrow, closing goes through dismiss so the
        // listener resets the arrow.
        if (!popupWindow.isShowing()) {
            Drawable drawable = getResources().getDrawable(R.drawable.icon_arrow_recommend_up);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            actionText.setCompoundDrawables(null, null, drawable, null);
            // Shifted 200 dp right and 42 px up from the action text's lower left corner; the x
            // offset is in dp, the y offset in raw pixels.
            popupWindow.showAsDropDown(actionText, DictAppUtils.dpToPx(this, 200.0F), -42);
        } else {
            popupWindow.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // RESULT_OK is set before the base handling runs, so it is already in place if that
            // handling closes the activity.
            setResult(RESULT_OK);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onLeftActionClick() {
        // Same result as the back key, so both ways out report RESULT_OK.
        setResult(RESULT_OK);
        super.onLeftActionClick();
    }
}
