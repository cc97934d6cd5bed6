/*
 * Hosts the message list fragment and builds a toolbar with a back button and a menu action that
 * marks messages read. The menu path first updates storage through MessageManager and only then
 * asks MessageListFragment to reload, so the list reflects the new read state. Destroying the
 * activity closes the MessageManager obtained for it.
 */
package com.quavivik.msgbox.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.quavivik.msgbox.ui.utils.DisplayUtils;
import com.quavivik.msgbox.ui.utils.MessageConfig;
import com.quavivik.msgcenter.ui.R;

import app.msgbox.MessageManager;

public class MessageListActivity extends MessageBaseActivity {

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.msgbox_message_list_activity);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Closes the manager when the screen goes away; the fragment obtains its manager through the
    // same getInstanceFromActivity call.
    MessageManager.getInstanceFromActivity(this).close();
  }

  @Override
  public void onContentReady(ViewGroup rootView) {
    super.onContentReady(rootView);
    if (MessageConfig.INSTANCE.getCustomView() != null) {
      rootView.addView(MessageConfig.INSTANCE.getCustomView(), 0);
    } else {
      View view = View.inflate(this, R.layout.msgbox_list_toolbar, null);
      ImageView ivBack = (ImageView) view.findViewById(R.id.toolbar_iv_back);
      ivBack.setImageResource(MessageConfig.INSTANCE.getBackIconRes());
      // As on the detail screen, getMenuResId's value serves as pixel padding, with 15dp used when
      // it is 0.
      int paddingTopAtTop = MessageConfig.INSTANCE.getMenuResId();
      if (paddingTopAtTop == 0) {
        paddingTopAtTop = DisplayUtils.dipToPx(this, 15.0F);
      }
      ivBack.setPadding(paddingTopAtTop, paddingTopAtTop, paddingTopAtTop, paddingTopAtTop);
      TextView tvTitle = (TextView) view.findViewById(R.id.toolbar_tv_title);
      tvTitle.setText(MessageConfig.INSTANCE.getListTitleRes());
      tvTitle.setTextColor(getResources().getColor(MessageConfig.INSTANCE.getActionBarTextColor()));
      TextView tvMenu = (TextView) view.findViewById(R.id.toolbar_tv_menu);
      tvMenu.setTextColor(getResources().getColor(MessageConfig.INSTANCE.getActionBarTextColor()));

      Drawable placeDrawable = MessageConfig.INSTANCE.getPlaceholderDrawable();
      if (placeDrawable != null) {
        view.setBackgroundDrawable(placeDrawable);
      } else {
        view.setBackgroundResource(MessageConfig.INSTANCE.getPrimaryColor());
      }

      tvMenu.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          onMenuClick();
        }
      });

      ivBack.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          MessageListActivity.this.finish();
        }
      });

      rootView.addView(view, 0);
    }
  }

  public void onMenuClick() {
    Intent intent = getIntent();
    if (intent != null) {
      // This reads the same user id key the fragment uses. When the intent lacks it, -1 is passed
      // to markAllReadForUser; markAllRead, which takes no user, runs only when there is no
      // intent.
      long userId = intent.getLongExtra(" userid_key ", -1L);
      MessageManager.getInstanceFromActivity(this).markAllReadForUser(userId);
    } else {
      MessageManager.getInstanceFromActivity(this).markAllRead();
    }

    Fragment fragment = this.getSupportFragmentManager().findFragmentById(R.id.msgbox_list_fragment);
    // If the fragment is missing or of another type, storage is still updated but nothing reloads.
    if (fragment != null && fragment instanceof MessageListFragment) {
      MessageListFragment listFragment = ((MessageListFragment) fragment);
      listFragment.loadAllMessages();
    }
  }
}
