package com.quavivik.msgbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivik.msgbox.domain.Message;
import com.quavivik.msgbox.ui.MessageDetailActivity;
import com.quavivik.msgbox.ui.MessageListActivity;
import com.quavivik.msgbox.ui.utils.MessageConfig;
import com.quavivik.msgcenter.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.sql.Timestamp;

import app.msgbox.MessageManager;

@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {

    @Test
    public void storedMessageIsListedOpenedAndMarkedRead() {
        Application app = RuntimeEnvironment.getApplication();
        MessageManager manager = MessageManager.getInstance(app);
        Message expired = new Message(7L, "Old offer");
        expired.setExpiredTime(new Timestamp(System.currentTimeMillis() - 3600_000L));
        manager.addMessage(expired);
        Message message = new Message(7L, "Welcome");
        message.setContent("Your <b>word book</b> is ready");
        assertTrue(manager.addMessage(message));
        manager.addMessage(new Message(8L, "Someone else's"));
        assertEquals(1, manager.getUnreadCount(7L));

        MessageConfig.INSTANCE.registerActivities(app);
        MessageListActivity list = Robolectric.buildActivity(MessageListActivity.class,
                manager.createListIntent(app, 7L)).setup().get();
        ListView listView = list.findViewById(R.id.msgbox_listview);
        Message shown = (Message) listView.getItemAtPosition(0);
        assertEquals("Welcome", shown.getTitle());
        assertEquals(2, listView.getCount()); // the message and the load-more footer

        listView.performItemClick(null, 0, shown.getId());
        Intent detailIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(MessageDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        assertEquals(0, manager.getUnreadCount(7L));

        MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class, detailIntent).setup().get();
        assertEquals("Welcome", ((TextView) detail.findViewById(R.id.msgbox_detail_title)).getText().toString());
        assertEquals("Your word book is ready",
                ((TextView) detail.findViewById(R.id.msgbox_detail_content)).getText().toString());
    }
}
