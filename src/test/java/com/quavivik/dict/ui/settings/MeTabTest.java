package com.quavivik.dict.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quavivik.account.AccountManager;
import com.quavivik.backend.ServiceHosts;
import com.quavivik.backend.StandInBackend;
import com.quavivik.browser.model.AddMessageData;
import com.quavivik.browser.processor.AddMessageProcessor;
import com.quavivik.dict.R;
import com.quavivik.dict.configuration.ApplicationConfiguration;
import com.quavivik.dict.configuration.ApplicationConfiguration.ConfigFieldIds;
import com.quavivik.dict.eyecare.EyeCareService;
import com.quavivik.dict.framework.AppApplication;
import com.quavivik.dict.service.ClipboardService;
import com.quavivik.dict.ui.activity.ClipboardSearchSettingActivity;
import com.quavivik.dict.ui.activity.InternetAccessSettingActivity;
import com.quavivik.dict.ui.activity.MainActivity;
import com.quavivik.dict.ui.activity.NotificationSettingActivity;
import com.quavivik.dict.ui.activity.SummaryActivity;
import com.quavivik.dict.ui.widget.SwitchButton;
import com.quavivik.dict.utils.DictAppUtils;
import com.quavivik.dict.utils.PreferenceUtils;
import com.quavivik.dict.wxapi.WXEntryActivity;
import com.quavivik.framework.app.AppConfig;
import com.quavivik.framework.automaticupdate.UpgradeActivity;
import com.quavivik.framework.automaticupdate.listener.UpdateNotifier;
import com.quavivik.msgbox.domain.Message;
import com.quavivik.msgbox.ui.MessageDetailActivity;
import com.quavivik.msgbox.ui.MessageListActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.function.Supplier;

import app.msgbox.MessageManager;

/** The Me tab's rows, each tapped on the main screen as a user would. */
@RunWith(RobolectricTestRunner.class)
// the sandbox of the main-screen tests: the tabs fill singletons the data tests expect empty
@Config(instrumentedPackages = "com.quavivik.dict")
public class MeTabTest {
    @Rule
    public StandInBackend backend = new StandInBackend();

    private AppApplication app;
    private MainActivity main;

    @Before
    public void openMeTab() {
        app = (AppApplication) RuntimeEnvironment.getApplication();
        restart();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rbSettings).performClick();
        idle();
    }

    @After
    public void signOut() {
        AccountManager.getInstance().logout(app);
    }

    /** What a new start of the process runs after the consent. */
    private void restart() {
        AppApplication.started = false;
        AppConfig.getInstance().setApplication(app);
        app.startApp();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static <T> T await(String what, Supplier<T> poll) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            idle();
            T value = poll.get();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(30);
        }
        throw new AssertionError(what);
    }

    /** Lets the requests in flight (the screen's reads of the reminder) answer. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            idle();
            Thread.sleep(50);
        }
    }

    /** The Me-tab row showing this text (its clickable root). */
    private View row(int name) {
        View text = find(main.settingsFragment.getView(), main.getString(name));
        assertNotNull(main.getString(name), text);
        while (text.getId() != R.id.settings_element_root) {
            text = (View) text.getParent();
        }
        return text;
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the row and opens the screen it starts. */
    private <T extends Activity> T open(int name, Class<T> screen) {
        row(name).performClick();
        Intent started = nextStarted(screen);
        assertNotNull(screen.getName(), started);
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    private Intent nextService(Class<?> service) {
        for (Intent started = shadowOf(app).getNextStartedService(); started != null; started = shadowOf(app).getNextStartedService()) {
            if (service.getName().equals(started.getComponent().getClassName())) {
                return started;
            }
        }
        return null;
    }

    /** The screen of this class started since the last look, passing over others (the main screen's guide). */
    private Intent nextStarted(Class<?> screen) {
        for (Intent started = shadowOf(app).getNextStartedActivity(); started != null; started = shadowOf(app).getNextStartedActivity()) {
            if (screen.getName().equals(started.getComponent().getClassName())) {
                return started;
            }
        }
        return null;
    }

    /** The network row opens its policy screen, which stores Wi-Fi only. */
    @Test
    public void networkRowStoresWifiOnly() {
        InternetAccessSettingActivity screen = open(R.string.settings_element_internetAccess, InternetAccessSettingActivity.class);
        screen.findViewById(R.id.settings_internet_access_rb2).performClick();
        assertEquals("wifi_only", ApplicationConfiguration.getInstance().getHttpConnectionMethod());
        screen.findViewById(R.id.settings_internet_access_rb1).performClick();
    }

    /** A touch the list takes over for a scroll (cancelled) leaves the rows tappable. */
    @Test
    public void rowOpensAfterACancelledTouch() {
        View network = row(R.string.settings_element_internetAccess);
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            network.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
        }
        idle();
        assertNotNull(nextStarted(InternetAccessSettingActivity.class));
    }

    /** An account without a user name signs in with the Me tab open; its header shows the name it has. */
    @Test
    public void accountWithoutUserNameSignsIn() {
        StandInBackend.login(app, 9101);
        idle();
        TextView name = main.settingsFragment.getView().findViewById(R.id.settings_login_username);
        assertEquals(View.VISIBLE, name.getVisibility());
        assertEquals("", name.getText().toString());
    }

    /** The notifications row opens its screen; the WeChat reminder subscribes through WeChat, then is switched on at a set time. */
    @Test
    public void notificationsRowSetsTheWeChatReminder() throws Exception {
        NotificationSettingActivity screen = open(R.string.settings_element_notification, NotificationSettingActivity.class);
        settle();
        StandInBackend.login(app, 9102);
        SwitchButton switchButton = screen.findViewById(R.id.settings_switch_btn);
        switchButton.performClick();
        // not subscribed yet: the stand-in says so and WeChat is asked
        Intent wechat = await("WeChat asked", () -> nextStarted(WXEntryActivity.class));
        SubscribeMessage.Resp resp = new SubscribeMessage.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.openId = "o-wx-9102";
        Robolectric.buildActivity(WXEntryActivity.class, wechat).setup().get().onResp(resp);
        await("openId bound", () -> ServiceHosts.BOUND_OPEN_IDS.contains("o-wx-9102"));

        // back on the screen, it reads the subscribed reminder (off) from the host, and is switched on
        settle();
        screen.refreshSettings();
        settle();
        assertFalse(switchButton.isChecked());
        switchButton.performClick();
        await("reminder on", () -> PreferenceUtils.getScopedBoolean(screen, "wechat_setting_notification_state", false, null));
        screen.findViewById(R.id.setting_time_container).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        await("time stored", () -> "19:00".equals(PreferenceUtils.getScopedString(screen, "wechat_setting_notification_time", "", null)));
    }

    /** The eye-care switch lays the tinted overlay over the app, and the next start applies it again. */
    @Test
    public void eyeCareSwitchIsAppliedAtNextStart() {
        ShadowSettings.setCanDrawOverlays(true);
        View eyeCareSwitch = ((View) find(main.settingsFragment.getView(), main.getString(R.string.settings_element_eyecare))
                .getParent()).findViewById(R.id.settings_switch_btn);
        eyeCareSwitch.performClick();
        Intent started = nextService(EyeCareService.class);
        assertTrue(started.getBooleanExtra(EyeCareService.EXTRA_IS_OPEN, false));
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        int shown = windows.getViews().size();
        Robolectric.buildService(EyeCareService.class, started).create().startCommand(0, 1);
        assertEquals(DictAppUtils.getLevelColor(30), ((ColorDrawable) windows.getViews().get(shown).getBackground()).getColor());

        restart();
        assertTrue(nextService(EyeCareService.class).getBooleanExtra(EyeCareService.EXTRA_IS_OPEN, false));
        eyeCareSwitch.performClick();
    }

    /** The clipboard lookup switched on stays listening after the next start. */
    @Test
    public void clipboardLookupListensAfterNextStart() {
        ClipboardSearchSettingActivity screen = open(R.string.settings_element_clipboardSearch, ClipboardSearchSettingActivity.class);
        screen.findViewById(R.id.settings_clipboard_search_open).performClick();
        assertNotNull(nextService(ClipboardService.class));

        restart();
        assertNotNull(nextService(ClipboardService.class));
        ApplicationConfiguration.getInstance().setConfiguration(ConfigFieldIds.CLIPBOARD_FUNCTION_STATUS_ID, "close");
    }

    /** A page's message for the signed-in user is listed in the message centre and read in full. */
    @Test
    public void messageCentreListsAndShowsAddedMessage() {
        StandInBackend.login(app, 9103);
        String[] answer = new String[1];
        AddMessageData data = new Gson().fromJson("{\"typeId\":1,\"msgId\":7,\"title\":\"Welcome\",\"description\":\"A note\","
                + "\"content\":\"Your first lesson is ready.\"}", AddMessageData.class);
        new AddMessageProcessor().process(main, data, "done", script -> answer[0] = script);
        assertTrue(answer[0], answer[0].contains("\"status\":0"));

        assertTrue(row(R.string.settings_element_messageCenterSetting).getHeight() > 0);
        MessageListActivity list = open(R.string.settings_element_messageCenterSetting, MessageListActivity.class);
        idle();
        ListView listView = list.findViewById(R.id.msgbox_listview);
        assertTrue(listView.getHeight() > 0);
        Message shownItem = (Message) listView.getItemAtPosition(0);
        assertEquals("Welcome", shownItem.getTitle());
        listView.performItemClick(null, 0, shownItem.getId());
        assertEquals(0, MessageManager.getInstance(app).getUnreadCount(9103L));

        MessageDetailActivity shown = Robolectric.buildActivity(MessageDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        idle();
        TextView content = shown.findViewById(R.id.msgbox_detail_content);
        assertEquals("Your first lesson is ready.", content.getText().toString());
        assertTrue(content.getHeight() > 0);
    }

    /** More than a page of messages ends the list in its loading row; a tap on that row opens nothing. */
    @Test
    public void messageCentreLoadingRowTapOpensNothing() {
        StandInBackend.login(app, 9104);
        for (int i = 0; i < 21; i++) {
            MessageManager.getInstance(app).getDbHelper().insertMessage(new Message(9104, "Note " + i));
        }
        row(R.string.settings_element_messageCenterSetting).performClick();
        // a focused window: the list's taps click only there
        MessageListActivity list = Robolectric.buildActivity(MessageListActivity.class, nextStarted(MessageListActivity.class))
                .setup().windowFocusChanged(true).get();
        idle();
        ListView listView = list.findViewById(R.id.msgbox_listview);
        // the last message at the top, the loading row under it
        listView.setSelection(listView.getCount() - 2);
        idle();
        View loading = listView.getChildAt(listView.getChildCount() - 1);
        assertEquals(list.getString(com.quavivik.msgcenter.ui.R.string.msgbox_loading), ((TextView) loading).getText().toString());
        float y = loading.getTop() + loading.getHeight() / 2f;
        listView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        listView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, y, 0));
        // the click follows the pressed state's time
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertNull(nextStarted(MessageDetailActivity.class));
    }

    /** About shows the version and its labelled rows; "check update" offers the stand-in's newer release. */
    @Test
    public void aboutShowsVersionAndChecksForUpdate() throws Exception {
        SummaryActivity about = open(R.string.settings_element_summary, SummaryActivity.class);
        assertEquals("1.0.1", ((TextView) about.findViewById(R.id.settings_summary_version)).getText().toString());
        assertEquals(about.getString(R.string.summary_user_protocol_h20),
                ((TextView) about.findViewById(R.id.settings_client_user_protocol)).getText().toString());
        about.findViewById(R.id.settings_summary_checkupdate).performClick();
        // the check runs on the app's serial AsyncTask executor, behind whatever earlier screens queued there
        Intent upgrade = null;
        for (int i = 0; i < 600 && upgrade == null; i++) {
            idle();
            upgrade = nextStarted(UpgradeActivity.class);
            Thread.sleep(30);
        }
        assertNotNull("upgrade offered", upgrade);
    }

    @Test
    public void closedMainScreenLeavesItsAboutRowUnobserved() {
        int before = UpdateNotifier.getInstance().countObservers();
        ActivityController<MainActivity> other = Robolectric.buildActivity(MainActivity.class).setup();
        other.get().findViewById(R.id.rbSettings).performClick();
        idle();
        assertEquals(before + 1, UpdateNotifier.getInstance().countObservers());
        other.pause().stop().destroy();
        assertEquals(before, UpdateNotifier.getInstance().countObservers());
    }
}
