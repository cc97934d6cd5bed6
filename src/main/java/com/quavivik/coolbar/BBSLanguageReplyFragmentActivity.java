/*
 * Shows a forum topic's web page and adds an input bar below it for posting replies. When the bar
 * reports finished input through onInputDone, the isGradeReply flag picks the path. A plain reply
 * first uploads an optional image and voice clip on background tasks, then posts the text with the
 * returned server paths. A nested reply posts text only, aimed at one post. The upload tasks and
 * postReplyExcute share the uploading and error flags and the server path fields, so sending waits
 * until every started upload has finished. Broadcasts registered in initData change the topic id,
 * close the screen, or switch the bar into nested-reply mode.
 */
package com.quavivik.coolbar;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.quavivik.coolbar.model.CustomInputModel;
import com.quavivik.coolbar.utils.BBSUtil;
import com.quavivik.coolbar.utils.CommonParser;
import com.quavivik.coolbar.utils.LogUtils;
import com.quavivik.coolbar.views.CustomInputView;
import com.quavivik.coolbar.webview.BaseCodovaActivity;
import com.quavivik.loginmodule.LoginActivity;
import com.quavivik.share.OnSwipeTouchListener;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.List;

import common.ActivityUtil;
import common.UserSession;

/**
 * 贴子回复
 *
 */
public class BBSLanguageReplyFragmentActivity extends BaseCodovaActivity implements CustomInputView.CustomInputViewListener{
	private static final String TAG = "BBSLanguageReplyFragmentActivity";
	private CustomInputView mInputView;
	/**
	 * Minimum trimmed text length for a reply that carries no uploaded media; for example "ab  "
	 * trims to 2 characters and is rejected.
	 */
	private final int mInputTextLength = 3 ;
	private CustomInputModel mInputModel;
	private BottomToolBroadcastReceiver mReceiver;
	private Context mContext;
	/**
	 * Mirrors the input bar's focus through onInputFocusChanged; the web view touch listener reads
	 * it to decide whether to swallow a touch.
	 */
	private boolean isInputState = false;
	/**
	 * Set by the nested-reply broadcast and cleared by a touch outside the bar or by resetInput;
	 * onInputDone uses it to choose postGradeReply over postReply.
	 */
	private boolean isGradeReply = false;
	/**
	 * Topic, post and parent ids arrive as strings from intents and broadcasts and are parsed to
	 * numbers only when a reply is sent.
	 */
	private String mTopicID;
	private String mStrUserName;
	private String mPostID;
	private String mParentID;
	/**
	 * True from an upload task's onPreExecute until its onPostExecute, which holds back
	 * postReplyExcute while a file is still uploading.
	 */
	private boolean uploadingAudio = false;
	private boolean uploadingImage = false;
	/**
	 * Set by a failed upload so that a later postReplyExcute call from the other task stops with
	 * an error; postReply clears it before each new attempt.
	 */
	private boolean uploadingError = false;
	
	/**
	 * Filled on background threads by the upload tasks with the server path, read by
	 * postReplyExcute and cleared by resetInput after a successful reply.
	 */
	private String mServerPicPath;
	private String mServerVoicePath;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setTitleText(getString(R.string.cover_bbs_title_eng_bbs));
		initData();
	}
	
	/**
	 * With a topic id extra the page is the topic detail address plus that id; otherwise a full
	 * address from another extra is used, and both go through getWebAddress.
	 */
	private void initData() {
		Intent intent = getIntent();
		mTopicID = intent.getStringExtra("key_reply_topicid");
		if(mTopicID != null) {
			mWebAddress = getWebAddress(BBSUtil.LEAGUE_DETAIL_ADDRESS + mTopicID);
		} else {
			mWebAddress = getWebAddress(intent.getStringExtra("key_pos_reply_address"));
		}
		loadWebContent(false);
		

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action_reply_ok");
		intentFilter.addAction("action_delete");
		intentFilter.addAction("action_grade_reply");
		intentFilter.addAction("action_inner_reply");
		mReceiver = new BottomToolBroadcastReceiver();
		// Receiver stays registered for the activity's lifetime and is unregistered in onDestroy.
		registerReceiver(mReceiver, intentFilter);
		
	}
	
	@Override
	protected void initView() {
		super.initView();
		LinearLayout bottomBox = (LinearLayout) findViewById(R.id.base_codava_extend_container);
		// Anchors the web view above the bottom container so the input bar added below does not
		// cover the page.
		RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) mWebView.getLayoutParams();
		layoutParam.addRule(RelativeLayout.ABOVE, R.id.base_codava_extend_container);
		mWebView.setLayoutParams(layoutParam);
		mInputView = new CustomInputView(this);
		bottomBox.addView(mInputView);
		mInputView.setListener(this);
		mInputView.setInputHint(getString(R.string.default_reply_hint));
		mInputView.registerActivity(this);
		
		
		//点击输入框以外的地方收回输入键盘
		mWebView.setOnTouchListener(new View.OnTouchListener() {
			
			// While the bar has focus, the first touch on the page only closes input and is
			// consumed by returning true, so the page does not act on it. A pending nested reply
			// also reverts to full input with the default hint.
			public boolean onTouch(View v, MotionEvent event) {
				LogUtils.d(TAG, "isInputState = " + isInputState);
				if(isInputState) {
					mInputView.pauseInput();
					if(isGradeReply) {
						mInputView.inputAll();
						mInputView.setInputHint(getString(R.string.default_reply_hint));
						isGradeReply = false;
					}
					return true;
				}else {
					return false;
				}
			}
		});
	}
	/**
	 * 登录后组织链接合成地址
	 * @return
	 */
	private String getWebAddress(String address) {
		// Logged out, the address is returned as is. Logged in, it is wrapped as
		// LEAGUE_BUILD_ADDRESS + encoded token + "&url=" + address, so "X" becomes that prefix,
		// the token, then "&url=X".
		if(!UserSession.isLogin(this)) {
			return address;
		}else {
			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append(BBSUtil.LEAGUE_BUILD_ADDRESS).append(getToken()).append("&url=");
				
			return stringBuilder.append(address).toString();
		}
	}
	/**发布回复
	 * 
	 */
	private void postReply() {
		// Checks network and login before anything else; a failed login check opens the login
		// screen, and the user must submit again afterwards.
		if(!BBSUtil.isNetworkAvailable(mContext)){
			Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
		return;
	}
		if(!checkLogin())
			return;
		uploadingError = false;
		
		// With no input model or topic id this only logs, and no progress dialog is shown.
		if(mInputModel == null || TextUtils.isEmpty(mTopicID)) {
			LogUtils.e(TAG, "replyPost mInputModel is null");
		}else {
			
			// The dialog shown here is closed by ReplyTask, by a failed upload, or by a failed
			// check in postReplyExcute.
			BBSUtil.showmProgressDialog(mContext, getString(R.string.bbs_progress_reply_content), false);
			String strImagePath = null;
			// Only the first selected image is uploaded.
			if(mInputModel.getImageFilePaths() != null && mInputModel.getImageFilePaths().size() > 0) {
				strImagePath = mInputModel.getImageFilePaths().get(0);
			}
			String strAudioPath = mInputModel.getRecordVoicePath();
			//1 上传图片和音频
			if(!TextUtils.isEmpty(strImagePath))
				new ImageUploadSync().execute(strImagePath);
			// AsyncTask runs onPreExecute inside execute on this thread, so the uploading flags
			// are already true when the postReplyExcute below runs. That call then returns, and
			// each finishing task calls it again. With no media it sends at once.
			if(!TextUtils.isEmpty(strAudioPath))
				new AudioUploadSync().execute(strAudioPath);
			
			//2 回复
			postReplyExcute();
			
			
		}
	}
	
	/**
	 * Starts login for a result with request code 2 and returns false so the caller abandons this
	 * attempt.
	 */
	private boolean checkLogin() {
		if(!UserSession.isLogin(getActivity())) {
			Intent intent = new Intent(getActivity(), LoginActivity.class);
	    	getActivity().startActivityForResult(intent, 2);
			getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			return false;
		}
		return true;
	}
	
	/**上传图片和音频返回上传后的地址
	 * 
	 * @param strMediaPath 本地文件路径
	 * @return
	 */
	private String uploadMedia(String strMediaPath, String mime, byte[] bImageData) {
		// Runs on a background thread from the upload tasks. The mime string picks the endpoint:
		// ".jpg" sends the given bytes and ".amr" reads the file from storage. Any other value
		// leaves the result null. Only a non-empty response without "timeout" whose parsed status
		// is "100" yields a path, taken from "data"; every other case returns null.
		if(TextUtils.isEmpty(strMediaPath))
			return null;
		int userId = getCurrentUserId();
		String strToken  = getToken();
		
		String strResultJson = null;
		//上传图片
		if(TextUtils.equals(mime, ".jpg")) {
			if(bImageData != null) {
				byte[] bytesParams = BBSUtil.generatePicByte(userId, bImageData, mime, strToken); 
				strResultJson = BBSUtil.postContentBody(BBSUtil.LEAGUE_UPLOAD_IMG_ADDRESS, bytesParams);
			}
			
		}else if(TextUtils.equals(mime, ".amr")) {
			byte[] bData  = BBSUtil.generateRecordByte(userId, BBSUtil.readFromSD(strMediaPath), mime, strToken); 
			strResultJson = BBSUtil.postContentBody(BBSUtil.LEAGUE_UPLOAD_AUDIO_ADDRESS, bData);
		}
		LogUtils.d(TAG, "test--" + strResultJson);
		if(!TextUtils.isEmpty(strResultJson) && !strResultJson.contains("timeout")) {
			Hashtable<String, Object> resultParams = CommonParser.parseContent(strResultJson);
			if(resultParams != null && TextUtils.equals(resultParams.get("status").toString(), "100")) {
				String serverPath = resultParams.get("data").toString();
				return serverPath;
			} else {
				LogUtils.e(TAG, "uploadMedia error = " + (resultParams != null ? resultParams.get("msg") : null));
				return null;
			}
		}
		return null;
	}
	
	/**
	 * 上传图片音频或者文字结束执行回复
	 * 判断是否有资源正在提交
	 */
	private void postReplyExcute() {
		// Gate shared by the direct call and both upload tasks. With image and voice, the first
		// call returns, the image task's call returns while audio is still pending, and the audio
		// task's call sends.
		if(uploadingError) {
			//上传错误
			Toast.makeText(mContext, R.string.bbs_progress_reply_error, Toast.LENGTH_SHORT).show();
			return;
		}
		if(uploadingAudio || uploadingImage) {
			//有资源正在上传
			return;
		}
		
		if(!BBSUtil.isNetworkAvailable(this)) {
			Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
			BBSUtil.dismissmProgressDialog();
			return;
		}
		
		// A reply with no uploaded media needs text; any uploaded image or voice skips both text
		// checks.
		if(TextUtils.isEmpty(mServerPicPath) && TextUtils.isEmpty(mServerVoicePath) 
				&& (mInputModel == null || TextUtils.isEmpty(mInputModel.getInputText()))) {
			BBSUtil.dismissmProgressDialog();
			Toast.makeText(mContext, R.string.input_null, Toast.LENGTH_SHORT).show();
			return;
		}
		if(TextUtils.isEmpty(mServerPicPath) && TextUtils.isEmpty(mServerVoicePath)
				&& (mInputModel == null || mInputModel.getInputText().trim().length() < mInputTextLength)) {
			BBSUtil.dismissmProgressDialog();
			Toast.makeText(mContext, R.string.bbs_reply_content_count, Toast.LENGTH_SHORT).show();
			return;
		}
		// Server paths go in as params[0] and params[1] and are null when that media was not
		// uploaded.
		new ReplyTask().execute(mServerPicPath,mServerVoicePath);
	}
	
	/**执行回复
	 * 
	 */
	class ReplyTask extends AsyncTask<String, String, String> {
		/**
		 * Runs on the UI thread. An empty result only closes the dialog, and text containing
		 * "timeout" shows a time-out message. Otherwise status "100" counts as success; a missing
		 * status becomes "" and takes the failure path, showing the server's "msg" if present.
		 * Success and failure each record an analytics event.
		 */
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			BBSUtil.dismissmProgressDialog();
			if(TextUtils.isEmpty(result))
				return;
			
			if(result.contains("timeout")){
				Toast.makeText(mContext, R.string.bbs_net_work_time_out, Toast.LENGTH_SHORT).show();
				BBSUtil.dismissmProgressDialog();
				return;
			}
			
			Hashtable<String, Object> resultParams = CommonParser.parseContent(result);
			boolean isSuccess = false;
			String strStatus = (resultParams != null && resultParams.get("status") != null) ? resultParams.get("status").toString().trim() : "";
			if(!TextUtils.isEmpty(strStatus) && TextUtils.equals(strStatus, "100")){
				isSuccess = true;
				handleReplySuccess();
			}else {
				String strErrorMsg = (resultParams != null && resultParams.get("msg") != null) ? resultParams.get("msg").toString() : "";
				if(TextUtils.isEmpty(strErrorMsg)){
					Toast.makeText(mContext, R.string.bbs_progress_reply_error, Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(mContext, strErrorMsg, Toast.LENGTH_SHORT).show();
				}
			}
			
			if(isSuccess){
				MobclickAgent.onEvent(mContext, "BBSReplySuccess");
			}else {
				MobclickAgent.onEvent(mContext, "BBSReplyFail");
			}
		}

		/**
		 * postReply has already ensured the topic id is non-empty before it is parsed as a long
		 * here; the token is URL-encoded as UTF-8.
		 */
		@Override
		protected String doInBackground(String... params) {
			String strText = mInputModel.getInputText() != null ? mInputModel.getInputText() : "";
			String strToken = null;
			try {
				strToken = URLEncoder.encode(UserSession.getToken(mContext),"UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			String jsonStart = BBSUtil.generateClassJSonParams(BBSUtil.generateReplyBBSParams(mContext, Long.parseLong(mTopicID), strText, params[0], params[1], mInputModel.getRecordVoiceDuration(), strToken));
			String replyResult = BBSUtil.postContentBody(BBSUtil.LEAGUE_ADDPOST_ADDRESS, jsonStart);
			
			LogUtils.d(TAG, "GradeReplyTask replyResult data = " + replyResult);
			return replyResult;
		}
	}
	
	/**
	 * 上传音频
	 *
	 */
	class AudioUploadSync extends AsyncTask<String, Integer, Boolean> {
		/**
		 * The flag is set before execute returns, which the caller relies on.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			uploadingAudio = true;
		}
		/**
		 * A missing file fails without any network call and counts as an upload error.
		 */
		@Override
		protected Boolean doInBackground(String... params) {
			String audioFilePath = params[0];
			File file = new File(audioFilePath);
			if(file == null || !file.exists() ){
				LogUtils.e(TAG, mContext.getResources().getString(R.string.bbs_bottom_no_audio));
				return false;
			}
			LogUtils.d(TAG, "audioFilePath" + audioFilePath);
			mServerVoicePath = uploadMedia(audioFilePath, ".amr", null);
			
			return !TextUtils.isEmpty(mServerVoicePath);
		}
		/**
		 * On success the flag is cleared and sending is retried. On failure the error flag makes
		 * any later postReplyExcute stop, and the dialog is closed here.
		 */
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if(result) {
				
				uploadingAudio = false;
				postReplyExcute();
			}  else {
				uploadingError = true;
				uploadingAudio = false;
				Toast.makeText(mContext, R.string.bbs_net_work_time_out, Toast.LENGTH_SHORT).show();
				BBSUtil.dismissmProgressDialog();
			}
		}
		
		
	}
	/**
	 * 上传图片
	 *
	 */
	class ImageUploadSync extends AsyncTask<String, Integer, Boolean> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			uploadingImage = true;
		}
		@Override
		protected Boolean doInBackground(String... params) {
			String strImageFilePath = params[0];
			File file = new File(strImageFilePath);
			if(file == null || !file.exists() ){
				LogUtils.e(TAG, mContext.getResources().getString(R.string.bbs_bottom_no_pic));
				return false;
			}
			
			//上传图片时最大的宽和高不能超过 1024 * 1024
			Bitmap imageBitmap = BBSUtil.decodeSampledBitmapFromResource(strImageFilePath,1024,1024);
			if(imageBitmap == null) {
				LogUtils.e(TAG, mContext.getResources().getString(R.string.image_selected_error));
				return false;
			}
			byte[] bImageData = BBSUtil.Bitmap2Bytes(imageBitmap); 
			// Only the encoded bytes are needed from here on, so the bitmap's memory is released
			// at once.
			imageBitmap.recycle();
			// Encoded images over 2 * 1024 * 1024 = 2,097,152 bytes are rejected before upload.
			if(bImageData.length > 2 * 1024 * 1024) {
				LogUtils.e(TAG, mContext.getResources().getString(R.string.bbs_post_pic_too_big));
				return false;
			}
			
			mServerPicPath = uploadMedia(strImageFilePath, ".jpg", bImageData);
			return !TextUtils.isEmpty(mServerPicPath);
		}
		/**
		 * Same completion rules as the audio task, using the image flag.
		 */
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if(result) {
				
				uploadingImage = false;
				postReplyExcute();
			}  else {
				uploadingError = true;
				uploadingImage = false;
				Toast.makeText(mContext, R.string.bbs_net_work_time_out, Toast.LENGTH_SHORT).show();
				BBSUtil.dismissmProgressDialog();
			}
		}
		
		
	}
	
	/**
	 * Called from onPostExecute, which is already on the UI thread, so runOnUiThread runs the
	 * block immediately. The page is reloaded to show the new reply.
	 */
	private void handleReplySuccess() {
			getActivity().runOnUiThread(new Runnable() {

				public void run() {		
					BBSUtil.dismissmProgressDialog();
					Toast.makeText(mContext, R.string.bbs_progress_reply_success, Toast.LENGTH_SHORT).show();
					resetInput();
					loadWebContent(true);
				}
			});
	}
	
	/**
	 * 清理输入
	 */
	private void resetInput() {
		// Drops the model and server paths so the next reply starts empty. It deletes the local
		// upload files and returns nested-reply mode to full input.
		mInputModel = null;
		mServerPicPath = null;
		mServerVoicePath = null;
		BBSUtil.deleteUploadPic();
		BBSUtil.deleteUploadRecord();
		mInputView.setInputHint(getString(R.string.default_reply_hint));
		mInputView.clearInput();
		if(isGradeReply) {
			mInputView.inputAll();
			isGradeReply = false;
		}
	}
	
	/**
	 * 发布楼中楼回复
	 */
	private void postGradeReply() {
		// Nested replies are text only, with the same minimum trimmed length as plain replies.
		if(!BBSUtil.isNetworkAvailable(mContext)){
				Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
			return;
		}
			if(!checkLogin())
				return;
			
			if(mInputModel == null || TextUtils.isEmpty(mInputModel.getInputText())) {
				Toast.makeText(mContext, R.string.bbs_reply_content_count, Toast.LENGTH_SHORT).show();
				return;
			}
			if(mInputModel.getInputText().trim().length() < mInputTextLength){
				Toast.makeText(mContext, R.string.bbs_reply_content_count, Toast.LENGTH_SHORT).show();
				return;
			}
			new GradeReplyTask().execute();
	}
	/**回复楼中楼
	 * 
	 */
	class GradeReplyTask extends AsyncTask<String, String, String> {
		/**
		 * Shows the dialog only if one is not already showing.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(!BBSUtil.isProgressShow())
			BBSUtil.showmProgressDialog(mContext, getString(R.string.bbs_progress_reply_content), false);
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			BBSUtil.dismissmProgressDialog();
			if(TextUtils.isEmpty(result))
				return;
			
			if(result.contains("timeout")){
				Toast.makeText(mContext, R.string.bbs_net_work_time_out, Toast.LENGTH_SHORT).show();
				BBSUtil.dismissmProgressDialog();
				return;
			}
			
			Hashtable<String, Object> resultParams = CommonParser.parseContent(result);
			boolean isSuccess = false;
			// Same result handling as ReplyTask, but with separate analytics event names.
			String strStatus = resultParams.get("status").toString().trim();
			if(!TextUtils.isEmpty(strStatus) && TextUtils.equals(strStatus, "100")){
				isSuccess = true;
				handleReplySuccess();
			}else {
				String strErrorMsg = resultParams.get("msg").toString();
				if(TextUtils.isEmpty(strErrorMsg)){
					Toast.makeText(mContext, R.string.bbs_progress_reply_error, Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(mContext, strErrorMsg, Toast.LENGTH_SHORT).show();
				}
			}
			
			
			
			if(isSuccess){
				MobclickAgent.onEvent(mContext, "BBSSecondReplySuccess");
			}else {
				MobclickAgent.onEvent(mContext, "BBSSecondReplyFail");
			}
		}

		/**
		 * Missing ids fall back to 0; present ones are parsed from their broadcast strings.
		 */
		@Override
		protected String doInBackground(String... params) {
			String strText = mInputModel.getInputText() != null ? mInputModel.getInputText() : "";
			long topicId = mTopicID != null ? Long.parseLong(mTopicID) : 0;
			int postID = mPostID !=null ? Integer.parseInt(mPostID) : 0;
			int parentID = mParentID != null ? Integer.parseInt(mParentID) : 0;
			int userID = UserSession.getUserId(mContext) !=null ? Integer.parseInt(UserSession.getUserId(mContext)) : 0;
			String jsonStart = BBSUtil.generateClassJSonParams(BBSUtil.generateGradeBBS(mContext, topicId,strText, postID, parentID, userID, getToken()));
			String replyResult = BBSUtil.postContentBody(BBSUtil.LEAGUE_ADDPOSTREPLY_ADDRESS, jsonStart);
			
			LogUtils.d("get data", replyResult);
			return replyResult;
		}
	}
	
	/**
	 * 广播接收器
	 *
	 */
	class BottomToolBroadcastReceiver extends BroadcastReceiver {

		/**
		 * "action_reply_ok" and "action_inner_reply" only update the topic id. "action_delete"
		 * sets result 103 and closes the screen. "action_grade_reply" stores the target post,
		 * parent and user name and opens nested-reply input.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			String strAction = intent.getAction();
			if(TextUtils.equals(strAction, "action_reply_ok")) {
				mTopicID = intent.getStringExtra("key_reply_topicid");
			} else if(TextUtils.equals(strAction, "action_delete")) {
				BBSLanguageReplyFragmentActivity.this.setResult(103);
				finish();
			}else if(TextUtils.equals(strAction, "action_grade_reply")) {
				isGradeReply = true;
				mTopicID = intent.getStringExtra("key_reply_topicid");
				mPostID = intent.getStringExtra("action_grade_postid");
				mParentID = intent.getStringExtra("action_grade_parentid");
				mStrUserName = intent.getStringExtra("action_grade_username");
				startGradeReplyInput();
			}else if(TextUtils.equals(strAction, "action_inner_reply")) {
				mTopicID = intent.getStringExtra("key_reply_topicid");
				LogUtils.d(TAG, "onReceive mTopicID" + mTopicID);
			}
		}
		
	};
	
	/**
	 * 开启楼中楼回复
	 */
	private void startGradeReplyInput() {
		// Hints "@" plus the target user name, limits the bar to text, and opens input.
		isGradeReply = true;
		mInputView.setInputHint("@" + mStrUserName);
		mInputView.inputTextOnly();
		mInputView.startInput();
	}
	
	/**
	 * 拍照或选择图片回调
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Non-OK results are ignored. Request 1 passes null to the input view. Request 2 resolves
		// the returned content Uri to a file path through the MediaStore DATA column. Any
		// exception in that lookup is printed and the image is not set.
		LogUtils.d(TAG, "onActivityResult(), requestCode=" + requestCode + ", resultCode=" + resultCode);
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case 1:
			mInputView.setImage(null);
			break;

		case 2:
			if(data == null || data.getData() == null) 
				return ;
			try {
	            Uri bitmapUri = data.getData();
	            LogUtils.d(TAG, "bitmapUri:" + bitmapUri);
	            // 查询选择图片
	            String[] filePathColumn = { MediaStore.Images.Media.DATA };
	            Cursor cursor = getContentResolver().query(bitmapUri,
	                    filePathColumn, null, null, null);
	            try {
	            	cursor.moveToFirst();
	            	String strPath = cursor.getString(cursor
	                    	.getColumnIndex(filePathColumn[0]));
	            	mInputView.setImage(strPath);
	            } finally {
	            	if(cursor != null) cursor.close();
	            }
	            
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
		}
	}
	
	
	/**
	 * webvivew加载回调检测链接类型
	 */
	@Override
	public boolean overrideUrlLoading(WebView view, String url) {
		// Links that pass checkLinkType load in this web view. A "/u/<id>/" link opens the user's
		// own page when the id matches, and everything else opens with a VIEW intent. True is
		// returned, so the web view never loads these itself.
		if(checkLinkType(url)) {
			loadWebContent(url, false);
		}else {
			// For ".../u/42/", x points just past "/u/" at "4" and y at the last "/", so the
			// substring is "42". The contains check covers the case where indexOf returns -1 and x
			// becomes 2.
			int x = url.indexOf("/u/") + 3;
			int y = url.lastIndexOf("/"); 
			if (url.contains("/u/") && x >= 0 && y > x) {
				String sub_url = url.substring(x, y);
				if(sub_url.equals(UserSession.getUserId(mContext))) {
					Intent intent=new Intent();
					intent.setClass(getActivity(), BBSMyFragmentActivity.class);
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

				} else {
					Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));
					startActivity(viewIntent);
				}
			} else {
				Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));
				startActivity(viewIntent);
			}
		}
		return true;
	}
	/**
	 * Finishes the screen and also hands it to ActivityUtil.finishActivity.
	 */
	private void backActivity() {
		finish();
		ActivityUtil.finishActivity((Activity) mContext);
	}
	
	/**
	 * Returns the session token URL-encoded as UTF-8, or null if encoding throws.
	 */
	private String getToken() {
		String strToken = null;
		try {
			strToken = URLEncoder.encode(UserSession.getToken(mContext),"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return strToken;
	}
	
	/**
	 * Parses the stored user id as an int, or returns 0 when none is stored.
	 */
	private int getCurrentUserId() {
		return (UserSession.getUserId(mContext) != null) ? Integer.parseInt(UserSession.getUserId(mContext)) : 0;
	}
	
	/**
	 * 手势回退
	 */
	private OnSwipeTouchListener onSwipeTouchListener  = new OnSwipeTouchListener() {
		@Override
		public void onSwipeLeft() {
			super.onSwipeLeft();
		}
		// A right swipe anywhere closes the screen.
		@Override
		public void onSwipeRight() {
			super.onSwipeRight();
			backActivity();
		}
	};
	
	/**
	 * Each touch reaches the swipe listener before normal dispatch, so swipes are detected even
	 * over the web view.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		onSwipeTouchListener.handleTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
	
	/**
	 * Stops voice playback and closes the soft keyboard when the screen leaves the foreground.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if(mInputView.isRecordplaying()) {
			mInputView.stopPalyRecord();
		}
		BBSUtil.closeSoftInput(mInputView, mContext);
		BBSUtil.onPause(mContext);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		BBSUtil.onResume(mContext);
	}
	
	@Override
	public void onDestroy() {
		unregisterReceiver(mReceiver);
		mInputView.clearInput();
		super.onDestroy();
	}

	/**
	 * Intermediate input changes are ignored; the model is taken only when input is done.
	 */
	@Override
	public void onTextInputChanged(String strText) {
		
	}

	@Override
	public void onImagesInputChanged(List<String> lstImagePath) {
		
	}

	@Override
	public void onRecordInputChanged(String strRecordPath, int iDuration) {
		
	}

	/**
	 * Stores the finished model for the reply path and its background task to read, then sends it.
	 */
	@Override
	public void onInputDone(CustomInputModel model) {
		mInputModel = model;
		if(isGradeReply) {
			MobclickAgent.onEvent(mContext, "BBSSecondReplyClick");
			postGradeReply();
		}else {
			MobclickAgent.onEvent(mContext, "BBSReplyClick");
			postReply();
		}
	}

	@Override
	public void onInputFocusChanged(boolean isFocus) {
		isInputState = isFocus;
	}
}
