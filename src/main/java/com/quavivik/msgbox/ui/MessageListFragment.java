/*
 * Shows the current user's messages a page at a time from MessageManager, in a ListView with
 * pull-to-refresh and a load-more footer. The user id comes from the host activity's intent. The
 * first page loads when the view is created, and scrolling to the end fetches the next page. Each
 * time messages are shown, the first item's id is saved as the last read id. Tapping an item marks
 * it read, then either opens the detail screen or hands its scheme to the configured URL listener.
 */
package com.quavivik.msgbox.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quavivik.msgbox.domain.Message;
import com.quavivik.msgbox.ui.adapter.MessageAdapter;
import com.quavivik.msgbox.ui.utils.MessageConfig;
import com.quavivik.msgbox.ui.utils.MessageUtils;
import com.quavivik.msgbox.ui.view.EmptyLayout;
import com.quavivik.msgbox.ui.view.LoadMoreView;
import com.quavivik.msgcenter.ui.R;

import app.msgbox.MessageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表Fragment
 */

public class MessageListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {
  public static final String LAST_READ_ID_KEY = "last_read_id_key";
  public static final String LAST_READ_FILE = "last_read_id_file";
  public static final int REQUEST_CODE_DETAIL = 123;

  private SwipeRefreshLayout refreshLayout;

  private MessageAdapter adapter;

  private MessageManager messageManager;

  private long userId;

  private LoadMoreView footerView;

  /**
   * Loaded once in onCreateView and passed to the adapter. showMessages saves newer values to
   * storage but never updates this field.
   */
  private long lastReadId;

  /**
   * Time of the last accepted item click, used by the 500 ms guard.
   */
  private long lastClickTime = 0;

  @Override
  public void onRefresh() {
    // Loading runs synchronously between these calls. The layout is disabled while refreshing so
    // another pull cannot start.
    startRefreshing();
    loadAllMessages();
    stopRefreshing();
  }

  /**
   * 显示消息列表
   *
   * @param msgs
   *     消息列表
   */
  public void showMessages(List<Message> msgs) {
    adapter.setMessages(msgs, lastReadId);
    if (adapter.getCount() != 0) {
      // getItemId(0) is the first shown message's id; nothing is saved when the list is empty.
      MessageUtils.saveLastReadId(getActivity(), LAST_READ_FILE, LAST_READ_ID_KEY, adapter.getItemId(0));
    }
  }

  public void loadAllMessages() {
    List<Message> msgs = new ArrayList<Message>();
    // Refetches every page up to the one the current count reaches. With a page size of 20 and 45
    // messages shown, 45 / 20 = 2, so pages 0, 1 and 2 are read.
    for (int pageIndex = 0; pageIndex <= adapter.getCount() / MessageConfig.pageSize; pageIndex++) {
      msgs.addAll(messageManager.getMessagePage(userId, pageIndex, MessageConfig.pageSize));
    }
    this.showMessages(msgs);
  }

  public void stopRefreshing() {
    refreshLayout.setRefreshing(false);
    refreshLayout.setEnabled(true);
  }

  public void startRefreshing() {
    refreshLayout.setRefreshing(true);
    refreshLayout.setEnabled(false);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == REQUEST_CODE_DETAIL) {
      loadAllMessages();
    }
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    View view = View.inflate(getActivity(), R.layout.msgbox_message_list_fragment, null);

    messageManager = MessageManager.getInstanceFromActivity(getActivity());

    Intent intent = getActivity().getIntent();
    if (intent != null) {
      // userId is -1 when the extra is absent and stays 0 if there is no intent.
      userId = intent.getLongExtra(" userid_key ", -1L);
    }
    EmptyLayout mEmptyLayout = (EmptyLayout) view.findViewById(R.id.emptylayout);
    mEmptyLayout.setErrorType(3);

    // 设置下拉刷新效果
    refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
    refreshLayout.setColorSchemeResources(MessageConfig.INSTANCE.getSwipeColors());

    ListView listView = (ListView) view.findViewById(R.id.msgbox_listview);
    listView.setOnItemClickListener(this);
    footerView = new LoadMoreView(getActivity());
    // The footer is added as non-selectable, so it counts in the list view's getCount but cannot
    // be clicked.
    listView.addFooterView(footerView, null, false);
    listView.setOnScrollListener(new AbsListView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(AbsListView absListView, int i) {
        // 当停止滚动时检查是否滚动到最后一个item
        if (i == SCROLL_STATE_IDLE) {
          // 当滚动至最后一条时
          if (absListView.getLastVisiblePosition() == (absListView.getCount() - 1)) {
            // The list view's count includes the footer row. With 20 messages, a page size of 20
            // and the footer, 21 / 20 = 1, so page 1 is requested. A page shorter than a full page
            // means no more data, so the footer is hidden.
            List<Message> moreMsgs = messageManager.getMessagePage(userId, absListView.getCount() / MessageConfig.pageSize,
                MessageConfig.pageSize);
            MessageListFragment.this.showMessages(moreMsgs);
            if (moreMsgs != null && moreMsgs.size() < MessageConfig.pageSize) {
              footerView.setVisibility(View.GONE);
            }
          }
        }
      }

      @Override
      public void onScroll(AbsListView absListView, int i, int i1, int i2) {
      }
    });
    refreshLayout.setOnRefreshListener(this);

    List<Message> msgs = messageManager.getMessagePage(userId, 0, MessageConfig.pageSize);
    lastReadId = MessageUtils.getLastReadId(getActivity(), LAST_READ_FILE, LAST_READ_ID_KEY);
    adapter = new MessageAdapter(getActivity(), msgs, lastReadId);

    // The empty layout stays visible unless the first page has messages.
    if (msgs != null && !msgs.isEmpty()) {
      mEmptyLayout.hide();
      if (adapter.getCount() != 0) {
        MessageUtils.saveLastReadId(getActivity(), LAST_READ_FILE, LAST_READ_ID_KEY, adapter.getItemId(0));
      }
    }

    // A first page shorter than a full page means nothing more to load, so the footer starts
    // hidden.
    if (adapter.getCount() < MessageConfig.pageSize) {
      footerView.setVisibility(View.GONE);
    }

    listView.setAdapter(adapter);
    return view;
  }

  @Override
  public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    // Taps within 500 ms of the last accepted one are ignored, which prevents double opens.
    if (System.currentTimeMillis() - lastClickTime < 500) {
      return;
    }
    lastClickTime = System.currentTimeMillis();

    messageManager.markRead((int) adapterView.getAdapter().getItemId(position));
    Message msg = (Message) adapterView.getAdapter().getItem(position);
    if (TextUtils.isEmpty(msg.getScheme())) {
      // Registers the activities from MessageConfig when the manager has no detail activity yet,
      // before the detail intent is created.
      if (messageManager.getDetailActivity() == null) {
        MessageConfig.INSTANCE.registerActivities(getActivity());
      }
      // Whatever the result code, the return lands in onActivityResult, which reloads the list.
      startActivityForResult(messageManager.createDetailIntent(getActivity(), (int) adapterView.getAdapter().getItemId(position)),
          REQUEST_CODE_DETAIL);
    } else {
      if (MessageConfig.INSTANCE.getUrlClickListener() != null) {
        MessageConfig.INSTANCE.getUrlClickListener().onClick(view, msg.getScheme());
      }
      // Reloads so the item just marked read shows its new state.
      loadAllMessages();
    }
  }
}
