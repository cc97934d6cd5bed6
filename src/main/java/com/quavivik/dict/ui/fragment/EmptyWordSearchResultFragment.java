/*
 * Shows the result area for a word with no local result: it builds a placeholder layout inside the
 * host activity's scroll container, asks an online service for an explanation and renders the
 * outcome. onCreateView builds the views and then posts to mCallOnLineExplainHandler, so
 * callOnLineExplain runs later from the handler's queue rather than inside onCreateView.
 * callOnLineExplain starts the request with mDealOnLineExplainHandler as the reply target.
 * dealOnLineExplain then shows one of two outcomes: a text message with the error-correction
 * footer, or the rendered explanation followed, 200 ms later, by a message to
 * mChangeToDetailHandler so changeToDetail can swap in a WordDetailInfoFragment. Every view field
 * is assigned in onCreateView before that first message is posted.
 */
package com.quavivik.dict.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quavivik.dict.R;
import com.quavivik.dict.framework.language.Language;
import com.quavivik.dict.framework.manager.LanguageManager;
import com.quavivik.dict.framework.lexicon.LexiconEntry;
import com.quavivik.dict.framework.lexicon.LexiconHelper;
import com.quavivik.dict.framework.lexicon.LexiconLoader;
import com.quavivik.dict.ui.activity.LexiconDownloadActivity;
import com.quavivik.dict.ui.worddetail.QuickWordDetailActivity;
import com.quavivik.dict.ui.worddetail.WordDetailRenameActivity;
import com.quavivik.common.util.DensityUtils;
import com.google.gson.Gson;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import java.lang.ref.WeakReference;
import java.util.List;

import com.quavivik.framework.fragment.BaseFragment;
import o.EventTracker;
import o.EventType;
import o.LogUtil;
import o.OnlineExplainRequest;
import o.OnlineExplainResponse;
import o.PixelUtil;
import o.StringResUtil;
import o.WordExplainView;
import o.WordHostActivity;
import o.WordParcel;

public final class EmptyWordSearchResultFragment extends BaseFragment {

    private int mLexType;
    /**
     * Set true once dealOnLineExplain has put a message or an explanation on screen; while it
     * stays false, the finally block there falls back to the no_word text.
     */
    private boolean mHasInfo = false;
    private LinearLayout mSimpleTextLayout;
    private FrameLayout mErrorCorrection;
    private RelativeLayout mLoadingView;
    /**
     * Lexicon for mLexType, looked up in onCreateView; dealOnLineExplain uses it for the
     * installed-file check and logging, and the correction click handler reads its target
     * language.
     */
    private LexiconEntry mLex;

    private String mWord;
    private TextView mInfoView;
    private TextView mExceptionOperation;

    /**
     * Chooses which activity the correction link opens, and is passed on to
     * WordDetailInfoFragment.
     */
    private boolean mQuick;

    /**
     * Each handler keeps only a weak reference, so a queued message is dropped instead of reaching
     * a fragment that has been garbage collected.
     */
    private ChangeToDetailHandler mChangeToDetailHandler = new ChangeToDetailHandler(this);
    private DealOnLineExplainHandler mDealOnLineExplainHandler = new DealOnLineExplainHandler(this);
    private CallOnLineExplainHandler mCallOnLineExplainHandler = new CallOnLineExplainHandler(this);

    /**
     * The host activity's shared scroll container; onCreateView reparents it and returns it as
     * this fragment's view.
     */
    private ScrollView mScrollView;

    /**
     * Runs from mChangeToDetailHandler with the explanation JSON under "json". It does nothing
     * unless the host is a WordHostActivity whose canShowDetail accepts that JSON; otherwise it
     * registers the new detail fragment with the activity and puts it into
     * R.id.word_detail_information.
     */
    private void changeToDetail(Message msg) {

        String json = msg.getData().getString("json");

        FragmentActivity ac = getActivity();

        if (ac instanceof WordHostActivity) {
            WordHostActivity activity = (WordHostActivity) ac;
            WordParcel wordParcel = new WordParcel();
            wordParcel.setWord(mWord);

            boolean canShow = activity.canShowDetail(json);

            if (!canShow) {
                return;
            }

            WordDetailInfoFragment detailFragment = WordDetailInfoFragment.newInstance(json, mLexType, wordParcel, mQuick);

            activity.setDetailFragment(detailFragment);

            FragmentTransaction transactionWarp = getFragmentManager().beginTransaction();

            // fade transition
            transactionWarp.setTransition(4099);
            transactionWarp.replace(R.id.word_detail_information, detailFragment);
            transactionWarp.commit();

            // Only the SMALL layout mode asks the host to expand; other modes keep their size.
            if (activity.layoutMode == WordHostActivity.HostLayoutMode.SMALL) {
                activity.expand();
            }
        }
    }

    /**
     * Handles the online reply. A msg.what of -3 or -4, a what of -1 or -2, and an empty
     * HTTP_REQUEST body each lead to a text message; otherwise the JSON is parsed and rendered if
     * it has usable content. The finally block runs on every return: it swaps the loading view for
     * the correction footer when showCorrection is set, and fills in no_word if nothing set
     * mHasInfo.
     */
    private void dealOnLineExplain(Message msg) {
        // set when handling ended without an online explanation to show
        boolean showCorrection = false;
        String json =
                msg.getData().getString("HTTP_REQUEST", "");
        try {
            int what = msg.what;
            // -4 and -3 show the not-in-local text and skip parsing; the finally block then hides
            // loading and shows the footer.
            if (what == -4 || what == -3) {
                try {
                    mHasInfo = true;
                    mInfoView.setText(StringResUtil.getString(R.string.word_empty_notInLocal));
                    mInfoView.setGravity(Gravity.CENTER);
                    showCorrection = true;
                } catch (Exception e) {
                    LogUtil.error("", "", e);
                }
                return;
            }
            // Parsing is tried only when what is not -1 or -2 and the body is non-empty;
            // everything else falls through to the text branch below.
            if (what != -1 && what != -2
                    && !"".equals(json)) {
                int len = json.length();
                int start = 0, end = 0;
                // Logs the body in 600-character slices with end clamped to len; for example, 1500
                // characters print as 0 to 600, 600 to 1200 and 1200 to 1500.
                while (start < len) {
                    end = start + 600;
                    if (end > len) {
                        end = len;
                    }
                    LogUtil.print("str", json.substring(start, end));
                    start += 600;
                }

                try {
                    List<OnlineExplainResponse.Data.Entry> entries;
                    List<OnlineExplainResponse.Data.Sense> senses;
                    List<OnlineExplainResponse.Data.Entry.Item.Detail.Part.Unit> units;
                    Gson parser = new Gson();
                    OnlineExplainResponse response = parser.fromJson(json, OnlineExplainResponse.class);
                    int code = response.getCode();
                    // A negative code ends with the footer. Only -1 sets no_word here, but every
                    // negative code leaves mHasInfo false, so the finally block also writes the
                    // no_word text.
                    if (code < 0) {
                        String failTitle = getResources().getString(R.string.internet_access_fail);
                        String failReason = getResources().getString(R.string.internet_access_fail_reason);
                        failReason += response.getReason();
                        LogUtil.print(failTitle, failReason);
                        if (code == -1) {
                            mInfoView.setText(StringResUtil.getString(R.string.no_word));
                            WordHostActivity.logNoWord(mWord, mLex.getType());
                        }
                        showCorrection = true;
                        return;
                    } else {
                        entries = response.getData().getEntries();
                        senses = response.getData().getSenses();
                        units = response.getData().getUnits();
                    }

                    // Counts items only in entries of type 0, 1 or 2. If entries is non-null but
                    // that count is zero, the result is treated as empty even when senses or units
                    // have content; if entries is null, the count is skipped.
                    int itemLength = 0;
                    if ((entries == null || entries.isEmpty())
                            && (units == null || units.isEmpty())
                            && (senses == null || senses.isEmpty())) {
                        showCorrection = true;
                        return;
                    } else if (null != entries) {
                        for (OnlineExplainResponse.Data.Entry e : entries) {
                            if (e.hasType(0)
                                    ||
                                    (e.hasType(1))
                                    || (e.hasType(2))) {

                                List<OnlineExplainResponse.Data.Entry.Item> items = e.getItems();
                                if (items == null) {
                                    continue;
                                } else {
                                    itemLength += items.size();
                                }
                            }
                        }

                        if (itemLength == 0) {
                            showCorrection = true;
                            return;
                        }

                    }

                    String responseHtml = response.getHtml();

                    // With no HTML, or once the fragment is detached, nothing is added, but the
                    // steps after the try block still show the layout and schedule the detail
                    // switch.
                    if (null != responseHtml && getActivity() != null) {

                        WordExplainView explainView = new WordExplainView(getActivity(), mWord, responseHtml, mScrollView, LexiconLoader.getLexiconById(mLexType));

                        mSimpleTextLayout.addView(explainView.getView());
                    }

                } catch (Exception e) {
                    LogUtil.error(WordInfoFragment.class.getName(), e.getMessage(), e);
                    showCorrection = true;
                    return;
                }
                mSimpleTextLayout.setVisibility(View.VISIBLE);
                mLoadingView.setVisibility(View.GONE);
                mInfoView.setVisibility(View.GONE);
                // The JSON is handed on after a 200 ms delay through mChangeToDetailHandler, which
                // lets changeToDetail swap in the detail fragment.
                Message simpMessage = mChangeToDetailHandler.obtainMessage();
                Bundle b = new Bundle();
                b.putString("json", json);
                simpMessage.setData(b);
                mHasInfo = true;
                mChangeToDetailHandler.sendMessageDelayed(simpMessage, 200);
                return;
            }
            // Reached when what is -1 or -2, or when the body is empty. An empty body gives
            // no_word. For -1 or -2, the not-in-local text is shown when the lexicon file is
            // installed; otherwise the no-resource text is shown with extra line spacing and the
            // download button is made visible.
            try {
                mHasInfo = true;
                boolean hasDic = LexiconHelper
                        .getInstalledFile(mLex) != null;
                if (what != -1 && what != -2) {
                    mInfoView.setText(StringResUtil.getString(R.string.no_word));
                    WordHostActivity.logNoWord(mWord, mLex.getType());
                } else {
                    if (hasDic) {
                        mInfoView.setText(StringResUtil.getString(R.string.word_empty_notInLocal));
                    } else {
                        mInfoView
                                .setText(StringResUtil
                                        .getString(R.string.word_empty_noResource));
                        mInfoView
                                .setLineSpacing(
                                        PixelUtil.dipToPx(getActivity(),
                                                14),
                                        1.0f);
                        mExceptionOperation.setVisibility(View.VISIBLE);
                    }
                }
                mInfoView.setGravity(Gravity.CENTER);
                showCorrection = true;
            } catch (Exception e) {
                LogUtil.error("", "", e);
            }
        } finally {
            if (showCorrection) {
                mLoadingView.setVisibility(View.GONE);
                mErrorCorrection.setVisibility(View.VISIBLE);
            }
            // Fallback for paths that leave mHasInfo false, such as a parse failure, an empty
            // result or a negative code; it is skipped when mLex is null.
            if (!mHasInfo && mLex != null) {
                mInfoView.setText(StringResUtil.getString(R.string.no_word));
                WordHostActivity.logNoWord(mWord, mLex.getType());
                mInfoView.setGravity(Gravity.CENTER);
            }
        }
    }

    /**
     * Looks up the lexicon again by mLexType and maps the short name "ja" to "jp" for both
     * languages. It then shows the loading view and starts the request. With no lexicon it returns
     * before showing the loading view, so no request is made.
     */
    private void callOnLineExplain(Message msg) {

        LexiconEntry lexicon = LexiconLoader.getLexiconById(mLexType);

        if (lexicon == null) {
            LogUtil.print("", "mCallOnLineExplainHandler lexicon is null");
            return;
        }

        Language lanFrom = lexicon.getFromLanguage();
        Language lanTo = lexicon.getToLanguage();

        String lanFromShort = lanFrom.getShortName();
        String lanToShort = lanTo.getShortName();

        if ("ja".equals(lanFromShort)) {
            lanFromShort = "jp";
        }

        if ("ja".equals(lanToShort)) {
            lanToShort = "jp";
        }

        mLoadingView.setVisibility(View.VISIBLE);

        OnlineExplainRequest.request(mDealOnLineExplainHandler, lanFromShort, lanToShort, mWord);
    }

    /**
     * Forwards to changeToDetail while the fragment is still reachable; the other two handlers do
     * the same for dealOnLineExplain and callOnLineExplain.
     */
    static class ChangeToDetailHandler extends Handler {

        private WeakReference<EmptyWordSearchResultFragment> frag;

        public ChangeToDetailHandler(EmptyWordSearchResultFragment f) {
            super();
            frag = new WeakReference<EmptyWordSearchResultFragment>(f);
        }

        @Override
        public void handleMessage(Message msg) {
            EmptyWordSearchResultFragment fragment = frag.get();
            if (fragment != null) {
                fragment.changeToDetail(msg);
            }
        }
    }

    static class DealOnLineExplainHandler extends Handler {
        private WeakReference<EmptyWordSearchResultFragment> frag;

        public DealOnLineExplainHandler(EmptyWordSearchResultFragment f) {
            super();
            frag = new WeakReference<EmptyWordSearchResultFragment>(f);
        }

        @Override
        public void handleMessage(Message msg) {
            EmptyWordSearchResultFragment fragment = frag.get();
            if (fragment != null) {
                fragment.dealOnLineExplain(msg);
            }
        }
    }

    static class CallOnLineExplainHandler extends Handler {
        private WeakReference<EmptyWordSearchResultFragment> frag;

        public CallOnLineExplainHandler(EmptyWordSearchResultFragment f) {
            super();
            frag = new WeakReference<EmptyWordSearchResultFragment>(f);
        }

        @Override
        public void handleMessage(Message msg) {
            EmptyWordSearchResultFragment fragment = frag.get();
            if (fragment != null) {
                fragment.callOnLineExplain(msg);
            }
        }
    }

    /**
     * Stores the word, lexicon id and quick flag as arguments. onCreateView reads them back, so
     * the fragment must be created this way, or getArguments() is null and onCreateView fails.
     */
    public static EmptyWordSearchResultFragment newInstance(String word, int type, boolean quick) {

        Bundle args = new Bundle();

        args.putString("word", word);
        args.putInt("lexType", type);
        args.putBoolean("quick", quick);

        EmptyWordSearchResultFragment fragment = new EmptyWordSearchResultFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Requires the host to be a WordHostActivity, since the cast below and getScrollContainer
     * depend on it.
     */
    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        Bundle args = getArguments();

        mLexType = args.getInt("lexType");
        mWord = args.getString("word");
        mQuick = args.getBoolean("quick");

        WordHostActivity activity = (WordHostActivity) getActivity();

        mScrollView = activity.getScrollContainer();

        LinearLayout root = new LinearLayout(activity);

        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);

        Display display = activity.getWindowManager().getDefaultDisplay();

        int height = display.getHeight();

        // Sizes are fractions of the display height, and the two fractions add up to about 1. With
        // a height of 1920 px, the top padding is 1920 × 0.30107528 × 0.75 ≈ 433, the
        // word_empty_layout height is 1920 × 0.6989247 ≈ 1341, and the info text's top margin is
        // 1341.93 / 3 ≈ 447.
        root.setPadding(root.getPaddingLeft(), (int) (height * 0.30107528F * 0.75), root.getPaddingRight(), root.getPaddingBottom());

        int textMargin;

        mErrorCorrection = (FrameLayout) LayoutInflater.from(
                activity).inflate(R.layout.word_online_foot_layout, null);

        textMargin = PixelUtil.dipToPx(getActivity(), 15);
        mErrorCorrection.setPadding(textMargin, mErrorCorrection.getPaddingTop(),
                textMargin, mErrorCorrection.getPaddingBottom());

        TextView mOnlineFootCorrect = (TextView) mErrorCorrection
                .findViewById(R.id.word_online_foot_error_correct);

        // Looked up here, before any handler message is posted, because dealOnLineExplain and the
        // click handler read it.
        mLex = LexiconLoader.getLexiconById(mLexType);

        final Language japanese = LanguageManager.getInstance().findByName("jp");
        mErrorCorrection.setVisibility(View.GONE);

        // The correction link tracks WORD_ERROR and opens QuickWordDetailActivity when mQuick is
        // set, otherwise WordDetailRenameActivity, sliding in from the bottom.
        mOnlineFootCorrect.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mLex.getTargetLanguage().equals(japanese);

                EventTracker.track(getActivity(), EventType.WORD_ERROR, null);

                if (mQuick) {
                    QuickWordDetailActivity.start(getActivity(), mWord, mLexType);
                } else {
                    WordDetailRenameActivity.start(getActivity(), mWord, mLexType, null);
                }

                getActivity().overridePendingTransition(R.anim.draw_in_from_bottom, 0);
            }
        });

        // Inflated with no parent, so getLayoutParams returns null and fresh WRAP_CONTENT params
        // are created before the height is set.
        FrameLayout view = (FrameLayout) inflater.inflate(R.layout.word_empty_layout, null);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        if (params == null) {
            params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

        }

        params.height = (int) (height * 0.6989247F);
        params.gravity = Gravity.CENTER_HORIZONTAL;

        view.setLayoutParams(params);

        // 简单释义view

        mSimpleTextLayout = new LinearLayout(getActivity());

        android.widget.FrameLayout.LayoutParams laysimps = (android.widget.FrameLayout.LayoutParams) mSimpleTextLayout.getLayoutParams();

        if (laysimps == null) {
            laysimps = new android.widget.FrameLayout.LayoutParams(android.widget.FrameLayout.LayoutParams.MATCH_PARENT, android.widget.FrameLayout.LayoutParams.WRAP_CONTENT);
        }

        laysimps.leftMargin = (textMargin = PixelUtil.dipToPx(getActivity(), 15));
        laysimps.rightMargin = (textMargin = PixelUtil.dipToPx(getActivity(), 15));

        mSimpleTextLayout.setLayoutParams(laysimps);

        mSimpleTextLayout.setPadding(0, DensityUtils.dpToPx(activity, 15), 0, 0);

        // Stays hidden until dealOnLineExplain has an explanation to show.
        mSimpleTextLayout.setVisibility(View.GONE);

        view.addView(mSimpleTextLayout);
        // The footer is added after mSimpleTextLayout, so the FrameLayout draws it on top.
        view.addView(mErrorCorrection);

        mInfoView = (TextView) view
                .findViewById(R.id.word_empty_text);
        android.widget.FrameLayout.LayoutParams infoParams = (android.widget.FrameLayout.LayoutParams) mInfoView.getLayoutParams();
        if (infoParams == null) {
            infoParams = new android.widget.FrameLayout.LayoutParams(android.widget.FrameLayout.LayoutParams.WRAP_CONTENT, android.widget.FrameLayout.LayoutParams.WRAP_CONTENT);
        }
        infoParams.setMargins(0, (int) (height * 0.6989247F / 3), 0, 0);
        infoParams.gravity = Gravity.CENTER_HORIZONTAL;
        mInfoView.setLayoutParams(infoParams);

        mLoadingView = (RelativeLayout) view
                .findViewById(R.id.word_empty_loading);

        mExceptionOperation = ((TextView) view.findViewById(R.id.move_to_download));

        mExceptionOperation.setText(StringResUtil.getString(R.string.word_info_download_database));
        mExceptionOperation.setTextColor(getActivity().getResources().getColor(R.color.blue));

        int hPadding = PixelUtil.dipToPx(activity, 10);
        int vPadding = PixelUtil.dipToPx(activity, 20);

        // This gives 20 dp of padding left and right and 10 dp top and bottom.
        mExceptionOperation.setPadding(vPadding, hPadding, vPadding, hPadding);

        mExceptionOperation.setBackgroundResource(R.drawable.bg_radius_blue_frame_clk);
        mExceptionOperation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EventTracker.track(getActivity(), EventType.WORD_DIC_DOWNLOAD, null);
                LexiconDownloadActivity.start(getActivity());
            }
        });

        root.addView(view);

        // Posts the request start instead of calling it; callOnLineExplain runs later from the
        // handler's queue.
        mCallOnLineExplainHandler.sendEmptyMessage(0);

        // The shared container is emptied and detached from its current parent before root goes
        // in, because a view can have only one parent and the fragment manager attaches the
        // returned view itself.
        mScrollView.removeAllViews();
        if (mScrollView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mScrollView.getParent()).removeView(mScrollView);
        }
        mScrollView.addView(root);

        return mScrollView;
    }
}
