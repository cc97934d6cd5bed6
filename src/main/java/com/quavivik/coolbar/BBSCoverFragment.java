/*
 * Runs the forum cover screen: a header with a banner, the user's name, avatar and logout link,
 * and three topic tabs (all, essence, hot), above a pull-to-refresh list of posts loaded ten per
 * request. Startup requests the banner, shows the cached "all" page from a file if one is usable,
 * and then always asks the server for page 1. Each list response is kept as raw JSON strings in
 * fields, turned into mBBSList by changeStringToList, and handed to the adapter by
 * onHttpQuerySuccess, which also advances mPage. The isDownloading flag blocks tab switches while
 * a load is running. Work on other threads reaches the UI through UIHandler messages.
 */
package com.quavivik.coolbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivik.coolbar.adapter.BBSItemAdapter;
import com.quavivik.coolbar.config.Config;
import com.quavivik.coolbar.media.BBSMediaPlayer;
import com.quavivik.coolbar.model.BBSItemModel;
import com.quavivik.coolbar.model.CoverBannerModel;
import com.quavivik.coolbar.net.HttpAsynTask;
import com.quavivik.coolbar.net.HttpResultDataModel;
import com.quavivik.coolbar.utils.BBSPreference;
import com.quavivik.coolbar.utils.BBSUtil;
import com.quavivik.coolbar.utils.CommonParser;
import com.quavivik.coolbar.utils.DeviceUtils;
import com.quavivik.coolbar.utils.IOUtils;
import com.quavivik.coolbar.utils.ImageLoader;
import com.quavivik.coolbar.utils.JsonMaker;
import com.quavivik.coolbar.utils.LogUtils;
import com.quavivik.coolbar.views.CircleImageView;
import com.quavivik.loginmodule.LoginActivity;
import com.quavivik.loginmodule.LogoutActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.google.gson.reflect.TypeToken;
import com.quavivik.dict.ui.widget.pulltorefresh.Mode;
import com.quavivik.dict.ui.widget.pulltorefresh.PullToRefreshBase;
import com.quavivik.dict.ui.widget.pulltorefresh.internal.LoadingLayoutInterface;

import common.UserSession;
import lib.PullToRefreshListView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * BBS活跃度主页
 */
public class BBSCoverFragment extends SherlockFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	public static final String TAG = BBSCoverFragment.class.getSimpleName();
	/**
	 * Request codes for startActivityForResult; onActivityResult reloads the list when either of
	 * these two requests returns.
	 */
	public static final int BBS_LOGOUT = 100;
	public static final int BBS_LOGIN = 101;

	/**
	 * Used as a request code for the post editor, but onActivityResult compares it against the
	 * result code instead.
	 */
	public static final int BBS_NEW_POST = 102;

	/**
	 * Compared against the result code in onActivityResult; on the "all" tab it triggers a reload
	 * of page 1.
	 */
	public static final int REFRESH_BBS_LIST = 103;

	/**
	 * A failure code equal to this value makes onRequestFailed show the "not found" toast instead
	 * of the "no network" toast.
	 */
	public static final int LOAD_DATA_FAILED = 99999;

	private ImageView mBanner;
	private ImageLoader mImageLoader;
	private String mBannerPicAddress = null;
	/**
	 * Link from the last banner model; while it is empty, tapping the banner only records the
	 * analytics event.
	 */
	private String mBannerUrl;
	/** 广告Model */
	private CoverBannerModel mBannerModel;

	private LinearLayout userinfoLL;
	private CircleImageView mAvatarCicleImageView;
	private TextView usernameTV, userLogoutTV;
	private ImageView hasMessageIV;

	private RelativeLayout sendContnetRL;

	private Button stickBtn, hotBtn, essenceBtn;
	private LoadingLayoutInterface pullFromStartLoadingLayout;
	/**
	 * Set before each list load and cleared when the load finishes, is empty, or fails; while it
	 * is true displayTopic ignores tab taps.
	 */
	private boolean isDownloading;

	/**
	 * Text color for the two tabs that are not selected; it is read once in onCreateView.
	 */
	private int btnUnselectedColor;

	/**
	 * Endpoint picked by postBBSRequest from mTopicType. QueryBBSAsyntask reads it in its
	 * constructor, so it must be set before the task is built.
	 */
	private String mBBSHotUrl;

	private PullToRefreshListView mPullRefreshListView = null;

	private ListView listView = null;
	private View mHeaderView = null;

	private BBSItemAdapter mAdapter;

	/**
	 * Raw JSON of the regular and pinned posts from the last response or cache file; null means
	 * that section was missing.
	 */
	private String mDataJsonString;
	private String mTopDataJsonString;

	/**
	 * Holds only the most recently parsed page, with pinned posts first. The adapter keeps the
	 * full list that is shown.
	 */
	private ArrayList<BBSItemModel> mBBSList = new ArrayList<BBSItemModel>();
	/** 当前页 */
	private int mPage = 1;

	/** 置顶帖的总数量 */
	private int mTopDataNum = 0;

	/**
	 * One of TOPIC_ALL, TOPIC_HOT or TOPIC_ESSENSE. It picks the endpoint, the topic parameter,
	 * whether the cache file is used, and the request code for the detail screen.
	 */
	private int mTopicType;
	/**
	 * Total post count reported by the server; pull-up loading stops once the adapter holds this
	 * many items.
	 */
	private int mBBSTotalNum = 0;

	/**
	 * Board id sent with every list request, and the key under which the tag list is cached in
	 * preferences.
	 */
	private final long mLeagueId = 136413213L;
	/**
	 * Page size sent to the server. A parsed page with fewer entries than this is treated as the
	 * last page.
	 */
	private final int mPageSize = 10;

	/**
	 * Stays 0 when no user id is stored in the session.
	 */
	private int mUserId = 0;
	/**
	 * When true, onHttpQuerySuccess replaces the list instead of appending, and pull-up loading is
	 * refused.
	 */
	private boolean mIsTimeOut;

	/**
	 * What-codes for UIHandler. They are distinct from 0 and 1, which the tag-list thread in
	 * getTagProcess sends.
	 */
	public final int DISMISS_LOADING_VIEW = 1002;
	public final int PAST_BBS_DATA_LIST = 1003;
	/** 请求超时 */
	public final int TIME_OUT = 4;
	public final int BANNER_IMAGE_PATH = 5;
	public final int PAST_BBS_DATA_EMPTY = 6;

	/**
	 * Topic values sent to the server as the topic type; onItemClick also uses them as request
	 * codes.
	 */
	public final int TOPIC_ALL = 0;
	public final int TOPIC_ESSENSE = 9;
	public final int TOPIC_HOT = 2;

	/** 记录当前选择的栏目按钮 */
	private int currentViewId = 0;
	/**
	 * Created in onCreate on the main thread, so every message it receives is handled on the UI
	 * thread.
	 */
	private UIHandler mUiHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each new fragment starts on the "all" tab. Saving it to preferences keeps
		// postListBBSRequest, which restores the tab from there, in step.
		mBBSHotUrl = BBSUtil.LEAGUE_TOP_LIST_ADDRESS;
		mTopicType = TOPIC_ALL;
		BBSPreference.setLastTopicType(getActivity(), mTopicType);
		BBSUtil.setRefreshMark(false);
		mUiHandler = new UIHandler();
		mImageLoader = ImageLoader.getInstance(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without attaching, because the fragment returns the view to its host.
		ViewGroup mRootView = (ViewGroup) inflater.inflate(
				R.layout.bbs_fragment_list_with_empty_container, container,
				false);
		mRootView.setBackgroundColor(Color.WHITE);
		// 初始化pull view
		mPullRefreshListView = (PullToRefreshListView) mRootView
				.findViewById(android.R.id.list);

		// Needs getActivity(), so it cannot be read before the fragment is attached.
		btnUnselectedColor = getActivity().getResources().getColor(
				R.color.bbs_cover_btnunselected);

		// 初始化 ListView 顶部 视图
		userinfoLL = (LinearLayout) mRootView
				.findViewById(R.id.linearlayout_bbs_userinfo);

		sendContnetRL = (RelativeLayout) mRootView
				.findViewById(R.id.relativelayout_bbs_new_post);

		usernameTV = (TextView) mRootView
				.findViewById(R.id.textview_bbs_user_name);

		mAvatarCicleImageView = (CircleImageView) mRootView
				.findViewById(R.id.avatar_circle_image_view);

		hasMessageIV = (ImageView) mRootView
				.findViewById(R.id.imageview_bbs_hasmessage);
		userLogoutTV = (TextView) mRootView
				.findViewById(R.id.textview_bbs_user_logout);

		// 初始化ListView
		initAdapter();
		// initAdapter must run first because this call gives mAdapter to the inner ListView. This
		// call also finds the banner and tab buttons that initListener uses later.
		initPullRefreshListView();
		// Marks the "all" tab as current, so a first tap on it is ignored by displayTopic.
		currentViewId = R.id.button_bbs_stick;
		return mRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
		// Must come after onCreateView, because the banner and tab buttons it wires are only
		// looked up in initPullRefreshListView.
		initListener();
		mPage = 1;

		// The banner loads on its own task; its success or failure does not affect the post list.
		postBannerRequest();

		// The list load starts here. On the "all" tab cached posts may appear at once before the
		// network result replaces them.
		getCacheToUpdateUI();
	}

	private void initListener() {
		mBanner.setOnClickListener(boardOnclickListener);
		stickBtn.setOnClickListener(this);
		hotBtn.setOnClickListener(this);
		essenceBtn.setOnClickListener(this);
		userinfoLL.setOnClickListener(this);
		userLogoutTV.setOnClickListener(this);
	}

	/**
	 * 初始化Pull View
	 */
	protected void initPullRefreshListView() {
		// Starts in BOTH mode so that pull-down refreshes and pull-up loads the next page.
		setPullUpRefreshEnable(true);

		// PullToRefreshListView 基本信息
		mPullRefreshListView.setOnRefreshListener(pullRefreshListener);
		// 下拉刷新
		pullFromStartLoadingLayout = mPullRefreshListView
				.getHeaderLayout();

		// The header shows the same label for the pull, refreshing and release states.
		pullFromStartLoadingLayout
				.setPullLabel(getStr(R.string.bbs_pull_down_RefreshingLabel));
		pullFromStartLoadingLayout
				.setRefreshingLabel(getStr(R.string.bbs_pull_down_RefreshingLabel));
		pullFromStartLoadingLayout
				.setReleaseLabel(getStr(R.string.bbs_pull_down_RefreshingLabel));

		// 上拉加载更多
		LoadingLayoutInterface pullFromEndLoadingLayout = mPullRefreshListView
				.getFooterLayout();

		// The footer uses one label for all three states as well.
		pullFromEndLoadingLayout
				.setPullLabel(getStr(R.string.bbs_pull_up_RefreshingLabel));
		pullFromEndLoadingLayout
				.setRefreshingLabel(getStr(R.string.bbs_pull_up_RefreshingLabel));
		pullFromEndLoadingLayout
				.setReleaseLabel(getStr(R.string.bbs_pull_up_RefreshingLabel));
		// Header view
		mHeaderView = LayoutInflater.from(getActivity()).inflate(
				R.layout.bbs_cover_listview_header, null, false);

		// 设置ListView
		listView = (ListView) mPullRefreshListView.getRefreshableView();
		// The header is added before setAdapter, which older ListView versions require.
		listView.addHeaderView(mHeaderView);
		listView.setItemsCanFocus(true);
		listView.setHeaderDividersEnabled(false);
		// 设置Item监听器，用于帖子的跳转
		listView.setOnItemClickListener(this);
		listView.setId(R.id.id_content_list);
		listView.setAdapter(mAdapter);
		// Shows a loading placeholder until the first result, from cache or network, replaces it.
		mAdapter.setLoadingView();

		// The banner and tab buttons live in the list header, not in the fragment root, so they
		// scroll with the posts.
		mBanner = (ImageView) mHeaderView.findViewById(R.id.bbs_cover_banner);
		stickBtn = (Button) mHeaderView.findViewById(R.id.button_bbs_stick);
		hotBtn = (Button) mHeaderView.findViewById(R.id.button_bbs_hot);
		essenceBtn = (Button) mHeaderView.findViewById(R.id.button_bbs_essence);

		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;

		// Banner height is 35% of the screen width, truncated to int. For example, a 1080 px wide
		// screen gives 1080 * 0.35 = 378 px and a 720 px screen gives 252 px.
		mBanner.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, (int) (screenWidth * 0.35)));

		sendContnetRL.setOnClickListener(this);

	}

	/**
	 * 设置上拉加载更多是否可用
	 */
	protected void setPullUpRefreshEnable(boolean enable) {
		// PULL_FROM_START turns off pull-up loading. This is used after a timeout or an empty
		// result, when there is nothing more to fetch.
		if (enable) {
			mPullRefreshListView.setMode(Mode.BOTH);
		} else {
			mPullRefreshListView.setMode(Mode.PULL_FROM_START);
		}
	}

	private void initAdapter() {
		mAdapter = new BBSItemAdapter(getActivity());
	}

	/**
	 * getText gives a CharSequence, and toString drops any styling. The fragment must be attached.
	 */
	protected String getStr(int resId) {
		return getActivity().getText(resId).toString();
	}

	private void postBannerRequest() {
		// The reply is handled in BannerAsyncTask, which stores the model and posts the image
		// address to the handler.
		Hashtable<String, Serializable> data = BBSUtil.generateBannerBBSParams();

		new BannerAsyncTask(getActivity())
				.execute(new Hashtable[] { data });
	}

	private void postBBSRequest() {

		// A missing or empty user id is sent as 0.
		mUserId = !TextUtils.isEmpty(UserSession.getUserId(getActivity())) ? Integer
				.parseInt(UserSession.getUserId(getActivity())) : 0;

		// Hot and essence use the same endpoint; they differ only in the mTopicType passed to
		// generateLanguage below.
		switch (mTopicType) {
		case TOPIC_ALL:
			mBBSHotUrl = BBSUtil.LEAGUE_TOP_LIST_ADDRESS;
			break;
		case TOPIC_HOT:
			mBBSHotUrl = BBSUtil.LEAGUE_HOT_ADDRESS;
			break;
		case TOPIC_ESSENSE:
			mBBSHotUrl = BBSUtil.LEAGUE_HOT_ADDRESS;
			break;
		default:
			mBBSHotUrl = BBSUtil.LEAGUE_TOP_LIST_ADDRESS;
			break;
		}

		// Set before the request so tab taps are ignored until a result or failure clears it.
		isDownloading = true;

		// Asks for page mPage with mPageSize posts. Callers set mPage to 1 for a fresh list;
		// onHttpQuerySuccess leaves it at the next page after a full one.
		Hashtable<String, Serializable> data = BBSUtil.generateLanguage(
				mLeagueId, mPage, mPageSize, mUserId,
				mTopicType);
		new QueryBBSAsyntask(getActivity())
				.execute(new Hashtable[] { data });
	}

	/**
	 * 将JSON字符串解析为帖子列表（置顶帖在前）
	 */
	private void changeStringToList() {
		// A new list is built on every call. Pinned posts are added first and regular posts after.
		// For example, 2 pinned and 10 regular posts give 12 entries and mTopDataNum 2.
		mBBSList = new ArrayList<BBSItemModel>();

		// A string equal to "null" is treated like a missing section. When there are no pinned
		// posts, mTopDataNum keeps its previous value.
		if (mTopDataJsonString != null && !mTopDataJsonString.equals("null")) {
			ArrayList<BBSItemModel> tList = JsonMaker
					.fromJson(mTopDataJsonString,
							new TypeToken<ArrayList<BBSItemModel>>() {
							}.getType());
			mTopDataNum = tList.size();
			mBBSList.addAll(tList);
		}
		// Regular posts may be missing while pinned ones exist; a null parse result simply adds
		// nothing.
		ArrayList<BBSItemModel> tList = JsonMaker.fromJson(mDataJsonString,
				new TypeToken<ArrayList<BBSItemModel>>() {
				}.getType());
		if (tList != null) {
			mBBSList.addAll(tList);
		}
	}

	/**
	 * Only the "all" tab reads the cache file, which QueryBBSAsyntask writes from page 1 of that
	 * tab. Every branch ends in postBBSRequest, so fresh data is always requested.
	 */
	private void getCacheToUpdateUI() {
		isDownloading = true;
		if (IOUtils.isExistFile(new File(Config.APP_ROOT_PATH + "BBS_ALL.txt"))
				&& mTopicType == TOPIC_ALL) {
			String json = IOUtils.readFile(Config.APP_ROOT_PATH + "BBS_ALL.txt");
			HttpResultDataModel mResult = JsonMaker.fromJson(json,
					HttpResultDataModel.class);
			// Status 100 with a data block counts as a usable cache; anything else falls through
			// to the network.
			if (mResult.getStatus() == 100 && mResult.getData() != null) {
				mBBSTotalNum = mResult.getData().getTotalCount();
				mDataJsonString = mResult.getData().getData() != null ? mResult
						.getData().getData().toString() : null;
				mTopDataJsonString = mResult.getData().getTopData() != null ? mResult
						.getData().getTopData().toString() : null;
				if (mDataJsonString == null && mTopDataJsonString == null) {
					postBBSRequest();
				} else {
					changeStringToList();
					if (mBBSList != null) {
						RefreshBBSData();
						// RefreshBBSData may have moved mPage to 2 for a full cached page.
						// Resetting it makes the network reply replace the cached page rather than
						// append to it.
						mPage = 1;
						postBBSRequest();
					} else {
						postBBSRequest();
					}
				}
			} else {
				postBBSRequest();
			}
		} else {
			postBBSRequest();
		}
	}

	private void RefreshBBSData() {
		// Pushes mBBSList to the adapter, stops the refresh spinner and clears isDownloading. Both
		// the cache path and network success pass through here.
		onHttpQuerySuccess();
		mPullRefreshListView.onRefreshComplete();
		isDownloading = false;
	}

	/**
	 * Page 1 (or a timeout) replaces the adapter contents; later pages are appended. A full page
	 * advances mPage. For example, page 1 with 10 posts moves mPage to 2, and page 2 with 4 posts
	 * leaves it at 2. The size includes pinned posts, so 2 pinned plus 8 regular posts counts as
	 * full.
	 */
	protected void onHttpQuerySuccess() {
		LogUtils.d(TAG, "mPage: " + mPage);
		if (mBBSList != null) {
			if (mPage == 1 || mIsTimeOut) {
				// 第一页
				mAdapter.setList(mBBSList, mTopicType, mTopDataNum);
			} else {
				mAdapter.addListEle(mBBSList, mTopicType, mTopDataNum);
			}
			if (mBBSList.size() < mPageSize) {
				mPullRefreshListView.onRefreshComplete();
			} else {
				mPage++;
			}
		}
		mPullRefreshListView.onRefreshComplete();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		menu.add(0, R.id.bbs_entry_my, 2, R.string.bbs_kuba_my)
				.setIcon(R.drawable.bbs_enrty_my)
				.setShowAsAction(10);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.bbs_entry_my) {
			// A logged-out user goes to login with BBS_LOGIN, and the list reloads on return; a
			// logged-in user opens the personal screen directly.
			if (!UserSession.isLogin(getActivity())) {
				final Intent intent = new Intent(getActivity(),
						LoginActivity.class);
				startActivityForResult(intent, BBS_LOGIN);
				getActivity().overridePendingTransition(
						R.anim.in_from_right, R.anim.out_to_left);
			} else {
				Intent intent = new Intent();
				intent.setClass(getActivity(), BBSMyFragmentActivity.class);
				startActivity(intent);
				getActivity().overridePendingTransition(
						R.anim.in_from_right, R.anim.out_to_left);
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (DeviceUtils.isNetwork(getActivity())) {
			// The clicked row's R.id.tag_bbsItem tag is the topic id; rows without that tag are
			// ignored.
			final String tag = (String) view
					.getTag(R.id.tag_bbsItem);
			if (tag == null) {
				return;
			}
			// The detail address is the fixed base plus the topic id, and the id is also passed on
			// its own.
			final String posReplyAddress = BBSUtil.LEAGUE_DETAIL_ADDRESS + tag;
			Intent intent = new Intent(getActivity(),
					BBSLanguageReplyFragmentActivity.class);
			intent.putExtra("key_pos_reply_address", posReplyAddress);
			intent.putExtra("key_reply_topicid", tag);
			LogUtils.d(TAG, "mTopicType" + mTopicType);
			// The request code is the current topic value. With an unknown topic no activity is
			// started, but the transition below still runs.
			switch (mTopicType) {
			case TOPIC_ALL:
				startActivityForResult(intent, TOPIC_ALL);
				break;
			case TOPIC_HOT:
				startActivityForResult(intent, TOPIC_HOT);
				break;
			case TOPIC_ESSENSE:
				startActivityForResult(intent, TOPIC_ESSENSE);
				break;
			default:
				break;
			}
			getActivity().overridePendingTransition(R.anim.in_from_right,
					R.anim.out_to_left);
		} else {
			Toast.makeText(getActivity(), R.string.bbs_no_net,
					Toast.LENGTH_SHORT).show();

		}

	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		// Every click routed here, including logout and the user area, needs a network connection
		// first.
		if (DeviceUtils.isNetwork(getActivity())) {
			if (viewId == R.id.button_bbs_essence
					|| viewId == R.id.button_bbs_hot
					|| viewId == R.id.button_bbs_stick) {
				displayTopic(viewId);
			} else if (viewId == R.id.relativelayout_bbs_new_post) {
				sendContent();
			} else if (viewId == R.id.linearlayout_bbs_userinfo) {
				gotoSeeMyMessage();
				MobclickAgent.onEvent(getActivity(), "BBSSelfImageClick");
			} else if (viewId == R.id.textview_bbs_user_logout) {
				logout();
			}
		} else {
			Toast.makeText(getActivity(), R.string.bbs_no_net,
					Toast.LENGTH_SHORT).show();
		}
	}
	
	private void postListBBSRequest() {
		// Restores the tab from preferences, which onCreate and displayTopic keep in line with
		// mTopicType, then restyles the tabs and reloads page 1.
		mTopicType = BBSPreference.getLastTopicType(getActivity());
		changeOptionBackGround(mTopicType);
		mPage = 1;
		postBBSRequest();
	}

	private void changeOptionBackGround(int position) {
		// Only changes the tab look (the same styling displayTopic applies). Unknown values leave
		// the buttons unchanged.
		switch (position) {
		case TOPIC_ALL:
			essenceBtn
					.setBackgroundResource(R.drawable.pic_tab_unselected3);
			essenceBtn.setTextColor(btnUnselectedColor);

			hotBtn.setBackgroundResource(R.drawable.pic_tab_unselected2);
			hotBtn.setTextColor(btnUnselectedColor);

			stickBtn.setBackgroundResource(R.drawable.pic_tab_selected1);
			stickBtn.setTextColor(Color.WHITE);

			break;

		case TOPIC_HOT:
			essenceBtn
					.setBackgroundResource(R.drawable.pic_tab_unselected3);
			essenceBtn.setTextColor(btnUnselectedColor);

			hotBtn.setBackgroundResource(R.drawable.pic_tab_selected2);
			hotBtn.setTextColor(Color.WHITE);

			stickBtn.setBackgroundResource(R.drawable.pic_tab_unselected1);
			stickBtn.setTextColor(btnUnselectedColor);

			break;

		case TOPIC_ESSENSE:
			essenceBtn.setBackgroundResource(R.drawable.pic_tab_selected3);
			essenceBtn.setTextColor(Color.WHITE);

			hotBtn.setBackgroundResource(R.drawable.pic_tab_unselected2);
			hotBtn.setTextColor(btnUnselectedColor);

			stickBtn.setBackgroundResource(R.drawable.pic_tab_unselected1);
			stickBtn.setTextColor(btnUnselectedColor);
			break;

		default:
			break;
		}
	}

	private void displayTopic(int id) {

		// Taps are ignored during a load and on the tab that is already current, so one request at
		// a time drives the list.
		if (isDownloading) {
			return;
		}
		if (id == currentViewId) {
			return;
		}
		LogUtils.d(TAG, "displayTopic");
		currentViewId = id;
		ArrayList<BBSItemModel> mList = new ArrayList<BBSItemModel>();
		// Clears the shown posts with a loading placeholder and re-enables pull-up, which a
		// timeout or empty result may have turned off.
		mAdapter.setLoadingView();
		mPage = 1;
		setPullUpRefreshEnable(true);

		if (mList != null) {
			mList.clear();
		}

		// The "all" tab goes through the cache path; the essence and hot tabs below go straight to
		// the network.
		if (id == R.id.button_bbs_stick) {
			essenceBtn.setBackgroundResource(R.drawable.pic_tab_unselected3);
			essenceBtn.setTextColor(btnUnselectedColor);

			hotBtn.setBackgroundResource(R.drawable.pic_tab_unselected2);
			hotBtn.setTextColor(btnUnselectedColor);

			stickBtn.setBackgroundResource(R.drawable.pic_tab_selected1);
			stickBtn.setTextColor(Color.WHITE);
			mTopicType = TOPIC_ALL;
			BBSPreference.setLastTopicType(getActivity(), mTopicType);
			MobclickAgent.onEvent(getActivity(), "BBSAllClick");
			getCacheToUpdateUI();
		}
		if (id == R.id.button_bbs_essence) {
			essenceBtn.setBackgroundResource(R.drawable.pic_tab_selected3);
			essenceBtn.setTextColor(Color.WHITE);

			hotBtn.setBackgroundResource(R.drawable.pic_tab_unselected2);
			hotBtn.setTextColor(btnUnselectedColor);

			stickBtn.setBackgroundResource(R.drawable.pic_tab_unselected1);
			stickBtn.setTextColor(btnUnselectedColor);
			mTopicType = TOPIC_ESSENSE;
			BBSPreference.setLastTopicType(getActivity(), mTopicType);
			MobclickAgent.onEvent(getActivity(), "BBSBESTClick");
			postBBSRequest();
		}
		if (id == R.id.button_bbs_hot) {
			essenceBtn
					.setBackgroundResource(R.drawable.pic_tab_unselected3);
			essenceBtn.setTextColor(btnUnselectedColor);

			hotBtn.setBackgroundResource(R.drawable.pic_tab_selected2);
			hotBtn.setTextColor(Color.WHITE);

			stickBtn.setBackgroundResource(R.drawable.pic_tab_unselected1);
			stickBtn.setTextColor(btnUnselectedColor);
			mTopicType = TOPIC_HOT;
			BBSPreference.setLastTopicType(getActivity(), mTopicType);
			MobclickAgent.onEvent(getActivity(), "BBSHotClick");
			postBBSRequest();
		}
	}

	@SuppressLint("HandlerLeak")
	class UIHandler extends Handler {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();

			try {
				switch (msg.what) {
				case PAST_BBS_DATA_LIST:
					RefreshBBSData();
					break;
				case DISMISS_LOADING_VIEW:
					mPullRefreshListView.onRefreshComplete();
					isDownloading = false;
					break;
				case TIME_OUT:
					// The no-network placeholder replaces the list only when nothing is shown;
					// posts already on screen stay. Pull-up is turned off.
					if (mAdapter.getListNum() <= 0) {
						mAdapter.setNoNet();
					}
					mPullRefreshListView.onRefreshComplete();
					setPullUpRefreshEnable(false);
					break;
				case PAST_BBS_DATA_EMPTY:
					// The empty placeholder is used only when the adapter holds nothing; otherwise
					// the current posts stay and pull-up is turned off.
					if (mAdapter.getListNum() <= 0) {
						mAdapter.setEmptyList();
					}
					mPullRefreshListView.onRefreshComplete();
					setPullUpRefreshEnable(false);
					isDownloading = false;
					break;
				case BANNER_IMAGE_PATH:
					// The key "resource_img" must match the one BannerAsyncTask puts in the
					// bundle.
					mBannerPicAddress = bundle.getString("resource_img");
					if (!TextUtils.isEmpty(mBannerPicAddress)) {
						mImageLoader.DisplayBanner(mBannerPicAddress, mBanner);
					}
					break;
				// Messages 0 and 1 come from the thread in getTagProcess: 0 carries the tag list
				// in msg.obj, and 1 means it could not be fetched. Both close the progress dialog
				// that getTagProcess may have opened.
				case 0:
					// The network is checked again, because the tag list may have come from the
					// preference cache without any request.
					if (!BBSUtil.isNetworkAvailable(getActivity())) {
						Toast.makeText(getActivity(),
								R.string.bbs_net_work_not_well,
								Toast.LENGTH_SHORT).show();
						BBSUtil.dismissmProgressDialog();
					} else {
						ArrayList<Hashtable> tableList = (ArrayList<Hashtable>) msg.obj;
						Intent postIntent = new Intent(getActivity(),
								BBSPostFragmentActivity.class);

						Bundle bundleList = new Bundle();
						// The editor receives the tag list and the board id; it is started with
						// BBS_NEW_POST.
						bundleList.putSerializable("taglist", tableList);
						bundleList.putLong("boardID", mLeagueId);
						postIntent.putExtras(bundleList);
						startActivityForResult(postIntent, BBS_NEW_POST);
						getActivity().overridePendingTransition(
								R.anim.in_from_right,
								R.anim.out_to_left);
						BBSUtil.dismissmProgressDialog();
					}
					break;
				case 1:
					Toast.makeText(getActivity(),
							R.string.bbs_bottom_new_post_error,
							Toast.LENGTH_SHORT).show();
					BBSUtil.dismissmProgressDialog();
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取广告横幅的请求对象
	 */
	class BannerAsyncTask extends HttpAsynTask {

		public BannerAsyncTask(Context context) {
			// The URL is fixed when the task is created.
			super(context, BBSUtil.LEAGUE_BANNER_ADDRESS);
		}

		@Override
		protected String getDataByCustom(HttpResultDataModel mResult) {

			// Parses the banner JSON into mBannerModel. With no data it returns an empty string
			// and leaves any earlier model in place.
			if (mResult.getData().getData() != null) {
				LogUtils.d("HttpAsynTask", "postResultgetDataByCustom");
				String bannerJson = mResult.getData().getData().toString();
				mBannerModel = JsonMaker.fromJson(bannerJson,
						CoverBannerModel.class);
				return bannerJson;
			}
			return "";
		}

		@Override
		protected void onRequestSucess(String result) {
			
			LogUtils.d("HttpAsynTask", "postResultonRequestSucess");
			// Only a parsed model updates mBannerUrl and sends the image address to the handler,
			// which loads it into mBanner.
			if (mBannerModel != null) {
				// 存放轮播图片数据的链接
				String bannerImageAddress = mBannerModel.getImg();
				mBannerUrl = mBannerModel.getUrl();
				Message msg = Message.obtain();
				msg.what = BANNER_IMAGE_PATH;
				Bundle b = new Bundle();
				b.putString("resource_img", bannerImageAddress);
				msg.setData(b);
				mUiHandler.sendMessage(msg);
			}

		}

		/**
		 * Banner failures are silent; the banner shown before stays.
		 */
		@Override
		protected void onRequestFailed(int code, String msg) {

		}

	}

	View.OnClickListener boardOnclickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (view.getId() == R.id.bbs_cover_banner) {
				if (DeviceUtils.isNetwork(getActivity())) {
					// A tap opens the banner link in the reply screen when a link is known. The
					// analytics event below is recorded for every tap made online.
					if (!TextUtils.isEmpty(mBannerUrl)) {
						Intent intent = new Intent(getActivity(),
								BBSLanguageReplyFragmentActivity.class);
						intent.putExtra("key_pos_reply_address", mBannerUrl);
						startActivity(intent);
						getActivity().overridePendingTransition(
								R.anim.in_from_right,
								R.anim.out_to_left);
					}
					MobclickAgent.onEvent(getActivity(), "BBSBannerClick");
				} else {
					Toast.makeText(getActivity(), R.string.bbs_no_net,
							Toast.LENGTH_SHORT).show();

				}
			}

		}
	};

	private PullToRefreshBase.OnRefreshListener<ListView> pullRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			if (DeviceUtils.isNetwork(getActivity())) {
				// Pull-down re-enables pull-up, reloads the banner, and requests page 1 so the
				// adapter contents are replaced.
				setPullUpRefreshEnable(true);
				postBannerRequest();
				mPage = 1;
				postBBSRequest();
			} else {
				mPullRefreshListView.onRefreshComplete();
				Toast.makeText(getActivity(), R.string.bbs_no_net,
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Example: with 25 posts in total, 20 in the adapter and a full last page, the request
			// for page mPage (here 3) goes out. If the last page was short or the adapter already
			// holds 25, the "no data" toast appears instead.
			if (DeviceUtils.isNetwork(getActivity()) && !mIsTimeOut) {
				// 还有未加载的帖子时才请求下一页
				if (mBBSList.size() >= mPageSize
						&& mAdapter.getListNum() < mBBSTotalNum) {
					setPullUpRefreshEnable(true);
					if (mAdapter != null && mAdapter.getCount() > 1) {
						postBBSRequest();
					}
				} else {
					mPullRefreshListView.onRefreshComplete();
					Toast.makeText(getActivity(), R.string.bbs_no_data,
							Toast.LENGTH_SHORT).show();
				}
			} else {
				mPullRefreshListView.onRefreshComplete();
				Toast.makeText(getActivity(), R.string.bbs_no_net,
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * 获取帖子列表的请求对象
	 */
	class QueryBBSAsyntask extends HttpAsynTask {

		public QueryBBSAsyntask(Context context) {
			// mBBSHotUrl is read here, when the task is built, so later topic changes do not
			// affect a request already made.
			super(context, mBBSHotUrl);
		}

		@Override
		protected String getDataByCustom(HttpResultDataModel mResult) {
			// Copies the total and the two JSON sections into fields for onRequestSucess. Without
			// a data block, the fields keep the previous response's values.
			if (mResult.getData() != null) {
				mBBSTotalNum = mResult.getData().getTotalCount();
				mDataJsonString = mResult.getData().getData() != null ? mResult
						.getData().getData().toString() : null;
				mTopDataJsonString = mResult.getData().getTopData() != null ? mResult
						.getData().getTopData().toString() : null;
			}
			return "";
		}

		@Override
		protected void onRequestSucess(String result) {
			// When both sections are missing, the empty message is sent; the handler shows the
			// empty placeholder only if no posts are shown.
			if (mDataJsonString == null && mTopDataJsonString == null) {
				Message msg = Message.obtain();
				msg.what = PAST_BBS_DATA_EMPTY;
				mUiHandler.sendMessage(msg);
			} else {
				changeStringToList();
				if (mBBSList == null) {
					Message msg = Message.obtain();
					msg.what = PAST_BBS_DATA_EMPTY;
					mUiHandler.sendMessage(msg);
				} else {
					// Only page 1 of the "all" tab is saved, and this is what getCacheToUpdateUI
					// reads on the next start or tab switch.
					if (mPage == 1 && mTopicType == TOPIC_ALL) {
						try {
							IOUtils.saveString2File(result, "BBS_ALL");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					RefreshBBSData();
				}
			}

		}

		@Override
		protected void onRequestFailed(int code, String msg) {
			LogUtils.d("HttpAsynTask", "post onRequestFailed");
			// On the "all" tab the posts already shown, possibly from cache, stay visible; other
			// tabs show the no-network placeholder.
			if (mTopicType != TOPIC_ALL) {
				mAdapter.setNoNet();
			}
			mPullRefreshListView.onRefreshComplete();
			isDownloading = false;
			// The toasts need a context, so a detached fragment stops after resetting the list
			// state.
			if (getActivity() == null) {
				return;
			}
			if (code == LOAD_DATA_FAILED) {
				Toast.makeText(getActivity(), R.string.bbs_net_not_found,
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getActivity(), R.string.bbs_no_net,
						Toast.LENGTH_SHORT).show();
			}

		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(getActivity());
		// Stops playback when the screen leaves the foreground, if a player exists.
		if (BBSMediaPlayer.getMediaPlayer() != null) {
			BBSMediaPlayer.stop();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (getActivity() == null) {
			return;
		}
		MobclickAgent.onResume(getActivity());
		// A stored token shows the name and avatar. The unread-message check and the logout link
		// need isLogin as well; without it the method returns early.
		if (!TextUtils.isEmpty(UserSession.getToken(getActivity()))) {
			String username = UserSession.getUserName(getActivity());
			usernameTV.setText(username);
			ImageLoader.getInstance(getActivity()).DisplayImage(
					BBSUtil.getHeaderImageUrl(getActivity()),
					mAvatarCicleImageView);
			if (!UserSession.isLogin(getActivity())) {
				return;
			}
			String userId = UserSession.getUserId(getActivity());
			String userName = UserSession.getUserName(getActivity());
			// The user name is URL-encoded; the user id is added as it is.
			String requestURL = BBSUtil.URL_BBSUSER_MESSAGES + "userID="
					+ userId + "&userName=" + Uri.encode(userName);
			new BBSMessageTask().execute(requestURL);
			userLogoutTV.setVisibility(View.VISIBLE);
		} else {
			usernameTV.setText(getActivity().getResources().getString(
					R.string.bbs_nousername));
			hasMessageIV.setVisibility(View.GONE);
			userLogoutTV.setVisibility(View.GONE);
			mAvatarCicleImageView
					.setImageResource(R.drawable.pic_sidebar_user_head);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtils.d(TAG, "onActivityResult");
		setHasOptionsMenu(true);
		if (!DeviceUtils.isNetwork(getActivity())) {
			return;
		}
		LogUtils.d(TAG, "mTopicType:" + mTopicType);

		// A return from login or logout always reloads page 1 of the saved tab when online.
		if (requestCode == BBS_LOGOUT || requestCode == BBS_LOGIN) {
			postListBBSRequest();
		}

		// A new-post or refresh result reloads the list only on the "all" tab.
		if (mTopicType == TOPIC_ALL && resultCode == BBS_NEW_POST) {
			postListBBSRequest();
		}

		if (mTopicType == TOPIC_ALL && resultCode == REFRESH_BBS_LIST) {
			postListBBSRequest();
		}

	}

	/**
	 * Fetches the unread counts off the UI thread and shows the red dot when their sum is above
	 * zero.
	 */
	class BBSMessageTask extends AsyncTask<String, Integer, Integer> {

		@Override
		protected Integer doInBackground(String... params) {
			String url = params[0];
			if (TextUtils.isEmpty(url)) {
				return 0;
			}
			String result = BBSUtil.getMessageResult(url);
			if (TextUtils.isEmpty(result)) {
				return 0;
			}
			LogUtils.d(TAG, "MyMessageTask result = " + result);
			try {
				JSONObject dataJson = new JSONObject(result);
				if (dataJson != null) {
					// getInt and getJSONObject throw JSONException when a key is missing or of the
					// wrong type; the catch below turns that into 0.
					int status = dataJson.getInt("status");
					if (status == 100) {
						JSONObject jsonData = dataJson.getJSONObject("data");
						if (jsonData != null) {
							// Sums AtCount and ReCount when present. For example, 2 and 3 give 5
							// and the dot shows; a missing field counts as 0.
							int allNum = 0;
							if (jsonData.has("AtCount")) {
								Object countObj = jsonData.getInt("AtCount");
								if (countObj instanceof Integer) {
									allNum += (Integer) countObj;
								}
							}
							if (jsonData.has("ReCount")) {
								Object countObj = jsonData.getInt("ReCount");
								if (countObj instanceof Integer) {
									allNum += (Integer) countObj;
								}
							}
							return allNum;
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return 0;
			}
			return 0;
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (getActivity() == null){
				return;
			}
			// The login state is checked again because the user may have logged out while the
			// request ran.
			if (result > 0 && UserSession.isLogin(getActivity())) {
				hasMessageIV.setVisibility(View.VISIBLE);
			} else {
				hasMessageIV.setVisibility(View.GONE);
			}
		}

	}

	private void logout() {
		if (getActivity() == null){
			return;
		}
		String token = UserSession.getToken(getActivity());
		LogUtils.d(TAG, "has token: " + !TextUtils.isEmpty(token));
		// With a token, LogoutActivity is started with BBS_LOGOUT, and the list reloads on return.
		// Without one, the logout link is simply hidden.
		if (!TextUtils.isEmpty(token)) {
			final Intent intent = new Intent(getActivity(), LogoutActivity.class);
			startActivityForResult(intent, BBS_LOGOUT);
		} else {
			userLogoutTV.setVisibility(View.GONE);
		}
	}

	/**
	 * 跳转到我的消息界面
	 */
	private void gotoSeeMyMessage() {
		if (getActivity() == null){
			return;
		}
		String token = UserSession.getToken(getActivity());
		// Logged-in users go to the personal screen. Others go to login with BBS_LOGIN, which
		// reloads the list on return.
		if (!TextUtils.isEmpty(token)) {
			// 已登录
			Intent mMyMessageIntent = new Intent();
			mMyMessageIntent.setClass(getActivity(),
					BBSMyFragmentActivity.class);
			startActivity(mMyMessageIntent);
			getActivity().overridePendingTransition(R.anim.in_from_right,
							R.anim.out_to_left);
		} else {
			// 未登录
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			startActivityForResult(intent, BBS_LOGIN);
		}
	}

	/**
	 * 新建帖子
	 */
	private void sendContent() {
		if (getActivity() == null){
			return;
		}
		String token = UserSession.getToken(getActivity());
		// The editor is not opened here. getTagProcess loads the tag list first, and the handler
		// opens the editor on message 0.
		if (TextUtils.isEmpty(token)) {
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			startActivityForResult(intent, BBS_LOGIN);
		} else {
			getTagProcess();
			getActivity().overridePendingTransition(
							R.anim.in_from_left,
							R.anim.out_to_right);
		}
	}

	/**
	 * 后台获取板块信息
	 */
	private void getTagProcess() {
		String tableConstant = BBSPreference.getTagJson(getActivity(),
				mLeagueId);
		Hashtable mTable = CommonParser.parseContent(tableConstant);

		// The progress dialog is shown only under the condition that makes getTagList go to the
		// network: no cached tag list, a status other than "100", or isInterval6 true. Handler
		// cases 0 and 1 dismiss it.
		if (mTable == null
				|| !TextUtils.equals(mTable.get("status").toString(), "100")
				|| BBSUtil.isInterval6(getActivity())) {
			BBSUtil.showmProgressDialog(getActivity(),
					getString(R.string.bbs_progress_new_post_get_tag), false);
		}
		// The tag list is fetched on a plain thread. The result goes back to the UI thread only as
		// a handler message.
		new Thread(new Runnable() {
			@Override
			public void run() {
				ArrayList<Hashtable> tableList = null;
				Message msg = Message.obtain();
				try {
					tableList = getTagList();
					Log.e("tableList", "tableList:=>" + tableList);
				} catch (Exception e) {
					// tableList stays null, so the failure message is sent below
					e.printStackTrace();
				}
				// A null list, from an exception, a timeout reply, an empty body or a non-100
				// status, becomes message 1.
				if (tableList != null) {
					msg.obj = tableList;
					msg.what = 0;
					mUiHandler.sendMessage(msg);
				} else {
					msg.what = 1;
					mUiHandler.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 * 获取板块列表信息
	 */
	private ArrayList<Hashtable> getTagList() {
		// Runs on the worker thread. It reuses the tag list cached in preferences for this board
		// unless it is missing, invalid or isInterval6 says to refresh.
		String tableConstant = BBSPreference.getTagJson(getActivity(),
				mLeagueId);
		Hashtable mTable = CommonParser.parseContent(tableConstant);
		if (mTable == null
				|| !TextUtils.equals(mTable.get("status").toString(), "100")
				|| BBSUtil.isInterval6(getActivity())) {
			Hashtable<String, Serializable> data = BBSUtil
					.generateTagListBBSParams(mLeagueId);
			String jsonData = BBSUtil.generateClassJSonParams(data);
			tableConstant = BBSUtil.postContentBody(
					BBSUtil.LEAGUE_BOARDLIST_ADDRESS, jsonData);
			// A reply containing "timeout" is not cached, so the next attempt fetches again.
			if (tableConstant.contains("timeout")) {
				return null;
			}
			// Stores the fresh reply and the fetch time; the time is likely what isInterval6
			// checks later.
			BBSPreference.setTagJson(getActivity(),
					mLeagueId, tableConstant);
			BBSUtil.saveCurrentTime(getActivity());
		}
		// Only a non-empty cached or fetched body is parsed.
		if (TextUtils.isEmpty(tableConstant)) {
			return null;
		}
		Hashtable mResult = CommonParser.parseContent(tableConstant);
		ArrayList<Hashtable> tableList = null;
		// Only a status of "100" yields the "data" list; any other status returns null.
		if (TextUtils.equals(mResult.get("status").toString(), "100")) {
			tableList = (ArrayList<Hashtable>) mResult.get("data");
		} else {
			String msg = (String) mResult.get("msg");
		}
		return tableList;
	}

}
