/*
 * Shows a word's explanation, then fetches an online explanation for it through two handlers that
 * hold the fragment by weak reference. onCreateView takes over the host activity's scroll
 * container, fills it with the explanation view and a hidden retry label, then, after a
 * main-thread post and a 500 ms delay, messages the call handler. The call handler builds the
 * request from the lexicon's language codes and passes the deal handler along with it. The deal
 * handler either shows a retry label for codes -1 to -4, or parses the JSON reply and, when it
 * holds any detail entries, swaps in a detail fragment.
 */
package com.quavivik.dict.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.dict.R;
import com.quavivik.dict.framework.AppApplication;
import com.quavivik.dict.framework.lexicon.LexiconEntry;
import com.quavivik.dict.framework.lexicon.LexiconLoader;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.util.List;

import com.quavivik.framework.fragment.BaseFragment;
import com.quavivik.common.util.DensityUtils;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import o.LogUtil;
import com.quavivik.common.util.NetworkUtil;
import o.OnlineExplainRequest;
import common.OnlineExplainResponse;
import o.PixelUtil;
import o.ScrollContainerView;
import o.StringResUtil;
import o.WordExplainView;
import o.WordHostActivity;
import o.WordParcel;

public class WordInfoFragment extends BaseFragment {

	private WordParcel mWord;
	private int mLexType;
	private boolean mQuick;

	/**
	 * Stays true when the system re-creates the fragment through its no-argument constructor; only
	 * newInstance sets it to false.
	 */
	private boolean mCreatedBySys = true;

	private final Handler mDealOnLineExplainHandler;
	private final Handler mCallOnLineExplainHandler;
	private TextView mExceptionOperation;

	{
		// Built in an instance initializer so both final handlers exist whatever constructor runs;
		// each is bound to the looper of the constructing thread.
		mDealOnLineExplainHandler = new MyHandlerDeal(this);
		mCallOnLineExplainHandler = new MyHandlerCall(this);
	}

	private void handleMessageDealOnLineExplain(Message msg) {
		final int what = msg.what;
		switch (what) {
		// Codes -1 to -4 all show the same retry label; a tap retries only when a network is
		// available, otherwise a title-only dialog appears and is dismissed after 1000 ms.
		case -1:
		case -2:
		case -3:
		case -4:
			mExceptionOperation.setVisibility(View.VISIBLE);
			mExceptionOperation.setText(StringResUtil.getString(R.string.word_info_internet_fetch));
			mExceptionOperation.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!NetworkUtil.isNetworkAvailable(getActivity())) {
						final Dialog dlg = new Dialog(getActivity(), R.style.DialogStyle);
						Window dlgWindow = dlg.getWindow();
						dlgWindow.setGravity(Gravity.CENTER);
						dlgWindow.setWindowAnimations(R.style.main_menu_animstyle);
						dlg.setCanceledOnTouchOutside(true);
						dlg.setTitle(StringResUtil.getString(R.string.word_info_internet_fetch_fail));
						dlg.show();
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								try {
									dlg.dismiss();
								} catch (Throwable t) {
									LogUtil.error("", "", t);
								}
							}
						}, 1000);
					} else {
						// Retrying goes back through the call handler, which issues a new request
						// with the same word and lexicon.
						mCallOnLineExplainHandler.sendEmptyMessage(0);
					}
				}
			});
			break;
		default:
			mExceptionOperation.setVisibility(View.GONE);
			final Bundle bundle = msg.getData();
			// The reply text is read from the key HTTP_REQUEST in the message data.
			final String strResult = bundle.getString("HTTP_REQUEST");
			// 分段输出响应内容
			for (int start = 0, period = 600; start < strResult.length(); start += period) {
				int end = start + period;
				end = end > strResult.length() ? strResult.length() : end;
				LogUtil.debug("str", strResult.substring(start, end));
			}
			int explainCount = 0;
			try {
				final Gson mJsonParser = new Gson();
				final OnlineExplainResponse resp = mJsonParser.fromJson(strResult, OnlineExplainResponse.class);
				if (resp.getCode() < 0) {
					LogUtil.debug(getResources().getString(R.string.internet_access_fail), getResources().getString(R.string.internet_access_fail_reason) + resp.getMessage());
					// A negative code is turned into an exception so it takes the same
					// server-error path as a parse failure.
					throw new RuntimeException(resp.getMessage());
				}
				final List<OnlineExplainResponse.ResponseData.ExplainItem> items = resp.getData().getItems();
				// An empty or absent item list returns with the retry label hidden and no detail
				// fragment shown.
				if (items == null || items.isEmpty()) {
					return;
				}

				for (OnlineExplainResponse.ResponseData.ExplainItem item : items) {
					final List<OnlineExplainResponse.ResponseData.ExplainItem.ExplainDetail> details = item.getDetails();
					if (details == null) {
						continue;
					}
					// Details are summed over all items, skipping items without a detail list; any
					// nonzero total opens the detail view.
					explainCount += details.size();
				}

			} catch (Exception e) {
				// Any exception while parsing or reading the reply lands here and shows a
				// server-error label whose tap retries without a network check.
				LogUtil.error(WordInfoFragment.class.getName(), e.getMessage(), e);
				mExceptionOperation.setText(StringResUtil.getString(R.string.word_info_internet_server_error));
				mExceptionOperation.setVisibility(View.VISIBLE);
				mExceptionOperation.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mCallOnLineExplainHandler.sendEmptyMessage(0);
					}
				});
				return;
			}
			if (explainCount != 0) {
				FragmentActivity activity = getActivity();
				// The detail is shown only inside a WordHostActivity that accepts this reply;
				// otherwise the screen stays as it is.
				if (!(activity instanceof WordHostActivity)) {
					return;
				}
				WordHostActivity host = (WordHostActivity) activity;
				if (!host.canShowDetail(strResult)) {
					return;
				}
				// The raw reply string is handed to the detail fragment with the same lexicon
				// type, word and quick flag.
				WordDetailInfoFragment fragment = WordDetailInfoFragment.newInstance(strResult, mLexType, mWord, mQuick);
				host.setDetailFragment(fragment);
				FragmentTransaction transaction = getFragmentManager().beginTransaction();
				transaction.setTransition(4099);
				transaction.replace(R.id.word_detail_information, fragment);
				transaction.commit();
				// In the small layout mode the host is also collapsed after the detail fragment is
				// placed.
				if (host.layoutMode == WordHostActivity.HostLayoutMode.SMALL) {
					host.collapse();
				}
			}
			break;
		}
	}

	private void handleMessageCallOnlineExplain(Message msg) {
		// With no lexicon for mLexType no request is sent, so the deal handler receives nothing.
		LexiconEntry lexicon = LexiconLoader.getLexiconById(mLexType);
		if (lexicon == null) {
			LogUtil.debug("", "mCallOnLineExplainHandler lexicon is null");
			return;
		}
		String fromLang = lexicon.getFromLanguage().getShortName();
		String toLang = lexicon.getToLanguage().getShortName();

		// Only the code ja is rewritten, to jp, before the request; other short names pass through
		// unchanged.
		fromLang = "ja".equals(fromLang) ? "jp" : fromLang;
		toLang = "ja".equals(toLang) ? "jp" : toLang;
		OnlineExplainRequest.request(mDealOnLineExplainHandler,fromLang,toLang,mWord.getText());
	}

	/**
	 * Forwards messages to the fragment only while it is still reachable; once the fragment is
	 * collected the message is dropped.
	 */
	static class MyHandlerDeal extends Handler {
		private final WeakReference<WordInfoFragment> mContext;

		public MyHandlerDeal(WordInfoFragment context) {
			mContext = new WeakReference<>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			WordInfoFragment frg = mContext.get();
			if (mContext.get() != null) {
				frg.handleMessageDealOnLineExplain(msg);
			}
		}
	}

	/**
	 * Same weak-reference pattern as MyHandlerDeal, forwarding to the request builder.
	 */
	static class MyHandlerCall extends Handler {
		private final WeakReference<WordInfoFragment> mContext;

		public MyHandlerCall(WordInfoFragment context) {
			mContext = new WeakReference<>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			WordInfoFragment frg = mContext.get();
			if (mContext.get() != null) {
				frg.handleMessageCallOnlineExplain(msg);
			}
		}
	}

	/**
	 * Use this factory method to create a new instance of this fragment
	 * using the provided parameters.
	 *
	 * @param word    the parcelable word object.
	 * @param lexType the type of the lexicon.
	 * @return A new instance of fragment WordInfoFragment.
	 */
	public static WordInfoFragment newInstance(WordParcel word, int lexType, boolean quick) {
		// The argument keys set here must match those read in onCreateView.
		WordInfoFragment fragment = new WordInfoFragment();
		Bundle args = new Bundle();
		args.putParcelable("word", word);
		args.putInt("lexType", lexType);
		args.putBoolean("quick", quick);
		fragment.setArguments(args);
		fragment.setCreatedBySys(false);
		return fragment;
	}

	public boolean isCreatedBySys() {
		return mCreatedBySys;
	}

	public void setCreatedBySys(boolean createdBySys) {
		this.mCreatedBySys = createdBySys;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle args = getArguments();
		// Requires arguments set by newInstance under the keys word, lexType and quick.
		mWord = args.getParcelable("word");
		mLexType = args.getInt("lexType");
		mQuick = args.getBoolean("quick");
		// The host must be a WordHostActivity; its scroll container is reused as this fragment's
		// root view.
		WordHostActivity activity = (WordHostActivity) getActivity();
		ScrollContainerView mScrollContainer = activity.getScrollContainer();
		mScrollContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		int margin = DensityUtils.dpToPx(activity, 15);
		mScrollContainer.setPadding(margin, margin, margin, 0);

		LinearLayout mLinearLayout = new LinearLayout(activity);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mLinearLayout.setOrientation(LinearLayout.VERTICAL);
		mLinearLayout.setLayoutParams(params);

		android.view.Display display = activity.getWindowManager().getDefaultDisplay();
		int height = display.getHeight();
		// Top padding is 0.30107528 * 0.75 of the display height, e.g. a 1920 px display gives 433
		// px after the int cast.
		mLinearLayout.setPadding(mLinearLayout.getPaddingLeft(), (int) (height * 0.30107528f * 0.75), mLinearLayout.getPaddingRight(), mLinearLayout.getPaddingBottom());

		WordExplainView mainView = new WordExplainView(activity, mWord.getText(), mWord.getSource(), mScrollContainer, LexiconLoader.getLexiconById(mLexType));
		mLinearLayout.addView(mainView.getView());

		mExceptionOperation = new TextView(activity);
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		params.topMargin = PixelUtil.dpToPx(activity, 40);
		params.bottomMargin = PixelUtil.dpToPx(activity, 40);
		mExceptionOperation.setLayoutParams(params);
		mExceptionOperation.setText(StringResUtil.getString(R.string.word_info_internet_fetch));
		// The retry label starts hidden and is shown only by the deal handler on errors.
		mExceptionOperation.setVisibility(View.GONE);
		mExceptionOperation.setTextColor(0xff4388d6);
		int padH = PixelUtil.dpToPx(activity, 10);
		int padW = PixelUtil.dpToPx(activity, 20);
		mExceptionOperation.setPadding(padW, padH, padW, padH);
		mExceptionOperation.setBackgroundResource(R.drawable.bg_radius_blue_frame_clk);
		mLinearLayout.addView(mExceptionOperation);
		// The container is emptied and detached from any earlier parent, since a view that still
		// has a parent cannot be attached elsewhere.
		mScrollContainer.removeAllViews();
		if (mScrollContainer.getParent() instanceof ViewGroup) {
			((ViewGroup) mScrollContainer.getParent()).removeView(mScrollContainer);
		}
		mScrollContainer.addView(mLinearLayout);

		// The request message goes out 500 ms after this posted runnable runs on the main handler,
		// which is after onCreateView has returned.
		AppApplication.mainHandler.post(new Runnable() {
			@Override
			public void run() {
				mCallOnLineExplainHandler.sendEmptyMessageDelayed(0, 500);
			}
		});
		return mScrollContainer;
	}

}
