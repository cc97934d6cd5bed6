/*
 * Lets a signed-in user compose and publish a forum topic with a title, a body, a chosen tag, and
 * optionally the first attached image and one voice recording. Tapping send validates the input,
 * then starts a background upload for each attachment. Each upload stores the server path it gets
 * back in a shared field and clears its in-progress flag. postNewPostExcute sends the final post
 * only when neither flag is set and no upload has failed, so the post goes out either straight
 * away or from whichever upload finishes last. On a successful reply the activity opens the new
 * topic, sets result 103 and finishes.
 */
package com.quavivik.coolbar;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.quavivik.coolbar.media.BBSMediaPlayer;
import com.quavivik.coolbar.model.CustomInputModel;
import com.quavivik.coolbar.utils.BBSUtil;
import com.quavivik.coolbar.utils.CommonParser;
import com.quavivik.coolbar.utils.LogUtils;
import com.quavivik.coolbar.views.BBSTagGroupLayout;
import com.quavivik.coolbar.views.CustomInputView;
import com.quavivik.loginmodule.LoginActivity;
import com.quavivik.share.OnSwipeTouchListener;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import common.ActivityUtil;
import common.UserSession;

public class BBSPostFragmentActivity extends Activity implements CustomInputView.CustomInputViewListener{
	private static final String TAG = "BBSNewPostFragmentActivity";
	//detect uploading condition
	private boolean uploadingImage = false;
	private boolean uploadingAudio = false;
	/**
	 * Set by a failed upload; postNewPost resets it at the start of every send attempt.
	 */
	private boolean uploadingError = false;

	private Button mPostBt;
	private Button mBackBt;

	private EditText mTitleEditText;
	private EditText mContentText;
	private View mAfterEditView;
	private BBSTagGroupLayout mLayout;
	/**
	 * Board id taken from the "boardID" intent extra and sent with the post.
	 */
	private long mLeagueID;
	private CustomInputView mInputView;
	/**
	 * Camera image path restored from saved state under "camareImagePath" and applied when request
	 * code 1 returns.
	 */
	private String mCamareImagePath;

	/**
	 * Written by the upload tasks on background threads, passed to NewPostTask as its two
	 * arguments, and set back to null after a successful post.
	 */
	private String mServerPicPath;
	private String mServerVoicePath;

	/**
	 * Captured on the main thread in postNewPost before any task starts, and read later in
	 * NewPostTask.
	 */
	private String mTitleContent;

	/**
	 * Created lazily by the input callbacks, so it stays null when nothing was attached; every
	 * reader checks for null first.
	 */
	private CustomInputModel mInputModel;
	private Context mContext;
	private List<BBSTagGroupLayout.TagItem> mTagList;

	/**
	 * For the content field the event is consumed only while the field is not yet focused, so the
	 * first touch just focuses it and opens the keyboard, and later touches return false and reach
	 * the EditText normally. Touches on the title field always return false.
	 */
	private View.OnTouchListener mTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int id = v.getId();
			if (id == R.id.bbs_new_post_content_editext) {
				if(!mContentText.isFocused()){
					mContentText.requestFocus();
					BBSUtil.showSoftInput(getCurrentFocus(),mContext);
					closeOther();
					return true;
				}
			} else if (id == R.id.bbs_new_post_title_editext) {
				LogUtils.d(TAG, "bbs_new_post_title_editext onTouch");
				mTitleEditText.requestFocus();
				BBSUtil.showSoftInput(getCurrentFocus(), mContext);
				closeOther();
			}
			return false;
		}

	};	
	private View.OnClickListener mClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.bbs_new_post_back) {
				finish();
			} else if (id == R.id.bbs_new_post_send) {
				// A logged-out user is sent to the login screen with request code 2 instead of
				// posting; a logged-in user has the keyboard hidden before validation and sending.
				if(!UserSession.isLogin(mContext)){
					Intent intent = new Intent(mContext, LoginActivity.class);
					startActivityForResult(intent, 2);
					overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				}else{
					//首先隐藏软键盘
					BBSUtil.closeSoftInput(getCurrentFocus(), mContext);
					postNewPost();
				}	
			} else if (id == R.id.bbs_new_post_after_edit) {
				mContentText.requestFocus();
				BBSUtil.showSoftInput(getCurrentFocus(), mContext);
				closeOther();
			} else if (id == R.id.bbs_new_post_content_editext) {
				mContentText.requestFocus();
				BBSUtil.showSoftInput(getCurrentFocus(), mContext);
				closeOther();
			} else if (id == R.id.bbs_new_post_content_editext) {
				mTitleEditText.requestFocus();
				BBSUtil.showSoftInput(getCurrentFocus(), mContext);
				closeOther();
			}

		}
	};
	
	/**
	 * A right swipe closes the screen through backCoverActivity; a left swipe keeps only the base
	 * behaviour. Events reach this listener from dispatchTouchEvent.
	 */
	private OnSwipeTouchListener onSwipeTouchListener = new OnSwipeTouchListener() {  
      
        @Override  
        public void onSwipeLeft() {  
            super.onSwipeLeft();  
        }  
          
        @Override  
        public void onSwipeRight() {  
            super.onSwipeRight();
            backCoverActivity();
        }  
          
    };


	@Override
	public void onCreate(Bundle savedInstanceState) {
		LogUtils.d(TAG, "---onCreate--");
		// Reads back the camera path saved in onSaveInstanceState, so a camera result that arrives
		// after the activity is recreated can still find its file.
		if(savedInstanceState != null){
			mCamareImagePath = savedInstanceState.getString("camareImagePath");
		}
		super.onCreate(savedInstanceState); 
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_bbs_new_post);
		//初始化各view 
		initView();
		// Must run after initView because it fills mLayout, and it also sets mContext, which the
		// listeners need later.
		initData();

	}

	private void initData() {
		mContext = BBSPostFragmentActivity.this;
		Intent intent = getIntent();
		// The fallback number is used only when the extra is absent.
		mLeagueID = intent.getLongExtra("boardID", 136413213);
		ArrayList<HashMap<String, String>> taglist = null;
		try {
			// The extra is expected to be a list of maps with string keys "BoardID" and "Title".
			taglist = (ArrayList<HashMap<String, String>>) intent.getExtras().get("taglist");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		mTagList = new ArrayList<BBSTagGroupLayout.TagItem>();		
		for(Object o : taglist){
			Map<String, String> map = (Map<String, String>) o;
			String BoardID = map.get("BoardID");
			String Title = map.get("Title");
			// Entries missing either value are skipped; for example, {BoardID:"5", Title:""} is
			// dropped.
			if(!TextUtils.isEmpty(BoardID) && !TextUtils.isEmpty(Title)){
				BBSTagGroupLayout.TagItem ti = new BBSTagGroupLayout.TagItem(BoardID, Title);
				mTagList.add(ti);
			}
		}
		mLayout.setContent(mTagList);
		//初始化录音目录
		BBSUtil.initRecordFile();
	}

	private void initView() {
		mBackBt = (Button) findViewById(R.id.bbs_new_post_back);
		mPostBt = (Button) findViewById(R.id.bbs_new_post_send);
		mTitleEditText = (EditText) findViewById(R.id.bbs_new_post_title_editext);
		mContentText = (EditText) findViewById(R.id.bbs_new_post_content_editext);
		mAfterEditView = findViewById(R.id.bbs_new_post_after_edit);
		mLayout = (BBSTagGroupLayout) findViewById(R.id.bbs_new_post_tag_layout);

		mInputView = (CustomInputView) findViewById(R.id.custom_input_view);
		mInputView.setListener(this);
		mInputView.registerActivity(this);
		mInputView.inputMultiMediaOnly();

		// Caps the title at 80 characters as it is typed.
		mTitleEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(80)});
		mBackBt.setOnClickListener(mClick);
		mPostBt.setOnClickListener(mClick);
		mAfterEditView.setOnClickListener(mClick);
		mContentText.setOnClickListener(mClick);
		mContentText.setOnTouchListener(mTouchListener);
		mTitleEditText.setOnTouchListener(mTouchListener);
	}
	/**
	 * Builds and sends the topic request. The first argument is the server image path and the
	 * second the server voice path, and either may be null. The user id defaults to 0 and the
	 * voice duration to 0 when none is present.
	 */
	class NewPostTask extends AsyncTask<String, String, String>{

		@Override
		protected String doInBackground(String... argImagePath) {

			String content = mContentText.getText().toString().trim();
			int UserID = UserSession.getUserId(mContext) != null ? Integer.parseInt(UserSession.getUserId(mContext)) : 0;
			// postNewPost has already checked that a tag is selected, so the id parsed here is
			// non-null.
			int tagId = Integer.parseInt(mLayout.getCheckedID());

			String json = BBSUtil.generateClassJSonParams(BBSUtil.generatePostParams(mContext, UserID,
					mLeagueID, tagId, mTitleContent, content, argImagePath[0], 
					argImagePath[1], (mInputModel != null ? mInputModel.getRecordVoiceDuration() : 0),getToken()));
			String returndata = BBSUtil.postContentBody(BBSUtil.LEAGUE_SET_TOPIC_ADDRESS, json);
			LogUtils.d("get data", "the get data is"+returndata);
			return returndata;
		}

		/**
		 * Handles the reply in this order: an empty reply shows a generic error, a reply
		 * containing "timeout" shows the timeout message, an unparseable reply shows a generic
		 * error, and a status other than "100" shows the server's msg (or a generic error if msg
		 * is empty). Only the status branch reaches the analytics events at the end; the earlier
		 * returns log none.
		 */
		@Override
		protected void onPostExecute(String dataString) {
			super.onPostExecute(dataString);
			Hashtable h;
			Boolean isSuccess = false;
			BBSUtil.dismissmProgressDialog();
			if(TextUtils.isEmpty(dataString)){
				Toast.makeText(mContext, R.string.bbs_progress_new_post_error, Toast.LENGTH_SHORT).show();
				return;
			}
			if (dataString.contains("timeout")) {
				Toast.makeText(mContext, R.string.bbs_net_work_time_out, Toast.LENGTH_SHORT).show();
				return;
			}
			h = CommonParser.parseContent(dataString);
			if(h == null){
				Toast.makeText(mContext, R.string.bbs_progress_new_post_error, Toast.LENGTH_SHORT).show();
				return;
			}
			//取出status
			String status = h.get("status").toString().trim();
			if(TextUtils.isEmpty(status) || !TextUtils.equals(status, "100")){
				String errormsg = h.get("msg").toString();
				if(TextUtils.isEmpty(errormsg)){
					Toast.makeText(mContext, R.string.bbs_progress_new_post_error, Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(mContext, errormsg, Toast.LENGTH_SHORT).show();
				}
			}else{
				isSuccess = true;
				Toast.makeText(mContext, R.string.bbs_progress_new_post_success, Toast.LENGTH_SHORT).show();
				//清空图片和录音路径
				mServerPicPath = null;
				mServerVoicePath = null;
				BBSUtil.setRefreshMark(true);
				BBSUtil.deleteUploadPic();
				BBSUtil.deleteUploadRecord();
				//解析data
				Hashtable dataHashtable = (Hashtable)h.get("data");
				// A reply without TopicID passes a null extra to the reply screen.
				String topicID = dataHashtable.get("TopicID") != null ? dataHashtable.get("TopicID").toString() : null;
				
				Intent intent=new Intent(mContext, BBSLanguageReplyFragmentActivity.class);
				intent.putExtra("key_reply_topicid",topicID);
				startActivity(intent);
				setResult(103);
				finish();
			}
			if (isSuccess) {
				MobclickAgent.onEvent(mContext, "BBSNewPostSuccess");
			} else {
				MobclickAgent.onEvent(mContext, "BBSNewPostFail");
			}

		}
	}

	/**
	 * Checks run in this order: network, non-empty title, selected tag, then a body of at least 10
	 * characters after trimming. For example, "  hello  " trims to 5 characters and is rejected.
	 */
	private void postNewPost(){
		if(!BBSUtil.isNetworkAvailable(mContext)){
			Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
			return;
		}

		mTitleContent = mTitleEditText.getText().toString().trim();
		//检查标题和tag选择
		if(TextUtils.isEmpty(mTitleContent)){
			Toast.makeText(mContext, R.string.bbs_new_post_title_error, Toast.LENGTH_SHORT).show();
			return;
		}else if(mLayout.getCheckedID() == null){
			Toast.makeText(mContext, R.string.bbs_new_post_tag_choice, Toast.LENGTH_SHORT).show();
			return;
		}

		//检验发布的帖子内容，必须至少要输入十个字
		if(mContentText.getText().toString().trim().length() < 10){
			Toast.makeText(mContext, R.string.bbs_progress_new_post_count_out_ten, Toast.LENGTH_SHORT).show();
			return;
		}

		//已经检验完成数据，开始发送帖子
		uploadingError = false;
		BBSUtil.showmProgressDialog(this, getString(R.string.bbs_progress_new_post_send), false); 
		String localPicPath = null;
		String localVoicePath = null;

		// Only the first image path is uploaded; any further images are ignored.
		if(mInputModel != null && mInputModel.getImageFilePaths() != null && mInputModel.getImageFilePaths().size() > 0){
			localPicPath = mInputModel.getImageFilePaths().get(0);
		}

		if(mInputModel != null){
			localVoicePath = mInputModel.getRecordVoicePath();
		}

		// execute runs onPreExecute synchronously, so each upload flag is already set when
		// postNewPostExcute runs below. With attachments, that call returns without posting and
		// the last upload to finish sends the post; with none, the post is sent immediately.
		if (!TextUtils.isEmpty(localPicPath)) {
			new ImageUploadSync().execute(localPicPath);
		}

		if (!TextUtils.isEmpty(localVoicePath)) {
			new AudioUploadSync().execute(localVoicePath);
		}

		postNewPostExcute();
	}

	/**
	 * Runs on a background thread. It returns the server's "data" string, or null when the path is
	 * empty, the format is neither ".jpg" with bytes nor ".amr", the reply is empty or contains
	 * "timeout", the reply cannot be parsed, or the status is not "100". Images arrive as bytes
	 * already encoded; recordings are read from storage here.
	 */
	private String uploadMedia(String filePath, String fileFormat, byte[] mediaByteArray){
		if(TextUtils.isEmpty(filePath)){
			return null;
		}
		int userID = getCurrentUserId();
		String token = getToken();
		String resultStr = null;
		byte[] mBuf;
		if(TextUtils.equals(fileFormat, ".jpg") && (mediaByteArray != null)){
			mBuf = BBSUtil.generatePicByte(userID, mediaByteArray, fileFormat,token);
			resultStr = BBSUtil.postContentBody(BBSUtil.LEAGUE_UPLOAD_IMG_ADDRESS, mBuf);
		}else if (TextUtils.equals(fileFormat, ".amr")) {
			mBuf = BBSUtil.generateRecordByte(userID, BBSUtil.readFromSD(filePath),fileFormat, token);
			resultStr = BBSUtil.postContentBody(BBSUtil.LEAGUE_UPLOAD_AUDIO_ADDRESS, mBuf);
		}
		if(TextUtils.isEmpty(resultStr) || resultStr.contains("timeout")){
			return null;
		}
		Hashtable<String, Object> h = CommonParser.parseContent(resultStr);
		if(h != null){
			if(!TextUtils.equals(h.get("status").toString(), "100")){
				LogUtils.e(TAG, "uploadMedia error = "+ h.get("msg").toString());
				return null;
			}else{
				return h.get("data").toString();
			}
		}
		return null;
	}

	/**
	 * URL-encodes the session token as UTF-8; it returns null only if encoding throws.
	 */
	private String getToken(){
		String token = null;
		try {
			token = URLEncoder.encode(UserSession.getToken(mContext), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return token;
	}

	/**
	 * Returns 0 when no user id is stored; a non-numeric id would throw NumberFormatException.
	 */
	private int getCurrentUserId(){
		return UserSession.getUserId(mContext) != null ? Integer.parseInt(UserSession.getUserId(mContext)) : 0;
	}

	/**
	 * Called from postNewPost and from each successful upload. After a failure it only shows an
	 * error, because the failing task has already dismissed the dialog. The network is checked
	 * again because the uploads may have taken a while.
	 */
	private void postNewPostExcute(){
		if(uploadingError){
			Toast.makeText(mContext, R.string.bbs_progress_new_post_error, Toast.LENGTH_SHORT).show();
			return ;
		}
		if(!uploadingAudio && !uploadingImage){
			if (!BBSUtil.isNetworkAvailable(BBSPostFragmentActivity.this)) {
				Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
				BBSUtil.dismissmProgressDialog();
				return;
			}
			new NewPostTask().execute(mServerPicPath, mServerVoicePath);
		}
	}


	/**
	 * Called whenever a text field takes focus, so the custom input view is paused while typing.
	 */
	void closeOther() {  
		mInputView.pauseInput();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves the current camera file path so onCreate can restore it if the activity is
		// recreated while the camera is open.
		super.onSaveInstanceState(outState);
		//回复图片摄像路径
		outState.putString("camareImagePath", mInputView.getImageFilePath());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored for every request code.
		if (resultCode != RESULT_OK) {    
			return;    
		}
		switch (requestCode) {    
		// Request code 1 shows the camera image from the restored path, if one exists, then calls
		// setImage with null.
		case 1: {    
			if (mCamareImagePath != null) {    
				mInputView.setimageFilePath(mCamareImagePath);
				mInputView.showImageByCarame();
			}
			mInputView.setImage(null);
			break;
		}
		case 2: {
			// A result with no URI is treated as a cancelled pick.
			if(data == null || data.getData() == null){
				//action cancel as return directly.
				return;
			}
			try {
				Uri uri = data.getData();
				LogUtils.d(TAG, "bitmapUri:"+uri);
				ContentResolver cr = this.getContentResolver();
				String[] proj={MediaStore.Images.Media.DATA};
				// Looks up the file path in the MediaStore DATA column for the returned URI. A
				// null cursor or a missing column throws, and the outer catch prints it, leaving
				// the current image unchanged.
				Cursor cursor = cr.query(uri, proj, null, null, null);
				try {
					cursor.moveToFirst();
					int ImageIndex=cursor.getColumnIndex(proj[0]);
					String imagePath=cursor.getString(ImageIndex);
					mInputView.setImage(imagePath);
				} finally {
					cursor.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		default:
			break;
		}
	}

	/**
	 * Uploads the recording as ".amr". It returns true only when the server returns a non-empty
	 * path; a missing file is logged and counts as a failure.
	 */
	class AudioUploadSync extends AsyncTask<String, Integer, Boolean>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			uploadingAudio = true;
		}

		@Override
		protected Boolean doInBackground(String... paths) {
			boolean isSuccess = false;
			String localPicPath = paths[0];
			File f = new File(localPicPath);
			if(f != null && f.exists()){
				mServerVoicePath = uploadMedia(localPicPath, ".amr", null);
				isSuccess = !TextUtils.isEmpty(mServerVoicePath);
			}else{
				LogUtils.e(TAG, mContext.getResources().getString(R.string.bbs_bottom_no_audio));
			}
			return isSuccess;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				uploadingAudio = false;
				postNewPostExcute();
			}else{
				uploadingAudio = false;
				uploadingError = true;
				BBSUtil.dismissmProgressDialog();
			}
		}


	}

	/**
	 * Decodes the image scaled to fit within 1024 by 1024, converts it to bytes, and recycles the
	 * bitmap. Images over 2,097,152 bytes (2 × 1024 × 1024) fail before any upload.
	 */
	class ImageUploadSync extends AsyncTask<String, Integer, Boolean>{


		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			uploadingImage = true;
		}

		@Override
		protected Boolean doInBackground(String... paths) {
			boolean isSuccess = false;
			Bitmap bitmap = null;
			String localPicPath = paths[0];
			File f = new File(localPicPath);
			if (f != null && f.exists()) {
				bitmap = BBSUtil.decodeSampledBitmapFromResource(localPicPath,1024,1024);
				if( bitmap == null){
					LogUtils.e(TAG, mContext.getString(R.string.image_selected_error));
					return false;
				}
				byte[] imageSourcebytes = BBSUtil.Bitmap2Bytes(bitmap);
				bitmap.recycle();
				// The size is measured on the re-encoded bytes, not on the original file.
				if (imageSourcebytes.length > 2097152) {
					LogUtils.e(TAG, mContext.getString(R.string.bbs_post_pic_too_big));
					return false;
				}
				mServerPicPath = uploadMedia(localPicPath, ".jpg", imageSourcebytes);
				isSuccess = !TextUtils.isEmpty(mServerPicPath);
			}else{
				LogUtils.e(TAG, mContext.getString(R.string.bbs_bottom_no_pic));
			}
			return isSuccess;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				uploadingImage = false;
				postNewPostExcute();
			}else{
				uploadingImage = false;
				uploadingError = true;
				BBSUtil.dismissmProgressDialog();
			}
		}
	}

	/**
	 * Finishes this activity and also hands it to ActivityUtil.finishActivity.
	 */
	private void backCoverActivity() {  
		finish();  
		ActivityUtil.finishActivity((Activity)mContext);  		
	} 

	/**
	 * Every touch reaches the swipe detector before normal dispatch, so swipes are seen even over
	 * child views that consume touches.
	 */
	@Override  
	public boolean dispatchTouchEvent(MotionEvent event) {  
		onSwipeTouchListener.handleTouchEvent(event);  
		return super.dispatchTouchEvent(event);  
	} 

	@Override
	protected void onResume() {
		super.onResume();
		BBSUtil.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops voice playback when leaving the screen, but only if a player exists.
		if(BBSMediaPlayer.getMediaPlayer() != null){
			BBSMediaPlayer.stop();
		}
		//关闭软键盘
		BBSUtil.closeSoftInput(mInputView, mContext);
		// Runs after the keyboard is closed, as this screen's pause hook in BBSUtil.
		BBSUtil.onPause(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void onInputFocusChanged(boolean flag) {
		
	}

	public void onTextInputChanged(String text) {
		
	}

	/**
	 * Callback from CustomInputView; it records the chosen image paths in the lazily created
	 * model.
	 */
	public void onImagesInputChanged(List<String> imagePaths) {
		if (mInputModel == null) {
			mInputModel = new CustomInputModel();
		}
		mInputModel.setImageFilePaths(imagePaths);
	}

	/**
	 * Stores the recording path and its length in seconds; NewPostTask sends that length with the
	 * post.
	 */
	public void onRecordInputChanged(String voiceFilePath, int second) {
		if (mInputModel == null) {
			mInputModel = new CustomInputModel();
		}
		mInputModel.setRecordVoicePath(voiceFilePath);
		mInputModel.setRecordVoiceDuration(second);
	}

	public void onInputDone(CustomInputModel model) {
		
	}
	
}
