/*
 * Builds a scrollable list of stored translation history in code, without inflating a layout, and
 * hands each tapped record to the listener set through setOnHistoryClickListener. History is
 * loaded from the history service once per onCreateView, so the list shows the database as it was
 * when the view was created.
 */
package com.quavivik.dict.ui.fragment;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.quavivik.dict.R;
import com.quavivik.dict.framework.db.daoService.ITranslationHistoryService;
import com.quavivik.dict.framework.db.daoService.base.DaoServiceInterfaceFactory;
import com.quavivik.dict.greendaolib.TranslationHistory;

import java.util.List;

import com.quavivik.dict.ui.adapter.TranslationHistoryAdapter;
import com.quavivik.dict.ui.widget.DelSlideListView;

public class TranslationHistoryFragment extends Fragment {
	private DelSlideListView mListHistory;
	private OnHistoryClickListener mListener;

	/**
	 * Callback for a tapped history row; it receives the record behind that row.
	 */
	public interface OnHistoryClickListener {
		void onHistoryClick(TranslationHistory record);
	}

	public static TranslationHistoryFragment newInstance() {
		return new TranslationHistoryFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		mListHistory = new DelSlideListView(getActivity());
		ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		mListHistory.setLayoutParams(params);
		mListHistory.setDivider(null);
		mListHistory.setScrollEnable(true);
		ITranslationHistoryService service = (ITranslationHistoryService)
				DaoServiceInterfaceFactory.getInstance().getService("translationHistoryService");
		// The list is read once here; the adapter gets both the list and the list view it is
		// attached to.
		List<TranslationHistory> historyList = service.findTranslationHistory();
		TranslationHistoryAdapter adapter = new TranslationHistoryAdapter(historyList);
		adapter.setListView(mListHistory);

		mListHistory.setBackgroundColor(getResources().getColor(R.color.transparent));
		mListHistory.setAdapter(adapter);
		mListHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// A null record or an unset listener turns the tap into a no-op.
				TranslationHistory record = (TranslationHistory) mListHistory.getItemAtPosition(position);

				if (record != null) {
					if (mListener != null) {
						mListener.onHistoryClick(record);
					}
				}
			}
		});
		mListHistory.setVerticalScrollBarEnabled(false);
		return mListHistory;
	}

	/**
	 * The listener is read at tap time, so it can be set before or after the view is created.
	 */
	public void setOnHistoryClickListener(OnHistoryClickListener l) {
		mListener = l;
	}
}
