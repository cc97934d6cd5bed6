/*
 * Shows a guide made of one ViewPager page per GuideInfo constant, with indicator dots, and sends
 * the user either to the login flow or straight to MainActivity. customInitialize builds and wires
 * the pages. How the buttons are wired depends on whether a non-guest account is already logged
 * in. It also registers an account listener that, after a login, waits for the next login window,
 * goes to main and closes that window. goToMainAndFinish and onDestroy both unregister that
 * listener. Back presses use a two-press exit: a static flag is set by the first press and cleared
 * by a handler message two seconds later.
 */
package com.quavivik.dict.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.quavivik.account.api.model.UserInfo;
import com.quavivik.account.AccountManager;
import com.quavivik.account.AccountSdk;
import com.quavivik.dict.R;
import com.quavivik.dict.framework.BasicActivity;
import com.quavivik.dict.framework.bi.BuriedPointReporter;
import com.quavivik.dict.framework.bi.BuriedPointType;
import com.quavivik.dict.framework.manager.ActivityStackManager;
import com.quavivik.dict.ui.widget.GuideLoginView;
import com.quavivik.dict.utils.PrivacyPolicyHelper;
import com.quavivik.dict.utils.DictAppUtils;
import com.quavivik.dict.utils.PreferenceHelper2;
import com.quavivik.dict.utils.StringHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GuideLoginActivity extends BasicActivity {
    public static final String EXTRA_FROM_PRIVACY = "fromPrivacy";

    /**
     * Static, so it is shared by every instance of this activity. The first back press sets it,
     * and ExitHandler clears it 2000 ms later. A second press while it is still true quits the
     * app.
     */
    private static boolean exitPending;

    /**
     * Each constant gives one guide page its title, subtitle and image resources. GUIDE_INFOS
     * keeps the declaration order, which is the page order. The last constant's page is the one
     * that gets the continue or trial button.
     */
    public enum GuideInfo {
        LOGIN2(R.string.guide_login_title1, R.string.guide_login_title2, R.drawable.pic_login);

        public int titleId;
        public int subtitleId;
        public int picId;

        GuideInfo(@StringRes int titleId, @StringRes int subtitleId, @DrawableRes int picId) {
            this.titleId = titleId;
            this.subtitleId = subtitleId;
            this.picId = picId;
        }
    }

    public static final GuideInfo[] GUIDE_INFOS = GuideInfo.values();

    private ViewPager viewPager;
    private LinearLayout dotsLayout;

    /**
     * Its only job is to receive the delayed message that resets exitPending.
     */
    public Handler handler = new ExitHandler();

    /**
     * Starts at -1 so that page 0 is reported on the first call. It only ever grows, so each page
     * index is reported at most once per activity instance.
     */
    private int maxPageViewed = -1;

    /**
     * Serves the page views that customInitialize builds in advance. The page object is the view
     * itself, which is why isViewFromObject compares by identity.
     */
    public class GuidePagerAdapter extends PagerAdapter {
        private List<GuideLoginView> pages;

        public GuidePagerAdapter(List<GuideLoginView> pages) {
            this.pages = pages;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pages.get(position));
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pages.get(position), 0);
            return pages.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * First press: shows a toast and schedules the flag reset. Second press within 2 s: reports
     * the exit with the current page, finishes every activity on the stack, then ends the process.
     */
    private void handleBackExit() {
        if (!exitPending) {
            exitPending = true;
            Toast.makeText(getApplicationContext(), StringHelper.getStringById(R.string.main_toast_doubleClickExit),
                    Toast.LENGTH_SHORT).show();
            handler.sendEmptyMessageDelayed(0, 2000);
        } else {
            HashMap<String, String> hashMap = new HashMap<>();
            // Pages are reported 1-based, so the first page is sent as "1".
            hashMap.put("page", String.valueOf(viewPager.getCurrentItem() + 1));
            BuriedPointReporter.reportEvent(this, BuriedPointType.LOGIN_EXIT, hashMap);
            // Pops until the stack is empty. The cast requires every stacked entry to be an
            // Activity.
            while (ActivityStackManager.getInstance().getStackSize() > 0) {
                Activity activity = (Activity) ActivityStackManager.getInstance().popActivity();
                activity.finish();
            }

            System.exit(0);
        }
    }

    /**
     * Raises the dot row to an 87 dp bottom margin for a logged-in non-guest user. The cast
     * requires the row to sit in a FrameLayout. The row is always emptied, and no dots are drawn
     * when there is at most one page. Otherwise each dot is 6 dp square with an 18 dp gap before
     * it, and only the dot at position gets the focused drawable.
     */
    private void updateDots(int position) {
        if (AccountManager.getInstance().isLogin() && !AccountManager.getInstance().getUserInfo().isGuest()) {
            FrameLayout.LayoutParams dotsLayoutParams = (FrameLayout.LayoutParams) dotsLayout.getLayoutParams();
            dotsLayoutParams.bottomMargin = DictAppUtils.dpToPx(this, 87);
            dotsLayout.setLayoutParams(dotsLayoutParams);
        }

        dotsLayout.removeAllViews();

        if (GUIDE_INFOS.length <= 1) {
            return;
        }

        int size = DictAppUtils.dpToPx(this, 6);
        int margin = DictAppUtils.dpToPx(this, 18);
        for (int i = 0; i < GUIDE_INFOS.length; i++) {
            TextView dot = new TextView(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.leftMargin = (i == 0 ? 0 : margin);
            dot.setLayoutParams(lp);

            dot.setBackgroundResource(i == position ? R.drawable.guide_ic_dot_focused
                    : R.drawable.guide_ic_dot_normal);
            dotsLayout.addView(dot);
        }
    }

    /**
     * NEW_TASK lets this be called from a context that is not an Activity.
     */
    public static void start(Context ctx) {
        Intent intent = new Intent(ctx, GuideLoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    /**
     * The extra makes customInitialize jump to the last page.
     */
    public static void startFromPrivacy(Context ctx, boolean isPrivacy) {
        Intent intent = new Intent(ctx, GuideLoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_FROM_PRIVACY, isPrivacy);
        ctx.startActivity(intent);
    }

    /**
     * onLogin does not navigate right away. It installs a one-shot login-window listener that acts
     * the next time the account SDK opens a login window.
     */
    private AccountManager.AccountListener loginListener = new AccountManager.AccountListener() {
        @Override
        public void onLogin(UserInfo userInfo) {
            AccountSdk.getInstance().setLoginWindowListener(new AccountSdk.LoginWindowListener() {
                @Override
                public void onOpen(AccountSdk.LoginWindowCloser loginWindowCloser) {
                    // Navigates first, then clears the window listener so it fires only once, then
                    // closes the window that just opened.
                    goToMainAndFinish();
                    AccountSdk.getInstance().setLoginWindowListener(null);
                    loginWindowCloser.closeLoginWindow();
                }
            });
        }

        @Override
        public void onModifyAccount(UserInfo userInfo) {

        }

        @Override
        public void onLogout() {
        }
    };

    /**
     * Reports only when position goes past the furthest page seen, with a 1-based "picture" value.
     * For example, viewing pages 0, 2 and then 1 reports 1 and 3, and nothing for the return to
     * page 1.
     */
    private void trackPictureViewed(int position) {
        if (maxPageViewed < position) {
            maxPageViewed = position;
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("picture", String.valueOf(maxPageViewed + 1));
            BuriedPointReporter.reportEvent(this, BuriedPointType.LOGIN_CHECK, hashMap);
        }
    }

    /**
     * Removes loginListener before leaving, so a later login does not start main a second time.
     */
    public void goToMainAndFinish() {
        AccountManager.getInstance().removeListener(loginListener);
        MainActivity.startMain(this);
        finish();
    }

    @Override
    protected void customInitialize() {
        setContentView(R.layout.activity_guide_login);

        PreferenceHelper2.putBoolean(this, "statistics_config",
                "jp_new_dictionary_guide", true);

        viewPager = (ViewPager) findViewById(R.id.guide_list);
        dotsLayout = (LinearLayout) findViewById(R.id.dots);

        List<GuideLoginView> pages = new ArrayList<>();
        // The page-change listener is attached further down, so the initial page's dots and view
        // event are handled here.
        updateDots(0);
        trackPictureViewed(0);

        for (int i = 0; i < GUIDE_INFOS.length; ++i) {
            GuideLoginView page = new GuideLoginView(this);
            GuideInfo info = GUIDE_INFOS[i];
            page.bind(getString(info.titleId), getString(info.subtitleId), info.picId, i);
            pages.add(page);

            // Logged in as a non-guest: only the last page's login button is wired, and it
            // continues to main. The other pages' buttons get no listener. Otherwise every page's
            // login button opens login, and the last page also gets a trial button that goes to
            // main.
            if (AccountManager.getInstance().isLogin() && !AccountManager.getInstance().getUserInfo().isGuest()) {
                if (i == GUIDE_INFOS.length - 1) {
                    page.setOnLoginListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            BuriedPointReporter.reportEvent(GuideLoginActivity.this,
                                    BuriedPointType.LOGIN_CONTINUE2, null);
                            goToMainAndFinish();
                        }
                    });
                }
            } else {
                // A final copy of i for the anonymous listener, reported 1-based as "seq".
                final int pageNumber = i;
                page.setOnLoginListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("seq", String.valueOf(pageNumber + 1));
                        BuriedPointReporter.reportEvent(GuideLoginActivity.this, BuriedPointType.LOGIN_LOGIN, hashMap);

                        PrivacyPolicyHelper.openLogin(GuideLoginActivity.this);
                    }
                });

                if (i == GUIDE_INFOS.length - 1) {
                    page.setOnTrialListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            BuriedPointReporter.reportEvent(GuideLoginActivity.this,
                                    BuriedPointType.LOGIN_CONTINUE1, null);
                            goToMainAndFinish();
                        }
                    });
                }
            }
        }

        GuidePagerAdapter adapter = new GuidePagerAdapter(pages);

        // A limit equal to the page count keeps every page attached, so destroyItem does not
        // remove views during swipes.
        viewPager.setOffscreenPageLimit(pages.size());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                // The last page hides the dots completely. Any other page redraws them with its
                // own dot focused.
                if (position != GUIDE_INFOS.length - 1) {
                    updateDots(position);
                } else {
                    dotsLayout.removeAllViews();
                }
                trackPictureViewed(position);
            }
        });

        // When the page actually changes, the listener above updates the dots and tracking for the
        // jump.
        if (getIntent().getBooleanExtra(EXTRA_FROM_PRIVACY, false)) {
            viewPager.setCurrentItem(pages.size() - 1);
        }

        AccountManager.getInstance().addListener(loginListener);
    }

    @Override
    protected void onDestroy() {
        AccountManager.getInstance().removeListener(loginListener);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here and never passed to super, so it can only leave through
        // handleBackExit.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Static, so it holds no reference to the activity. It only resets the shared static flag.
     */
    private static class ExitHandler extends Handler {
        public ExitHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            exitPending = false;
        }
    }
}
