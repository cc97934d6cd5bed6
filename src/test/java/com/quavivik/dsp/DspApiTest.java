package com.quavivik.dsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.quavivik.account.app.MyAccountScreenTest;
import com.quavivik.journalbi.BIJournalTest;
import com.quavivik.restvolley.image.RestVolleyImageLoader;
import com.quavivik.backend.AdHosts;
import com.quavivik.backend.StandInBackend;
import com.quavivik.basejournal.task.BusyCounter;
import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.dict.framework.AppApplication;
import com.quavivik.dsp.api.DspApi;
import com.quavivik.dsp.api.entity.DSPBannerMutexResponseEntity;
import com.quavivik.dsp.api.entity.DSPEntity;
import com.quavivik.dsp.api.entity.DSPTemplateParamEntity;
import com.quavivik.dsp.journal.DSPJournalService;
import com.quavivik.dsp.journal.models.DSPJournalInfo;
import com.quavivik.dsp.journal.store.DSPJournalDBHelper;
import com.quavivik.dsp.journal.upload.DSPJournalUploadHandler;
import com.quavivik.dsp.journal.upload.DSPUploadPolicy;
import com.quavivik.dsp.templates.utils.TemplateLayoutHelper;
import com.quavivik.dsp.templates.views.ForeverSlideView;
import com.quavivik.dsp.utils.ListenerHub;
import com.quavivik.dsp.utils.DspUtils;
import com.quavivik.dsp.views.banner.BannerImageOptions;
import com.quavivik.dsp.views.banner.BannerInfo;
import com.quavivik.dsp.views.banner.DSPAdMutexBannerView;
import com.quavivik.dsp.views.banner.DSPBannerView;
import com.quavivik.dsp.views.image.DSPImageOptions;
import com.quavivik.dsp.views.image.DSPImageTypeView;
import com.quavivik.dsp.views.innerpage.AdActionListener;
import com.quavivik.dsp.views.innerpage.DSPInnerPageActivity;
import com.quavivik.dsp.views.innerpage.DSPInnerPageOptions;
import com.quavivik.dsp.views.splash.DSPSplashUtils;
import com.quavivik.dsp.views.splash.DSPSplashView;
import com.quavivik.dsp.views.splash.SplashConfig;
import com.quavivik.restvolley.webapi.ResponseCallback;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/** An ad slot's request goes to the DSP host and its ad comes back for that slot. */
@RunWith(RobolectricTestRunner.class)
public class DspApiTest {
    @Rule
    public StandInBackend backend = new StandInBackend();

    /**
     * The app's image loader is one per process: a batch of image answers that an earlier test left
     * posted is dropped with that test's looper, and volley's loader then never posts another one.
     */
    @Before
    public void freshImageLoader() throws Exception {
        Field shared = RestVolleyImageLoader.class.getDeclaredField("sInstance");
        shared.setAccessible(true);
        shared.set(null, null);
    }

    private static DSPEntity request(String slot) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        ((AppApplication) app).startApp();
        DSPTemplateParamEntity param = DspUtils.createTemplateParam(app, slot, null, "640*100");
        AtomicReference<DSPEntity> answer = new AtomicReference<>();
        AtomicReference<String> failure = new AtomicReference<>();
        DspApi.requestAds(app, param, new ResponseCallback<DSPEntity>() {
            @Override
            public void onSuccess(int code, DSPEntity data, Map<String, String> headers, boolean cached, long time, String raw) {
                answer.set(data);
            }

            @Override
            public void onFail(int code, DSPEntity data, Map<String, String> headers, boolean cached, long time, String error) {
                failure.set(code + " " + error);
            }
        });
        for (int i = 0; i < 200 && answer.get() == null && failure.get() == null; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(null, failure.get());
        return answer.get();
    }

    @Test
    public void slotRequestReturnsItsAd() throws Exception {
        DSPEntity entity = request("131");
        assertNotNull(entity);
        assertEquals(131, entity.getData().getAd().getSid());
        assertTrue(entity.getData().getAd().getImgList().get(0).getUrl().endsWith("/131.png"));
    }

    /** Hands the DSP journal's capture intents to its service until an upload holds the event. */
    private static void awaitUpload(Application app, ServiceController<DSPJournalService> service,
                                    String event, String slot) throws InterruptedException {
        for (int i = 0, id = 1; i < 300; i++) {
            Intent intent = shadowOf(app).getNextStartedService();
            if (intent != null && DSPJournalService.ACTION_CAPTURE_DATA.equals(intent.getAction())) {
                service.withIntent(intent).startCommand(0, id++);
            }
            synchronized (AdHosts.DSP_LOGS) {
                if (AdHosts.DSP_LOGS.stream().anyMatch(log -> log.contains("\"" + event + "\"") && log.contains(slot))) {
                    return;
                }
            }
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        }
        synchronized (AdHosts.DSP_LOGS) {
            fail("no " + event + " upload: " + AdHosts.DSP_LOGS);
        }
    }

    /**
     * An image slot that shows its ad logs the impression; a click opens the ad's page in the
     * browser and logs the click. The DSP journal uploads both.
     */
    @Test
    public void shownAndClickedAdAreLoggedAndUploaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ((AppApplication) app).startApp();
        DSPImageTypeView slot = new DSPImageTypeView(app);
        // With tracking off the view handles and logs its own clicks.
        slot.setOptions(new DSPImageOptions.OptionsBuilder().setTracking(false).build());
        slot.loadAd("132");
        ServiceController<DSPJournalService> service = Robolectric.buildService(DSPJournalService.class).create();
        awaitUpload(app, service, "show", "132");
        slot.performClick();
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertNotNull("browser opened", browser);
        assertEquals("https://m.dict.example/ad/132", browser.getStringExtra("web_view_url"));
        awaitUpload(app, service, "click", "132");
    }

    /** The launch splash requests its slot's ad, shows the image and logs the show. */
    @Test
    public void splashShowsItsSlotAd() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ((AppApplication) app).startApp();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicBoolean shown = new AtomicBoolean();
        // Each wait below moves the looper's clock 100 ms: the default 1 s timeout would end the splash before a slow answer.
        SplashConfig config = new SplashConfig.SplashConfigBuilder().timeoutMillis(30000).build();
        config.setSplashListener(new DSPSplashView.SplashCallback() {
            @Override
            public void onShown() {
                shown.set(true);
            }

            @Override
            public void onAdClick(DSPEntity.DataBean dataBean) {
            }

            @Override
            public void onSkip() {
            }

            @Override
            public void onDismiss() {
            }
        });
        DSPSplashView splash = new DSPSplashView(activity);
        splash.setDSPSplashOptions(config);
        splash.show("133");
        // The image loader hands results on after a short batching delay.
        for (int i = 0; i < 300 && !shown.get(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue("splash shown", shown.get());
    }

    /** The banner carousel asks for its group's slots at once and gets one ad for each. */
    @Test
    public void sideshowRequestReturnsOneAdPerSlot() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ((AppApplication) app).startApp();
        LinkedHashMap<String, String> slots = new LinkedHashMap<>();
        slots.put("201", "");
        slots.put("202", "");
        AtomicReference<DSPBannerMutexResponseEntity> answer = new AtomicReference<>();
        DspApi.requestBannerMutex(app, DspUtils.buildBannerMutexRequest(app, "home", slots, "720*240"),
                new ResponseCallback<DSPBannerMutexResponseEntity>() {
                    @Override
                    public void onSuccess(int code, DSPBannerMutexResponseEntity data, Map<String, String> headers, boolean cached, long time, String raw) {
                        answer.set(data);
                    }

                    @Override
                    public void onFail(int code, DSPBannerMutexResponseEntity data, Map<String, String> headers, boolean cached, long time, String error) {
                        fail(code + " " + error);
                    }
                });
        for (int i = 0; i < 200 && answer.get() == null; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(answer.get());
        assertEquals(2, answer.get().getData().size());
        assertEquals(201, answer.get().getData().get(0).getSid());
        assertEquals(202, answer.get().getData().get(1).getSid());
    }

    /** A banner's slots are asked for in one batch (the proxy path) and each shows its own ad. */
    @Test
    public void bannerSlotsComeInOneBatch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ((AppApplication) app).startApp();
        List<String> loaded = new ArrayList<>();
        DSPBannerView banner = new DSPBannerView(Robolectric.buildActivity(Activity.class).setup().get());
        banner.setOptions(new BannerImageOptions.BannerImageOptionsBuilder().build());
        banner.setOnLoadListener(new DSPBannerView.OnBannerLoadListener() {
            @Override
            public void onViewsReady() {
            }

            @Override
            public void onSizeChanged(int width, int height) {
            }

            @Override
            public void onLoadProgress(List<String> all, List<String> failed, List<String> done) {
            }

            @Override
            public void onLoadComplete(List<String> all, List<String> failed, List<String> done) {
                loaded.addAll(done);
            }
        });
        banner.setDspId("135", "136");
        for (int i = 0; i < 300 && loaded.isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertEquals(List.of("135", "136"), loaded);
    }

    /** An inner-page ad opens its page once the image is ready, and the page shows it. */
    @Test
    public void innerPageOpensAndShowsItsAd() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ((AppApplication) app).startApp();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<String> impression = new AtomicReference<>();
        DSPInnerPageOptions options = new DSPInnerPageOptions.InnerPageOptionsBuilder()
                .withActionListener(new AdActionListener() {
                    @Override
                    public void onImpression(String link) {
                        impression.set(link);
                    }

                    @Override
                    public void onClick(String link) {
                    }

                    @Override
                    public boolean shouldOpenInPage() {
                        return true;
                    }
                }).build();
        DspSdk.openInnerPage(host, "141", options);
        Intent page = null;
        for (int i = 0; i < 300 && page == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            page = shadowOf(host).getNextStartedActivity();
        }
        assertNotNull("inner page started", page);
        DSPInnerPageActivity activity = Robolectric.buildActivity(DSPInnerPageActivity.class, page).setup().get();
        for (int i = 0; i < 300 && impression.get() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertEquals("https://m.dict.example/ad/141", impression.get());
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.root_view).getVisibility());
    }

    /** The DSP journal's listener hears of a batch the log host took as a success. */
    @Test
    public void uploadedJournalBatchIsReportedAsSuccess() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ((AppApplication) app).startApp();
        DSPJournalDBHelper rows = DSPJournalDBHelper.getInstance(app);
        rows.insert(new DSPJournalInfo.Builder(app, 151, "r151", true, -1).build());
        rows.insert(new DSPJournalInfo.Builder(app, 152, "r152", true, -1).build());
        AtomicReference<String> outcome = new AtomicReference<>();
        new DSPJournalUploadHandler(app, new BusyCounter(), DSPUploadPolicy.REAL_TIME, BIJournalTest.outcomeListener(outcome::set));
        for (int i = 0; i < 300 && outcome.get() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        assertEquals("success", outcome.get());
    }

    /** Each ad package download starts the installer, whatever the size of the one before it. */
    @Test
    public void eachApkDownloadStartsTheInstaller() throws Exception {
        MyAccountScreenTest.forgetFileRoots();
        Application app = RuntimeEnvironment.getApplication();
        ((AppApplication) app).startApp();
        for (String name : List.of("a.apk", "second.apk")) {
            DspUtils.startApkDownload(app, "https://downloads.example/apk/" + name);
            Intent installer = null;
            for (int i = 0; i < 300 && installer == null; i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
                installer = shadowOf(app).getNextStartedActivity();
            }
            assertNotNull(name + " installer", installer);
            assertEquals("application/vnd.android.package-archive", installer.getType());
        }
    }

    /** A mutex banner's ads show its placeholder bitmap until their images arrive. */
    @Test
    public void mutexBannerAdsShowThePlaceholder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ((AppApplication) app).startApp();
        Bitmap placeholder = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        DSPAdMutexBannerView banner = new DSPAdMutexBannerView(Robolectric.buildActivity(Activity.class).setup().get());
        AtomicReference<Boolean> shown = new AtomicReference<>();
        banner.setOptions(new BannerInfo.BannerInfoBuilder().setBitmap(placeholder).setAdModel((placeId, keywords, adIds) -> {
            ViewPager pager = (ViewPager) banner.getChildAt(0);
            View ad = (View) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
            Drawable image = ((ImageView) ad.findViewById(R.id.singleBannerImageView)).getDrawable();
            shown.set(image instanceof BitmapDrawable && ((BitmapDrawable) image).getBitmap() == placeholder);
        }).build());
        banner.loadAds("home", List.of("211", "212"));
        for (int i = 0; i < 200 && shown.get() == null; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(Boolean.TRUE, shown.get());
    }

    /** A carousel of one view shows it on the page in sight. */
    @Test
    public void carouselOfOneViewShowsItInSight() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ForeverSlideView carousel = new ForeverSlideView(activity);
        View page = new View(activity);
        carousel.setViews(List.of(page));
        activity.setContentView(carousel);
        carousel.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
        carousel.layout(0, 0, 100, 50);
        assertEquals(carousel.getChildAt(0).getScrollX(), page.getLeft());
    }

    /** A listener that leaves the hub while it is told of a change does not keep the next one from hearing. */
    @Test
    public void hubListenerLeavingWhileToldLetsTheNextHear() {
        ListenerHub hub = ListenerHub.getInstance();
        AtomicBoolean heard = new AtomicBoolean();
        hub.addListener(new ListenerHub.Listener() {
            @Override
            public void onChanged() {
                hub.removeListener(this);
            }
        });
        ListenerHub.Listener next = () -> heard.set(true);
        hub.addListener(next);
        hub.notifyListeners();
        hub.removeListener(next);
        assertTrue(heard.get());
    }

    /** A splash last shown on this calendar day some years ago was not shown today. */
    @Test
    public void splashShownOnThisDayYearsAgoIsNotShownToday() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ((AppApplication) app).startApp();
        Calendar before = Calendar.getInstance();
        before.add(Calendar.YEAR, -4);
        PreferenceHelper.getInstance(app).putLong("dsp_preference_splash_show_time_161", before.getTimeInMillis());
        Method shownToday = DSPSplashUtils.class.getDeclaredMethod("isShownToday", Context.class, String.class);
        shownToday.setAccessible(true);
        assertEquals(false, shownToday.invoke(null, app, "161"));
    }

    /** A template's three-digit color doubles each digit. */
    @Test
    public void shortTemplateColorDoublesEachDigit() {
        assertEquals(Color.parseColor("#aabbcc"), TemplateLayoutHelper.parseColor("#abc"));
    }
}
