/*
 * Shows one message in full and builds its toolbar. The message comes from MessageManager by id
 * when the intent carries one, else from a Parcelable extra, else a placeholder with an error
 * title, so the views always have a message to render. The toolbar is either the view supplied by
 * MessageConfig or an inflated default styled from MessageConfig's settings.
 */
package com.quavivik.msgbox.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.quavivik.msgbox.domain.Message;
import com.quavivik.msgbox.ui.utils.DisplayUtils;
import com.quavivik.msgbox.ui.utils.MessageConfig;
import com.quavivik.msgbox.ui.utils.MessageUrlSpan;
import com.quavivik.msgbox.ui.utils.MessageUtils;
import com.quavivik.msgcenter.ui.R;

import app.msgbox.MessageManager;

public class MessageDetailActivity extends MessageBaseActivity {

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.msgbox_message_detail_activity);

    TextView tvTitle = (TextView) findViewById(R.id.msgbox_detail_title);
    TextView tvContent = (TextView) findViewById(R.id.msgbox_detail_content);
    TextView tvDesc = (TextView) findViewById(R.id.msgbox_detail_description);

    Message msg = null;
    // -1 marks a missing id and skips the database lookup.
    int msgId = getIntent().getIntExtra(" data_message_id_key ", -1);
    if (msgId != -1) {
      msg = MessageManager.getInstanceFromActivity(this).getMessageById(msgId);
    }
    if (msg == null) {
      msg = getIntent().getParcelableExtra(" data_message_key ");
      if (msg == null) {
        msg = new Message(0L, getString(R.string.msgbox_str_error_message));
      }
    }

    tvTitle.setText(msg.getTitle());
    tvDesc.setText(MessageUtils.formatDate(msg.getCreateTime(), "yyyy-MM-dd HH:mm:ss"));

    // Content is treated as HTML. LinkMovementMethod makes its links tappable, and
    // MessageUrlSpan.linkify routes taps to MessageConfig's URL listener. Empty or null content
    // leaves the content view as the layout sets it.
    if (!TextUtils.isEmpty(msg.getContent())) {
      tvContent.setText(Html.fromHtml(msg.getContent()));
      tvContent.setMovementMethod(LinkMovementMethod.getInstance());
      MessageUrlSpan.linkify(tvContent, MessageConfig.INSTANCE.getUrlClickListener());
    }
  }

  @Override
  public void onContentReady(ViewGroup rootView) {
    super.onContentReady(rootView);
    // A custom view replaces the default toolbar entirely and goes in at index 0, above the
    // activity's content.
    if (MessageConfig.INSTANCE.getCustomView() != null) {
      rootView.addView(MessageConfig.INSTANCE.getCustomView(), 0);
    } else {
      View view = View.inflate(this, R.layout.msgbox_toolbar, null);
      ImageView ivBack = (ImageView) view.findViewById(R.id.toolbar_iv_back);
      ivBack.setImageResource(MessageConfig.INSTANCE.getBackIconRes());
      // The value of getMenuResId is used as the back icon's padding in pixels on all four sides.
      // When it is 0, 15dp converted for the screen's density is used instead.
      int paddingTopAtTop = MessageConfig.INSTANCE.getMenuResId();
      if (paddingTopAtTop == 0) {
        paddingTopAtTop = DisplayUtils.dipToPx(this, 15.0F);
      }
      ivBack.setPadding(paddingTopAtTop, paddingTopAtTop, paddingTopAtTop, paddingTopAtTop);
      TextView tv = (TextView) view.findViewById(R.id.toolbar_tv_title);
      tv.setText(MessageConfig.INSTANCE.getDetailTitleRes());

      tv.setTextColor(getResources().getColor(MessageConfig.INSTANCE.getActionBarTextColor()));
      Drawable placeDrawable = MessageConfig.INSTANCE.getPlaceholderDrawable();
      // A placeholder drawable takes priority over the primary color resource as the toolbar
      // background.
      if (placeDrawable != null) {
        view.setBackgroundDrawable(placeDrawable);
      } else {
        view.setBackgroundResource(MessageConfig.INSTANCE.getPrimaryColor());
      }

      ivBack.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          MessageDetailActivity.this.finish();
        }
      });
      rootView.addView(view, 0);
    }
  }

}
