/*
 * Shows a glossary screen: an expandable word list grouped by letter with a pull-to-refresh
 * header, a button that switches the adapter between two list types, and a language bar that opens
 * a horizontal row of language buttons. onCreateView loads two parallel label arrays, then
 * initView wires the views and the list, then initLanguageBar builds the buttons, so the arrays
 * and views must exist before the bar is built. mLangIndex, mLanButtons and mScreenWidth are
 * shared by the bar builder, the button click handlers and toggleLanguageList, which animates the
 * row open or closed. The list shows fixed sample data built in code.
 */
package com.quavivik.dict.ui.fragment;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.dict.R;

import java.util.ArrayList;
import java.util.List;

import com.quavivik.framework.fragment.BaseFragment;
import common.ButtonAnimationListener;
import common.GlossaryExpandableAdapter;
import common.GlossaryGroup;
import o.LogUtil;
import androidx.annotation.Nullable;
import common.RefreshExpandableListView;

/**
 * 单词本fragment
 *
 */
public class TabFragment3Glossary extends BaseFragment {
	private static final float LANG_BTN_SIZE = 0.1f;// 语言按钮相对于屏幕宽度的比例
	private static final float LANG_BTN_MARGIN = 0.06f;// 语言按钮间距相对于屏幕宽度的比例

	private TextView mLanguageText;// 语言
	private TextView mLanguageArrow;// 语言三角形
	private HorizontalScrollView mScroll;// 内容：语言列表
	private FrameLayout mLanguageList;// 内容：语言列表
	private RefreshExpandableListView mListView;
	private RelativeLayout mCover;// 最底部，用于拦截mLanguageList的操作
	private Button mBtnType;// 切换分类按钮

	private GlossaryExpandableAdapter mMyAdapter;// 自定义Adapter

	/**
	 * Button labels; position i must match position i of mLanguagesText, since a click on button i
	 * copies mLanguagesText[i] into the header.
	 */
	private String[] mLanguages;
	private String[] mLanguagesText;
	private List<Button> mLanButtons = new ArrayList<Button>();// 用于存放语言按钮
	/**
	 * Index of the chosen language; toggleLanguageList gives the button at this index the selected
	 * look when the row opens.
	 */
	private int mLangIndex = 0;
	private View mMyView;
	/**
	 * Screen width in pixels, read in initLanguageBar and used for every button size, margin and
	 * slide distance.
	 */
	private int mScreenWidth;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Both arrays hold eight entries in the same order; initLanguageBar makes one button per
		// entry of mLanguages and reads mLanguagesText at the same position.
		mLanguages = new String[] { getResources().getString(R.string.all), getResources().getString(R.string.English), getResources().getString(R.string.Japan), getResources().getString(R.string.Fran), getResources().getString(R.string.Korea), getResources().getString(R.string.Germany), getResources().getString(R.string.Spain), getResources().getString(R.string.Chinese) };
		mLanguagesText = new String[] { getResources().getString(R.string.whole), getResources().getString(R.string.english), getResources().getString(R.string.japan), getResources().getString(R.string.fran), getResources().getString(R.string.korea), getResources().getString(R.string.germany), getResources().getString(R.string.spain), getResources().getString(R.string.chinese) };
		// initView must run before initLanguageBar, which writes to mLanguageText and
		// mLanguageList found there.
		initView(inflater, container);
		initLanguageBar();
		return mMyView;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mListView != null) {
			// Returns the refresh header to its resting state each time the fragment resumes.
			mListView.resetHeader();
		}
	}

	private void initView(LayoutInflater inflater, ViewGroup container) {
		// Inflated with attachToRoot false because the view is returned from onCreateView and
		// attached by the fragment framework.
		mMyView = inflater.inflate(R.layout.tab_frg3_glossary, container, false);
		mLanguageText = (TextView)mMyView.findViewById(R.id.language_text);
		mLanguageArrow = (TextView)mMyView.findViewById(R.id.arrow);
		mScroll = (HorizontalScrollView)mMyView.findViewById(R.id.scrollview);
		mLanguageList = (FrameLayout)mMyView.findViewById(R.id.language_list);
		mListView = (RefreshExpandableListView)mMyView.findViewById(R.id.exlistv);
		mCover = (RelativeLayout)mMyView.findViewById(R.id.bottomcover);
		mBtnType = (Button)mMyView.findViewById(R.id.chgStyleBtn);
		initExListView();
		// While the language row is open, any touch on the cover closes it and is consumed so it
		// does not reach the views beneath; when the row is closed the touch passes through.
		mCover.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (mScroll.getVisibility() == View.VISIBLE) {
					toggleLanguageList();
					return true;
				}
				return false;
			}
		});
		mBtnType.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button text doubles as its state: T switches to type 1 and shows A, any
				// other text switches back to type 0 and shows T.
				if ("T".equals(mBtnType.getText())) {
					mBtnType.setText("A");
					changeListType(1);
				} else {
					mBtnType.setText("T");
					changeListType(0);
				}
			}
		});
	}

	private void initExListView() {
		mListView.setHeaderView(LayoutInflater.from(getActivity()).inflate(R.layout.list_item_glossary_group, null));
		// Clearing the group indicator hides the default expand arrow on each group row.
		mListView.setGroupIndicator(null);
		mMyAdapter = new GlossaryExpandableAdapter(getActivity(), getExListViewData());
		mMyAdapter.bindListView(mListView);
		mListView.setAdapter(mMyAdapter);
		// Read after setAdapter so every group from getExListViewData is expanded at start; with
		// the sample data that is seven groups.
		int count = mMyAdapter.getGroupCount();
		for (int i = 0; i < count; i++) {
			mListView.expandGroup(i);
		}
		// 设置mListView的组毫无的点击反应
		mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Returning true for every group click consumes it, so a tap never collapses or
				// expands a group; only a row tagged 0 forwards the click to the header, and not
				// while a refresh is running.
				if ((Integer)v.getTag() == 0 && !mListView.refreshing) {
					mListView.onHeaderClick(v);
				}
				return true;
			}
		});

		mListView.setonRefreshListener(new RefreshExpandableListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// The background thread only sleeps; onPostExecute runs on the main thread, where
				// finishRefresh may touch views.
				new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						try {
							Thread.sleep(5000);
						} catch (Exception e) {
							LogUtil.error("", "", e);
						}
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						// 模拟五秒后结束刷新
						mListView.finishRefresh();
					}
				}.execute(null, null, null);
			}
		});
		// 这里为什么没时间在这里获得哪？因为这个时候时机还没到，要等mListView画完后才能获得Y坐标
		mListView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			// The listener stays registered, so headerY is rewritten after every layout pass, not
			// only the first.
			@Override
			public void onGlobalLayout() {
				// mListView画完后，获得mListView的Y坐标
				mListView.headerY = mListView.getY();
			}
		});
	}

	/**
	 * 初始化语言栏
	 */
	private void initLanguageBar() {
		// With a 1080 px wide display the buttons become 108 px square and the margins 64 px after
		// the int casts.
		mScreenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
		mLangIndex = 0;
		mLanguageText.setText(mLanguagesText[mLangIndex]);
		int count = mLanguages.length;
		// Clearing the container and the list first lets the bar be rebuilt without leftover
		// buttons from an earlier call.
		mLanguageList.removeAllViews();
		mLanButtons = new ArrayList<Button>();
		for (int i = 0; i < count; i++) {
			Button button = new Button(getActivity());
			button.setText(mLanguages[i]);
			// All buttons sit stacked at the same spot in the FrameLayout; their places along the
			// row come from the slide animation in toggleLanguageList.
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)(mScreenWidth * LANG_BTN_SIZE), (int)(mScreenWidth * LANG_BTN_SIZE));
			params.setMargins((int)(mScreenWidth * LANG_BTN_MARGIN), 0, (int)(mScreenWidth * LANG_BTN_MARGIN), 0);
			button.setLayoutParams(params);
			button.setTextColor(Color.WHITE);
			button.setTextSize(21);
			button.setBackgroundResource(R.drawable.bg_word_unselected);
			mLanguageList.addView(button);
			mLanButtons.add(button);
			// Copied into finals so each click handler keeps its own index and label.
			final String language = mLanguagesText[i];
			final int languageIndex = i;
			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mLanguageText.setText(language);
					mLangIndex = languageIndex;
					// Resets every button except the chosen one to the unselected look; the chosen
					// one gets the selected look the next time the row opens.
					int count = mLanButtons.size();
					for (int i = 0; i < count; i++) {
						if (i != mLangIndex) {
							mLanButtons.get(i).setTextColor(Color.WHITE);
							mLanButtons.get(i).setBackgroundResource(R.drawable.bg_word_unselected);
						}
					}
					toggleLanguageList();
				}
			});
		}
		TextView lastTextView = new TextView(getActivity());
		// A spacer as wide as the whole row gives the FrameLayout and its scroll view a width to
		// scroll over: 8 buttons and 7 gaps, e.g. 1080*0.1*8 + 1080*0.06*7 = 864 + 453.6, cast to
		// 1317 px.
		lastTextView.setLayoutParams(new FrameLayout.LayoutParams((int)(mScreenWidth * LANG_BTN_SIZE * mLanguages.length + mScreenWidth * LANG_BTN_MARGIN * (mLanguages.length - 1)), (int)(mScreenWidth * LANG_BTN_SIZE)));
		mLanguageList.addView(lastTextView);

		mLanguageText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toggleLanguageList();
			}
		});
	}

	/**
	 * 点击语言栏，开启/关闭语言列表
	 */
	private void toggleLanguageList() {
		// The scroll view's visibility is the open/closed state: GONE means closed, and any other
		// visibility is treated as open and closes it.
		if (mScroll.getVisibility() == View.GONE) {
			mScroll.setVisibility(View.VISIBLE);
			int count = mLanButtons.size();
			for (int i = 0; i < count; i++) {
				Button btn = mLanButtons.get(i);
				FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams)btn.getLayoutParams();
				// Left margin is reset to 0 so every slide starts from the row's left edge, where
				// the buttons are stacked.
				frameParams.leftMargin = 0;
				btn.setLayoutParams(frameParams);
				btn.clearAnimation();
				AnimationSet animationSet = new AnimationSet(true);
				// Button i slides right by i*(0.1+0.06) of the screen width, e.g. button 3 on a
				// 1080 px screen moves 518.4 px, with Y fixed; fillAfter keeps it at the end point
				// after the 200 ms animation.
				TranslateAnimation animation = new TranslateAnimation(1.0f, mScreenWidth * ((LANG_BTN_SIZE + LANG_BTN_MARGIN) * i), 1.0f, 1.0f);
				animation.setAnimationListener(new ButtonAnimationListener(btn, mScreenWidth * ((LANG_BTN_SIZE + LANG_BTN_MARGIN) * i)));
				animation.setDuration(200);
				animationSet.addAnimation(animation);
				// The chosen button hides its text with a transparent color and takes the selected
				// background.
				if (i == mLangIndex) {
					btn.setTextColor(Color.TRANSPARENT);
					btn.setBackgroundResource(R.drawable.bg_word_selected);
				}
				animationSet.setFillAfter(true);
				btn.startAnimation(animationSet);
			}
			AnimationSet animationSet = new AnimationSet(true);
			// The arrow turns 0 to 180 degrees about its centre on open and 180 to 360 on close,
			// ending in its starting orientation.
			RotateAnimation animation = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			animationSet.addAnimation(animation);
			animation.setDuration(200);
			animationSet.setFillAfter(true);
			mLanguageArrow.startAnimation(animationSet);
		} else {
			mScroll.setVisibility(View.GONE);
			AnimationSet animationSet = new AnimationSet(true);
			RotateAnimation animation = new RotateAnimation(180, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			animation.setDuration(200);
			animationSet.addAnimation(animation);
			animationSet.setFillAfter(true);
			mLanguageArrow.startAnimation(animationSet);
		}
	}

	/**
	 * 获得测试用的ExListView数据
	 *
	 * @return 数据
	 */
	private ArrayList<GlossaryGroup> getExListViewData() {
		// One counter runs across all groups, so child suffixes continue from group to group: A
		// gets 0-2, B 3-6, and G ends with 17 and 18.
		int cnt = 0;
		ArrayList<GlossaryGroup> exListData = new ArrayList<GlossaryGroup>();

		GlossaryGroup cartoon = new GlossaryGroup();
		cartoon.setGroupName("A");
		ArrayList<String> cartoonChildList = new ArrayList<String>();
		cartoonChildList.add("aatest" + cnt++);
		cartoonChildList.add("aatest" + cnt++);
		cartoonChildList.add("aatest" + cnt++);
		cartoon.setChildren(cartoonChildList);
		exListData.add(cartoon);

		GlossaryGroup car = new GlossaryGroup();
		car.setGroupName("B");
		// A fresh list per group keeps the groups from sharing children even though the variable
		// is reused.
		cartoonChildList = new ArrayList<String>();
		cartoonChildList.add("bbtest" + cnt++);
		cartoonChildList.add("bbtest" + cnt++);
		cartoonChildList.add("bbtest" + cnt++);
		cartoonChildList.add("bbtest" + cnt++);
		car.setChildren(cartoonChildList);
		exListData.add(car);

		car = new GlossaryGroup();
		car.setGroupName("C");
		cartoonChildList = new ArrayList<String>();
		cartoonChildList.add("cccccc" + cnt++);
		cartoonChildList.add("cccccc" + cnt++);
		car.setChildren(cartoonChildList);
		exListData.add(car);

		car = new GlossaryGroup();
		car.setGroupName("D");
		cartoonChildList = new ArrayList<String>();
		cartoonChildList.add("dddddd" + cnt++);
		cartoonChildList.add("dddddd" + cnt++);
		cartoonChildList.add("dddddd" + cnt++);
		car.setChildren(cartoonChildList);
		exListData.add(car);

		car = new GlossaryGroup();
		car.setGroupName("E");
		cartoonChildList = new ArrayList<String>();
		cartoonChildList.add("eeeeee" + cnt++);
		cartoonChildList.add("eeeeee" + cnt++);
		cartoonChildList.add("eeeeee" + cnt++);
		car.setChildren(cartoonChildList);
		exListData.add(car);

		car = new GlossaryGroup();
		car.setGroupName("F");
		cartoonChildList = new ArrayList<String>();
		cartoonChildList.add("ffffff" + cnt++);
		cartoonChildList.add("ffffff" + cnt++);
		car.setChildren(cartoonChildList);
		exListData.add(car);

		car = new GlossaryGroup();
		car.setGroupName("G");
		cartoonChildList = new ArrayList<String>();
		cartoonChildList.add("gggggg" + cnt++);
		cartoonChildList.add("gggggg" + cnt++);
		car.setChildren(cartoonChildList);
		exListData.add(car);
		return exListData;
	}

	/**
	 * 切换list类型
	 *
	 * @param type list类型
	 */
	private void changeListType(int type) {
		mMyAdapter.setListType(type);
		// Rows already drawn show the new type only after this notify.
		mMyAdapter.notifyDataSetChanged();// 通知数据改变
	}

}
