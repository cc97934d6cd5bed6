package com.quavivik.coolbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivik.coolbar.config.Config;
import com.quavivik.coolbar.utils.BBSUtil;
import com.quavivik.coolbar.utils.CommonParser;
import com.quavivik.coolbar.utils.IOUtils;
import com.quavivik.coolbar.views.BBSTagGroupLayout;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

/** The older BBS screens (coolbar) open on what their own intents carry. */
@RunWith(RobolectricTestRunner.class)
public class BBSScreensTest {

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private void signIn() {
        RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).edit()
                .putString("userid", "42").putString("username", "tom").putString("token", "t1").commit();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void coverListsTheCachedTopicsAndOpensOne() {
        new File(Config.APP_ROOT_PATH).mkdirs();
        IOUtils.saveString2File("{\"status\":100,\"data\":{\"totalCount\":1,\"topData\":null,\"data\":"
                + "[{\"TopicID\":\"7\",\"Title\":\"Hello BBS\",\"Summary\":\"first post\",\"IsTop\":false,"
                + "\"IsHot\":true,\"IsBest\":false,\"ReplyNum\":\"3\",\"RateSum\":\"5\"}]}}", "BBS_ALL");
        BBSActivity screen = Robolectric.buildActivity(BBSActivity.class).setup().get();
        idle();

        assertEquals("Not signed in", ((TextView) screen.findViewById(R.id.textview_bbs_user_name)).getText().toString());
        ListView list = (ListView) screen.findViewById(R.id.id_content_list);
        shadowOf(list).populateItems();
        int row = list.getHeaderViewsCount();
        assertEquals("Hello BBS", ((TextView) list.getChildAt(row).findViewById(R.id.bbs_title)).getText().toString());

        list.performItemClick(list.getChildAt(row), row, row);
        Intent topic = shadowOf(screen).getNextStartedActivity();
        assertEquals(BBSLanguageReplyFragmentActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals(BBSUtil.LEAGUE_DETAIL_ADDRESS + "7", topic.getStringExtra("key_pos_reply_address"));
    }

    @Test
    public void topicPageLoadsAndItsFloorReplyButtonAddressesThePoster() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BBSLanguageReplyFragmentActivity.class)
                .putExtra("key_reply_topicid", "7");
        BBSLanguageReplyFragmentActivity screen = Robolectric.buildActivity(BBSLanguageReplyFragmentActivity.class, intent).setup().get();

        assertEquals("English BBS", ((Button) screen.findViewById(R.id.base_codava_back)).getText().toString());
        assertEquals(BBSUtil.LEAGUE_DETAIL_ADDRESS + "7", shadowOf(screen.mWebView).getLastLoadedUrl());

        // the page's reply button on a floor calls the STPlugin of res/xml/config.xml
        Object bridge = shadowOf(screen.mWebView).getJavascriptInterface("_cordovaNative");
        bridge.getClass().getMethod("exec", String.class, String.class, String.class, String.class)
                .invoke(bridge, "STPlugin", "STPostReply", "1", "[\"7\",\"12\",\"5\",\"ann\"]");
        idle();
        assertEquals("@ann", ((EditText) screen.findViewById(R.id.custom_input_text)).getHint().toString());
    }

    @Test
    public void myPostsOpenTheSignedInUsersPage() {
        signIn();
        BBSMyFragmentActivity screen = Robolectric.buildActivity(BBSMyFragmentActivity.class).setup().get();

        assertEquals("My posts", ((Button) screen.findViewById(R.id.base_codava_back)).getText().toString());
        assertEquals(BBSUtil.LEAGUE_BUILD_ADDRESS + "tom&url=" + BBSUtil.LEAGUE_MY_ADDRESS,
                shadowOf(screen.mWebView).getLastLoadedUrl());
    }

    @Test
    public void newPostListsTheBoardsAndAsksForOne() {
        signIn();
        ArrayList<?> boards = (ArrayList<?>) CommonParser.parseContent("{\"status\":100,\"msg\":\"\",\"data\":["
                + "{\"BoardID\":3,\"Title\":\"Grammar\"},{\"BoardID\":4,\"Title\":\"Listening\"}]}").get("data");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BBSPostFragmentActivity.class)
                .putExtra("taglist", boards).putExtra("boardID", 136413213L);
        BBSPostFragmentActivity screen = Robolectric.buildActivity(BBSPostFragmentActivity.class, intent).setup().get();

        BBSTagGroupLayout tags = screen.findViewById(R.id.bbs_new_post_tag_layout);
        assertEquals("Grammar", ((TextView) tags.getChildAt(0)).getText().toString());
        assertEquals("Listening", ((TextView) tags.getChildAt(2)).getText().toString());

        ((EditText) screen.findViewById(R.id.bbs_new_post_title_editext)).setText("Past tense");
        screen.findViewById(R.id.bbs_new_post_send).performClick();
        assertEquals("Choose a board", ShadowToast.getTextOfLatestToast());

        tags.getChildAt(2).performClick();
        assertEquals("4", tags.getCheckedID());
        screen.findViewById(R.id.bbs_new_post_send).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Write at least 10"));
    }

    @Test
    public void newPostWithQuotesIsSentAsJsonHoldingThem() throws Exception {
        JSONObject json = new JSONObject(BBSUtil.generateClassJSonParams(BBSUtil.generatePostParams(
                RuntimeEnvironment.getApplication(), 42, 1L, 4, "Say \"hi\"", "He said \"yes\"", null, null, 0, "t1")));
        assertEquals("Say \"hi\"", json.getString("Title"));
        assertEquals("He said \"yes\"", json.getString("Content"));
    }
}
