/*
 * A practice panel for two example sentences, shown as a top row and a bottom row. For each row
 * the user can play the reference audio, record their own reading, upload it for a score and
 * replay the recording. Clicks arrive in onClick. It throttles them, checks the network and starts
 * a recording for one row. recordStatus holds the active row and its phase, and every callback
 * branches on it. While a recording runs, this view's listeners sit on the shared
 * VoiceRecordManager: onFinished stores the file path, executeVoiceResult and postEvaluate upload
 * it, and showScore shows the result. Failures go back through applyDefaultStatus. A tips text
 * with its own open status is toggled separately.
 */
package com.quavivik.dict.ui.widget.pronounceStudy;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.quavivik.common.util.ToastUtils;
import com.quavivik.dict.R;
import com.quavivik.dict.framework.bi.BuriedPointReporter;
import com.quavivik.dict.framework.bi.BuriedPointType;
import com.quavivik.dict.framework.http.RspModel.EvaluateRspModel;
import com.quavivik.dict.framework.http.remote.DictApiRequests;
import com.quavivik.dict.framework.manager.AudioPlayManager;
import com.quavivik.dict.framework.manager.VoiceRecordManager;
import com.quavivik.dict.framework.permission.PermissionUtilKt;
import com.quavivik.dict.media.RecordTask;
import com.quavivik.dict.ui.listener.DefaultAudioListener;
import com.quavivik.dict.ui.listener.OnCloseListener;
import com.quavivik.dict.ui.widget.AudioPlayView;
import com.quavivik.dict.ui.widget.SineWave;
import com.quavivik.dict.utils.DictAppUtils;
import com.quavivik.dict.utils.FileUtils2;
import com.quavivik.dict.utils.LogUtils2;
import com.quavivik.dict.utils.NetworkUtils;
import com.quavivik.dict.utils.StringHelper;
import com.quavivik.dictuserdblib.PhoneMeElement;
import com.quavivik.dictuserdblib.PhoneMeExample;
import com.quavivik.restvolley.webapi.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PronounceVoicePracticeCustomView extends LinearLayout implements View.OnClickListener
{

	/**
	 * The inflated layout, added by initViews as the only child of this LinearLayout.
	 */
	private View rootView;

	private Context context;

	private TextView skillTitle;

	private TextView skillContent;

	/**
	 * Set to status 1 on the first interaction, and its score is saved after a successful
	 * evaluation. If it is null, both database updates are skipped.
	 */
	private PhoneMeElement phoneMeElement;

	/**
	 * Gets onClose on every toggle of the tips title, whether the text opens or closes.
	 */
	OnCloseListener pronounceContentClickListener;

	private VoiceRecordManager recordManager;

	public static final int OPEN_STATUS_OPEN = 12291;

	public static final int OPEN_STATUS_CLOSE = 12292;

	/**
	 * Kept in step with the visibility of skillContent by showSkillText, hideSkillText and the
	 * title click, and read through getOpenStatus.
	 */
	private int openStatus = OPEN_STATUS_CLOSE;

	/**
	 * Picks which analytics event the tips toggle reports.
	 */
	private boolean wordReadingEntry;

	private LinearLayout topWordLayout;

	private TextView topContentText;

	private AudioPlayView topWordPlayer;

	private SineWave topWave;

	private TextView topMsgText;

	private LinearLayout topLayout;

	private LinearLayout topValueLayout;

	private TextView topValueText;

	private TextView topRecordButton;

	private AudioPlayView topPlayer;

	private LinearLayout bottomWordLayout;

	private TextView bottomContentText;

	private AudioPlayView bottomContentPlayer;

	private SineWave bottomWave;

	private TextView bottomMsgText;

	private LinearLayout bottomLayout;

	private LinearLayout bottomValueLayout;

	private TextView bottomValueText;

	private TextView bottomRecordButton;

	private AudioPlayView bottomPlayer;

	/**
	 * Shared by both rows. It is shown when a recording ends with bUpdate true and hidden when a
	 * score arrives or a row is reset.
	 */
	private RelativeLayout loadingLayout;

	/**
	 * Text of the row being recorded, read when recording starts and sent with the upload.
	 */
	private String wordText = "";

	/**
	 * Data of the last successful evaluation response; showScore reads its score.
	 */
	private EvaluateRspModel.EvaluateModel evaluateResult;

	/**
	 * Index 0 feeds the top row and index 1 the bottom row. updateExampleTexts fills the rows only
	 * when the list has exactly two entries.
	 */
	private List<PhoneMeExample> phoneMeExamples = new ArrayList<>();

	/**
	 * Sent unchanged with every evaluation request.
	 */
	private static final String EVALUATE_VERSION = "1.7";

	/**
	 * Path of the recording that postEvaluate uploads. onFinished copies it from the path of the
	 * row that just recorded.
	 */
	private String voicePath = "";

	/**
	 * Kept per row, so each replay button plays that row's own last recording. It stays empty
	 * until the row has recorded once.
	 */
	private String topRecordPath = "";

	private String bottomRecordPath = "";

	/**
	 * Marker character handed to StringHelper.highlightBetween when the example texts are set.
	 */
	private final char maskChar = '*';

	// Record states: 0x1xxx for the top example, 0x2xxx for the bottom example
	private final int noneStatus = -1;

	/**
	 * Recording in progress on the top row. It is the only top state in which volume reaches
	 * topWave and isIdleStatus returns false.
	 */
	private final int topRecordStartStatus = 4097;

	/**
	 * Top recording stopped; a pending upload can still move it to the evaluate state.
	 */
	private final int topRecordEndStatus = 4098;

	/**
	 * Top score is on screen.
	 */
	private final int topEvaluateStatus = 4099;

	/**
	 * Top row is back in its idle layout after a failure or cancel.
	 */
	private final int topDefaultStatus = 4100;

	private final int bottomRecordStartStatus = 8193;

	private final int bottomRecordEndStatus = 8194;

	private final int bottomEvaluateStatus = 8195;

	private final int bottomDefaultStatus = 8196;

	/**
	 * Starts at noneStatus. In that state applyDefaultStatus, showScore and executeVoiceResult do
	 * nothing.
	 */
	private int recordStatus = noneStatus;

	private int retryCount;

	private DefaultAudioListener topPlayerListener;

	private DefaultAudioListener topWordPlayListener;

	private DefaultAudioListener bottomPlayerListener;

	private DefaultAudioListener bottomWordPlayListener;

	/**
	 * Shared playback manager used by all four play buttons. A tap while it is busy does not start
	 * new audio.
	 */
	private AudioPlayManager audioPlayer;

	public PronounceVoicePracticeCustomView(Context context)
	{
		this(context, null);
	}

	public PronounceVoicePracticeCustomView(Context context, @Nullable AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	/**
	 * initViews has to run first, because bindClickListeners attaches to the views it finds. The
	 * recorder is reset before any click can start a recording.
	 */
	public PronounceVoicePracticeCustomView(Context context, @Nullable AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
		initRecordManager();
		bindClickListeners();
		audioPlayer = AudioPlayManager.getInstance();
	}

	/**
	 * Covers the Start, End and Evaluate states of either row. It moves the row to its Default
	 * state, shows the record row again, hides the wave, message, score, replay button and loading
	 * overlay, and re-enables the buttons. In a Default state or noneStatus nothing changes, so a
	 * second call has no effect.
	 */
	private void applyDefaultStatus() {
		LogUtils2.logError("PronounceVoicePracticeCustomView", "defaultStatusAction");
		switch (recordStatus) {
			case topRecordStartStatus:
			case topRecordEndStatus:
			case topEvaluateStatus:
				recordStatus = topDefaultStatus;
				topValueLayout.setVisibility(View.GONE);
				topLayout.setVisibility(View.VISIBLE);
				topPlayer.setVisibility(View.GONE);
				loadingLayout.setVisibility(View.GONE);
				topWave.setVisibility(View.GONE);
				topMsgText.setVisibility(View.GONE);
				enableButtons();
				break;
			case bottomRecordStartStatus:
			case bottomRecordEndStatus:
			case bottomEvaluateStatus:
				recordStatus = bottomDefaultStatus;
				bottomValueLayout.setVisibility(View.GONE);
				bottomLayout.setVisibility(View.VISIBLE);
				bottomPlayer.setVisibility(View.GONE);
				loadingLayout.setVisibility(View.GONE);
				bottomWave.setVisibility(View.GONE);
				bottomMsgText.setVisibility(View.GONE);
				enableButtons();
				break;
		}
	}

	/**
	 * bUpdate true shows the loading overlay because an upload is expected to follow. onFinished
	 * passes false.
	 */
	private void stopRecordAction(boolean bUpdate) {
		if (recordStatus == topRecordStartStatus) {
			endTopRecord(bUpdate);
		} else if (recordStatus == bottomRecordStartStatus) {
			endBottomRecord(bUpdate);
		} else if (recordStatus == topDefaultStatus || recordStatus == bottomDefaultStatus) {
			applyDefaultStatus();
		}
	}

	/**
	 * Picks index 0 or 1 from the row in recordStatus. It returns without uploading if the list is
	 * empty, the entry is null, its word id is empty or that row's displayed text is empty.
	 * Otherwise it passes the word id to postEvaluate as an int.
	 */
	private void executeVoiceResult() {
		LogUtils2.logError("PronounceVoicePracticeCustomView",
				"executeVoiceResultAction  recordStatus :" + recordStatus);
		// Assigned exactly once in each non-returning branch, so it can be final.
		final int i;
		switch (recordStatus) {
			case topRecordStartStatus:
			case topRecordEndStatus:
				LogUtils2.logError("PronounceVoicePracticeCustomView",
						"status：TOP_RECORD_START_STATUS or TOP_RECORD_END_STATUS");
				if (phoneMeExamples == null || phoneMeExamples.size() == 0) {
					return;
				}
				if (phoneMeExamples.get(0) == null
						|| TextUtils.isEmpty(phoneMeExamples.get(0).getWord_id())
						|| TextUtils.isEmpty(topContentText.getText())) {
					return;
				}
				i = 0;
				break;
			case bottomRecordStartStatus:
			case bottomRecordEndStatus:
				LogUtils2.logError("PronounceVoicePracticeCustomView",
						"status：BOTTOM_RECORD_START_STATUS or BOTTOM_RECORD_END_STATUS");
				if (phoneMeExamples == null || phoneMeExamples.size() == 0) {
					return;
				}
				if (phoneMeExamples.get(1) == null
						|| TextUtils.isEmpty(phoneMeExamples.get(1).getWord_id())
						|| TextUtils.isEmpty(bottomContentText.getText())) {
					return;
				}
				i = 1;
				break;
			default:
				return;
		}
		postEvaluate(Integer.valueOf(phoneMeExamples.get(i).getWord_id()));
	}

	/**
	 * Two local checks run before the network call. If getPeakVolume is below 40, or the file size
	 * from FileUtils2 is below 256, a voiceless toast is shown and the row is reset. An exception
	 * from the size check is swallowed, and the upload goes ahead.
	 */
	private void postEvaluate(final int wordID) {
		if (recordManager.getPeakVolume() < 40f) {
			ToastUtils.show(context, R.string.voice_evaluate_error_voiceless);
			applyDefaultStatus();
			return;
		}
		try {
			// Recordings this small carry no usable voice
			double fileSize = FileUtils2.getFileSize(voicePath, 1);
			if (fileSize < 256) {
				applyDefaultStatus();
				ToastUtils.show(context, R.string.voice_evaluate_error_voiceless);
				LogUtils2.reportMessage("SmallEvaluateException");
				return;
			}
		} catch (Exception ex) {
		}
		LogUtils2.logError("PronounceVoicePracticeCustomView", "postEvaluate");
		// Both onFail and a success response that is not usable show the poor-network toast and
		// reset the row.
		DictApiRequests.submitEvaluateAudio(wordID, EVALUATE_VERSION, wordText, voicePath, new ResponseCallback<EvaluateRspModel>()
		{

			@Override public void onFail(int i, EvaluateRspModel response, Map<String, String> header, boolean isSave,
					long EvaluateModel, String reason)
			{
				LogUtils2.logError("PronounceVoicePracticeCustomView", "postEvaluate fail");
				ToastUtils.show(context, R.string.voice_evaluate_error_poorNet_error);
				applyDefaultStatus();
			}

			@Override
			public void onSuccess(int i, EvaluateRspModel response, Map<String, String> header, boolean isSave,
					long EvaluateModel, String reason)
			{
				LogUtils2.logError("PronounceVoicePracticeCustomView", "postEvaluate success");
				// A result is accepted only for HTTP code 200, a non-null body and status 0.
				if (i == 200 && response != null && response.getStatus() == 0) {
					evaluateResult = response.getData();
					// A score of 0 is not written to phoneMeElement, but showScore still displays
					// it.
					if (phoneMeElement != null && evaluateResult.getScore() != 0) {
						phoneMeElement.setScore(evaluateResult.getScore());
						phoneMeElement.update();
					}
					// The overlay is hidden before showScore moves the row to its Evaluate state.
					loadingLayout.setVisibility(View.GONE);
					showScore();
				} else {
					ToastUtils.show(context, R.string.voice_evaluate_error_poorNet_error);
					applyDefaultStatus();
				}
			}

		});
	}

	/**
	 * The manager is a shared singleton, so its defaults are reset each time one of these views is
	 * built.
	 */
	private void initRecordManager() {
		recordManager = VoiceRecordManager.getInstance();
		recordManager.resetDefaults();
	}

	/**
	 * Does nothing unless the list has exactly two entries. A null entry leaves that row's text as
	 * it was in the layout.
	 */
	private void updateExampleTexts() {
		if (phoneMeExamples != null && phoneMeExamples.size() == 2) {
			if (phoneMeExamples.get(0) != null) {
				topContentText.setText(StringHelper.highlightBetween(phoneMeExamples.get(0).getText(), maskChar));
			}
			if (phoneMeExamples.get(1) != null) {
				bottomContentText.setText(StringHelper.highlightBetween(phoneMeExamples.get(1).getText(), maskChar));
			}
		}
	}

	/**
	 * Every listener is this view, and onClick dispatches on the view id. skillContent and the two
	 * word audio views get no click listener here.
	 */
	private void bindClickListeners() {
		topWordLayout.setOnClickListener(this);
		bottomWordLayout.setOnClickListener(this);
		topRecordButton.setOnClickListener(this);
		bottomRecordButton.setOnClickListener(this);
		topWave.setOnClickListener(this);
		bottomWave.setOnClickListener(this);
		skillTitle.setOnClickListener(this);
		topPlayer.setOnClickListener(this);
		bottomPlayer.setOnClickListener(this);
	}

	/**
	 * Inflates without attaching and then calls addView, so the layout becomes this view's child.
	 * Each AudioPlayView is paired with a DefaultAudioListener for use by the play buttons.
	 */
	private void initViews() {
		rootView = LayoutInflater.from(context).inflate(R.layout.view_pronounce_voice_practice_layout, this, false);
		skillTitle = rootView.findViewById(R.id.pronounce_practice_Skill);
		skillContent = rootView.findViewById(R.id.pronounce_practice_Skill_content);
		topWordLayout = rootView.findViewById(R.id.pronounce_practice_detailed_top_word);
		topContentText = rootView.findViewById(R.id.pronounce_practice_detailed_top_content);
		topWordPlayer = rootView.findViewById(R.id.pronounce_practice_detailed_top_audio);
		topWave = rootView.findViewById(R.id.pronounce_practice_detailed_top);
		topLayout = rootView.findViewById(R.id.pronounce_practice_detailed_top_layout);
		topValueLayout = rootView.findViewById(R.id.pronounce_practice_detailed_top_value_layout);
		topValueText = rootView.findViewById(R.id.pronounce_practice_detailed_top_value);
		topRecordButton = rootView.findViewById(R.id.pronounce_practice_detailed_top_record);
		topPlayer = rootView.findViewById(R.id.pronounce_practice_detailed_top_player);

		bottomWordLayout = rootView.findViewById(R.id.pronounce_practice_detailed_bottom_word);
		bottomContentText = rootView.findViewById(R.id.pronounce_practice_detailed_bottom_content);
		bottomContentPlayer = rootView.findViewById(R.id.pronounce_practice_detailed_bottom_content_audio);
		bottomWave = rootView.findViewById(R.id.pronounce_practice_detailed_bottom);
		bottomLayout = rootView.findViewById(R.id.pronounce_practice_detailed_bottom_layout);
		bottomValueLayout = rootView.findViewById(R.id.pronounce_practice_detailed_bottom_value_layout);
		bottomValueText = rootView.findViewById(R.id.pronounce_practice_detailed_bottom_value);
		bottomRecordButton = rootView.findViewById(R.id.pronounce_practice_detailed_bottom_record);
		bottomPlayer = rootView.findViewById(R.id.pronounce_practice_detailed_bottom_player);

		loadingLayout = rootView.findViewById(R.id.pronounce_practice_detailed_show_load);

		topMsgText = rootView.findViewById(R.id.pronounce_practice_detailed_top_msg);
		bottomMsgText = rootView.findViewById(R.id.pronounce_practice_detailed_bottom_msg);

		topWordPlayListener = new DefaultAudioListener(topWordPlayer, null);
		bottomWordPlayListener = new DefaultAudioListener(bottomContentPlayer, null);

		topPlayerListener = new DefaultAudioListener(topPlayer, null);
		bottomPlayerListener = new DefaultAudioListener(bottomPlayer, null);

		addView(rootView);
	}

	/**
	 * Set on the recorder only from a recording start until resetRecordCallbacks. A stop status of
	 * 4097 resets the row with no upload. Any other status takes the same path as tapping the
	 * wave.
	 */
	private VoiceRecordManager.AutoStopListener recordStopListener = new VoiceRecordManager.AutoStopListener()
	{

		@Override public void onAutoStop(int stopStatus)
		{
			LogUtils2.logError("PronounceVoicePracticeCustomView", "onMonitorRecordStopStatus status ： " + stopStatus);
			if (stopStatus == 4097) {
				LogUtils2.logError("PronounceVoicePracticeCustomView",
						"onMonitorRecordStopStatus STOP_RECORD_STATUS_DEFAULT");
				applyDefaultStatus();
			} else {
				stopRecordAction(true);
			}
		}

	};

	/**
	 * Registered together with recordStopListener for the duration of one recording.
	 */
	private RecordTask.RecordListener recordCallback = new RecordTask.RecordListener()
	{

		@Override
		public void onVolume(float volumePercent)
		{
			LogUtils2.logError("onVolumeChanged + 1", String.valueOf(volumePercent));
			// Only values strictly between 0 and 100 are drawn. For example, 0 and 100 are both
			// ignored, while 42.5 reaches the wave of the row now recording.
			if (volumePercent > 0 && volumePercent < 100) {
				if (recordStatus == topRecordStartStatus) {
					topWave.setValue(volumePercent);
				} else if (recordStatus == bottomRecordStartStatus) {
					bottomWave.setValue(volumePercent);
				}
			}
		}

		@Override public void onStart()
		{
			LogUtils2.logError("PronounceVoicePracticeCustomView", "onRecordStart");
		}

		@Override public void onError()
		{
			// Listeners are detached before the row returns to its idle layout.
			resetRecordCallbacks();
			applyDefaultStatus();
			LogUtils2.logError("PronounceVoicePracticeCustomView", "onRecordCancel");
		}

		@Override public void onProgress(float time)
		{

		}

		// The row is chosen from recordStatus in any of its four states. The path is stored for
		// replay and copied into voicePath for upload. In noneStatus the path is dropped, and
		// executeVoiceResult then returns at its default case.
		@Override
		public void onFinished(String voicePath, boolean isForceTermination)
		{
			LogUtils2.logError("PronounceVoicePracticeCustomView", "onRecordEnd");
			switch (recordStatus) {
				case topRecordStartStatus:
				case topRecordEndStatus:
				case topEvaluateStatus:
				case topDefaultStatus:
					topRecordPath = voicePath;
					PronounceVoicePracticeCustomView.this.voicePath = new String(topRecordPath);
					break;
				case bottomRecordStartStatus:
				case bottomRecordEndStatus:
				case bottomEvaluateStatus:
				case bottomDefaultStatus:
					bottomRecordPath = voicePath;
					PronounceVoicePracticeCustomView.this.voicePath = new String(bottomRecordPath);
					break;
				default:
					break;
			}
			// The upload starts while the status is still Start or End. It runs asynchronously,
			// and showScore accepts either state.
			executeVoiceResult();
			// If the manager reports no auto-stop, no active recording and no user stop,
			// stopRecordAction(false) moves the row out of Start without showing the overlay.
			// Otherwise auto-stop is switched off for the next recording.
			if (!recordManager.isAutoStopEnabled() && !recordManager.isRecording() && !recordManager.isUserStopped()) {
				LogUtils2.logError("PronounceVoicePracticeCustomView", "need  executeStopRecordAction");
				stopRecordAction(false);
			} else {
				LogUtils2.logError("PronounceVoicePracticeCustomView", "need  setPauseStatus");
				recordManager.setAutoStopEnabled(false);
			}
			// Cleared after every finished recording, so the shared manager keeps no callbacks
			// into this view between recordings.
			resetRecordCallbacks();
		}
	};

	/**
	 * Unlike endTopRecord, this leaves bottomLayout hidden. It reappears through showBottomScore
	 * or applyDefaultStatus.
	 */
	private void endBottomRecord(boolean bUpdate) {
		LogUtils2.logError("PronounceVoicePracticeCustomView", "recordBottomStatusEnd");
		recordStatus = bottomRecordEndStatus;
		recordManager.stopRecording();
		bottomWave.stopWave();
		bottomWave.setVisibility(View.GONE);
		bottomMsgText.setVisibility(View.GONE);
		enableButtons();
		if (bUpdate) {
			loadingLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The permission check runs only when the context is a FragmentActivity. If the permission is
	 * not granted, nothing else happens.
	 */
	private void startBottomRecord() {
		LogUtils2.logError("PronounceVoicePracticeCustomView", "recordBottomStatusStart");
		if (context instanceof FragmentActivity) {
			if (!PermissionUtilKt.checkOrRequestActivityPermission((FragmentActivity) context, "android.permission.RECORD_AUDIO", null)) {
				return;
			}
		}
		// Listeners are registered and the state is set before the recorder starts, so early
		// callbacks already find the bottom row active.
		updatePhoneMeStatus();
		registerRecordCallbacks();
		recordStatus = bottomRecordStartStatus;

		bottomLayout.setVisibility(View.GONE);
		wordText = bottomContentText.getText().toString();
		recordManager.startWordRecording(null, wordText);

		bottomWave.setMinAmplitude(0.1f);
		bottomWave.setVisibility(View.VISIBLE);
		bottomMsgText.setVisibility(View.VISIBLE);
		bottomWave.startWave();
		// Play and record controls stay off until the recording ends. The wave stays clickable so
		// the user can stop it.
		disableButtons();
		BuriedPointReporter.reportEvent(context, BuriedPointType.WORDREADING_POLISH_PRACTICE_RECORD, null);
	}

	/**
	 * Moves to the End state before stopping the recorder. The top record row is shown again at
	 * once.
	 */
	private void endTopRecord(boolean bUpdate) {
		LogUtils2.logError("PronounceVoicePracticeCustomView", "recordTopStatusEnd");
		recordStatus = topRecordEndStatus;
		recordManager.stopRecording();
		topWave.stopWave();
		topWave.setVisibility(View.GONE);
		topMsgText.setVisibility(View.GONE);
		topLayout.setVisibility(View.VISIBLE);
		enableButtons();
		if (bUpdate) {
			loadingLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Same sequence as startBottomRecord, except that topLayout is hidden after the recorder
	 * starts rather than before.
	 */
	private void startTopRecord() {
		LogUtils2.logError("PronounceVoicePracticeCustomView", "recordTopStatusStart");
		if (context instanceof FragmentActivity) {
			if (!PermissionUtilKt.checkOrRequestActivityPermission((FragmentActivity) context, "android.permission.RECORD_AUDIO", null)) {
				return;
			}
		}
		updatePhoneMeStatus();
		registerRecordCallbacks();
		recordStatus = topRecordStartStatus;

		wordText = topContentText.getText().toString();
		recordManager.startWordRecording(null, wordText);

		topLayout.setVisibility(View.GONE);
		topWave.setMinAmplitude(0.1f);
		topWave.setVisibility(View.VISIBLE);
		topMsgText.setVisibility(View.VISIBLE);
		topWave.startWave();
		disableButtons();
		BuriedPointReporter.reportEvent(context, BuriedPointType.WORDREADING_POLISH_PRACTICE_RECORD, null);
	}

	private void resetRecordCallbacks() {
		recordManager.setStopListener(null);
		recordManager.setCallback(null);
	}

	/**
	 * The waves and the tips title are not touched, so they still respond while recording.
	 */
	private void disableButtons() {
		topRecordButton.setEnabled(false);
		topPlayer.setEnabled(false);
		topWordPlayer.setEnabled(false);
		bottomContentPlayer.setEnabled(false);
		bottomWordLayout.setEnabled(false);
		topWordLayout.setEnabled(false);
		bottomRecordButton.setEnabled(false);
		bottomPlayer.setEnabled(false);
	}

	private void enableButtons() {
		topRecordButton.setEnabled(true);
		topPlayer.setEnabled(true);
		topWordPlayer.setEnabled(true);
		bottomContentPlayer.setEnabled(true);
		bottomWordLayout.setEnabled(true);
		topWordLayout.setEnabled(true);
		bottomRecordButton.setEnabled(true);
		bottomPlayer.setEnabled(true);
	}

	private void showBottomScore(int score) {
		bottomLayout.setVisibility(View.VISIBLE);
		bottomValueLayout.setVisibility(View.VISIBLE);
		bottomPlayer.setVisibility(View.VISIBLE);
		bottomValueText.setText(String.valueOf(score));
	}

	/**
	 * Acts only in the Start or End state and moves the row to Evaluate. In other states the score
	 * is not shown.
	 */
	private void showScore() {
		switch (recordStatus) {
			case topRecordStartStatus:
			case topRecordEndStatus:
				recordStatus = topEvaluateStatus;
				// The score is truncated, not rounded: a score of 87.6 is displayed as 87.
				showTopScore(Float.valueOf(evaluateResult.getScore()).intValue());
				break;
			case bottomRecordStartStatus:
			case bottomRecordEndStatus:
				recordStatus = bottomEvaluateStatus;
				showBottomScore(Float.valueOf(evaluateResult.getScore()).intValue());
				break;
		}
	}

	private void showTopScore(int score) {
		topValueLayout.setVisibility(View.VISIBLE);
		topPlayer.setVisibility(View.VISIBLE);
		topValueText.setText(String.valueOf(score));
	}

	/**
	 * Marks the element with status 1 and saves it once. Later calls return early without touching
	 * the database.
	 */
	private void updatePhoneMeStatus() {
		if (phoneMeElement == null || phoneMeElement.getStatus().intValue() == 1) {
			return;
		}
		phoneMeElement.setStatus(1);
		phoneMeElement.update();
	}

	/**
	 * On failure this also shows a toast and resets any active row, so callers only need to
	 * return.
	 */
	private boolean isNetworkAvailable() {
		if (!NetworkUtils.isNetworkAvailable(context)) {
			ToastUtils.show(context, R.string.voice_evaluate_error_poorNet);
			applyDefaultStatus();
			return false;
		}
		return true;
	}

	private void registerRecordCallbacks() {
		recordManager.setStopListener(recordStopListener);
		recordManager.setCallback(recordCallback);
	}

	/**
	 * False only while a row is recording. Stopped, scored and default states all count as idle.
	 */
	public boolean isIdleStatus()
	{
		switch (recordStatus) {
			case topRecordStartStatus:
			case bottomRecordStartStatus:
				return false;
		}
		return true;
	}

	public void showSkillText()
	{
		skillContent.setVisibility(View.VISIBLE);
		openStatus = OPEN_STATUS_OPEN;
	}

	/**
	 * Resets a row in the Start or End state like applyDefaultStatus. A row in the Evaluate state
	 * keeps its score on screen.
	 */
	public void resetStatusViews()
	{
		switch (recordStatus) {
			case topRecordStartStatus:
			case topRecordEndStatus:
				recordStatus = topDefaultStatus;
				topValueLayout.setVisibility(View.GONE);
				topLayout.setVisibility(View.VISIBLE);
				topPlayer.setVisibility(View.GONE);
				loadingLayout.setVisibility(View.GONE);
				topWave.setVisibility(View.GONE);
				topMsgText.setVisibility(View.GONE);
				enableButtons();
				break;
			case bottomRecordStartStatus:
			case bottomRecordEndStatus:
				recordStatus = bottomDefaultStatus;
				bottomValueLayout.setVisibility(View.GONE);
				bottomLayout.setVisibility(View.VISIBLE);
				bottomPlayer.setVisibility(View.GONE);
				loadingLayout.setVisibility(View.GONE);
				bottomWave.setVisibility(View.GONE);
				bottomMsgText.setVisibility(View.GONE);
				enableButtons();
				break;
		}
	}

	public int getOpenStatus()
	{
		return openStatus;
	}

	/**
	 * Clicks for which DictAppUtils.isThrottled(200) returns true are dropped before any dispatch.
	 */
	@Override public void onClick(View view)
	{
		if (DictAppUtils.isThrottled(200)) {
			return;
		}
		switch (view.getId()) {
			// Tapping either wave ends the recording and shows the loading overlay for the upload.
			case R.id.pronounce_practice_detailed_top:
			case R.id.pronounce_practice_detailed_bottom:
				stopRecordAction(true);
				break;
			case R.id.pronounce_practice_Skill:
				// The "open" parameter carries the state after the toggle: "1" when the text was
				// just shown, "0" when hidden.
				HashMap<String, String> params = new HashMap<String, String>();

				updatePhoneMeStatus();

				if (skillContent.getVisibility() == View.VISIBLE) {
					skillContent.setVisibility(View.GONE);
					openStatus = OPEN_STATUS_CLOSE;
					params.put("open", "0");
				} else {
					skillContent.setVisibility(View.VISIBLE);
					openStatus = OPEN_STATUS_OPEN;
					params.put("open", "1");
				}

				if (pronounceContentClickListener != null) {
					pronounceContentClickListener.onClose();
				}

				if (wordReadingEntry) {
					BuriedPointReporter.reportEvent(context, BuriedPointType.WORDREADING_POLISH_TIP, params);
				} else {
					BuriedPointReporter.reportEvent(context, BuriedPointType.PHONETICLEARNING_TIP, params);
				}
				break;
			case R.id.pronounce_practice_detailed_top_word:
				if (!isNetworkAvailable()) {
					return;
				}
				updatePhoneMeStatus();
				// Reads index 0 or 1 of phoneMeExamples. If the audio URL is empty the tap does
				// nothing, and if the player is busy it calls onPlaybackComplete instead of
				// starting.
				if (!TextUtils.isEmpty(phoneMeExamples.get(0).getAudio_url())) {
					if (!audioPlayer.isBusy()) {
						audioPlayer.playUrl(phoneMeExamples.get(0).getAudio_url(), topWordPlayListener);
					} else {
						audioPlayer.onPlaybackComplete();
					}
				}
				break;
			case R.id.pronounce_practice_detailed_bottom_word:
				if (!isNetworkAvailable()) {
					return;
				}
				updatePhoneMeStatus();
				if (!TextUtils.isEmpty(phoneMeExamples.get(1).getAudio_url())) {
					if (!audioPlayer.isBusy()) {
						audioPlayer.playUrl(phoneMeExamples.get(1).getAudio_url(), bottomWordPlayListener);
					} else {
						audioPlayer.onPlaybackComplete();
					}
				}
				break;
			// The network check applies here too, so replaying the local recording is refused
			// while offline.
			case R.id.pronounce_practice_detailed_top_player:
				if (!isNetworkAvailable()) {
					return;
				}
				updatePhoneMeStatus();

				// The path is empty until this row has finished a recording, so until then nothing
				// plays.
				if (!TextUtils.isEmpty(topRecordPath)) {
					if (!audioPlayer.isBusy()) {
						audioPlayer.playLocalFile(topRecordPath, topPlayerListener);
					} else {
						audioPlayer.onPlaybackComplete();
					}
				}
				break;
			case R.id.pronounce_practice_detailed_bottom_player:
				if (!isNetworkAvailable()) {
					return;
				}
				updatePhoneMeStatus();

				if (!TextUtils.isEmpty(bottomRecordPath)) {
					if (!audioPlayer.isBusy()) {
						audioPlayer.playLocalFile(bottomRecordPath, bottomPlayerListener);
					} else {
						audioPlayer.onPlaybackComplete();
					}
				}
				break;
			// The network check comes before the permission check and recording start in
			// startTopRecord.
			case R.id.pronounce_practice_detailed_top_record:
				if (!isNetworkAvailable()) {
					return;
				}
				startTopRecord();
				break;
			case R.id.pronounce_practice_detailed_bottom_record:
				if (!isNetworkAvailable()) {
					return;
				}
				startBottomRecord();
				break;
		}
	}

	public void setEntryType(boolean entry) {
		this.wordReadingEntry = entry;
	}

	public void setOnPronounceContentClickListener(OnCloseListener listener) {
		this.pronounceContentClickListener = listener;
	}

	public void setPhoneMeElement(PhoneMeElement element) {
		this.phoneMeElement = element;
	}

	/**
	 * The first non-empty list is kept and later calls are ignored. The list is stored as given.
	 */
	public void setPhoneMeExamples(List<PhoneMeExample> phoneMeExamples) {
		if (this.phoneMeExamples != null && this.phoneMeExamples.size() != 0) {
			return;
		}
		this.phoneMeExamples = phoneMeExamples;
		updateExampleTexts();
	}

	/**
	 * A null or empty string leaves the current tips text in place.
	 */
	public void setSkillText(String skillText) {

		if (!TextUtils.isEmpty(skillText)) {
			skillContent.setText(skillText);
		}
	}

	/**
	 * Mirrors showSkillText, so getOpenStatus reflects the hidden state.
	 */
	public void hideSkillText() {
		skillContent.setVisibility(View.GONE);
		openStatus = OPEN_STATUS_CLOSE;
	}

}
