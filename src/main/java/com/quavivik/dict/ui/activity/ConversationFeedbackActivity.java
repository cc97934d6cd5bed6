/*
 * Runs a feedback conversation screen: it lays out a reply list, an input box, a contact spinner
 * and a full-screen image preview, then syncs the default conversation through the feedback agent
 * and has the reply list controller load replies into the list. As the ReplyViewBinder it fills
 * each row with user or developer bubbles, failed-send icons and a time header that appears only
 * when replies are more than two minutes apart. Sending goes from the button or the Enter key into
 * the controller, and pull-to-refresh re-runs the sync. Contact details are kept in the agent's
 * UserInfo map, saved and then shown through a Handler message.
 */
package com.quavivik.dict.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.quavivik.dict.R;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.SyncListener;
import com.umeng.fb.image.a;
import com.umeng.fb.model.Reply;
import com.umeng.fb.model.UserInfo;
import com.umeng.fb.util.c;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.quavivik.account.AccountManager;
import common.BaseActivity;
import com.quavivik.common.util.DensityUtils;
import androidx.annotation.NonNull;
import common.RefreshLayout;
import common.ReplyListController;
import common.ReplyViewBinder;
import o.StringResUtil;
import common.TransitionHelper;
import com.quavivik.hsutils.ViewFinder;

/**
 * setupContent relies on the views found in initViews and on the controller built in
 * initPresenter, so both must run before it.
 */
public class ConversationFeedbackActivity extends BaseActivity implements ReplyViewBinder {

    public static final int TIME_GAP_SECONDS = 120;

    private RelativeLayout spinnerLayout;
    private Spinner typeSpinner;
    private TextView contactText;
    private TextView blankLine;

    private ListView replyList;
    private RefreshLayout refreshLayout;
    private EditText sendContent;
    private Button sendButton;
    private ImageView selectImageButton;

    private ImageView largeImage;

    private LinearLayout backIcon;

    private TextView titleName;

    private RelativeLayout titleContact;

    private ReplyListController replyAdapter;
    /**
     * Built during field initialisation with this activity as its context, so it exists before any
     * lifecycle hook runs; the sync, contact saving and contact display all go through this one
     * agent.
     */
    public FeedbackAgent feedbackAgent = new FeedbackAgent(this);

    /**
     * Loaded from a string array in initViews and used in three places: as the spinner entries, as
     * the display labels for the email, phone and qq lines (indices 0, 1 and 2), and as the names
     * that saveContact maps back to those keys.
     */
    private String[] contactLabels;

    /**
     * 120000 milliseconds; bindReplyTime compares the gap between two replies' created_at values
     * against this.
     */
    private static final int TIME_GAP_LIMIT = 2 * 60 * 1000;
    /**
     * Replaced by updateTimeFormat just before each use in bindReplyTime, so its pattern always
     * matches the reply being bound.
     */
    private SimpleDateFormat timeFormat;

    /**
     * True only while the large preview is on screen; onKeyDown reads it so Back closes the
     * preview instead of the screen.
     */
    private boolean imageShowing = false;
    /**
     * Created on the thread that builds the activity, so handleMessage runs there and may touch
     * the contact views.
     */
    private final Handler uiHandler = new ReplyHandler(this);


    // Shows the saved contact line, or a blank line when there is none.
    static class ReplyHandler extends Handler {
        /**
         * The activity is held weakly so a queued message does not keep a finished screen alive; a
         * cleared reference makes the message a no-op.
         */
        private final WeakReference<ConversationFeedbackActivity> activityRef;

        public ReplyHandler(ConversationFeedbackActivity act) {
            activityRef = new WeakReference<ConversationFeedbackActivity>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            ConversationFeedbackActivity act = activityRef.get();
            if (act != null) {
                // An empty text means the contact map had entries but none of the email, phone or
                // qq values was filled in.
                if (msg.obj.toString().length() == 0) {
                    act.blankLine.setVisibility(View.VISIBLE);
                    act.contactText.setVisibility(View.GONE);
                } else {
                    act.blankLine.setVisibility(View.GONE);
                    act.contactText.setText(msg.obj.toString());
                    act.contactText.setVisibility(View.VISIBLE);
                }
            }

        }


    }


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_feedback;
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void initViews() {
        backIcon = (LinearLayout) findView(R.id.back_icon);
        titleName = (TextView) findView(R.id.title_name);
        refreshLayout = (RefreshLayout) findView(R.id.fb_reply_refresh);
        replyList = (ListView) findView(R.id.fb_reply_list);
        sendContent = (EditText) findView(R.id.fb_send_content);
        sendButton = (Button) findView(R.id.fb_send_btn);
        selectImageButton = (ImageView) findView(R.id.fb_select_image);
        titleContact = (RelativeLayout) findView(R.id.title_contact);
        contactText = (TextView) findView(R.id.contact_txt);
        typeSpinner = (Spinner) findView(R.id.spinner);
        largeImage = (ImageView) findView(R.id.imageLarge);
        spinnerLayout = (RelativeLayout) findView(R.id.spinnerlayout);
        contactLabels = getResources().getStringArray(R.array.test_string_array);

        blankLine = (TextView) findView(R.id.blank_line);
    }

    @Override
    protected void initPresenter() {
        replyAdapter = new ReplyListController(this);
    }

    @Override
    protected void setupContent() {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, contactLabels);
        adapter.setDropDownViewResource(R.layout.drop_down_item);
        typeSpinner.setAdapter(adapter);

        sendButton.setText(StringResUtil.getString(R.string.umeng_send));
        titleName.setText(StringResUtil.getString(R.string.feedback_title));

        backIcon.setVisibility(View.VISIBLE);
        backIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The sync starts before setupReplyList attaches the adapter; the immediate loadReplies
        // inside it fills the controller's data so the list shows stored replies once attached.
        syncConversation();
        setupRefresh();
        setupReplyList();
        setupInputListener();
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendReply();
            }
        });

        selectImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replyAdapter.selectImage();
            }
        });

        titleContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinnerLayout.setVisibility(View.VISIBLE);
            }
        });
        // Touching the list hides the contact spinner; returning false lets the list still scroll
        // and handle the touch.
        replyList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                spinnerLayout.setVisibility(View.GONE);
                return false;
            }
        });

        largeImage.setVisibility(View.INVISIBLE);
        largeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideImagePreview();
            }
        });

        // Runs the "plain" branch of saveContact, which replaces the empty value with the
        // logged-in user name (or keeps it empty) before updateContactInfo reads the map.
        saveContact("plain", "");
        updateContactInfo();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        replyAdapter.onActivityResult(requestCode, resultCode, data);
    }

    private void syncConversation() {
        // The listener reloads replies when developer replies arrive; sent user replies need no
        // reload here, so that callback is left empty.
        feedbackAgent.getDefaultConversation().sync(new SyncListener() {
            @Override
            public void onReceiveDevReply(List<Reply> replyList) {
                replyAdapter.loadReplies();
            }

            @Override
            public void onSendUserReply(List<Reply> replyList) {
            }
        });
        // Loads the locally stored replies right away so the list is not empty while the network
        // sync runs.
        replyAdapter.loadReplies();
        replyList.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
    }

    private void setupRefresh() {
        refreshLayout.setSize(1);
        refreshLayout.setColorSchemeResources(R.color.blue);
        refreshLayout.setOnRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void refresh() {
                syncConversation();
            }
        });

    }

    @Override
    public void onSyncFinished(int newSize) {
        refreshLayout.setRefreshing(false);
        if (newSize - 1 >= 0) {
            replyList.setSelection(newSize - 1);
        } else {
            replyList.setSelection(0);
        }
        replyList.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
    }

    private void setupReplyList() {
        replyList.setDivider(null);
        replyList.setAdapter(replyAdapter.getAdapter());
        replyList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        replyList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only a finger-driven scroll hides the keyboard, and only when an EditText holds
                // focus, so fling or programmatic scrolls leave it open.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    View v = ConversationFeedbackActivity.this.getCurrentFocus();
                    if (v instanceof EditText) {
                        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(findViewById(android.R.id.content).getWindowToken(), 0);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount,
                                 int totalItemCount) {
            }
        });
    }


    private void setupInputListener() {
        sendContent.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Acting only on ACTION_DOWN sends once per press; returning true consumes the
                // Enter key so the field does not take it as input.
                if ((event.getAction() == KeyEvent.ACTION_DOWN)
                        && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    sendReply();
                    return true;
                }
                return false;
            }
        });
    }

    private void sendReply() {
        String content = sendContent.getText().toString();
        // The field is cleared before the empty check, so pressing send with nothing typed still
        // resets the box and sends nothing.
        sendContent.getText().clear();
        if (!TextUtils.isEmpty(content)) {
            replyAdapter.sendReply(content, "text_reply");
            // Moves the list to the adapter's item count so the newly sent reply is brought into
            // view.
            replyList.setSelection(replyAdapter.getAdapter().getCount());
        }
    }

    @Override
    public int getUserReplyLayoutId() {
        return R.layout.umeng_feedback_user_reply;
    }

    @Override
    public void bindUserReply(View parent, final Reply reply) {
        TextView textMsgTextView = (TextView) ViewFinder.findView(parent, R.id.textMsg_textView);
        final ImageView imageMsgImageView = (ImageView) ViewFinder.findView(parent, R.id.photoMsg_imageView);
        ImageView textMsgErrorImageView = (ImageView) ViewFinder.findView(parent, R.id.txt_error_imageView);
        ImageView photoMsgErrorImageView = (ImageView) ViewFinder.findView(parent, R.id.pic_error_imageView);

        // Text rows show only the text view and image rows only the image view; a reply of any
        // other content type leaves both views as they were.
        if (reply.content_type.equals("text_reply")) {
            imageMsgImageView.setVisibility(View.GONE);
            textMsgTextView.setVisibility(View.VISIBLE);
            textMsgTextView.setText(reply.content);
        } else if (reply.content_type.equals("image_reply")) {
            textMsgTextView.setVisibility(View.GONE);
            imageMsgImageView.setVisibility(View.VISIBLE);
            // The path comes from the reply id, and the smaller screen side is passed as the last
            // argument of the image call.
            a.a().a(c.b(context, reply.reply_id), imageMsgImageView, getSmallerScreenDimension(context));
            imageMsgImageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    showImagePreview(reply.reply_id);
                }
            });
        }

        // A failed send shows the error icon that matches the content type; pending and sent
        // replies hide both icons, and any other status leaves them unchanged.
        if (reply.status.equals("not_sent")) {
            if (reply.content_type.equals("text_reply")) {
                textMsgErrorImageView.setVisibility(View.VISIBLE);
                photoMsgErrorImageView.setVisibility(View.GONE);
            } else {
                textMsgErrorImageView.setVisibility(View.GONE);
                photoMsgErrorImageView.setVisibility(View.VISIBLE);
            }
        } else if (reply.status.equals("will_sent")) {
            textMsgErrorImageView.setVisibility(View.GONE);
            photoMsgErrorImageView.setVisibility(View.GONE);
        } else if (reply.status.equals("sent")) {
            textMsgErrorImageView.setVisibility(View.GONE);
            photoMsgErrorImageView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getDevReplyLayoutId() {
        return R.layout.umeng_feedback_dev_reply;
    }

    @Override
    public void bindDevReply(View parent, Reply reply) {
        TextView contentTextView = (TextView) ViewFinder.findView(parent, R.id.dev_textMsg_textView);
        contentTextView.setText(reply.content);
    }

    @Override
    public void bindReplyTime(View parent, Reply reply, Reply prevReply) {
        ViewStub viewstub = (ViewStub) ViewFinder.findView(parent, R.id.msg_time_viewStub);
        // The header shows for the first reply or when the gap is strictly greater than
        // TIME_GAP_LIMIT: replies at 1000000 and 1120000 are exactly 120000 apart, so the second
        // gets no header, while 1120001 would get one.
        if ((prevReply == null)
                || (reply.created_at - prevReply.created_at > TIME_GAP_LIMIT)) {
            viewstub.setVisibility(View.VISIBLE);
            TextView dateView = (TextView) ViewFinder.findView(parent, R.id.msg_Time_TextView);
            Date curDate = new Date(reply.created_at);
            // Must run before format so timeFormat holds the pattern chosen for this reply's date.
            updateTimeFormat(curDate);
            // The localized morning and afternoon markers, read from string resources, are
            // replaced with AM and PM in the formatted text.
            dateView.setText(timeFormat.format(curDate)
                    .replace(getResources().getString(R.string.forenoon), "AM")
                    .replace(getResources().getString(R.string.afternoon), "PM"));
            // With a header shown, the bubble and its icons get a 30dp top margin so they sit
            // below it; developer bubbles keep a 10dp left margin and user views a 10dp right
            // margin.
            if (reply.type.equals("dev_reply")) {
                TextView devText = (TextView) ViewFinder.findView(parent, R.id.dev_textMsg_textView);
                RelativeLayout.LayoutParams rplayout = (RelativeLayout.LayoutParams) devText.getLayoutParams();
                rplayout.setMargins(DensityUtils.dpToPx(this, 10.0F), DensityUtils.dpToPx(this, 30.0F), 0, 0);
                devText.setLayoutParams(rplayout);
            } else {
                TextView userText = (TextView) ViewFinder.findView(parent, R.id.textMsg_textView);
                RelativeLayout.LayoutParams rplayout = (RelativeLayout.LayoutParams) userText.getLayoutParams();
                rplayout.setMargins(0, DensityUtils.dpToPx(this, 30.0F), DensityUtils.dpToPx(this, 10.0F), 0);
                userText.setLayoutParams(rplayout);

                ImageView photoIcon = (ImageView) ViewFinder.findView(parent, R.id.photoMsg_imageView);
                RelativeLayout.LayoutParams photoplayout = (RelativeLayout.LayoutParams) photoIcon.getLayoutParams();
                photoplayout.setMargins(0, DensityUtils.dpToPx(this, 30.0F), DensityUtils.dpToPx(this, 10.0F), 0);
                photoIcon.setLayoutParams(photoplayout);

                ImageView errorIcon = (ImageView) ViewFinder.findView(parent, R.id.txt_error_imageView);
                rplayout = (RelativeLayout.LayoutParams) errorIcon.getLayoutParams();
                rplayout.setMargins(0, DensityUtils.dpToPx(this, 30.0F), DensityUtils.dpToPx(this, 10.0F), 0);
                errorIcon.setLayoutParams(rplayout);

                ImageView imageErrorIcon = (ImageView) ViewFinder.findView(parent, R.id.pic_error_imageView);
                RelativeLayout.LayoutParams imageplayout = (RelativeLayout.LayoutParams) imageErrorIcon.getLayoutParams();
                imageplayout.setMargins(0, DensityUtils.dpToPx(this, 30.0F), DensityUtils.dpToPx(this, 10.0F), 0);
                imageErrorIcon.setLayoutParams(imageplayout);

            }

        } else {
            // Without a header the same views get a zero top margin, so a row keeps no leftover
            // gap from an earlier binding of a header row.
            viewstub.setVisibility(View.INVISIBLE);
            if (reply.type.equals("dev_reply")) {
                TextView devText = (TextView) ViewFinder.findView(parent, R.id.dev_textMsg_textView);
                RelativeLayout.LayoutParams rplayout = (RelativeLayout.LayoutParams) devText.getLayoutParams();
                rplayout.setMargins(DensityUtils.dpToPx(this, 10.0F), 0, 0, 0);
                devText.setLayoutParams(rplayout);
            } else {
                TextView userText = (TextView) ViewFinder.findView(parent, R.id.textMsg_textView);
                RelativeLayout.LayoutParams rplayout = (RelativeLayout.LayoutParams) userText.getLayoutParams();
                rplayout.setMargins(0, 0, DensityUtils.dpToPx(this, 10.0F), 0);
                userText.setLayoutParams(rplayout);

                ImageView photoIcon = (ImageView) ViewFinder.findView(parent, R.id.photoMsg_imageView);
                RelativeLayout.LayoutParams photoplayout = (RelativeLayout.LayoutParams) photoIcon.getLayoutParams();
                photoplayout.setMargins(0, 0, DensityUtils.dpToPx(this, 10.0F), 0);
                photoIcon.setLayoutParams(photoplayout);

                ImageView errorIcon = (ImageView) ViewFinder.findView(parent, R.id.txt_error_imageView);
                rplayout = (RelativeLayout.LayoutParams) errorIcon.getLayoutParams();
                rplayout.setMargins(0, 0, DensityUtils.dpToPx(this, 10.0F), 0);
                errorIcon.setLayoutParams(rplayout);

                ImageView imageErrorIcon = (ImageView) ViewFinder.findView(parent, R.id.pic_error_imageView);
                RelativeLayout.LayoutParams imageplayout = (RelativeLayout.LayoutParams) imageErrorIcon.getLayoutParams();
                imageplayout.setMargins(0, 0, DensityUtils.dpToPx(this, 10.0F), 0);
                imageErrorIcon.setLayoutParams(imageplayout);

            }

        }
    }

    /**
     * Builds up to three lines from the email, phone and qq entries, skipping empty ones: email
     * and phone are joined by a newline, phone and qq by a space, so email "x" and phone "1" give
     * label0:x, a newline, then label1:1. The result is posted to uiHandler even when it is empty,
     * as long as the map has any entry.
     */
    private void updateContactInfo() {
        UserInfo userInfo = feedbackAgent.getUserInfo();
        if (userInfo != null) {
            StringBuilder contactInfo = new StringBuilder();
            Map<String, String> contact = userInfo.getContact();
            if (contact.size() > 0) {
                if ((contact.containsKey("email")) && (!contact.get("email").isEmpty())) {
                    contactInfo.append(contactLabels[0]).append(':').append(contact.get("email"));
                }
                if ((contact.containsKey("phone")) && (!contact.get("phone").isEmpty())) {
                    if ((contact.containsKey("email")) && (!contact.get("email").isEmpty())) {
                        contactInfo.append('\n');
                    }
                    contactInfo.append(contactLabels[1]).append(':').append(contact.get("phone"));
                }
                if ((contact.containsKey("qq")) && (!contact.get("qq").isEmpty())) {
                    if ((contact.containsKey("phone")) && (!contact.get("phone").isEmpty())) {
                        contactInfo.append(' ');
                    }
                    contactInfo.append(contactLabels[2]).append(':').append(contact.get("qq"));
                }
                Message msg = new Message();
                msg.obj = contactInfo.toString();
                uiHandler.sendMessage(msg);
            }
        }
    }

    /**
     * A spinner label is mapped to its storage key, "plain" keeps its own key but takes its value
     * from the account state, and any other label returns without saving.
     */
    private void saveContact(String label, String value) {
        if (contactLabels[0].equals(label)) {
            label = "email";
        } else if (contactLabels[1].equals(label)) {
            label = "phone";
        } else if (contactLabels[2].equals(label)) {
            label = "qq";
        } else if ("plain".equals(label)) {
            AccountManager hdmg = AccountManager.getInstance();
            if (hdmg.isLogin()) {
                value = hdmg.getUserName();
            } else {
                value = "";
            }
        } else {
            return;
        }
        // A missing UserInfo or contact map is created fresh, so the first save builds both; an
        // existing map gets the key overwritten.
        UserInfo userInfo = feedbackAgent.getUserInfo();
        if (userInfo == null) {
            userInfo = new UserInfo();
        }
        Map<String, String> contact = userInfo.getContact();
        if (contact == null) {
            contact = new HashMap<String, String>();
        }
        contact.put(label, value);
        userInfo.setContact(contact);
        feedbackAgent.setUserInfo(userInfo);

        // The agent is updated on a new thread so the UI thread does not wait on it; the local
        // UserInfo is already set before the thread starts.
        new Thread(new Runnable() {
            @Override
            public void run() {
                feedbackAgent.updateUserInfo();
            }
        }).start();
    }

    private int getSmallerScreenDimension(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        // Returns the smaller side, so a 1080 by 1920 display gives 1080 in either orientation.
        return (dm.widthPixels > dm.heightPixels) ? dm.heightPixels : dm.widthPixels;
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Back first closes an open preview and is consumed; any other key, or Back with no
        // preview, goes to the default handling.
        if ((imageShowing) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            hideImagePreview();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void showImagePreview(final String imgtype) {
        largeImage.setBackgroundColor(Color.BLACK);
        // Decodes the file at the path derived from the reply id; the black background covers the
        // screen behind the image.
        largeImage.setImageBitmap(BitmapFactory.decodeFile(c.b(context, imgtype)));
        largeImage.setVisibility(View.VISIBLE);
        imageShowing = true;
    }

    private void hideImagePreview() {
        largeImage.setBackgroundColor(Color.TRANSPARENT);
        // Clearing the bitmap drops the decoded image so it is not kept while the preview is
        // hidden.
        largeImage.setImageBitmap(null);
        largeImage.setVisibility(View.INVISIBLE);
        imageShowing = false;
    }

    /**
     * The checks run in order: same calendar day first, then any future time, then one and two
     * days back, then same week, else the full month-day pattern. Putting the future check before
     * the past-day checks keeps a date ahead of the clock from matching them.
     */
    private void updateTimeFormat(Date date1) {
        Date today = new Date();
        final long curTime = today.getTime();
        if (isDayOffset(date1, 0)) {
            timeFormat = new SimpleDateFormat("\u4eca\u5929 hh:mm a");
        } else if (curTime < date1.getTime()) {
            timeFormat = new SimpleDateFormat("M\u6708d\u65e5 E hh:mm a");
        } else if (isDayOffset(date1, 1)) {
            timeFormat = new SimpleDateFormat("\u6628\u5929 hh:mm a");
        } else if (isDayOffset(date1, 2)) {
            timeFormat = new SimpleDateFormat("\u524d\u5929 hh:mm a");
        } else if (isSameWeek(date1)) {
            timeFormat = new SimpleDateFormat("E hh:mm a");
        } else {
            timeFormat = new SimpleDateFormat("M\u6708d\u65e5 E hh:mm a");
        }
    }

    /**
     * Compares calendar days as yyyy-MM-dd strings: the current time moved back offset days is
     * formatted and matched against the date, so offset 1 matches any moment of the previous day
     * regardless of hour.
     */
    private boolean isDayOffset(Date date, int offset) {
        Calendar temp = Calendar.getInstance();
        temp.add(Calendar.DATE, 0 - offset);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String dateCPT1 = simpleDateFormat.format(temp.getTime());
        String dateCPT2 = simpleDateFormat.format(date);
        return ((dateCPT1.equals(dateCPT2)) ? true : false);
    }

    /**
     * Counts as the same week only when both the week-of-year number and the year match, using the
     * default Calendar's week rules.
     */
    private boolean isSameWeek(Date date) {
        Date today = new Date();
        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        cal1.setTime(date);
        cal2.setTime(today);
        int subWeek = cal1.get(Calendar.WEEK_OF_YEAR) - cal2.get(Calendar.WEEK_OF_YEAR);
        return (subWeek == 0) && (cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR));
    }

    @Override
    public void finish() {
        super.finish();
        // The exit transition is applied after super.finish so the closing animation goes with
        // leaving this screen.
        TransitionHelper.with((Activity) context).exit();
    }

    /**
     * Starts this screen with a plain explicit intent from any context.
     */
    public static void launch(final Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ConversationFeedbackActivity.class);
        context.startActivity(intent);
    }
}
