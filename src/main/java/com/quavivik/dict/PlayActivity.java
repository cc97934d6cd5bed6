/*
 * Plays a list of words as flash cards, loading them into a database cursor chosen by the
 * launching intent and showing one word at a time on a three-page ViewFlipper. Cards advance or go
 * back through taps, touch input passed through a gesture detector and a message handler, or a
 * Timer-driven autoplay. The cursor position is shared state: it is kept one row past or before
 * the shown card, depending on the last direction, which preNext records. Remember, forget and
 * star marks are written to the database and the on-screen counters are updated. Play settings are
 * read from preferences in onCreate and saved in onDestroy, and a screen wake lock is held from
 * onResume to onPause.
 */
package com.quavivik.dict;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.Timer;

import common.AccountDbAdapter;
import common.FlipAnimation;
import common.FlyLeftAnimationListener;
import common.FlyRightAnimationListener;
import common.IntervalDialogListener;
import common.NoItemsConfirmListener;
import common.NoItemsKeyListener;
import common.PlayGestureListener;
import common.PlayHandler;
import common.PlayTimerTask;
import common.PlayTouchListener;
import common.TurnAnimationListener;
import common.UserSession;

public class PlayActivity extends BaseActivityWithSound implements View.OnClickListener {

	/**
	 * Delays in milliseconds, index-aligned with arrayOfIntervalTitle, so the entry at index i is
	 * labelled by the title at index i.
	 */
	public final int[] arrayOfPeriod = { 2000, 5000, 10000, 20000 };
	private final int[] arrayOfIntervalTitle = { R.string.PlayFor2, R.string.PlayFor5, R.string.PlayFor10,
			R.string.PlayFor20 };
	/**
	 * Number of flipper pages (previous, current, next); rl_playIds and both view arrays must have
	 * this length.
	 */
	private final int pageCount = 3;
	private RelativeLayout[] rl_plays = new RelativeLayout[pageCount];
	private int[] rl_playIds = { R.id.rl_play_prev, R.id.rl_play, R.id.rl_play_next };
	private TextView[] play_comments = new TextView[pageCount];
	private static AccountDbAdapter dbAdapter;
	private PlayTimerTask myTimerTask = null;
	public ViewFlipper vf;
	public int remCount;
	public int forgetCount;
	private Button play_button_forget;
	private Button play_button_rem;
	public TextView play_text_forget_count;
	public TextView play_text_rem_count;
	public RelativeLayout play_float_count;
	private TextView play_text_count;
	private ImageButton btn_autoplay;
	public long period;
	public int wordCount;
	private Timer timer;
	public Cursor mCursor = null;
	private Animation fling_left_in;
	private Animation fling_left_out;
	private Animation fling_right_in;
	private Animation fling_right_out;
	private Animation fly_right;
	private Animation fly_left;
	public Animation largen;
	public boolean odd;
	public boolean random_play;
	public boolean meanings_hide;
	/**
	 * True when the cursor sits one row after the shown word (last move forward), false when it
	 * sits one row before it (last move backward).
	 */
	private boolean preNext = true;
	private PowerManager.WakeLock mWakeLock = null;
	private String userID;
	private boolean onPlaying = false;
	/**
	 * True until the first onResume has shown the starting card, so that card is placed only once
	 * per activity instance.
	 */
	private boolean onlyone = true;
	/**
	 * Holds the starting index from the intent at first; after each showContent it holds the shown
	 * card's 1-based number.
	 */
	private int position = 0;

	private Animation.AnimationListener fly_left_AnimListener = new FlyLeftAnimationListener(this);

	private Animation.AnimationListener fly_right_AnimListener = new FlyRightAnimationListener(this);

	public GestureDetector myGestureDetector;

	private View.OnTouchListener otl;
	public Handler handler;

	enum CardAction {
		rem, forget, star
	}

	enum AutoPlayState {
		play, pause
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters below: initData must fill the counts before they are shown, and the
		// handler must exist before PlayGestureListener receives it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.raw_word_player);

		// 初始化参数
		initData();
		// 读取播放设置
		SharedPreferences settings = getSharedPreferences("play", MODE_PRIVATE);
		random_play = settings.getBoolean("random", false);
		period = settings.getLong("period", arrayOfPeriod[0]);
		meanings_hide = settings.getBoolean("hide", true);
		// 初始化页面组件
		initViews();
		// 设置动画
		initAnimation();
		// 设置默认数据
		play_text_rem_count.setText(String.valueOf(remCount));
		play_text_forget_count.setText(String.valueOf(forgetCount));
		// 消息处理
		handlerProcessing();
		// 设置手势识别
		myGestureDetector = new GestureDetector(new PlayGestureListener(handler));
		otl = new PlayTouchListener(this);
		// 设置定时器
		timer = new Timer();
		// 设置监听器
		setOnListener();
	}

	/**
	 * HTML template for the pronunciation view; "##" is replaced with the pronunciation text, and
	 * the font path resolves against the asset base URL passed to loadDataWithBaseURL.
	 */
	private final String setPronounceBg = "<html><head><style>@font-face{font-family:'arial';src:url(\"fonts/arial.ttf\");}.divStyle{font-family:'arial';}</style></head><body style=\"background-color:#f8f8f8\"><div class=\"divStyle\">##</div></body></html>";
	private void initData()
	{
		Bundle mBundle = getIntent().getExtras();
		position = mBundle.getInt("position");

		dbAdapter = new AccountDbAdapter();
		dbAdapter.open();

		String remember = mBundle.getString("remember");
		userID = UserSession.getUserId(this);
		mCursor = dbAdapter.queryWords(Integer.toString(mBundle.getInt("langs")), userID,
				mBundle.getString("star"), remember);
		wordCount = mCursor.getCount();
		// The cursor is positioned and handed to the activity, which manages it through the
		// activity lifecycle.
		mCursor.moveToFirst();
		startManagingCursor(mCursor);

		// With "2", a second query with "1" counts only the remembered words; for example 10
		// loaded words with 4 remembered gives remCount 4 and forgetCount 6. With "1", every
		// loaded word counts as remembered.
		if (remember.equals("2"))
		{
			Cursor remCursor = dbAdapter.queryWords(Integer.toString(mBundle.getInt("langs")), userID,
					mBundle.getString("star"), "1");
			remCount = remCursor.getCount();
			remCursor.close();
		}
		else if (remember.equals("1"))
		{
			remCount = wordCount;
		}
		else
		{
			remCount = 0;
		}
		forgetCount = wordCount - remCount;

	}

	private void initViews()
	{
		play_text_rem_count = (TextView) findViewById(R.id.play_text_rem_count);
		play_text_forget_count = (TextView) findViewById(R.id.play_text_forget_count);
		play_float_count = (RelativeLayout) findViewById(R.id.play_float_count);
		vf = (ViewFlipper) findViewById(R.id.viewflipper_play);

		for (int i = 0; i < pageCount; i++)
		{
			rl_plays[i] = setRelativeLayout(rl_playIds[i]);
			play_comments[i] = setTextView(R.id.play_comment, rl_plays[i]);
			// Each page has its own sound and star buttons, and all of them share this activity's
			// onClick.
			rl_plays[i].findViewById(R.id.play_button_sound).setOnClickListener(this);
			rl_plays[i].findViewById(R.id.play_button_star).setOnClickListener(this);
		}

		btn_autoplay = (ImageButton) findViewById(R.id.btn_autoplay);
		// The tag holds the autoplay state; it starts as pause, so the first click starts
		// playback.
		btn_autoplay.setTag(AutoPlayState.pause);
		btn_autoplay.setOnClickListener(this);

		play_button_rem = (Button) findViewById(R.id.play_button_rem);
		play_button_rem.setOnClickListener(this);
		play_button_forget = (Button) findViewById(R.id.play_button_forget);
		play_button_forget.setOnClickListener(this);
		play_text_count = (TextView) findViewById(R.id.play_text_count);
	}

	private RelativeLayout setRelativeLayout(int id)
	{
		RelativeLayout result = (RelativeLayout) findViewById(id);
		result.setOnClickListener(this);
		result.setClickable(true);
		result.setLongClickable(true);
		return result;
	}

	private TextView setTextView(int id, RelativeLayout parent)
	{
		TextView result = (TextView) parent.findViewById(id);
		result.setOnClickListener(this);
		result.setClickable(true);
		result.setLongClickable(true);
		return result;
	}

	private void initAnimation()
	{
		fling_left_out = (AnimationSet) AnimationUtils.loadAnimation(this, R.anim.push_left_out);
		fling_left_in = (AnimationSet) AnimationUtils.loadAnimation(this, R.anim.push_left_in);
		fling_right_out = (AnimationSet) AnimationUtils.loadAnimation(this, R.anim.push_right_out);
		fling_right_in = (AnimationSet) AnimationUtils.loadAnimation(this, R.anim.push_right_in);
		largen = (AnimationSet) AnimationUtils.loadAnimation(this, R.anim.largen);
		fly_right = (AnimationSet) AnimationUtils.loadAnimation(this, R.anim.fly_right);
		fly_right.setAnimationListener(fly_right_AnimListener);
		fly_left = (AnimationSet) AnimationUtils.loadAnimation(this, R.anim.fly_left);
		fly_left.setAnimationListener(fly_left_AnimListener);
	}

	private void handlerProcessing()
	{
		handler = new PlayHandler(this);
	}

	public final void moveForward()
	{
		// After a backward move the cursor is one row before the shown word, so move(2) puts it on
		// the row after it. For example, shown row 1 with cursor at 0 goes to 2.
		if (!preNext)
		{
			preNext = true;
			mCursor.move(2);
		}
		// Wraps past the end: with 3 words, shown row 2 and cursor 3, the next card is row 0.
		if (mCursor.isAfterLast())
		{
			mCursor.moveToFirst();
		}
		vf.showNext();
		showContent();
		// Leaves the cursor one row ahead, which preNext true describes.
		mCursor.moveToNext();
	}

	public final void moveBackward()
	{
		if (preNext)
		{
			preNext = false;
			// Mirror of moveForward: the cursor is one row ahead, so it moves back two. With shown
			// row 0 and cursor 1 it goes before the first row, and the next check wraps it to the
			// last row.
			mCursor.move(-2);
		}
		if (mCursor.isBeforeFirst())
		{
			mCursor.moveToLast();
		}
		// Swaps in the right-push animations for this one backward flip, then restores the
		// left-push pair so that later showNext calls slide the other way.
		vf.setInAnimation(fling_right_in);
		vf.setOutAnimation(fling_right_out);
		vf.showPrevious();
		vf.setInAnimation(fling_left_in);
		vf.setOutAnimation(fling_left_out);
		showContent();
		mCursor.moveToPrevious();
	}

	public final void showContent()
	{
		// Each newly shown card starts with odd false, so the tap toggles in onClick count from
		// this card.
		odd = false;
		RelativeLayout afterView = (RelativeLayout) vf.getCurrentView();
		String word = mCursor.getString(mCursor.getColumnIndex("_id"));
		String comment = mCursor.getString(mCursor.getColumnIndex("comment"));
		String langs = Integer.toString(mCursor.getInt(mCursor.getColumnIndex("langs")));
		String wl = word + "/" + langs;
		String phon = mCursor.getString(mCursor.getColumnIndex("Pronounce"));

		Bundle buttonBundle = new Bundle();
		buttonBundle.putString("word", word);
		buttonBundle.putString("langs", langs);
		// The same Bundle object is set as the tag on both the remember and forget buttons, so a
		// state change made through one is seen by the other.
		if (dbAdapter.isRemembered(word, userID, langs) == 1)
		{
			buttonBundle.putBoolean("state", true);
		}
		else
		{
			buttonBundle.putBoolean("state", false);
		}

		play_button_rem.setTag(buttonBundle);
		play_button_forget.setTag(buttonBundle);

		// The cursor's 0-based position plus one gives the counter text, for example row 4 of 10
		// shows "5/10"; onRestart reuses this value.
		position = mCursor.getPosition() + 1;
		play_text_count.setText(position + "/" + wordCount);

		TextView tv_word = (TextView) afterView.findViewById(R.id.play_word);
		TextView tv_comment = (TextView) afterView.findViewById(R.id.play_comment);
		tv_word.setText(word);
		tv_comment.setText(comment);

		//IPA标音
		WebView mWebView = (WebView) afterView.findViewById(R.id.play_webview);
		mWebView.setScrollBarStyle(0);
		// A pronunciation without a leading "[" is wrapped in brackets. The WebView tag records
		// whether any pronunciation exists, and setVisibilityOfCard reads it.
		if (!phon.equals(""))
		{
			if (!phon.startsWith("["))
			{
				mWebView.loadDataWithBaseURL("file:///android_asset/", setPronounceBg.replace("##", "[" + phon + "]"), "text/html", "UTF-8", null);
			}
			else
			{
				mWebView.loadDataWithBaseURL("file:///android_asset/", setPronounceBg.replace("##", phon), "text/html", "UTF-8", null);
			}
			mWebView.setTag(true);
		}
		else
			mWebView.setTag(false);

		ImageButton imb_sound = (ImageButton) afterView.findViewById(R.id.play_button_sound);
		imb_sound.setTag(wl);
		ImageButton imb_star = (ImageButton) afterView.findViewById(R.id.play_button_star);

		setStarButtonState(imb_star, word, langs);
		setVisibilityOfCard(tv_word, tv_comment, imb_sound, imb_star, mWebView);

	}

	private void setStarButtonState(ImageButton star, String word, String langs)
	{
		Bundle imgButtonBundle = new Bundle();
		imgButtonBundle.putString("word", word);
		imgButtonBundle.putString("langs", langs);

		if (dbAdapter.isStarred(word, userID, langs) == 1)
		{
			star.setImageResource(R.drawable.star_on);
			imgButtonBundle.putBoolean("state", true);
		}
		else
		{
			star.setImageResource(R.drawable.star_off);
			imgButtonBundle.putBoolean("state", false);
		}

		star.setTag(imgButtonBundle);
	}

	private void setVisibilityOfCard(TextView word, TextView comment, ImageButton sound, ImageButton star,
			WebView phonWebView)
	{
		// Shows one face of the card. When meanings_hide is false, only the comment and the
		// pronunciation (if present) are visible; when it is true, only the word, the sound button
		// and the star button are.
		if (!meanings_hide)
		{
			word.setVisibility(View.GONE);
			sound.setVisibility(View.GONE);
			star.setVisibility(View.GONE);
			comment.setVisibility(View.VISIBLE);
			if ((Boolean) phonWebView.getTag())
				phonWebView.setVisibility(View.VISIBLE);
			else
				phonWebView.setVisibility(View.GONE);
		}
		else
		{
			word.setVisibility(View.VISIBLE);
			sound.setVisibility(View.VISIBLE);
			star.setVisibility(View.VISIBLE);
			comment.setVisibility(View.GONE);
			phonWebView.setVisibility(View.GONE);

		}
	}

	private void setOnListener()
	{
		setListener(otl);
	}

	/**
	 * Passing null removes the touch listeners from all pages and comment views; autoplay does
	 * this while it runs.
	 */
	private void setListener(View.OnTouchListener otl)
	{
		for (int i = 0; i < pageCount; i++)
		{
			rl_plays[i].setOnTouchListener(otl);
			play_comments[i].setOnTouchListener(otl);
		}
	}

	@Override
	public void onClick(View v)
	{

		switch (v.getId())
		{
 			case R.id.btn_autoplay:
				responseBtnAutoplayClick();
				break;
 			case R.id.play_button_rem:
				responseBtnStarClick(v, CardAction.rem);
				break;
 			case R.id.play_button_forget:
				responseBtnStarClick(v, CardAction.forget);
				break;
 			case R.id.play_button_star:
				responseBtnStarClick(v, CardAction.star);
				break;
 			case R.id.play_button_sound:
				responseBtnSoundClick(v);
				break;
 			case R.id.rl_play:
 			case R.id.rl_play_next:
 			case R.id.rl_play_prev:
 			case R.id.play_comment:
				// Tapping any page or comment toggles odd and starts the flip animation, whose
				// listener receives this activity.
				odd = !odd;
				playTurningAnimation();
			default:
				break;
		}
	}

	private void responseBtnStarClick(View v, CardAction action)
	{
		Bundle buttonB = (Bundle) v.getTag();
		String word = buttonB.getString("word");
		String langs = buttonB.getString("langs");
		Boolean state = buttonB.getBoolean("state");

		// Star toggles the stored flag, the icon and the tag state from the tag's previous state.
		// For example, a starred word (state true) is written as 0 and shows the cancel toast.
		if (action == CardAction.star)
		{
			ImageButton button = (ImageButton) v;
			button.setImageResource(state ? R.drawable.star_off : R.drawable.star_on);
			buttonB.putBoolean("state", !state);
			v.setTag(buttonB);
			// 在数据库中标记收藏的单词为收藏
			dbAdapter.setStarred(word, state ? 0 : 1, userID, langs);
			shortToast(state ? R.string.addStarCancel : R.string.addStarSuccess);
		}
		else
		{
			// Remember and forget change the database only when the mark actually changes. Either
			// way the card advances, so pressing remember on an already remembered word just moves
			// on.
			if (action == CardAction.forget && state)
			{
				buttonB.putBoolean("state", false);
				dbAdapter.setRemembered(word, 0, userID, langs);
				remCount--;
				play_text_rem_count.setText("" + remCount);
				play_float_count.startAnimation(fly_left);
			}
			else if (action == CardAction.rem && !state) // 标记为记住时
			{
				buttonB.putBoolean("state", true);
				dbAdapter.setRemembered(word, 1, userID, langs);
				forgetCount--;
				play_text_forget_count.setText("" + forgetCount);
				play_float_count.startAnimation(fly_right);
			}
			odd = false;
			moveForward();
		}
	}

	private void responseBtnSoundClick(View v)
	{
		String _view_tag = (String) v.getTag();
		// The sound button's tag is "word/langs" as built in showContent. The split limit of 2
		// keeps any later slash in the langs part, which must parse as an integer.
		String[] wds = _view_tag.split("/", 2);
		loadWordAudio(wds[0], Integer.parseInt(wds[1]));
	}

	private void responseBtnAutoplayClick()
	{
		odd = false;
		AutoPlayState state = (AutoPlayState) btn_autoplay.getTag();
		if (state == AutoPlayState.play)
		{
			// A cancelled TimerTask cannot be scheduled again, so a new PlayTimerTask is created
			// each time playback starts.
			myTimerTask.cancel();
			myTimerTask = null;
			btn_autoplay.setTag(AutoPlayState.pause);
			btn_autoplay.setImageResource(R.drawable.play_icon);
			setOnListener();
		}
		else if (state == AutoPlayState.pause)
		{
			myTimerTask = new PlayTimerTask(handler, 10);
			// The first tick waits one full period, then repeats at that rate; with period 5000
			// the first tick comes at 5 s, then every 5 s after it. Touch listeners are removed
			// while playing and restored on pause.
			timer.scheduleAtFixedRate(myTimerTask, period, period);
			btn_autoplay.setTag(AutoPlayState.play);
			btn_autoplay.setImageResource(R.drawable.pause_icon);
			dismissListener();
		}
	}

	private void dismissListener()
	{
		setListener(null);
	}

	private void playTurningAnimation()
	{
		View currentView = vf.getCurrentView();

		FlipAnimation flipAnimation = new FlipAnimation(true);
		flipAnimation.setAnimationListener(new TurnAnimationListener(this));
		currentView.startAnimation(flipAnimation);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{

		MenuInflater inflater = getMenuInflater();
		// The menu is cleared and re-inflated each time it is shown, so the titles below always
		// reflect the current settings.
		menu.clear();
		inflater.inflate(R.menu.play_menu, menu);

		int start = 0;
		int end = arrayOfPeriod.length;
		for (; start < end; start++)
		{
			// Picks the interval title by matching period against arrayOfPeriod; for example 10000
			// matches index 2 and takes PlayFor10. A period not in the array leaves the inflated
			// title.
			if (period == arrayOfPeriod[start])
			{
				MenuItem selMenuItem = menu.findItem(R.id.interval_menu);
				selMenuItem.setTitle(arrayOfIntervalTitle[start]);
				break;
			}
		}

		MenuItem selMenuItem = menu.findItem(R.id.hide_meanings_menu);
		selMenuItem.setTitle(meanings_hide ? R.string.HideMeaningOn : R.string.HideMeaningOff);
		selMenuItem = menu.findItem(R.id.random_play_menu);
		selMenuItem.setTitle(random_play ? R.string.RandomPlayOn : R.string.RandomPlayOff);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
 			case R.id.random_play_menu:
				random_play = !random_play;
				break;
 			case R.id.interval_menu:
				new AlertDialog.Builder(this).setItems(R.array.interval,
						new IntervalDialogListener(this)).show();
				break;
 			case R.id.hide_meanings_menu:
				// Advancing redraws the next card with the new visibility setting.
				meanings_hide = !meanings_hide;
				odd = false;
				moveForward();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	public final void setInterval()
	{
		// Only reschedules when autoplay is running, using the current period; when paused, the
		// new period applies at the next start.
		if ((AutoPlayState) btn_autoplay.getTag() == AutoPlayState.play)
		{
			myTimerTask.cancel();
			myTimerTask = new PlayTimerTask(handler, 10);
			timer.scheduleAtFixedRate(myTimerTask, period, period);
		}
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		preNext = true;
		// position is the shown card's 1-based number, so moving to it puts the cursor one row
		// past the shown card, matching preNext true.
		mCursor.moveToPosition(position);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		if (mWakeLock != null)
		{
			mWakeLock.release();
			mWakeLock = null;
		}

		// Records that autoplay was running, so onResume can schedule a new task; the button tag
		// stays at play.
		if (myTimerTask != null)
		{
			myTimerTask.cancel();
			myTimerTask = null;
			onPlaying = true;
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if (onlyone)
		{
			onlyone = false;
			// moveToPosition fails when the starting index is outside the result, including an
			// empty result; the non-cancelable dialog is then the only way forward.
			if (mCursor.moveToPosition(position))
			{
				showContent();
				mCursor.moveToNext();
			}
			else
			{
				new AlertDialog.Builder(this).setCancelable(false).setMessage(R.string.NoItemsToPlay)
						.setPositiveButton(R.string.Confirm, new NoItemsConfirmListener(this)).setOnKeyListener(
								new NoItemsKeyListener(this)).show();
			}
		}

		 if (mWakeLock == null)
		 {
			 PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			 // SCREEN_BRIGHT_WAKE_LOCK keeps the screen on and bright while the activity is in the
			 // foreground; onPause releases it.
			 mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "XYTEST");
			 mWakeLock.acquire();
		 }

		if (onPlaying)
		{
			onPlaying = false;
			myTimerTask = new PlayTimerTask(handler, 10);
			timer.scheduleAtFixedRate(myTimerTask, period, period);
		}

	}

	@Override
	protected void onDestroy()
	{
		dbAdapter.close();
		// Cancelling the Timer discards its scheduled tasks. The settings are then saved under the
		// same keys onCreate reads, and commit writes them before the method returns.
		timer.cancel();
		SharedPreferences.Editor settings = getSharedPreferences("play", MODE_PRIVATE).edit();
		settings.putBoolean("random", random_play);
		settings.putLong("period", period);
		settings.putBoolean("hide", meanings_hide);
		settings.commit();
		super.onDestroy();
	}

}
