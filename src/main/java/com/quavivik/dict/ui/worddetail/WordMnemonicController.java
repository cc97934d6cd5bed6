/*
 * Shows a word's mnemonic (root or affix) in the activity's bottom drawer and loads its related
 * words on demand. The constructor inflates the drawer view and fills it from the given Mnemonic.
 * Each show() either opens the drawer with data already loaded, or posts a message whose handler
 * calls callOnlineExplain. The response callback then refreshes the text, fills the word list and,
 * once laid out, installs a drawer callback and opens the drawer. isDataLoaded and mDrawerCallback
 * carry state between show() calls, and setLoading should come before show() so the loading view
 * can be hidden.
 */
package com.quavivik.dict.ui.worddetail;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.TimeoutError;
import com.quavivik.dict.R;
import com.quavivik.dict.framework.bi.BuriedPointType;
import com.quavivik.dict.framework.http.RspModel.Mnemonic;
import com.quavivik.dict.framework.http.RspModel.MnemonicRspModel;
import com.quavivik.dict.ui.activity.WordDetailActivity;
import com.quavivik.dict.ui.widget.BottomDrawerLayout;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import o.BuriedPointManager;
import com.quavivik.dict.framework.lexicon.LexiconEntry;
import o.LogUtils;
import com.quavivik.dict.framework.http.remote.DictApiRequests;
import com.quavivik.dict.ui.adapter.MnemonicWordAdapter;
import com.quavivik.dict.utils.NetworkUtils;
import com.quavivik.restvolley.webapi.RestVolleyCallback;
import com.quavivik.common.util.ToastUtils;

/**
 * 词根词缀抽屉的业务逻辑处理
 */

public class WordMnemonicController {

    private final static String TAG = "WordMnemonicController";

    /**
     * Supplies the drawer layout and is the context for toasts, network checks and launching word
     * pages.
     */
    private final WordDetailActivity mActivity;
    private final Mnemonic mMnemonic;
    /**
     * Fetched once in the constructor, so the activity's drawer must already exist when this
     * controller is built.
     */
    private final BottomDrawerLayout mDrawerLayout;
    private final LexiconEntry mLexicon;

    private View mRootView;         // 词根词缀的布局
    private LinearLayout mTitleLayout;     // 标题区域，用于设置手势区域大小
    private TextView mValue;        // 值
    private TextView mExplanation;  // 解释
    private ListView mWordList;     // 词根词缀的列表

    private FrameLayout mLoading;   // 加载处理
    /**
     * Stays null until the first successful load has been laid out; show() then reapplies it on
     * every later call.
     */
    private BottomDrawerLayout.DrawerCallback mDrawerCallback; // 抽屉回调

    /**
     * Becomes true only when a response has a non-empty word list and a short type name; until
     * then every show() sends a new request.
     */
    private boolean isDataLoaded = false;       // 记录数据是否加载成功

    public WordMnemonicController(WordDetailActivity activity, LexiconEntry lexicon, Mnemonic mnemonic) {
        mActivity = activity;
        mMnemonic = mnemonic;
        mLexicon = lexicon;
        mDrawerLayout = mActivity.getDrawerLayout();

        initView();
    }


    /**
     * 初始化布局
     */
    private void initView() {
        // Inflated without a parent, so the root's layout params are not applied here; whoever
        // shows the drawer attaches this view.
        mRootView = LayoutInflater.from(mActivity).inflate(R.layout.word_detail_mnemonic, null);
        mTitleLayout = (LinearLayout) mRootView.findViewById(R.id.word_root_affix_titleLayout);
        mValue = (TextView) mRootView.findViewById(R.id.word_root_affix_value);
        mExplanation = (TextView) mRootView.findViewById(R.id.word_root_affix_explanation);
        mWordList = (ListView) mRootView.findViewById(R.id.word_root_affix_wordList);

        // 设置标题
        String title = mMnemonic.getNameByTypeCode();
        // When the type name is empty, the title keeps whatever text the layout defines.
        if (!TextUtils.isEmpty(title)) {
            title = String.format(mActivity.getString(R.string.word_entry_mnemonicWords), title);
            TextView titleView = (TextView) mRootView.findViewById(R.id.word_root_affix_title);
            titleView.setText(title);
        }

        // 设置词根词缀和解释
        if (!TextUtils.isEmpty(mMnemonic.getTitle())) {
            mValue.setText(mMnemonic.getTitle());
        }
        if (!TextUtils.isEmpty(mMnemonic.getDesc())) {
            mExplanation.setText(mMnemonic.getDesc());
        }

        // 设置点击后折叠抽屉
        mRootView.findViewById(R.id.word_root_affix_fold).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.close(); // 将抽屉折叠
            }
        });

        // 设置手势的拖动区域，根据 title 的 layout 大小来设置
        mTitleLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mTitleLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                mDrawerLayout.setDraggingAreaSize(mTitleLayout.getHeight());
            }
        });
    }


    /**
     * 获取布局
     */
    public View getView() {
        return mRootView;
    }


    /**
     * 数据是否加载成功
     */
    public boolean isDataLoaded() {
        return isDataLoaded;
    }


    /**
     * 加载的时候用的 layout
     */
    public void setLoading(FrameLayout loading) {
        this.mLoading = loading;
    }


    /**
     * 显示数据
     */
    public void show() {

        // Reinstalls the callback built after loading, so the drawer's empty size is recomputed
        // each time it starts opening.
        if (mDrawerCallback != null) {
            mDrawerLayout.setDrawerCallback(mDrawerCallback);
        }
        if (!isDataLoaded) {
            // Without data the drawer is not opened here; it opens from the layout listener in
            // onSuccess, so a failed load leaves it closed.
            if (NetworkUtils.isNetworkConnected(mActivity)) { // 网络请求
                // The request is posted through the handler rather than called inline, so it runs
                // on that handler's looper thread on a later pass of its message loop.
                mHandler.sendEmptyMessage(0);
            } else { // 无网络连接
                ToastUtils.show(mActivity, R.string.word_mnemonic_noNetwork);
                stopLoading();
            }
        } else {
            mDrawerLayout.open(); // 展开抽屉
            stopLoading();
        }
    }

    /**
     * 结束 loading
     */
    private void stopLoading() {
        // Null-safe because setLoading is optional.
        if (mLoading != null && mLoading.getVisibility() != View.GONE) {
            mLoading.setVisibility(View.GONE);
        }
    }


    /**
     * 显示请求的数据
     */
    private void changeMnemonicInfo(MnemonicRspModel.MnemonicModel data) {
        
        // 附加词缀信息
        List<MnemonicRspModel.MnemonicModel.MnemonicItems> mnemonicItems = data.getMnemonicItems();
        if (mnemonicItems != null && !mnemonicItems.isEmpty()) {
            StringBuilder stringBuilder = new StringBuilder();
            for (MnemonicRspModel.MnemonicModel.MnemonicItems items : mnemonicItems) {
                if (!TextUtils.isEmpty(items.getTitle())) {
                    if (!TextUtils.isEmpty(stringBuilder)) {
                        stringBuilder.append(", ");
                    }
                    stringBuilder.append(items.getTitle());
                }
            }
            mValue.setText(stringBuilder.toString());
        }
        
        // 更新解释
        if (!TextUtils.isEmpty(data.getDesc())) {
            mExplanation.setText(data.getDesc());
        }
    }

    /**
     * 进行在线网络请求
     */
    private void callOnlineExplain() {
        String mnemonicId = "";
        if (mMnemonic != null) {
            // The id is sent as its decimal string; it stays "" only when there is no mnemonic.
            mnemonicId = String.valueOf(mMnemonic.getMnemonicID());
        }
        DictApiRequests.fetchMnemonic(mnemonicId, new DealMnemonicInfoCallbacks());
    }


    /**
     * 请求查询助忆的返回回调处理
     */
    class DealMnemonicInfoCallbacks extends RestVolleyCallback<MnemonicRspModel> {

        private DealMnemonicInfoCallbacks() {
        }

        @Override
        public void onSuccess(int code, MnemonicRspModel response,
                Map<String, String> headers, boolean isAsync, long duration, String url) {
            // Runs before any check so every outcome of the request clears the loading view.
            stopLoading();

            if (response == null || response.getData() == null) {
                // A missing body shows the server-error toast only for negative codes; other codes
                // return silently.
                if (code < 0) {
                    ToastUtils.show(mActivity, R.string.word_mnemonic_serverError);
                }
                return;
            }

            MnemonicRspModel.MnemonicModel data = response.getData();
            // 更新提示
            changeMnemonicInfo(response.getData());

            final List<MnemonicRspModel.MnemonicModel.Words> words = data.getWords();
            String str = data.getShortNameByTypeCode();
            // The text was already refreshed above, but without words or a short name isDataLoaded
            // stays false and the drawer is not opened, so the next show() requests again.
            if (words == null || words.isEmpty() || TextUtils.isEmpty(str)) {
                return;
            }

            isDataLoaded = true;

            // 设置 Adapter
            mWordList.setAdapter(new MnemonicWordAdapter(mActivity, words, str));
            mWordList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    // The adapter may report a row at index words.size(); returning here keeps
                    // words.get from going out of range.
                    if (position == words.size()) { // 单词列表之外的项不处理
                        return;
                    }

                    MnemonicRspModel.MnemonicModel.Words word = words.get(position);
                    if (word != null && !TextUtils.isEmpty(word.getWordText())) {
                        // 跳转页面
                        WordDetailActivity.launch(mActivity, word.getWordText(),
                                mLexicon.getType(), true);
                    }
                    // Runs even when the word is missing or has no text, so every click on a list
                    // row closes the drawer and records the event.
                    mDrawerLayout.close(); // 收起抽屉
                    BuriedPointManager.record(mActivity, BuriedPointType.WORD_AFFIXES_POPUPLIST_MORE, null);
                }
            });

            // 更新高度
            mRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    mRootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    final int height = mRootView.getHeight();

                    mDrawerCallback = new BottomDrawerLayout.EmptyDrawerCallback() {
                        @Override
                        public void onStartOpen() {
                            mDrawerLayout.setEmptySize(mDrawerLayout.getHeight() - height);
                        }
                    };
                    mDrawerLayout.setDrawerCallback(mDrawerCallback);

                    mDrawerLayout.open(); // 展开
                }
            });

        }

        @Override
        public void onFail(int code, MnemonicRspModel response,
                Map<String, String> headers, boolean isAsync, long duration, String url) {
            stopLoading();
            LogUtils.d(TAG, "onFail() -> statusCode: " + code
                    + ", message: " + (url == null ? "" : url));
            // Timeouts get their own toast and report. Other failures are reported only while a
            // network is connected, so offline failures are shown but not reported.
            if (getException() instanceof TimeoutError) {
                ToastUtils.show(mActivity, R.string.word_mnemonic_timeOut);
                LogUtils.e(TAG, "", getException());
                LogUtils.reportError(mActivity, "TimeOutException");
            } else {
                ToastUtils.show(mActivity, R.string.word_mnemonic_serverError);
                if (NetworkUtils.isNetworkConnected(mActivity)) {
                    LogUtils.reportError(mActivity, "NetFailException");
                }
            }
        }
    }

    /**
     * 查询 Handler，防止内存泄露
     */
    static class GetRootAffixInfoHandler extends Handler {

        /**
         * A weak reference, so a pending message does not keep the controller alive; if it has
         * been collected the message is dropped.
         */
        private final WeakReference<WordMnemonicController> ref;

        GetRootAffixInfoHandler(WordMnemonicController context) {
            ref = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            WordMnemonicController context = ref.get();
            if (context != null && context.mActivity != null) {
                context.callOnlineExplain();
            }
        }
    }

    /**
     * 用于发起助记数据请求的 Handler
     */
    private GetRootAffixInfoHandler mHandler = new GetRootAffixInfoHandler(this);
}
