/*
 * A bottom popup that lets the user pick a word sort order, a set of languages and a set of
 * familiarity levels, then hands those choices to listeners. bind stores the language list, list
 * id and whether the familiarity block is hidden, rereads the saved order and rebuilds the
 * checkboxes from the last confirmed selections. Confirm reads the current checkbox states back
 * into the selectedLanguages and levels fields, passes them to the confirm listener, reports the
 * chosen levels and dismisses. Reset clears only the widgets, and the stored selections change
 * only on the next confirm. The filter listener is told after each rebuild, reset or confirm
 * whether any filter is active for listId.
 */
package com.quavivik.dict.ui.popwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.preference.PreferenceStore;

import com.quavivik.dict.R;
import com.quavivik.dict.framework.bi.BuriedPointReporter;
import com.quavivik.dict.framework.bi.BuriedPointType;
import com.quavivik.dict.ui.widget.FlowLinearLayout;
import com.quavivik.dict.utils.DictAppUtils;
import com.quavivik.wordbook.agent.HJRawWordLang;
import com.quavivik.wordbook.agent.HJRawWordLevel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FilterWordsWindow extends PopupWindow implements View.OnClickListener {
	public interface OnFilterConfirmListener {
		/**
		 * order is either "time" or "default"; languages is null when there is no language list or
		 * the language rows and the list differ in count.
		 */
		void onFilterConfirm(String order, List<String> languages, List<HJRawWordLevel> levels);
	}

	public interface OnFilterVisibilityListener {
		/**
		 * onHide is called from the window's dismiss listener as well as from toggle, so it also
		 * follows a confirm.
		 */
		void onShow();

		void onHide();
	}

	public interface OnFilterCheckedListener {
		/**
		 * isChecked is true when at least one language or level checkbox is checked.
		 */
		void onFilterChecked(long listId, boolean isChecked);
	}

	private FlowLinearLayout languageLayout;
	private RelativeLayout familiarLayout;
	private CheckBox strangeCheckBox;
	private CheckBox impressionCheckBox;
	private CheckBox familiarCheckBox;
	private CheckBox defaultCheckBox;
	/**
	 * Starts from the saved preference and is reread in bind. Radio changes update it, but this
	 * class never writes it back, so an unconfirmed change is lost on the next bind.
	 */
	private String order = PreferenceStore.getString("word_order_by", "default");
	/**
	 * Last confirmed levels. getSelectedLevels replaces the list, and updateCheckStates uses it to
	 * restore the checkbox states.
	 */
	private ArrayList<HJRawWordLevel> levels = new ArrayList<>();
	private List<String> languages;
	/**
	 * Last confirmed language codes, matched against languages when the rows are rebuilt.
	 */
	private ArrayList<String> selectedLanguages = new ArrayList<>();
	/**
	 * When true, the familiarity block is hidden and its checkboxes keep whatever state they had.
	 */
	private boolean hideFamiliar;

	private Activity activity;
	private View contentView;
	private OnFilterVisibilityListener dismissListener;
	private OnFilterConfirmListener confirmListener;
	private OnFilterCheckedListener filterListener;
	/**
	 * Passed back unchanged to the filter listener so the caller can tell which list the state
	 * belongs to.
	 */
	private long listId;

	public FilterWordsWindow(Activity act) {
		super(act);
		this.activity = act;
		contentView = View.inflate(activity, R.layout.rwb_popwindow_filter_words, null);
		setContentView(contentView);
		setWidth(DictAppUtils.getScreenWidth(activity));
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setBackgroundDrawable(new ColorDrawable(0));
		setFocusable(true);
		setAnimationStyle(R.style.popwindow_down_to_top_anim_style);
		// Every dismissal, including the one after confirm, is forwarded to onHide.
		setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (dismissListener != null) {
					dismissListener.onHide();
				}
			}
		});
		initViews();
	}

	private void updateCheckStates() {
		((RadioButton) contentView.findViewById("time".equals(order) ? R.id.cb_order_add_time : R.id.cb_order_default)).setChecked(true);
		// Set when any language or level checkbox ends up checked, and reported to the filter
		// listener at the end.
		boolean hasSelected = false;
		// Language rows are rebuilt from scratch each time, one checkbox per entry in languages
		// and in the same order. getSelectedLanguages relies on that order to map a row index back
		// to a language code.
		languageLayout.removeAllViews();
		if (languages != null && languages.size() > 0) {
			for (int i = 0; i < languages.size(); i++) {
				CheckBox langCheck = (CheckBox) View.inflate(activity, R.layout.rwb_radio_button_language, null);
				langCheck.setText(HJRawWordLang.getLangName(languages.get(i)));
				if (selectedLanguages != null && selectedLanguages.contains(languages.get(i))) {
					langCheck.setChecked(true);
					hasSelected = true;
				} else {
					langCheck.setChecked(false);
				}
				languageLayout.addView(langCheck);
			}
		}
		if (!hideFamiliar) {
			familiarLayout.setVisibility(View.VISIBLE);
			// The two arrays are paired by index, so strangeCheckBox goes with STRANGENESS and
			// defaultCheckBox with MDEFAULT. getSelectedLevels uses the same pairing, so both must
			// change together.
			CheckBox[] checkBoxes = new CheckBox[]{strangeCheckBox, impressionCheckBox, familiarCheckBox, defaultCheckBox};
			// This local array shadows the field; this.levels below is the stored selection.
			HJRawWordLevel[] levels = new HJRawWordLevel[]{HJRawWordLevel.STRANGENESS, HJRawWordLevel.KNOW, HJRawWordLevel.SKILL, HJRawWordLevel.MDEFAULT};
			for (int i = 0; i < 4; i++) {
				CheckBox checkBox = checkBoxes[i];
				HJRawWordLevel level = levels[i];
				if (this.levels != null && this.levels.contains(level)) {
					checkBox.setChecked(true);
					hasSelected = true;
				} else {
					checkBox.setChecked(false);
				}
			}
		} else {
			familiarLayout.setVisibility(View.GONE);
		}
		if (filterListener != null) {
			filterListener.onFilterChecked(listId, hasSelected);
		}
	}

	private void initViews() {
		languageLayout = contentView.findViewById(R.id.radio_group_language);
		familiarLayout = contentView.findViewById(R.id.rl_familiar_layout);
		strangeCheckBox = contentView.findViewById(R.id.cb_strange);
		impressionCheckBox = contentView.findViewById(R.id.cb_impression);
		familiarCheckBox = contentView.findViewById(R.id.cb_familiar);
		defaultCheckBox = contentView.findViewById(R.id.cb_default);
		TextView resetText = contentView.findViewById(R.id.tv_reset);
		TextView confirmText = contentView.findViewById(R.id.tv_confirm);

		RadioGroup orderGroup = contentView.findViewById(R.id.radio_group_order);

		resetText.setOnClickListener(this);
		confirmText.setOnClickListener(this);

		// Runs before the change listener is attached, so it sets the radio without touching
		// order.
		if (order.equals("time")) {
			((RadioButton) contentView.findViewById(R.id.cb_order_add_time)).setChecked(true);
		}

		orderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any button other than the add-time one maps to "default".
				order = checkedId == R.id.cb_order_add_time ? "time" : "default";
			}
		});
	}


	public List<String> getSelectedLanguages() {
		// The field is replaced before the count check, so a null return still leaves it as an
		// empty list.
		selectedLanguages = new ArrayList<>();
		int childCount = languageLayout.getChildCount();
		// Returns null when languages is null or the rows don't match it one to one, for example
		// two languages but no rows because bind has not run.
		if (languages == null || languages.size() != childCount) return null;
		for (int i = 0; i < childCount; i++) {
			View view = languageLayout.getChildAt(i);
			if (view instanceof CheckBox) {
				CheckBox checkBox = (CheckBox) view;
				if (checkBox.isChecked()) {
					// Row i maps to languages.get(i) because updateCheckStates added the rows in
					// list order.
					selectedLanguages.add(languages.get(i));
				}
			}
		}
		return selectedLanguages;
	}

	public List<HJRawWordLevel> getSelectedLevels() {
		// Replaces the stored selection with what the checkboxes show now, whether or not the
		// familiarity block is visible.
		levels = new ArrayList<>();
		CheckBox[] checkBoxes = new CheckBox[]{strangeCheckBox, impressionCheckBox, familiarCheckBox, defaultCheckBox};
		HJRawWordLevel[] levelTypes = new HJRawWordLevel[]{HJRawWordLevel.STRANGENESS, HJRawWordLevel.KNOW, HJRawWordLevel.SKILL, HJRawWordLevel.MDEFAULT};
		for (int i = 0; i < checkBoxes.length; i++) {
			if (checkBoxes[i].isChecked()) {
				levels.add(levelTypes[i]);
			}
		}
		return levels;
	}

	public List<String> getLanguages() {
		return selectedLanguages;
	}

	public List<HJRawWordLevel> getLevels() {
		return levels;
	}

	/**
	 * Must run before showing so the language rows exist, and it returns this for chaining.
	 * Rereading the order preference discards an unconfirmed radio change.
	 */
	public FilterWordsWindow bind(List<String> languages, long listId, boolean hideFamiliar) {
		this.listId = listId;
		this.languages = languages;
		this.order = PreferenceStore.getString("word_order_by", "default");
		this.hideFamiliar = hideFamiliar;
		updateCheckStates();
		return this;
	}

	public void reset() {
		// Checking the default radio triggers the group listener, which sets order to "default".
		RadioButton radioButton = contentView.findViewById(R.id.cb_order_default);
		radioButton.setChecked(true);
		int childCount = languageLayout.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View view = languageLayout.getChildAt(i);
			if (view instanceof CheckBox) {
				CheckBox checkBox = (CheckBox) view;
				checkBox.setChecked(false);
			}
		}
		strangeCheckBox.setChecked(false);
		impressionCheckBox.setChecked(false);
		familiarCheckBox.setChecked(false);
		defaultCheckBox.setChecked(false);
		// Reports no active filter at once, even though the stored selections stay until the next
		// confirm.
		if (filterListener != null) {
			filterListener.onFilterChecked(listId, false);
		}
	}

	public void setFilterListener(OnFilterCheckedListener listener) {
		this.filterListener = listener;
	}

	public void setDismissListener(OnFilterVisibilityListener dismissListener) {
		this.dismissListener = dismissListener;
	}

	public void setConfirmListener(OnFilterConfirmListener listener) {
		this.confirmListener = listener;
	}

	/**
	 * Shows the window at the bottom of the anchor's window and then calls onShow. When hiding,
	 * onHide is called before dismiss, and the dismiss listener set in the constructor also calls
	 * it.
	 */
	public void toggle(View anchor) {
		if (!isShowing()) {
			showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
			if (dismissListener != null) {
				dismissListener.onShow();
			}
		} else {
			if (dismissListener != null) {
				dismissListener.onHide();
			}
			dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_reset:
				// The event is reported before the widgets are cleared.
				BuriedPointReporter.reportEvent(activity, BuriedPointType.WORDLIST_LIST_FILTER_RESET, null);
				reset();
				break;
			case R.id.tv_confirm:
				// These calls also store the selections in the fields, so the next bind restores
				// exactly what was confirmed.
				List<String> languages = getSelectedLanguages();
				List<HJRawWordLevel> levels = getSelectedLevels();
				if (confirmListener != null) {
					confirmListener.onFilterConfirm(order, languages, levels);
				}
				HashMap<String, String> params = new HashMap<>();
				// The levels' server ids are joined with commas; ids 1 and 3 give "1,3". Nothing
				// is reported when no level is checked.
				String values = "";
				if (levels != null && !levels.isEmpty()) {
					for (HJRawWordLevel rawWordLevel : levels) {
						if (values.isEmpty()) {
							values = String.valueOf(rawWordLevel.getServerId());
						} else {
							values += "," + String.valueOf(rawWordLevel.getServerId());
						}

					}
				}
				if (!TextUtils.isEmpty(values)) {
					params.put("status", values);
					BuriedPointReporter.reportEvent(activity, BuriedPointType.WORDLIST_LIST_FILTER_FAMILIARITY, params);
				}
				if (filterListener != null) {
					// levels is never null here because getSelectedLevels always returns a list. A
					// null language result counts as no language chosen.
					boolean empty = (languages == null || languages.size() <= 0) && levels.isEmpty();
					filterListener.onFilterChecked(listId, !empty);
				}
				dismiss();
				break;
		}
	}
}
