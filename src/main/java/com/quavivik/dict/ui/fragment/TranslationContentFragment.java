/*
 * Shows the translation of one sentence passed in through the fragment arguments. It tries stored
 * translation history first and calls the online translate API only when no record matches the
 * sentence and both language settings. Results fill a text view and are saved back to history.
 * Failures swap the content scroll for an error layout whose reload action retries the request.
 * The copy and voice buttons act on whatever text is shown: en/cn/cht is read aloud by a cloud
 * speech synthesizer created in onCreate, and jp/kr plays an audio URL from the pronounce data
 * through the shared audio player.
 */
package com.quavivik.dict.ui.fragment;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.TimeoutError;
import com.google.gson.JsonSyntaxException;
import com.quavivik.dict.R;
import com.quavivik.dict.configuration.ApplicationConfiguration;
import com.quavivik.dict.configuration.ApplicationConfiguration.ConfigFieldIds;
import com.quavivik.dict.framework.bi.BuriedPointErrorType;
import com.quavivik.dict.framework.bi.BuriedPointType;
import com.quavivik.dict.framework.db.daoService.ITranslationHistoryService;
import com.quavivik.dict.framework.db.daoService.base.DaoServiceInterfaceFactory;
import com.quavivik.dict.framework.http.RspModel.TranslationRspModel;
import com.quavivik.dict.greendaolib.TranslationHistory;
import com.quavivik.dict.ui.widget.AudioPlayView;
import com.quavivik.dict.ui.widget.ErrorLayout;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import androidx.annotation.Nullable;
import o.AppContext;
import com.quavivik.dict.framework.manager.AudioPlayManager;
import o.BuriedPointManager;
import com.quavivik.dict.utils.DictAppUtils;
import com.quavivik.restvolley.webapi.RestVolleyCallback;
import com.quavivik.common.util.JsonUtils;
import o.LogUtils;
import com.quavivik.imageselector.load.LoadingView;
import com.quavivik.dict.ui.listener.DefaultAudioListener;
import com.quavivik.supermenu.SuperMenuController;
import com.quavivik.common.util.ToastUtils;
import com.quavivik.dict.framework.http.remote.DictApiRequests;

@SuppressLint("ValidFragment")
public class TranslationContentFragment extends Fragment implements View.OnClickListener {
	private static final String TAG = "TransContentFragment";

	/**
	 * Only fills the over-long-text toast when the server answers with status 60000; the length
	 * itself is not checked here.
	 */
	private static final int MAX_TRANSLATE_TEXT_LENGTH = 5000;
	private LinearLayout mRoot;
	private TextView mTranslationText;
	private ScrollView mContentScroll;
	private ImageView mCopy;
	private AudioPlayView mVoice;
	private String mSentence;
	private LoadingView mLoading;
	private String mFrom;
	private String mTo;
	/**
	 * Set once the text is settled without a network call, by same-language passthrough or a
	 * history hit; if it is still false at the end of onCreateView, the online request is queued.
	 */
	private boolean mEndFlag = false;
	private ApplicationConfiguration mConfiguration;
	private ErrorLayout mErrorLayout;
	private ScrollView mErrorContent;
	private SpeechSynthesizer mSynthesizer;
	/**
	 * Built at field initialisation, so every startSpeaking call reuses this one listener
	 * instance.
	 */
	private SynthesizerListener mTtsListener = new MySynthesizerListener();
	private AudioPlayManager mPlayer;
	private AudioPlayManager.AudioPlayListener mListener;

	/**
	 * Filled from a matching history record or from a jp/kr online response. While it is null, a
	 * jp/kr voice tap only shows the not-included toast.
	 */
	private TranslationRspModel.TranslationModel.Pronounce pronounce;

	/**
	 * Stores the sentence under the "sentence" key that onCreateView reads back with
	 * getArguments().
	 */
	public static TranslationContentFragment newInstance(String sentence) {
		TranslationContentFragment contentFragment = new TranslationContentFragment();
		Bundle args = new Bundle();
		args.putString("sentence", sentence);
		contentFragment.setArguments(args);
		return contentFragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any init code other than 0 is only logged. setParam runs right after creation so the
		// parameters apply to this synthesizer.
		mSynthesizer = SpeechSynthesizer.createSynthesizer(getActivity(), new InitListener() {
			@Override
			public void onInit(int code) {
				if (code != 0) {
					LogUtils.w(TAG, "onInit: Error... code -> " + code);
				}
			}
		});
		setParam();
		mPlayer = AudioPlayManager.getInstance();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stopping here keeps speech or URL playback from running on while the fragment is not in
		// the foreground.
		stopSpeaking();
		SuperMenuController.hideFloatWindow();
	}

	@Override
	public void onDestroy() {
		// The field is nulled after destroy, so a later stopSpeaking skips the synthesizer and
		// startSpeaking takes its 50000 error path.
		if (mSynthesizer != null) {
			mSynthesizer.stopSpeaking();
			mSynthesizer.destroy();
			mSynthesizer = null;
		}
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mSentence = getArguments().getString("sentence");
		View baseView = inflater.inflate(R.layout.translation_content_single_layout, null);
		mRoot = (LinearLayout) baseView.findViewById(R.id.translation_root);
		mTranslationText = (TextView) baseView.findViewById(R.id.translation_content_txt);
		mContentScroll = (ScrollView) baseView.findViewById(R.id.translation_content_scroll);
		mCopy = (ImageView) baseView.findViewById(R.id.translation_copy);
		mVoice = (AudioPlayView) baseView.findViewById(R.id.translation_voice);
		mLoading = (LoadingView) baseView.findViewById(R.id.translation_loading);
		mErrorContent = (ScrollView) baseView.findViewById(R.id.translate_error_content);
		mErrorLayout = (ErrorLayout) baseView.findViewById(R.id.translate_error_layout);

		mConfiguration = ApplicationConfiguration.getInstance();
		// Languages are read from the configuration each time the view is created, so a changed
		// setting takes effect when the view is rebuilt.
		mFrom = (String) mConfiguration.getConfiguration(ConfigFieldIds.TRANSLATION_FROM_LANG_ID);
		mTo = (String) mConfiguration.getConfiguration(ConfigFieldIds.TRANSLATION_TO_LANG_ID);

		checkLanguage();

		mCopy.setOnClickListener(this);
		mVoice.setOnClickListener(this);
		// One-shot listener: it removes itself on the first layout pass and gives the error layout
		// the root's measured height as its minimum height.
		mRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				mRoot.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				mErrorLayout.setMinimumHeight(mRoot.getHeight());

			}
		});
		// Without a network, reload posts a 200 ms delayed message instead of calling directly.
		// The handler then runs handleTranslateOnLine, which checks the network again and shows
		// the no-network error.
		mErrorLayout.setReloadHelper(new ErrorLayout.ReloadListener() {
			@Override
			public void reloadData() {
				if (getActivity() != null) {
					mErrorContent.setVisibility(View.VISIBLE);
					mErrorLayout.setLoading(true);
					if (DictAppUtils.isNetworkAvailable(getActivity())) {
						handleTranslateOnLine();
					} else {
						mTranslateOnLineHandler.sendEmptyMessageDelayed(0, 200);
					}
				}
			}
		});

		/**设置背景样式**/
		mErrorLayout.setBackgroundResource(R.drawable.bg_common_white);
		// Error content starts hidden and is shown only while an online request is pending or has
		// failed.
		mErrorContent.setVisibility(View.GONE);
		mListener = new DefaultAudioListener(mVoice, mLoading);

		// The same source and target language skips translation and shows the sentence itself. The
		// exceptions are jp and kr, which still go to history or the server, the only places
		// pronounce data comes from.
		if (mFrom != null && mFrom.equals(mTo) && !"jp".equals(mTo) && !"kr".equals(mTo)) {
			mEndFlag = true;
			mTranslationText.setText(mSentence);
			refreshErrorLayout(ErrorLayout.ErrorInfo.HIDE_LAYOUT);
			return baseView;
		}
		ITranslationHistoryService service = (ITranslationHistoryService)
				DaoServiceInterfaceFactory.getInstance().getService("translationHistoryService");
		// Linear scan: the first record whose text, source and target all equal the current values
		// is used, and records with any null field are skipped.
		List<TranslationHistory> list = service.findTranslationHistory();
		long size = list.size();
		if (size != 0) {
			for (int i = 0; i < size; i++) {
				TranslationHistory history = list.get(i);
				if (history != null) {
					String text = history.getText();
					String langFrom = history.getLangFrom();
					String langTo = history.getLangTo();
					if (text != null && langFrom != null && langTo != null) {
						if (text.equals(mSentence) && langFrom.equals(mFrom) && langTo.equals(mTo)) {
							String translation = history.getTranslation();

							/**处理发音**/
							String pronounceStr = history.getPronounce();
							if (!TextUtils.isEmpty(pronounceStr)) {
								try {
									// Pronounce JSON that fails to parse is only logged and leaves
									// pronounce unset, which makes later jp/kr playback show the
									// not-included toast.
									pronounce = JsonUtils.fromJson(pronounceStr,
											TranslationRspModel.TranslationModel.Pronounce.class);
								} catch (JsonSyntaxException | IllegalStateException e) {
									LogUtils.e("TAG_TRANS_PRONOUNCE", "pronounce :" + pronounceStr);
								}
							}

							mEndFlag = true;
							mTranslationText.setText(translation);
							refreshErrorLayout(ErrorLayout.ErrorInfo.HIDE_LAYOUT);
							// Passes the hit back to the history service with the same values that
							// were read from it.
							service.newSentenceSearched(mSentence, langFrom, langTo, translation, pronounceStr);
							break;
						}
					}
				}
			}
		}

		// The request is posted to the handler rather than called directly, so it starts from the
		// message loop after the view has been returned.
		if (!mEndFlag) {
			mErrorContent.setVisibility(View.VISIBLE);
			mTranslateOnLineHandler.sendEmptyMessage(0);
		}
		return baseView;
	}

	/**
	 * The voice button is shown only for the five target codes that startSpeaking has a branch
	 * for.
	 */
	public void checkLanguage() {
		if ("en".equals(mTo) || "cn".equals(mTo) || "cht".equals(mTo)
				|| "jp".equals(mTo) || "kr".equals(mTo)) {
			mVoice.setVisibility(View.VISIBLE);
		} else {
			mVoice.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// A tap within 200 ms of the previous one is ignored, and both buttons do nothing while
		// the shown text is empty.
		if (DictAppUtils.isFastClick(200)) {
			return;
		}
		String content = mTranslationText.getText().toString();
		if (TextUtils.isEmpty(content)) {
			return;
		}

		switch (v.getId()) {
			case R.id.translation_copy:
				ClipboardManager clip = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
				clip.setPrimaryClip(ClipData.newPlainText(null, content));
				BuriedPointManager.record(getActivity(), BuriedPointType.TRANS_COPY, null);
				ToastUtils.show(getActivity(), R.string.copy_success);
				break;
			case R.id.translation_voice:
				// Voice acts as a toggle: a tap while the synthesizer speaks or the player is busy
				// only stops that playback.
				if (mSynthesizer != null && mSynthesizer.isSpeaking()) {
					mSynthesizer.stopSpeaking();
					break;
				}

				if (mPlayer.isBusy()) {
					mPlayer.onPlaybackComplete();
					break;
				}

				BuriedPointManager.record(getActivity(), BuriedPointType.TRANS_SOUND, null);
				if (!TextUtils.isEmpty(content)) {
					startSpeaking(content);
				}
				break;
		}
	}

	/**
	 * 开始朗读
	 */
	private void startSpeaking(String text) {
		int errorCode;
		// For en/cn/cht the button is swapped for the loading view until onSpeakBegin. A nonzero
		// result, including 50000 when the synthesizer is gone, restores the button and shows a
		// failure toast.
		if ("en".equals(mTo) || "cn".equals(mTo) || "cht".equals(mTo)) {
			mLoading.setVisibility(View.VISIBLE);
			mVoice.setVisibility(View.GONE);
			if (mSynthesizer != null) {
				errorCode = mSynthesizer.startSpeaking(text, mTtsListener);
			} else {
				errorCode = 50000;
			}
			if (errorCode != 0) {
				mVoice.setVisibility(View.VISIBLE);
				mLoading.setVisibility(View.GONE);
				LogUtils.e(TAG, "语音合成失败 : " + errorCode);
				ToastUtils.show(getActivity(), R.string.translate_voice_failed);
			}
		} else if ("jp".equals(mTo) || "kr".equals(mTo)) {
			if (pronounce != null) {
				// Status 0 plays the URL of the first audio entry, or shows not-included if there
				// is none. Status 1 shows an over-length toast and records it. Status 2 records an
				// unsupported-language event, then falls into case 3's not-included toast. Other
				// values do nothing.
				switch (pronounce.getAudioStatus()) {
					case 0:
						if (pronounce.getAudio() != null && !pronounce.getAudio().isEmpty()) {
							String url = pronounce.getAudio().get(0).getUrl();
							if (!TextUtils.isEmpty(url)) {
								mPlayer.playUrl(url, mListener);
							} else {
								ToastUtils.show(getActivity(), R.string.translate_voice_not_include);
							}
						} else {
							ToastUtils.show(getActivity(), R.string.translate_voice_not_include);
						}
						break;
					case 1:
						ToastUtils.show(getActivity(), R.string.translate_voice_overlength);
						BuriedPointManager.record(getActivity(), BuriedPointErrorType.VOICE_CONTENT_OVERLENGTH, "", "");
						break;
					case 2:
						BuriedPointManager.record(getActivity(), BuriedPointErrorType.VOICE_UNSUPPORTED_LANGUAGE, "", "");
					case 3:
						ToastUtils.show(getActivity(), R.string.translate_voice_not_include);
						break;
					default:
						break;
				}
			} else {
				ToastUtils.show(getActivity(), R.string.translate_voice_not_include);
			}
		}

	}

	/**
	 * The synthesizer is checked first, so the player is stopped only when the synthesizer is not
	 * speaking.
	 */
	public void stopSpeaking() {
		if (mSynthesizer != null && mSynthesizer.isSpeaking()) {
			mSynthesizer.stopSpeaking();
		} else if (mPlayer.isBusy()) {
			mPlayer.onPlaybackComplete();
		}
	}

	/**
	 * Turns synthesizer callbacks into UI state: the loading view gives way to the playing button
	 * at speech start, and both reset on completion or on event 21002. Error code 20001 gets the
	 * no-network toast; any other error gets the network-error toast.
	 */
	class MySynthesizerListener implements SynthesizerListener {
		private static final String TAG = "MySynthesizerListener";

		private MySynthesizerListener() {
		}

		@Override
		public void onSpeakBegin() {
			mLoading.setVisibility(View.GONE);
			mVoice.setVisibility(View.VISIBLE);
			mVoice.showPlaying();
		}

		@Override
		public void onSpeakPaused() {

		}

		@Override
		public void onSpeakResumed() {

		}

		@Override
		public void onBufferProgress(int percent, int beginPos, int endPos, String info) {

		}

		@Override
		public void onSpeakProgress(int percent, int beginPos, int endPos) {

		}

		@Override
		public void onCompleted(SpeechError speechError) {
			if (speechError != null) {
				LogUtils.w(TAG, "onCompleted: Error -> " + speechError.getPlainDescription(true));
				switch (speechError.getErrorCode()) {
					case 20001:
						ToastUtils.show(getActivity(), R.string.translate_voice_noNetwork);
						break;
					default:
						ToastUtils.show(getActivity(), R.string.translate_voice_networkError);
						break;
				}
			}
			// The reset runs on success and on error alike, so the button never stays in the
			// playing state.
			mVoice.showDefault();
			mLoading.setVisibility(View.GONE);
		}

		@Override
		public void onEvent(int i, int i1, int i2, Bundle bundle) {
			switch (i) {
				case 21002:
					mVoice.showDefault();
					mLoading.setVisibility(View.GONE);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * The handler reaches the fragment through a weak reference, so a queued message such as the
	 * 200 ms retry does not hold a destroyed fragment. handleMessage also skips fragments with no
	 * activity.
	 */
	private Handler mTranslateOnLineHandler = new TranslateOnLineHandler(this);

	static class TranslateOnLineHandler extends Handler {
		private final WeakReference<TranslationContentFragment> ref;

		public TranslateOnLineHandler(TranslationContentFragment fragment) {
			ref = new WeakReference<TranslationContentFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			TranslationContentFragment fragment = ref.get();
			if (fragment != null && fragment.getActivity() != null) {
				fragment.mErrorLayout.setLoading(true);
				fragment.handleTranslateOnLine();
			}
		}
	}

	/**
	 * Copies the fields into finals for the callback. A response with data and status 0 or 60000
	 * shows the content and saves it to history, with pronounce JSON for jp/kr or an empty string
	 * otherwise. Any other response shows the server error, and exceptions inside onSuccess are
	 * only logged.
	 */
	private void handleTranslateOnLine() {
		if (DictAppUtils.isNetworkAvailable(getActivity())) {
			final String from = mFrom;
			final String to = mTo;
			final String sentence = mSentence;
			DictApiRequests.postTranslate(sentence, from, to, new RestVolleyCallback<TranslationRspModel>() {
				@Override
				public void onSuccess(int statusCode, TranslationRspModel response,
				                      Map headers, boolean fromCache, long duration, String rawData) {
					try {
						if (response != null && response.getData() != null && (response.getStatus() == 0 || response.getStatus() == 60000)) {
							if (response.getStatus() == 60000) {
								ToastUtils.show(getActivity(), String.format(getString(R.string.translate_text_overlong), MAX_TRANSLATE_TEXT_LENGTH));
							}
							refreshErrorLayout(ErrorLayout.ErrorInfo.HIDE_LAYOUT);
							mTranslationText.setText(response.getData().getContent());
							TabFragment2Translate.mHistory = mSentence;

							String pronounceStr = "";
							if ("jp".equals(mTo) || "kr".equals(mTo)) {
								pronounce = response.getData().getPronounce();
								pronounceStr = JsonUtils.toJson(pronounce);
							}

							ITranslationHistoryService service = (ITranslationHistoryService)
									DaoServiceInterfaceFactory.getInstance().getService("translationHistoryService");
							service.newSentenceSearched(sentence, mFrom, mTo, response.getData().getContent(), pronounceStr);
						} else {
							refreshErrorLayout(ErrorLayout.ErrorInfo.ERROR_SERVER_ERROR);
						}
					} catch (Exception e) {
						LogUtils.e(TAG, "onSuccess : ", e);
					}
				}

				@Override
				public void onFail(int statusCode, TranslationRspModel errorResponse, Map headers, boolean fromCache, long duration, String rawData) {
					// Failures are classified in order: timeout first, then no network, then
					// server error. Timeouts and server errors are also reported through
					// LogUtils.reportError.
					LogUtils.e(TAG, "onFail statusCode = " + statusCode, getException());
					if (getException() instanceof TimeoutError) {
						refreshErrorLayout(ErrorLayout.ErrorInfo.ERROR_TIME_OUT, getException());
						LogUtils.reportError(getActivity(), "TimeOutException");
					} else if (!DictAppUtils.isNetworkAvailable(getActivity())) {
						refreshErrorLayout(ErrorLayout.ErrorInfo.ERROR_NO_NETWORK, getException());
					} else {
						refreshErrorLayout(ErrorLayout.ErrorInfo.ERROR_SERVER_ERROR, getException());
						LogUtils.reportError(getActivity(), "NetFailException");
					}
				}
			});
		} else {
			refreshErrorLayout(ErrorLayout.ErrorInfo.ERROR_NO_NETWORK);
		}
	}

	/**
	 * The error info always goes to the error layout. Error cases record an analytics event
	 * carrying the throwable's message, empty without a throwable, then hide the content and show
	 * the error area. HIDE_LAYOUT returns early with the content shown instead.
	 */
	private void refreshErrorLayout(ErrorLayout.ErrorInfo errorInfo, Throwable throwable) {
		mErrorLayout.showErrorInfo(errorInfo);
		String errorMessage = "";
		if (throwable != null) {
			errorMessage = throwable.getMessage();
		}
		switch (errorInfo) {
			case ERROR_TIME_OUT:
				BuriedPointManager.record(getActivity(), BuriedPointErrorType.ERROR_TIME_OUT, errorMessage, "");
				break;
			case ERROR_NO_NETWORK:
				BuriedPointManager.record(getActivity(), BuriedPointErrorType.ERROR_NO_NETWORK, errorMessage, "");
				break;
			case ERROR_SERVER_ERROR:
				BuriedPointManager.record(getActivity(), BuriedPointErrorType.ERROR_NETWORK_ERROR, errorMessage, "");
				break;
			case HIDE_LAYOUT:
				mContentScroll.setVisibility(View.VISIBLE);
				mErrorContent.setVisibility(View.GONE);
				return;
		}
		mContentScroll.setVisibility(View.GONE);
		mErrorContent.setVisibility(View.VISIBLE);
	}

	/**
	 * Same as the two-argument form with no throwable, so any analytics event gets an empty
	 * message.
	 */
	private void refreshErrorLayout(ErrorLayout.ErrorInfo errorInfo) {
		refreshErrorLayout(errorInfo, null);
	}

	/**
	 * Returns early if creation produced no synthesizer. Otherwise it clears prior parameters,
	 * then sets the cloud engine, a named voice, speed, pitch and volume of 50, and wav output
	 * cached under the app cache dir's msc folder.
	 */
	private void setParam() {
		if (mSynthesizer == null) {
			return;
		}
		mSynthesizer.setParameter("params", null);
		mSynthesizer.setParameter("engine_type", "cloud");
		mSynthesizer.setParameter("voice_name", "xiaoyu");
		mSynthesizer.setParameter("speed", "50");
		mSynthesizer.setParameter("pitch", "50");
		mSynthesizer.setParameter("volume", "50");
		mSynthesizer.setParameter("stream_type", "3");
		mSynthesizer.setParameter("request_audio_focus", "true");
		mSynthesizer.setParameter("audio_format", "wav");
		mSynthesizer.setParameter("tts_audio_path", AppContext.sContext.getCacheDir() + "/msc/tts.wav");
	}
}
