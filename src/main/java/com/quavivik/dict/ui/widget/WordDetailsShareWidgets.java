/*
 * Shows a share sheet for a screenshot image whose path arrives in the launching Intent, and hands
 * that image to ShareHelper for the chosen channel. onCreate is routed through an aspect, and
 * onCreateBody then sets the layout and calls findViews, bindListeners and initData in that order,
 * because the later two read the view fields the first assigns. Every click fills one shared
 * analytics map and writes a title into one reused ShareModel before sharing. Each way of closing
 * passes through the overridden finish, so the caller always receives result code 4099.
 */
package com.quavivik.dict.ui.widget;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.dict.R;
import com.quavivik.dict.framework.BasicActivity;
import com.quavivik.dict.framework.bi.BuriedPointReporter;
import com.quavivik.dict.framework.bi.BuriedPointType;
import com.quavivik.dict.ui.listener.DefaultShareListener;
import com.quavivik.dict.utils.DictAppUtils;
import com.quavivik.share.ShareChannel;
import com.quavivik.share.ShareHelper;
import com.quavivik.share.model.ShareModel;

import java.util.Calendar;
import java.util.HashMap;

import androidx.annotation.Nullable;

import o.AspectRunner;
import o.ClosureBuilder;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class WordDetailsShareWidgets extends BasicActivity implements View.OnClickListener {
    /**
     * Result code passed to setResult when this screen finishes.
     */
    private final int resultCode = 4099;
    private ImageButton closeButton;
    private LinearLayout topViewGroup;
    private LinearLayout bottomViewGroup;
    private TextView wxFriendShare;
    private TextView wxCircleShare;
    private TextView weiboShare;
    private TextView qqShare;
    /**
     * One model reused by every share button, so each click branch must set shareTitle itself or
     * the title from an earlier click would be sent.
     */
    private ShareModel shareModel = new ShareModel();
    /**
     * When true, each share click reports a WORD_SCREENSHOT_SHARE analytics event before sharing.
     * When false, nothing is reported.
     */
    private boolean showNullValue = false;
    private String imagePath = "";
    private TextView title;
    public static final String EXTRA_WORD = "word";
    public static final String EXTRA_WORD_EXT = "wordExt";
    /**
     * Emptied and refilled on every click, so keys such as the platform from an earlier click
     * never carry over.
     */
    private HashMap<String, String> buriedPointParams = new HashMap<>();
    private String word;
    private String wordExt;

    private void initData() {
        Intent intent = getIntent();
        showNullValue = intent.getBooleanExtra(getString(R.string.word_detail_screen_isShowNullValue), false);
        imagePath = intent.getStringExtra(getString(R.string.word_detail_screen_ImagePath));
        word = intent.getStringExtra(EXTRA_WORD);
        wordExt = intent.getStringExtra(EXTRA_WORD_EXT);
        // An empty or missing image path closes the screen. The lines below still run, so the
        // animations are posted anyway.
        if (!TextUtils.isEmpty(imagePath)) {
            setImageUrl(imagePath);
        } else {
            finish();
        }
        final Animation drawOut = AnimationUtils.loadAnimation(this, R.anim.draw_out_to_bottom);
        // The runnable is queued on the view's message queue, so the animation starts after
        // onCreate has returned rather than during it.
        bottomViewGroup.post(new Runnable() {
            @Override
            public void run() {
                bottomViewGroup.startAnimation(drawOut);
                bottomViewGroup.setVisibility(View.VISIBLE);

            }
        });
        final Animation alphaAnimation = AnimationUtils.loadAnimation(this, R.anim.alpha_transparent_animation);
        topViewGroup.post(new Runnable() {
            @Override
            public void run() {
                topViewGroup.startAnimation(alphaAnimation);
                topViewGroup.setVisibility(View.VISIBLE);
            }
        });
    }

    private void bindListeners() {
        closeButton.setOnClickListener(this);
        wxFriendShare.setOnClickListener(this);
        wxCircleShare.setOnClickListener(this);
        weiboShare.setOnClickListener(this);
        qqShare.setOnClickListener(this);
        topViewGroup.setOnClickListener(this);

        // After the default screenshot-share handling, this screen closes itself once sharing
        // succeeds.
        ShareHelper.getInstance(this).setListener(new DefaultShareListener(this, DefaultShareListener.ShareContext.SCREEN_SHOT) {
            // Calling super keeps the default screenshot-share success handling before the screen
            // closes.
            @Override
            public void onShareSuccess(ShareModel shareModel, ShareChannel channel) {
                super.onShareSuccess(shareModel, channel);
                WordDetailsShareWidgets.this.finish();
            }
        });
    }

    private void findViews() {
        title = (TextView) findViewById(R.id.word_details_title);
        closeButton = (ImageButton) findViewById(R.id.word_details_close);
        wxFriendShare = (TextView) findViewById(R.id.word_details_WXFriendShare);
        wxCircleShare = (TextView) findViewById(R.id.word_details_WXCircleShare);
        weiboShare = (TextView) findViewById(R.id.word_details_WeiboShare);
        qqShare = (TextView) findViewById(R.id.word_details_QQShare);
        topViewGroup = (LinearLayout) findViewById(R.id.word_details_topViewGroup);
        bottomViewGroup = (LinearLayout) findViewById(R.id.word_details_bottomViewGroup);
    }

    /**
     * Sets imageUrl and nulls description, link and shareMedia, so the image URL is the only one
     * of these four fields left populated. Returns this so calls can be chained.
     */
    private WordDetailsShareWidgets setImageUrl(String imageUrl) {
        shareModel.imageUrl = imageUrl;
        shareModel.description = null;
        shareModel.link = null;
        shareModel.shareMedia = null;
        return this;
    }

    @Override
    public void onClick(final View view) {
        // Ignore rapid repeated clicks
        if (DictAppUtils.isFastClick(400)) {
            return;
        }
        // The word and wordExt entries are re-added below only when non-empty, so a click on a
        // screen with no word reports only the platform.
        if (buriedPointParams != null) {
            if (buriedPointParams.size() != 0) {
                buriedPointParams.clear();
            }
        }
        if (!TextUtils.isEmpty(word)) {
            buriedPointParams.put("word", word);
        }
        if (!TextUtils.isEmpty(wordExt)) {
            buriedPointParams.put("wordExt", wordExt);
        }
        switch (view.getId()) {
            case R.id.word_details_topViewGroup:
                finish();
                break;
            case R.id.word_details_close:
                finish();
                break;
            case R.id.word_details_WXFriendShare:

                // The platform label is taken from string resources, so what is reported depends
                // on those resource values.
                if (showNullValue) {
                    buriedPointParams.put(getString(R.string.word_detail_screen_platform), getString(R.string.word_detail_screen_WXFriend));
                    BuriedPointReporter.buryPoint(WordDetailsShareWidgets.this, BuriedPointType.WORD_SCREENSHOT_SHARE, buriedPointParams);
                }
                // The WeChat friend share is the only branch that uses a title, taken from the
                // current time's default string form. The other channels get an empty title.
                shareModel.shareTitle = String.valueOf(Calendar.getInstance().getTime());
                ShareHelper.getInstance(WordDetailsShareWidgets.this).shareWxFriend(WordDetailsShareWidgets.this, shareModel);
                break;
            case R.id.word_details_WXCircleShare:
                if (showNullValue) {
                    buriedPointParams.put(getString(R.string.word_detail_screen_platform), getString(R.string.word_detail_screen_WXCircle));
                    BuriedPointReporter.buryPoint(WordDetailsShareWidgets.this, BuriedPointType.WORD_SCREENSHOT_SHARE, buriedPointParams);
                }

                shareModel.shareTitle = "";
                ShareHelper.getInstance(WordDetailsShareWidgets.this).shareWxCircle(WordDetailsShareWidgets.this, shareModel);
                break;
            case R.id.word_details_WeiboShare:
                if (showNullValue) {
                    buriedPointParams.put(getString(R.string.word_detail_screen_platform), getString(R.string.word_detail_screen_Weibo));
                    BuriedPointReporter.buryPoint(WordDetailsShareWidgets.this, BuriedPointType.WORD_SCREENSHOT_SHARE, buriedPointParams);
                }

                shareModel.shareTitle = "";
                ShareHelper.getInstance(WordDetailsShareWidgets.this).shareWeibo(WordDetailsShareWidgets.this, shareModel);
                break;
            case R.id.word_details_QQShare:
                if (showNullValue) {
                    buriedPointParams.put(getString(R.string.word_detail_screen_platform), getString(R.string.word_detail_screen_QQ));
                    BuriedPointReporter.buryPoint(WordDetailsShareWidgets.this, BuriedPointType.WORD_SCREENSHOT_SHARE, buriedPointParams);
                }

                shareModel.shareTitle = "";
                ShareHelper.getInstance(WordDetailsShareWidgets.this).shareQq(WordDetailsShareWidgets.this, shareModel);
                break;
            // Any other view id closes the screen, as the close button does.
            default:
                finish();
        }
    }

    @Override
    public void finish() {
        // Every close path, including a successful share and an empty image path, reports the same
        // result code.
        setResult(resultCode);
        super.finish();
    }


    private static JoinPoint.StaticPart onCreateJoinPoint = null;

    /**
     * Builds the static join point that describes onCreate with its Bundle parameter, which the
     * aspect receives through makeJP.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("WordDetailsShareWidgets.java", WordDetailsShareWidgets.class);
        onCreateJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "com.quavivik.dict.ui.widget.WordDetailsShareWidgets", "android.os.Bundle",
                        "savedInstanceState", "", "void"), 63);
    }

    static {
        // Runs once when the class loads, so onCreateJoinPoint is already set before any onCreate
        // call reads it.
        initJoinPoints();
    }

    // The actual work runs in onCreateBody, invoked by the aspect through the closure.
    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        // The instance and the bundle are wrapped with the join point in a closure. The aspect's
        // aroundOnCreate receives that closure, so the screen is only set up if the aspect runs
        // it.
        JoinPoint makeJP = Factory.makeJP(onCreateJoinPoint, (Object) this,
                (Object) this, (Object) bundle);
        AspectRunner.aspectOf().aroundOnCreate(new ClosureBuilder(new Object[]{this, bundle, makeJP}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Static, so it takes the activity as a parameter. Setup works only if the aspect invokes this
     * body, directly or through the closure.
     */
    public static final void onCreateBody(WordDetailsShareWidgets wordDetailsShareWidgets, Bundle savedInstanceState, JoinPoint joinPoint) {
        wordDetailsShareWidgets.super$onCreate(savedInstanceState);
        wordDetailsShareWidgets.setContentView(R.layout.view_word_details_share_pop_layout);
        wordDetailsShareWidgets.findViews();
        wordDetailsShareWidgets.bindListeners();
        wordDetailsShareWidgets.initData();
    }

    /**
     * Bridge that lets the static onCreateBody reach BasicActivity.onCreate, which a static method
     * cannot call through super.
     */
    private void super$onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }
}
