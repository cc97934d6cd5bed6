package com.quavivik.dict.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.quavivik.account.AccountManager;
import com.quavivik.backend.StandInBackend;
import com.quavivik.dict.R;
import com.quavivik.dict.framework.AppApplication;
import com.quavivik.dict.ui.discovery.DiscoveryReaderTest;
import com.quavivik.framework.app.AppConfig;
import com.quavivik.wordbook.agent.HJKitWordBookAgent;
import com.quavivik.wordbook.db.table.RawBookTable.DbBookModel;
import com.quavivik.wordbook.db.table.RawWordTable.DbWordModel;
import com.quavivik.wordbook.agent.HJWordFromType;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Words collected while logged out go into the account that logs in on the main screen, once the user agrees. */
@RunWith(RobolectricTestRunner.class)
// the main screen's sandbox (DiscoveryReaderTest)
@Config(instrumentedPackages = "com.quavivik.dict")
public class GuestWordsMergeTest {
    @Rule
    public StandInBackend backend = new StandInBackend();

    @Test
    public void loginOffersToMergeTheGuestWords() throws Exception {
        AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();
        AppConfig.getInstance().setApplication(app);
        app.startApp();
        Object[] result = new Object[1];
        HJKitWordBookAgent.addWordBook("Guest", 0, (model, code) -> result[0] = model);
        DiscoveryReaderTest.waitFor(() -> result[0] != null);
        HJKitWordBookAgent.addWord(new DbWordModel("en", "cn", "pear", "peə", HJWordFromType.XIAOD),
                ((DbBookModel) result[0]).getId(), 0, (t, c, code) -> result[0] = code);
        DiscoveryReaderTest.waitFor(() -> Integer.valueOf(0).equals(result[0]));

        ActivityController<MainActivity> shown = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        StandInBackend.login(app, 1018);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.findViewById(R.id.btn_wf_dialog_ok).performClick();
        long[] book = {-1};
        DiscoveryReaderTest.waitFor(() -> HJKitWordBookAgent.syncGetWordBook(1018).stream()
                .filter(b -> "Guest".equals(b.getBookName())).peek(b -> book[0] = b.getId()).count() > 0);
        assertEquals("pear", HJKitWordBookAgent.syncLoadAllWordWithBookId(book[0], 1018, null, null, null, Integer.MAX_VALUE).get(0).getWord());
        AccountManager.getInstance().logout(app);
        shown.pause().stop().destroy();
    }

    /** A main screen closed before the login (as on rotation) no longer answers it: only the open one listens for messages. */
    @Test
    public void closedMainScreenIgnoresTheLogin() {
        AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();
        AppConfig.getInstance().setApplication(app);
        app.startApp();
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        ActivityController<MainActivity> shown = Robolectric.buildActivity(MainActivity.class).setup();
        StandInBackend.login(app, 1019);
        assertEquals(1, shadowOf(app).getRegisteredReceivers().stream()
                .map(r -> r.broadcastReceiver).filter(r -> r instanceof MainActivity.MessageCenterReceiver).distinct().count());
        AccountManager.getInstance().logout(app);
        shown.pause().stop().destroy();
    }
}
