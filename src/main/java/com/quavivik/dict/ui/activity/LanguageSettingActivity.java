/*
 * Shows the user's languages as two lists, enabled languages above disabled ones. Toggling a row
 * moves a language between the lists, and dragging reorders the enabled languages. Both adapters
 * read from one shared `languages` list, sorted so that the enabled entries form its leading
 * block. The disabled list indexes past that block using `LanguageManager`'s enabled count. Each
 * sort-order change is written to `Language` objects and saved on pause through
 * `ApplicationConfiguration.sync()`. Turning a language off sends a message to a handler, which
 * reports a deletion event.
 */
package com.quavivik.dict.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.quavivik.dict.R;
import com.quavivik.dict.configuration.ApplicationConfiguration;
import com.quavivik.dict.framework.bi.BuriedPointReporter;
import com.quavivik.dict.framework.bi.BuriedPointType;
import com.quavivik.dict.framework.language.Language;
import com.quavivik.dict.framework.manager.LanguageManager;
import com.quavivik.dict.ui.widget.RecyclerDividerDecoration;
import com.quavivik.dict.ui.widget.SwitchButton;
import com.quavivik.dict.ui.widget.SwitchButtonConfig;
import com.quavivik.dict.utils.ColorUtils;
import com.quavivik.dict.utils.DictAppUtils;
import com.quavivik.dict.utils.PreferenceHelper2;

import draghelper.BaseDraggableHolder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 语言设置页面
 */
public class LanguageSettingActivity extends AbstractSettingsActivity {
    /**
     * Activity-local copy of the manager's languages; the toggle listener, drag moves and
     * `onPause` all reorder or renumber this list, and both adapters read from it.
     */
    private List<Language> languages = new ArrayList<Language>();
    private RelativeLayout disabledLayout;
    /**
     * Created on the thread that builds the activity, so deletion reports run later on that
     * thread's looper.
     */
    private final Handler handler = new ActivityHandler(this);
    /**
     * Points at the inner, unwrapped adapter used by the drag manager; the toggle listener
     * refreshes the lists through this reference.
     */
    private LanguageAdapter enabledAdapter;
    private LanguageAdapter disabledAdapter;

    public static void launch(Context context) {
        Intent it = new Intent(context, LanguageSettingActivity.class);
        context.startActivity(it);
    }

    @Override
    protected void customInitialize() {
        super.customInitialize();

        setupLists();

        // The header and list for disabled languages are hidden whenever no language is disabled;
        // the toggle listener repeats this check after each change.
        disabledLayout = (RelativeLayout) findViewById(R.id.settings_disabled_layout);
        int disabledCount = LanguageManager.getInstance().countDisabled();
        disabledLayout.setVisibility(disabledCount == 0 ? View.GONE : View.VISIBLE);
        // Records a boolean flag in the `statistics_config` preferences each time the page
        // initializes.
        PreferenceHelper2.putBoolean(this, "statistics_config", "i_l_s_t_s", true);
    }

    /**
     * Zeroes every animation duration and turns off change animations, so rebinding after
     * `notifyDataSetChanged` or a drag move redraws rows in place.
     */
    public void disableItemAnimations(RecyclerView recyclerView) {
        recyclerView.getItemAnimator().setAddDuration(0L);
        recyclerView.getItemAnimator().setChangeDuration(0L);
        recyclerView.getItemAnimator().setMoveDuration(0L);
        recyclerView.getItemAnimator().setRemoveDuration(0L);

        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    private void setupLists() {
        RecyclerView enabledList = (RecyclerView) findViewById(R.id.settings_available_languages);
        RecyclerView disabledList = (RecyclerView) findViewById(R.id.settings_disabled_languages);

        // Copies the manager's languages and sorts them; positions in the disabled list depend on
        // this sort putting every enabled language ahead of the disabled ones.
        languages.addAll(LanguageManager.getInstance().languages);
        Collections.sort(languages);

        LinearLayoutManager plm = new LinearLayoutManager(this);
        enabledList.setLayoutManager(plm);
        enabledList.setHasFixedSize(false);
        enabledList.setNestedScrollingEnabled(false);
        disableItemAnimations(enabledList);
        enabledAdapter = new LanguageAdapter(true);
        enabledList.setAdapter(enabledAdapter);

        enabledAdapter = new LanguageAdapter(true);
        // The drag manager wraps a fresh enabled adapter, and the wrapped adapter replaces the
        // plain one set just above; only the enabled list gets drag support.
        RecyclerViewDragDropManager dragmgr = new RecyclerViewDragDropManager();
        enabledList.setAdapter(dragmgr.createWrappedAdapter(enabledAdapter));
        dragmgr.attachRecyclerView(enabledList);

        LinearLayoutManager llm = new LinearLayoutManager(this);
        disabledList.setLayoutManager(llm);
        disabledList.setHasFixedSize(false);
        disabledList.setNestedScrollingEnabled(false);
        disableItemAnimations(disabledList);
        disabledAdapter = new LanguageAdapter(false);
        disabledList.setAdapter(disabledAdapter);

        // 设置分割线样式
        int color = ColorUtils.getColorCompat(this, R.color.break_line_setting);
        enabledList.addItemDecoration(new RecyclerDividerDecoration(1, color));
        disabledList.addItemDecoration(new RecyclerDividerDecoration(1, color));
    }

    /**
     * One class serves both lists; `isEnabledList` chooses the row count, the slice of `languages`
     * a position maps to, the styling, and whether dragging is allowed.
     */
    private class LanguageAdapter extends RecyclerView.Adapter<SettingHolder> implements DraggableItemAdapter<SettingHolder> {
        boolean isEnabledList;
        int dragPadding;

        LanguageAdapter(boolean isEnabledList) {
            this.isEnabledList = isEnabledList;
            // A 12dp left inset for disabled rows, which have no drag handle, so their names still
            // start away from the edge.
            dragPadding = DictAppUtils.dpToPx(LanguageSettingActivity.this, 12.0f);
            // Stable ids come from `getItemId`, which hashes the language name.
            setHasStableIds(true);
        }

        @Override
        public void onBindViewHolder(SettingHolder holder, int position) {
            holder.dragHandle.setVisibility(isEnabledList ? View.VISIBLE : View.GONE);
            holder.nameView.setPadding(isEnabledList ? 0 : dragPadding, 0, 0, 0);

            int enabledTextColor = ColorUtils.getColorCompat(LanguageSettingActivity.this, R.color.alter_black);
            int disabledTextColor = ColorUtils.getColorCompat(LanguageSettingActivity.this, R.color.common_word_information);
            holder.nameView.setTextColor(isEnabledList ? enabledTextColor : disabledTextColor);

            // drag state flags: the high bit marks an updated state
            int dragState = holder.getDragStateFlags();
            // During a drag the updated bit is set; if flag value 2 is also present the row takes
            // the disabled text color, otherwise the enabled color.
            if ((dragState & 0x80000000) != 0) {
                if ((dragState & 2) != 0)
                    holder.nameView.setTextColor(disabledTextColor);
                else
                    holder.nameView.setTextColor(enabledTextColor);
            }

            int enabledCount = LanguageManager.getInstance().countEnabled();

            if (isEnabledList) {
                SwitchButtonConfig config = holder.toggle.getConfiguration();
                // With a single enabled language, its row shows a greyed handle and a switch that
                // cannot slide, which stops the user from turning off the last language.
                if (enabledCount == 1) {
                    holder.dragHandle.setImageResource(R.drawable.pic_dragbar_dis);
                    holder.toggle.setSlideable(false);
                    config.setDisabledColor(Color.parseColor("#BEBEBE"));
                } else {
                    holder.dragHandle.setImageResource(R.drawable.pic_dragbar);
                    holder.toggle.setSlideable(true);
                    config.resetColor();
                }
                holder.toggle.setConfiguration(config);
            }
            // Disabled rows start after the enabled block: with 3 enabled languages, disabled
            // position 0 reads `languages.get(3)`.
            int idx = isEnabledList ? position : enabledCount + position;
            // Out-of-range positions return early, leaving the row's old text and switch listener
            // in place.
            if (idx >= languages.size()) return;
            final Language language = languages.get(idx);
            String localeName = LanguageManager.getInstance().defaultLanguage.getLocaleShortName()
                    + language.getLocaleShortName() + getResources().getString(R.string.mutual_translate);
            holder.nameView.setText(localeName);

            // Sets the switch without animation to match the list it sits in, before the listener
            // is attached.
            holder.toggle.setChecked(isEnabledList, false);

            holder.toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    language.setEnabled(isChecked);

                    int enabledCount = LanguageManager.getInstance().countEnabled();
                    // If switching off emptied the enabled set, the language is switched back on
                    // and nothing else changes.
                    if (enabledCount == 0) {
                        language.setEnabled(true);
                        return;
                    }

                    if (isChecked) {
                        // A newly enabled language goes to the end of the enabled block; if
                        // enabling makes 3 enabled, it gets sort order 2.
                        language.setSortOrder(enabledCount - 1);
                    } else {
                        language.setSortOrder(language.getOrder());
                    }

                    // Re-sorting moves the toggled language across the enabled/disabled boundary
                    // so the offset indexing stays valid for both adapters.
                    Collections.sort(languages);

                    int disabledCount = LanguageManager.getInstance().countDisabled();
                    disabledLayout.setVisibility(disabledCount == 0 ? View.GONE : View.VISIBLE);

                    disabledAdapter.notifyDataSetChanged();
                    enabledAdapter.notifyDataSetChanged();

                    // Sets a static flag on `MainActivity` after every successful toggle.
                    MainActivity.sTabSwitchLocked = true;

                    // Only switching off is reported. The language is sent as a parcelable in the
                    // message bundle so the handler can name it without holding the activity.
                    if (!isChecked) {
                        Message message = Message.obtain(handler);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("language", language);
                        message.setData(bundle);
                        handler.sendMessage(message);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Counts come from `LanguageManager`, not from `languages`, so both lists resize as
            // soon as `setEnabled` changes a language.
            return isEnabledList ? LanguageManager.getInstance().countEnabled()
                            : LanguageManager.getInstance().countDisabled();
        }

        @Override
        public long getItemId(int position) {
            int enabledCount = LanguageManager.getInstance().countEnabled();
            int idx = isEnabledList ? position : enabledCount + position;
            // Falls back to the default id when the computed index is past the end of `languages`.
            if (idx < languages.size()) {
                return languages.get(idx).getName().hashCode();
            } else {
                return super.getItemId(position);
            }
        }

        @Override
        public boolean onCheckCanDrop(int fromPosition, int toPosition) {
            // Drops are accepted only within the enabled list.
            return isEnabledList;
        }

        @Override
        public void onMoveItem(int fromPosition, int toPosition) {
            if (fromPosition == toPosition) {
                return;
            }

            // Drag positions index `languages` directly, which holds only because enabled
            // languages come first. Then the leading enabled entries are renumbered: moving index
            // 0 to 2 gives the three moved-through items sort orders 0, 1 and 2.
            Language movedLanguage = languages.remove(fromPosition);
            languages.add(toPosition, movedLanguage);
            for (int i = 0; i < languages.size() && languages.get(i).isEnabled(); i++) {
                languages.get(i).setSortOrder(i);
            }

            notifyItemMoved(fromPosition, toPosition);

            //埋点
            HashMap<String, String> params = new HashMap<>();
            params.put("language", movedLanguage.getLocaleShortName() + getString(R.string.langues));
            // The reported position is one-based, so a drop at index 2 is reported as "3".
            params.put("position", "" + (toPosition + 1));
            BuriedPointReporter.reportEvent(LanguageSettingActivity.this, BuriedPointType.MY_LANGUAGE_MOVE, params);
        }


        /**
         * Checks whether (x, y) falls inside the view's edges shifted by its translation, each
         * rounded to the nearest pixel; the edges themselves count as inside.
         */
        private boolean isTouchInView(View view, int x, int y) {
            int offsetPxL = (int) (view.getTranslationX() + 0.5f);
            int offsetPxT = (int) (view.getTranslationY() + 0.5f);
            int bX1 = view.getLeft() + offsetPxL;
            int bX2 = view.getRight() + offsetPxL;
            int bY1 = view.getTop() + offsetPxT;
            int bY2 = view.getBottom() + offsetPxT;

            return ((x >= bX1) && (x <= bX2) && (y >= bY1) && (y <= bY2));
        }

        @Override
        public boolean onCheckCanStartDrag(SettingHolder holder, int position, int x, int y) {
            View containerView = holder.container;
            int offsetPxL = (int) (containerView.getTranslationX() + 0.5f);
            int offsetPxT = (int) (containerView.getTranslationY() + 0.5f);
            int left = containerView.getLeft() + offsetPxL;
            int top = containerView.getTop() + offsetPxT;

            int enabledCount = LanguageManager.getInstance().countEnabled();

            return isEnabledList && enabledCount != 1 && isTouchInView(containerView, x - left, y - top);
        }

        @Override
        public SettingHolder onCreateViewHolder(ViewGroup parent, int i) {
            View v = LayoutInflater.from(LanguageSettingActivity.this).inflate(R.layout.item_language_setting, parent, false);
            return new SettingHolder(v);
        }

        @Override
        public ItemDraggableRange onGetItemDraggableRange(SettingHolder viewHolder, int i) {
            // Returning null leaves no range restriction on where an item can be dragged.
            return null;
        }

        @Override
        public void onItemDragStarted(int position) {
        }

        @Override
        public void onItemDragFinished(int fromPosition, int toPosition, boolean ok) {

        }
    }

    /**
     * Caches the row's views once; `BaseDraggableHolder` supplies the drag state flags read in
     * `onBindViewHolder`.
     */
    private static class SettingHolder extends BaseDraggableHolder {
        LinearLayout container;
        ImageView dragHandle;
        TextView nameView;
        SwitchButton toggle;

        SettingHolder(View v) {
            super(v);
            container = (LinearLayout) v.findViewById(R.id.language_setting_container);
            dragHandle = (ImageView) v.findViewById(R.id.language_setting_sort);
            nameView = (TextView) v.findViewById(R.id.language_setting_name);
            toggle = (SwitchButton) v.findViewById(R.id.language_setting_toggle);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // ensure languages' sort order unique
        for (int i = 0; i < languages.size(); i++) {
            Language lang = languages.get(i);
            if (!lang.isEnabled()) {
                break;
            }
            lang.setSortOrder(i);
        }

        ApplicationConfiguration.getInstance().sync();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.settings_language_layout;
    }

    /**
     * Static, and holding the activity only weakly, so a queued message does not keep a finished
     * activity alive; messages arriving after collection are dropped.
     */
    private static class ActivityHandler extends Handler {
        private final WeakReference<LanguageSettingActivity> activityRef;

        ActivityHandler(LanguageSettingActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            Activity activity = activityRef.get();
            if (activity != null) {
                // Reports a deletion event for the language carried in the message bundle,
                // labelled with its short locale name plus the `langues` string.
                Language language = (Language) msg.getData().getParcelable("language");
                if (language != null) {
                    String languageName = language.getLocaleShortName() + activity.getString(R.string.langues);
                    //埋点
                    HashMap<String, String> params = new HashMap<>();
                    params.put("language", languageName);
                    BuriedPointReporter.reportEvent(activity, BuriedPointType.MY_LANGUAGE_DELETE, params);
                }
            }
        }
    }
}
