/*
 * Gathers the forum screens' shared static helpers around a few pieces of shared state. The
 * endpoint address fields start with production values. loadConfig overwrites them all together
 * with the beta, YZ or production set chosen from a text file, so it must run before any address
 * is read for the choice to take effect. Recording, playback and upload-body building each work on
 * fixed files in external storage. One static recorder, player and progress dialog serve every
 * caller: startToRecord releases any earlier recorder, startPlay reuses the existing player, and
 * showmProgressDialog will not stack a second dialog. Request parameters are built as Hashtables,
 * turned into JSON text by generateClassJSonParams and sent with postContentBody, which reports
 * any failure as RESULT_TIMEOUT instead of throwing.
 */
package com.quavivik.coolbar.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.quavivik.coolbar.R;
import com.quavivik.coolbar.config.Config;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

import common.UserSession;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.protocol.HTTP;

/**
 * 社群的工具类，提供了共用的多个方法
 */
public class BBSUtil {
	// 广播 action 与参数 key
	public static final String ACTIONGRADEREPLY = "action_grade_reply";
	public static final String ACTIONINNERREPLY = "action_inner_reply";
	public static final String ACTIONREPLYOK = "action_reply_ok";
	public static final String ACTIONNEWPOSTBOARD = "action_new_post_board";
	public static final String ACTIONDELETE = "action_delete";
	/**
	 * Keys and actions are matched by their string values, so changing a value changes what every
	 * sender and receiver of that key uses.
	 */
	public static final String KEYSTRUSERNAME = "action_grade_username";
	public static final String KEYPOSTID = "action_grade_postid";
	public static final String KEYREFERENCENAME = "key_reference_name";
	public static final String KEYPOSTREPLYADDRESS = "key_pos_reply_address";
	public static final String KEYREPLYTOPICID = "key_reply_topicid";
	public static final String KEYPARENTID = "action_grade_parentid";
	public static final String KEYLEVELID = "key_level_id";
	public static final String KEYREPLYID = "key_reply_id";
	public static final String ACTIONLISTCOUNT = "action_cover_list_count";
	public static final String KEYLISTCOUNT = "coverListCount";

	// 获得图片和拍照
	public static final int REQUESTCODE_TAKEPHOTO = 1; // 拍照
	/**
	 * REQUESTPHOTO further down also has the value 1, the same as REQUESTCODE_TAKEPHOTO, so
	 * results keyed by either code cannot be told apart by value.
	 */
	public static final int REQUESTCODE_GETPIC = 2; // 从相册中选择

	// 聚星热门话题列表接口
	public static String LEAGUE_HOT_ADDRESS = "http://api.forum.example/topic/TopicListByLeagueIDType";

	// 整个话题列表接口
	public static String LEAGUE_TOP_LIST_ADDRESS = "http://api.forum.example/topic/GetTopicListIncludeTop";

	// 个人消息
	public static String URL_BBSUSER_MESSAGES = "http://api.forum.example/Message/GetMessageCount?";

	// 发表新局板
	public static String LEAGUE_ADDPOST_ADDRESS = "http://api.forum.example/Post/AddPost";
	// 添加回复接口
	public static String LEAGUE_ADDPOSTREPLY_ADDRESS = "http://api.forum.example/PostReply/AddPostReply";
	// 添加回复时上传图片
	public static String LEAGUE_UPLOAD_IMG_ADDRESS = "http://api.forum.example/Topic/UploadImg";
	// 添加回复时上传录音
	public static String LEAGUE_UPLOAD_AUDIO_ADDRESS = "http://api.forum.example/Topic/UploadAudio";
	// 获取聚星下的局版列表
	public static String LEAGUE_BOARDLIST_ADDRESS = "http://api.forum.example/Board/GetLeagueBoardList";
	// 获取新局板内容接口
	public static String LEAGUE_SET_TOPIC_ADDRESS = "http://api.forum.example/Topic/SetTopic";
	// bbs帖子详细页面地址
	public static String LEAGUE_DETAIL_ADDRESS = "http://m.forum.example/st/app/topic/";
	// bbs我的帖子页面地址
	public static String LEAGUE_MY_ADDRESS = "http://m.forum.example/st/app/mytopic/";
	// banner 数据地址
	public static String LEAGUE_BANNER_ADDRESS = "http://s.forum.example/outapi/webdatajson.ashx";
	/**
	 * The address ends in token=, so the token is appended directly with no separator.
	 */
	public static String LEAGUE_BUILD_ADDRESS = "http://pass.forum.example/signup/handler/sync_native_login.aspx?token=";// 跳转到h5的页面地址
	public static String LEAGUE_WEB_URL = "http://www.forum.example/topic/";// bbs帖子网页地址
	public static String LEAGUE_OTHER_URL = "http://m.forum.example/st/topic/";// bbs帖子的另一页面地址
	/**
	 * Always the detail address minus its trailing slash; each of the three loaders keeps this
	 * pair in step.
	 */
	public static String LEAGUE_REPLACE_URL = "http://m.forum.example/st/app/topic";// 帖子详细页面地址，末尾不带 /
	public static String LEAGUE_RATE = "http://api.forum.example/Topic/AddTopicRate";// 点赞
	// 图片大小 2MB
	public static final int BBSPICSIZE = 2 * 1024 * 1024;
	// record 的最大值
	public static final long BBSRECORDMAX = 180;
	public static final long BBSRECORDLAST = 160;

	/**
	 * postContentBody sets its own 10000 ms timeouts and does not read this field.
	 */
	public static final int BBSTIMEOUT = 20000;

	// 请求失败时返回的字符串
	public static final String RESULT_TIMEOUT = "timeout";

	public static final long LEAGUE_ID = 136413213;

	public static final String USER_AGENT = "hjdict_st";

	public static final String SOURCE_ID = "27";

	public static final int KEY_BOARD_NEW_POST = 148;

	public static final String COFIG_FILE_NAME = "ENVIRONMENT_CONFIG";

	public static final int BBS_DELETE_SUCCESS = 150;
	// 分类的key
	public static final String KEYTAGNAME = "Title";
	public static final String KEYTAGLIST = "taglist";

	public static final String KEYTAGID = "BoardID";

	public static final String KEYBOARDNAME = "boardName";
	public static final String KEYBOARDID = "boardID";
	public static final int REQUESTPHOTO = 1;

	public static final double BANNERSCALE = 0.35;

	/**
	 * 6 × 60 × 60 × 1000 = 21,600,000 ms, the threshold that isInterval6 compares against.
	 */
	public static final long BBS6HORER = 6 * 60 * 60 * 1000;

	// handler 消息标记
	public static final int HANDLERTAGSUCCESS = 0;
	/**
	 * The HANDLERTAG group and the POST group below both use the values 0 to 3, so a handler must
	 * know which group its messages come from.
	 */
	public static final int HANDLERTAGERROR = 1;
	public static final int LOGINFROMBBS = 2;
	public static final int DIMISSDIALOG = 3;
	public static final String ERRORMESSAGE = "error_message";

	// 发帖时的消息标记
	public static final int POSTWAHTPIC = 0;
	public static final int POSTWAHTVOICE = 1;
	public static final int POSTERRORMSG = 2;
	public static final int POSTERDIMISS = 3;
	public static final int POSTRECORDEND = 4;
	public static final int POSTPICOVERPROMOT = 5;
	public static final int POST_PAGE_SIZE = 10;

	public static final String RESOURCEIMG = "resource_img";
	public static final String RESOURCEONSERVERPATH = "resource_server_path";

	// 聚星列表的本地数量 key
	public static final String KEYDATA = "data";
	/**
	 * These values match the key names that generateItemListBBSParams puts in its nested data
	 * table, and KEYDATA matches that table's outer key.
	 */
	public static final String KEYENLOCALCOUNT = "EnLocalCount";
	public static final String KEYJPLOCALCOUNT = "JpLocalCount";
	public static final String KEYOTHERLOCALCOUNT = "OtherLocalCount";

	// 统计事件名
	public static final String BBS_ENTER = "BBSEnter";
	public static final String BBS_ALL_CLICK = "BBSAllClick";
	public static final String BBS_BANNER_CLICK = "BBSBannerClick";
	public static final String BBS_BEST_CLICK = "BBSBESTClick";
	public static final String BBS_HOT_CLICK = "BBSHotClick";
	public static final String BBS_NEW_POST_CLICK = "BBSNewPostClick";
	public static final String BBS_NEW_POST_FAIL = "BBSNewPostFail";
	public static final String BBS_NEW_POST_SUCCESS = "BBSNewPostSuccess";
	public static final String BBS_REPLY_CLICK = "BBSReplyClick";
	public static final String BBS_REPLY_FAIL = "BBSReplyFail";
	public static final String BBS_REPLY_SUCCESS = "BBSReplySuccess";
	public static final String BBS_SECOND_REPLY_CLICK = "BBSSecondReplyClick";
	public static final String BBS_SECOND_REPLY_FAIL = "BBSSecondReplyFail";
	public static final String BBS_SECOND_REPLY_SUCCESS = "BBSSecondReplySuccess";
	public static final String BBS_SELF_IMAGE_CLICK = "BBSSelfImageClick";

	// 录音、播放、图片路径与进度框
	public static MediaRecorder mRecorder;
	/**
	 * The single shared recorder and player; null means none is held, and stopRecording and
	 * stopPlay set them back to null after releasing them.
	 */
	public static MediaPlayer mPlayer;
	/**
	 * Holds the path last resolved by getPhotoFromAlbum, which may be null when a uri had no path.
	 */
	public static String mPhotoFromAlbumPath;
	/**
	 * The one dialog opened through showmProgressDialog; dismissmProgressDialog clears it.
	 */
	public static ProgressDialog mProgressDialog = null;

	public static boolean mRefreshMark;

	/**
	 * loadConfig compares the trimmed file content only with the beta and YZ names; any other
	 * content, this production name included, loads production.
	 */
	public static final String PRODUCTION_ENVIRONMENT = "production_environment";
	public static final String BETA_ENVIRONMENT = "beta_environment";
	public static final String YZ_ENVIRONMENT = "yz_environment";

	// 用来加载一些环境的load方法
	public static void loadConfig() {
		// loadFile returns null when the file is missing or reading throws. No loader runs then,
		// so the fields keep their current values, which before any load are the production set.
		String load = loadFile();
		if (load == null)
			return;
		// Both comparisons trim the content, so a file holding beta_environment followed by a
		// newline still selects beta.
		if (BETA_ENVIRONMENT.equals(load.trim())) {
			loadBetaEnvironment();
		} else if (YZ_ENVIRONMENT.equals(load.trim())) {
			loadYZEnvironment();
		} else {
			// Empty text or any unmatched content resets every field to production, so calling
			// again after the file changes switches back.
			loadProducEnvironment();
		}
	}

	/**
	 * Sets the same fields as the other two loaders. A new endpoint field must be set in all
	 * three, or it keeps whichever value was loaded last.
	 */
	private static void loadBetaEnvironment() {
		LEAGUE_HOT_ADDRESS = "http://beta.api.forum.example/topic/TopicListByLeagueIDType";
		LEAGUE_TOP_LIST_ADDRESS = "http://beta.api.forum.example/topic/GetTopicListIncludeTop";
		URL_BBSUSER_MESSAGES = "http://beta.api.forum.example/Message/GetMessageCount?";
		LEAGUE_ADDPOST_ADDRESS = "http://beta.api.forum.example/Post/AddPost";
		LEAGUE_ADDPOSTREPLY_ADDRESS = "http://beta.api.forum.example/PostReply/AddPostReply";
		LEAGUE_UPLOAD_IMG_ADDRESS = "http://beta.api.forum.example/Topic/UploadImg";
		LEAGUE_UPLOAD_AUDIO_ADDRESS = "http://beta.api.forum.example/Topic/UploadAudio";
		LEAGUE_BOARDLIST_ADDRESS = "http://beta.api.forum.example/Board/GetLeagueBoardList";
		LEAGUE_SET_TOPIC_ADDRESS = "http://beta.api.forum.example/Topic/SetTopic";

		LEAGUE_DETAIL_ADDRESS = "http://m2.forum.example/st/app/topic/";
		LEAGUE_MY_ADDRESS = "http://m2.forum.example/st/app/mytopic/";
		LEAGUE_BANNER_ADDRESS = "http://s2.forum.example/outapi/webdatajson.ashx";
		// The two literals join into one address ending in token=, the same shape as the
		// production one.
		LEAGUE_BUILD_ADDRESS = "http://pass2.forum.example/signup/handler/sync_native_login"
				+ ".aspx?token=";

		LEAGUE_REPLACE_URL = "http://m2.forum.example/st/app/topic";
		LEAGUE_WEB_URL = "http://www2.forum.example/topic/";
		LEAGUE_OTHER_URL = "http://m2.forum.example/st/topic/";
		LEAGUE_RATE = "http://beta.api.forum.example/Topic/AddTopicRate";
	}

	// 正式链接地址的赋值方法
	private static void loadProducEnvironment() {
		// These values equal the field initializers, so this loader restores the state the class
		// had before any loadConfig.
		LEAGUE_HOT_ADDRESS = "http://api.forum.example/topic/TopicListByLeagueIDType";
		LEAGUE_TOP_LIST_ADDRESS = "http://api.forum.example/topic/GetTopicListIncludeTop";
		URL_BBSUSER_MESSAGES = "http://api.forum.example/Message/GetMessageCount?";
		LEAGUE_ADDPOST_ADDRESS = "http://api.forum.example/Post/AddPost";
		LEAGUE_ADDPOSTREPLY_ADDRESS = "http://api.forum.example/PostReply/AddPostReply";
		LEAGUE_UPLOAD_IMG_ADDRESS = "http://api.forum.example/Topic/UploadImg";
		LEAGUE_UPLOAD_AUDIO_ADDRESS = "http://api.forum.example/Topic/UploadAudio";
		LEAGUE_BOARDLIST_ADDRESS = "http://api.forum.example/Board/GetLeagueBoardList";
		LEAGUE_SET_TOPIC_ADDRESS = "http://api.forum.example/Topic/SetTopic";

		LEAGUE_DETAIL_ADDRESS = "http://m.forum.example/st/app/topic/";
		LEAGUE_MY_ADDRESS = "http://m.forum.example/st/app/mytopic/";
		LEAGUE_BANNER_ADDRESS = "http://s.forum.example/outapi/webdatajson.ashx";
		LEAGUE_BUILD_ADDRESS = "http://pass.forum.example/signup/handler/sync_native_login.aspx?token=";

		LEAGUE_WEB_URL = "http://www.forum.example/topic/";
		LEAGUE_OTHER_URL = "http://m.forum.example/st/topic/";

		LEAGUE_REPLACE_URL = "http://m.forum.example/st/app/topic";
		LEAGUE_RATE = "http://api.forum.example/Topic/AddTopicRate";
	}

	/**
	 * Every address moves to the staging hosts except LEAGUE_BUILD_ADDRESS, which keeps the
	 * production login-sync address.
	 */
	private static void loadYZEnvironment() {
		LEAGUE_HOT_ADDRESS = "http://staging.api.forum.example/topic/TopicListByLeagueIDType";
		LEAGUE_TOP_LIST_ADDRESS = "http://staging.api.forum.example/topic/GetTopicListIncludeTop";
		URL_BBSUSER_MESSAGES = "http://staging.api.forum.example/Message/GetMessageCount?";
		LEAGUE_ADDPOST_ADDRESS = "http://staging.api.forum.example/Post/AddPost";
		LEAGUE_ADDPOSTREPLY_ADDRESS = "http://staging.api.forum.example/PostReply/AddPostReply";
		LEAGUE_UPLOAD_IMG_ADDRESS = "http://staging.api.forum.example/Topic/UploadImg";
		LEAGUE_UPLOAD_AUDIO_ADDRESS = "http://staging.api.forum.example/Topic/UploadAudio";
		LEAGUE_BOARDLIST_ADDRESS = "http://staging.api.forum.example/Board/GetLeagueBoardList";
		LEAGUE_SET_TOPIC_ADDRESS = "http://staging.api.forum.example/Topic/SetTopic";

		LEAGUE_DETAIL_ADDRESS = "http://staging.m.forum.example/st/app/topic/";
		LEAGUE_MY_ADDRESS = "http://staging.m.forum.example/st/app/mytopic/";
		LEAGUE_BANNER_ADDRESS = "http://staging.s.forum.example/outapi/webdatajson.ashx";
		LEAGUE_BUILD_ADDRESS = "http://pass.forum.example/signup/handler/sync_native_login.aspx?token=";

		LEAGUE_WEB_URL = "http://staging.www.forum.example/topic/";
		LEAGUE_OTHER_URL = "http://staging.m.forum.example/st/topic/";

		LEAGUE_REPLACE_URL = "http://staging.m.forum.example/st/app/topic";
		LEAGUE_RATE = "http://staging.api.forum.example/Topic/AddTopicRate";
	}

	/**
	 * 获取album获取图片后的存储地址
	 * 
	 * @return mPhotoFromAlbumPath
	 */
	public static String getPhotoFromAlbumPath() {
		return mPhotoFromAlbumPath;
	}

	/**
	 * Set only here and in getPhotoFromAlbum; the field is static, so every screen sees the latest
	 * value.
	 */
	public static void setPhotoFromAlbumPath(String path) {
		mPhotoFromAlbumPath = path;
	}

	public static boolean getRefreshMark() {
		return mRefreshMark;
	}

	public static void setRefreshMark(boolean pic) {
		mRefreshMark = pic;
	}

	// 获取录音录制存储地址
	public static String getRecordPath() {
		// Null when external storage is not mounted. Otherwise the result is always the same
		// bbsRecord.amr in the storage root, so each recording overwrites the last, and the
		// player, getVoicePath and deleteRecord all use that one file.
		String path = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			path = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ "/bbsRecord.amr";
		}
		return path;
	}

	// 获取回复内容临时保存地址
	public static String getTxtPath() {
		// Same mounted check as getRecordPath; the fixed bbsTxt.txt name allows only one saved
		// draft at a time.
		String Txtpath = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			Txtpath = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/bbsTxt.txt";
		}
		return Txtpath;
	}

	// 获取图片Json的地址
	public static String getUploadPicJson() {
		// Scratch file that generatePicByte rebuilds for each image upload body; null when storage
		// is unmounted.
		String uploadPic = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			uploadPic = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/uploadPic.txt";
		}
		return uploadPic;
	}

	// 获取语音Json的地址
	public static String getUploadRecordJson() {
		// Scratch file for audio upload bodies, which generateRecordByte rebuilds the same way.
		String uploadPic = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			uploadPic = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/uploadRecord.txt";
		}
		return uploadPic;
	}

	// 删除语音Json文件
	public static void deleteUploadRecord() {
		// TextUtils.isEmpty also covers the null path returned for unmounted storage, so nothing
		// is touched then.
		String record = getUploadRecordJson();
		if (!TextUtils.isEmpty(record)) {
			File file = new File(record);
			if (file.exists()) {
				file.delete();
			}
		}
	}

	// 删除图片Json文件
	public static void deleteUploadPic() {
		// Same guard as deleteUploadRecord, applied to the image body file.
		String record = getUploadPicJson();
		if (!TextUtils.isEmpty(record)) {
			File file = new File(record);
			if (file.exists()) {
				file.delete();
			}
		}
	}

	// 获取录音的上传地址,如果未录音会返回null
	public static String getVoicePath(boolean pic) {
		// pic is the caller's flag that a recording should be attached, and false gives null
		// without checking storage. Otherwise the record path is returned only if that file
		// exists, so unmounted storage or a deleted recording both give null.
		if (!pic) {
			return null;
		} else if (TextUtils.isEmpty(getRecordPath())) {
			return null;
		} else {
			File file = new File(getRecordPath());
			if (file.exists()) {
				return getRecordPath();
			} else {
				return null;
			}
		}
	}

	// 删除已有的录音文件
	public static void initRecordFile() {
		// Clears the fixed recording file, so getVoicePath reports nothing until a new recording
		// is made.
		if (TextUtils.isEmpty(getRecordPath())) {
			return;
		}
		File file = new File(getRecordPath());
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * 录制的实现方法
	 * 
	 * @return 记录是否初始化成功
	 */
	public static boolean startToRecord() {
		// Returns false when storage is unmounted, when the recorder cannot be configured, or when
		// prepare fails; it returns true only after start has been called.
		boolean isRecordSuc = false;
		if (TextUtils.isEmpty(getRecordPath())) {
			return isRecordSuc;
		}
		// Releases any recorder still held, so two starts never leave two recorders holding the
		// microphone.
		stopRecording();
		try {
			mRecorder = new MediaRecorder();
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			// MediaRecorder needs the source, then the output format, then the output file and
			// encoder, then prepare and start; reordering these calls puts it in an illegal state.
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
		} catch (Exception e) {
			e.printStackTrace();
			return isRecordSuc;
		}
		String path = getRecordPath();
		// If storage went away after the first check, this returns with mRecorder configured but
		// not started; the next startToRecord or stopRecording releases it.
		if (TextUtils.isEmpty(path)) {
			return isRecordSuc;
		}
		mRecorder.setOutputFile(path);
		// AMR narrowband matches the .amr name of the record path.
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

		try {
			mRecorder.prepare();
			mRecorder.start();
			isRecordSuc = true;
		} catch (IOException e) {
			Log.e("record", "prepare() failed");
			// The recorder is released and cleared here, so a later stopRecording sees null.
			mRecorder.release();
			mRecorder = null;
		}
		return isRecordSuc;
	}

	public static void stopRecording() {
		// stop throws IllegalStateException when the recorder was never started. That exception is
		// logged, and the finally block still releases and clears the recorder so the next start
		// begins clean.
		if (mRecorder != null) {
			try {
				mRecorder.stop();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} finally {
				mRecorder.release();
				mRecorder = null;
			}
		}
	}

	/**
	 * 播放实现方法
	 * 
	 * @param completionListener
	 *            播放完成监听
	 */
	public static void startPlay(
			MediaPlayer.OnCompletionListener completionListener) {
		// The player is created lazily and kept across calls; only stopPlay releases it.
		if (mPlayer == null) {
			mPlayer = new MediaPlayer();
		}
		// The listener is replaced on every call, even when playback is already running and
		// nothing else changes.
		mPlayer.setOnCompletionListener(completionListener);
		String path = getRecordPath();
		try {
			if (!TextUtils.isEmpty(path)) {
				// Audio that is already playing is not restarted. Otherwise reset returns a
				// previously used player to the idle state that setDataSource requires.
				if (!mPlayer.isPlaying()) {
					mPlayer.reset();
					mPlayer.setDataSource(path);
					mPlayer.prepare();
					mPlayer.start();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			// A setDataSource or prepare failure, such as a missing record file, is logged and
			// leaves the player reset but not started.
			Log.e("record", "prepare() failed");
		}
	}

	/**
	 * 关闭播放
	 */
	public static void stopPlay() {
		// Stops and then releases, so the next startPlay builds a fresh player.
		if (mPlayer != null) {
			try {
				mPlayer.stop();
				mPlayer.release();
				mPlayer = null;
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 返回是否正在播放
	 * 
	 * @return 当前是否正在播放
	 */
	public static boolean isPlay() {
		// With no player held, the answer is false.
		if (mPlayer != null) {
			return mPlayer.isPlaying();
		} else {
			return false;
		}
	}

	/**
	 * 删除录音
	 */
	public static void deleteRecord() {
		// Removes the fixed recording file; nothing happens when storage is unmounted or no
		// recording exists.
		String path;
		if (!TextUtils.isEmpty(getRecordPath())) {
			path = getRecordPath();
			File file = new File(path);
			if (file.exists()) {
				file.delete();
			}
		}
	}

	/**
	 * Decodes a thumbnail about 200 pixels wide. A first pass reads only the size, then the sample
	 * factor is the width divided by 200, rounded.
	 */
	public static Bitmap smallBitmap(String filePath) {
		Bitmap bmp = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filePath, options);
			// A width of 1000 gives round(5.0) = 5, which the decoder may round down to a power of
			// two. A width of 90 gives round(0.45) = 0, which BitmapFactory treats as 1, so small
			// images decode at full size.
			options.inSampleSize = Math.round((float) options.outWidth / 200);
			options.inJustDecodeBounds = false;
			bmp = BitmapFactory.decodeFile(filePath, options);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null when the file cannot be decoded or any exception was caught.
		return bmp;
	}

	// 当未获得SD卡存的权限，弹出toast
	public static boolean showNoSDCardToast(Context context) {
		// Returns true after showing the toast when storage is not mounted, so a caller can stop
		// as soon as this returns true.
		if (!Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			Toast.makeText(context, R.string.bbs_bottom_check_sd,
					Toast.LENGTH_SHORT).show();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Builds a path AppMadeImages/image_<millis>.jpg under the storage root, creating the folder
	 * first so that the returned path's parent exists.
	 */
	public static String generateAttImagePath(Context context) {
		String path = getStoragePath(context.getContentResolver())
				+ "/AppMadeImages";
		File parent = new File(path);
		if (!parent.exists()) {
			parent.mkdirs();
		}
		path = path + '/' + generateAttachImageName();
		return path;
	}

	public static String getStoragePath(ContentResolver cr) {
		// Returns the external storage root when mounted and the empty string otherwise.
		String path = "";
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			if (TextUtils.isEmpty(path)) {
				path = Environment.getExternalStorageDirectory()
						.getAbsolutePath();
			}
		}
		File f = new File(path);
		// mkdirs returns false and changes nothing when the folder already exists.
		f.mkdirs();
		return path;
	}

	public static String generateAttachImageName() {
		// Names differ only between milliseconds; two calls in the same millisecond return the
		// same name.
		return "image_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
	}

	public static Bitmap savePhotoFromCamero(String path, Context context) {
		// Decodes a camera file with inSampleSize 3, which the decoder may round down to 2. A null
		// path shows a toast and returns null.
		Log.d("BBSReplyActivity", "attachFile(), uri=" + path);
		if (null == path) {
			Toast.makeText(context, R.string.bbs_bottom_take_photo_error,
					Toast.LENGTH_SHORT).show();
			return null;
		}
		File file = new File(path);
		FileInputStream inputStream = null;
		try {
			// Opening and closing the stream only probes the file. A failure is printed and
			// decoding still goes on, and decodeFile then gives null for an unreadable file.
			inputStream = new FileInputStream(file);
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = 3;
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		return bitmap;
	}

	public static Bitmap getPhotoFromAlbum(Uri uri, Context context,
			int showPicWidth, int ShowPicHight) {
		// Resolves a picked image uri to a file path, decodes it sampled toward showPicWidth ×
		// ShowPicHight, and stores the path for getPhotoFromAlbumPath.
		Log.d("BBSReplyActivity", "attachMedia(), uri=" + uri);
		Bitmap bitmap = null;
		if (uri != null) {
			Cursor c = context.getContentResolver().query(uri,
					new String[] { MediaStore.Images.Media.DATA,
							MediaStore.Images.Media.MIME_TYPE }, null, null,
					null);

			// A null cursor falls back to the uri's own path and the fixed sample factor of
			// savePhotoFromCamero; the path is stored even when it is null.
			if (c == null) {
				String localPath = uri.getPath();
				if (localPath != null) {
					bitmap = savePhotoFromCamero(localPath, context);
				}
				setPhotoFromAlbumPath(localPath);
			} else {
				try {
					// An empty cursor leaves the bitmap null and keeps the album path stored
					// earlier.
					if (c != null && c.moveToFirst()) {
						String path = c.getString(c
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
						bitmap = decodeSampledBitmapFromResource(path,
								showPicWidth, ShowPicHight);
						setPhotoFromAlbumPath(path);
					}
				} finally {
					if (c != null) {
						// The cursor is closed even when getColumnIndexOrThrow throws for a
						// missing DATA column.
						c.close();
					}
				}
			}
		}
		return bitmap;
	}

	public static String getPhotoPath(Uri uri, Context context) {
		// Same uri-to-path resolution as getPhotoFromAlbum, without decoding or storing anything;
		// null for a null uri or an empty cursor.
		String path = null;
		if (uri != null) {
			Cursor c = context.getContentResolver().query(uri,
					new String[] { MediaStore.Images.Media.DATA,
							MediaStore.Images.Media.MIME_TYPE }, null, null,
					null);

			if (c == null) {
				String localPath = uri.getPath();
				if (localPath != null) {
					path = localPath;
				}
			} else {
				try {
					if (c != null && c.moveToFirst()) {
						path = c.getString(c
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
					}
				} finally {
					if (c != null) {
						c.close();
					}
				}
			}
		}
		return path;
	}

	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// options must already hold outWidth and outHeight from a bounds-only decode. The result
		// is 1 unless a side exceeds its request; otherwise it is the smaller of the two rounded
		// ratios, so the side nearer its target decides.
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			final int heightRatio = Math.round((float) height
					/ (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			// For a 3000 × 1000 (width × height) image against 500 × 500, widthRatio is round(6.0)
			// = 6 and heightRatio is round(2.0) = 2, giving 2. A 4000 × 3000 image against 800 ×
			// 600 gives 5 for both.
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}

	public static Bitmap decodeSampledBitmapFromResource(String pathName,
			int reqWidth, int reqHeight) {
		// Two-pass decode: the bounds pass fills outWidth and outHeight without allocating pixels,
		// calculateInSampleSize turns them into a sample factor, and the second pass decodes at
		// that factor.
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pathName, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth,
				reqHeight);
		// This must be reset, otherwise the second decodeFile would again return only bounds and
		// no bitmap.
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(pathName, options);
	}

	// 取照片的高度和宽度。
	public static int[] getBitMapWidthAndHigh(String pathName) {
		// Element 0 is the height and element 1 the width, both from a bounds-only decode that
		// allocates no pixels.
		int[] wantHight = new int[2];
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pathName, options);
		wantHight[0] = options.outHeight;
		wantHight[1] = options.outWidth;
		return wantHight;
	}

	public static byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// JPEG at quality 20 out of 100; bm must not be null.
		bm.compress(Bitmap.CompressFormat.JPEG, 20, baos);
		return baos.toByteArray();
	}

	// 旋转图片，适用于拍照和图片选择
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		// 旋转图片 动作
		Matrix matrix = new Matrix();
		// Positive angles turn clockwise on screen. createBitmap with filtering on smooths the
		// rotated pixels and sizes the result to the rotated bounds.
		matrix.postRotate(angle);
		// 创建新的图片
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return resizedBitmap;
	}

	// 保存图片，使图片保存品质降低。
	public static boolean saveCompressBitmap(Bitmap bitmap, File file) {
		// Writes JPEG at quality 50 and returns the compress result, or false when the file cannot
		// be opened. The stream is flushed and closed in finally on both paths.
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.flush();
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}

	// 将完成的SD卡文件读取为 byte流
	public static byte[] readFromSD(String path) {
		// Null for a missing file or any read error; the buffer is sized by available() and filled
		// by a single read.
		File file = new File(path);
		if (!file.exists()) {
			return null;
		} else {
			InputStream stream = null;
			try {
				stream = new BufferedInputStream(new FileInputStream(file));
				byte[] data = new byte[stream.available()];
				stream.read(data);
				return data;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (stream != null) {
					try {
						stream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return null;
		}
	}

	// 编码字节流写入到sd卡上。
	public static void writeEnd(String path, byte[] data) {
		// Appends the data as Base64 with NO_WRAP, so no line breaks enter the JSON string it is
		// written into; the file is closed in finally.
		try {
			RandomAccessFile file = new RandomAccessFile(path, "rw");
			try {
				file.seek(file.length());
				// writeBytes keeps the low byte of each char, which is exact for Base64's ASCII
				// output.
				file.writeBytes(Base64.encodeToString(data, Base64.NO_WRAP));
			} finally {
				file.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	// 字符串写入到sd卡上。
	public static void writeEnd(String path, String data) {
		// Appends text one byte per char with writeBytes, so only characters below 256 come out
		// unchanged.
		try {
			RandomAccessFile file = new RandomAccessFile(path, "rw");
			file.seek(file.length());
			file.writeBytes(data);
			file.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/*
	 * json 工具方法：
	 */
	public static String generateClassJSonParams(Hashtable ht) {
		// A null table gives {}. Entries come in Hashtable enumeration order, not insertion order,
		// and first turns true after the first entry so that a comma goes before every later one.
		if (ht == null) {
			return "{}";
		}
		boolean first = false;

		StringBuffer json = new StringBuffer();
		json.append("{");

		Enumeration keys = ht.keys();
		while (keys.hasMoreElements()) {
			if (first) {
				json.append(",");
			}
			first = true;

			String key = (String) keys.nextElement();
			Object value = ht.get(key);

			// A nested Hashtable is always written under the key data, whatever its own key, with
			// generateJSonParams producing its body. generateBannerBBSParams, for example, yields
			// an action entry plus data:{...}.
			if (value instanceof Hashtable) {
				json.append("\"data\":" + generateJSonParams((Hashtable) value));
			} else {
				String formatValue = formatValue(value);
				// Every other value is quoted, so numbers become strings: a userID of 5 is sent as
				// "userID":"5". Only text already shaped like {…} is inserted unquoted as an
				// object.
				if (formatValue.startsWith("{") && formatValue.endsWith("}")) {
					json.append("\"" + key + "\":" + formatValue(value));
				} else {
					json.append("\"" + key + "\":" + "\""
							+ formatValue(value) + "\"");
				}
			}
		}
		json.append("}");
		// Prints the full body to standard output on every call.
		System.out.println("--test--" + json.toString());
		return json.toString();
	}

	private static String formatValue(Object value) {
		// Concatenation turns null into the text null. Backslashes are escaped before quotes so
		// the added backslashes are not doubled again, and a"b becomes a\"b. Newlines pass through
		// as they are, and the param builders replace them with <br/> beforehand.
		String obj = "" + value;
		obj = obj.replace("\\", "\\\\").replace("\"", "\\\"");
		return obj;
	}

	private static String generateJSonParams(Hashtable ht) {
		// The same writer one level down. A further nested Hashtable is written as "list":[{...}]
		// under the fixed key list, and text shaped like [...] is inserted unquoted instead of
		// {...}.
		if (ht == null) {
			return "{}";
		}
		boolean first = false;

		StringBuffer json = new StringBuffer();
		json.append("{");

		Enumeration keys = ht.keys();
		while (keys.hasMoreElements()) {
			if (first) {
				json.append(",");
			}
			first = true;

			String key = (String) keys.nextElement();
			Object value = ht.get(key);

			if (value instanceof Hashtable) {
				json.append("\"list\":["
						+ generateJSonParams((Hashtable) value) + "]");
			} else {
				String formatValue = formatValue(value);
				if (formatValue.startsWith("[") && formatValue.endsWith("]")) {
					json.append("\"" + key + "\":" + formatValue(value));
				} else {
					json.append("\"" + key + "\":" + "\""
							+ formatValue(value) + "\"");
				}
			}
		}
		json.append("}");
		return json.toString();
	}

	public static String convertStreamToString(InputStream is) {
		// Reads the whole stream into memory and decodes it with the platform default charset; the
		// caller's stream is not closed here.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		copyStream(is, baos);
		String json = baos.toString();
		try {
			baos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return json;
	}

	private static void copyStream(InputStream is, OutputStream os) {
		final int buffer_size = 1024;
		try {
			byte[] bytes = new byte[buffer_size];
			for (;;) {
				// Reads up to 1024 bytes per pass until read returns -1. Any I/O error becomes a
				// RuntimeException, which the catch in postContentBody turns into RESULT_TIMEOUT.
				int count = is.read(bytes, 0, buffer_size);
				if (count == -1) {
					break;
				}
				os.write(bytes, 0, count);
			}
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	public static String postContentBody(String strUrl, String json) {
		// Posts json as a UTF-8 body with 10000 ms connect and socket timeouts, returning the
		// response text, or null when the response has no entity. Any exception, whether a bad
		// url, no network, a timeout or a read failure, gives RESULT_TIMEOUT, so callers must
		// compare against it before parsing.
		String strResult = null;
		InputStream is = null;
		try {
			HttpPost request = new HttpPost(strUrl);
			byte[] body = json.getBytes("UTF8");
			ByteArrayEntity entity = new ByteArrayEntity(body);

			entity.setContentEncoding(new BasicHeader(HTTP.CONTENT_TYPE,
					"application/json"));
			request.setEntity(entity);

			// Each call builds a new DefaultHttpClient, so no connection or cookie store is shared
			// between requests.
			HttpClient httpClient = new DefaultHttpClient();
			httpClient.getParams().setParameter("http.connection.timeout",
					10000);
			httpClient.getParams().setParameter("http.socket.timeout",
					10000);

			HttpResponse response = httpClient.execute(request);
			HttpEntity resEntiry = response.getEntity();

			if (resEntiry != null) {
				is = resEntiry.getContent();
				strResult = convertStreamToString(is);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return RESULT_TIMEOUT;
		} finally {
			// 关闭流
			try {
				// Closing is tried only when available() is above zero. An IOException while
				// closing makes the method return RESULT_TIMEOUT even though strResult was already
				// read.
				if (is != null) {
					if (is.available() > 0) {
						is.close();
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
				return RESULT_TIMEOUT;
			}

		}
		return strResult;
	}

	public static String postContentBody(String strUrl, byte[] body) {
		// Sends the given bytes unchanged with the same request setup as the String overload,
		// which suits the bodies that generatePicByte and generateRecordByte return.
		String strResult = null;
		InputStream is = null;
		try {
			HttpPost request = new HttpPost(strUrl);
			ByteArrayEntity entity = new ByteArrayEntity(body);

			entity.setContentEncoding(new BasicHeader(HTTP.CONTENT_TYPE,
					"application/json"));
			request.setEntity(entity);

			HttpClient httpClient = new DefaultHttpClient();
			httpClient.getParams().setParameter("http.connection.timeout",
					10000);
			httpClient.getParams().setParameter("http.socket.timeout",
					10000);

			HttpResponse response = httpClient.execute(request);
			HttpEntity resEntiry = response.getEntity();

			if (resEntiry != null) {
				is = resEntiry.getContent();
				strResult = convertStreamToString(is);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return RESULT_TIMEOUT;
		} finally {
			// 关闭流
			try {
				if (is != null) {
					if (is.available() > 0) {
						is.close();
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
				return RESULT_TIMEOUT;
			}
		}
		return strResult;
	}

	public static byte[] generatePicByte(int userID, byte[] body,
			String imageType, String Token) {
		// Assembles {"UserID":id,"ImageData":"<Base64 of
		// body>","FileExt":"imageType","Token":"Token"} in the image scratch file and returns the
		// file's bytes; null when storage is unmounted.
		String Path = getUploadPicJson();
		if (TextUtils.isEmpty(Path)) {
			return null;
		} else {
			File file = new File(Path);
			if (file.exists()) {
				// The file is deleted and recreated because writeEnd only appends, and leftover
				// text would otherwise come before the new body.
				file.delete();
			}
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// UserID is written unquoted as a number, while the other three fields are quoted
			// strings.
			String start = "{\"UserID\":" + userID + ",\"ImageData\":" + "\"";
			String end = "\",\"FileExt\":\"" + imageType + "\",\"Token\":\""
					+ Token + "\"}";
			writeEnd(Path, start);
			writeEnd(Path, body);
			writeEnd(Path, end);
			// readFromSD gives null if the file cannot be read back, so callers must check for
			// null here as well.
			return readFromSD(Path);
		}
	}

	public static byte[] generateRecordByte(int userID, byte[] body,
			String imageType, String Token) {
		// Same construction as generatePicByte, but with the audio scratch file and the AudioData
		// key; imageType fills FileExt here too.
		String Path = getUploadRecordJson();
		if (TextUtils.isEmpty(Path)) {
			return null;
		} else {
			File file = new File(Path);
			if (file.exists()) {
				file.delete();
			}
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			String start = "{\"UserID\":" + userID + ",\"AudioData\":" + "\"";
			String end = "\",\"FileExt\":\"" + imageType + "\",\"Token\":\""
					+ Token + "\"}";
			writeEnd(Path, start);
			writeEnd(Path, body);
			writeEnd(Path, end);
			return readFromSD(Path);
		}
	}

	// 创建了一个post使用的参数对象。
	public static Hashtable<String, Serializable> generatePostParams(
			Context c, int user, long id, int boardid, String title,
			String content, String imageUrl, String recordUrl,
			int recordDuration, String token) {
		// Builds new-post params. Content becomes the text, or a single space when empty, followed
		// by [img]url[/img] and [flv]url,duration[/flv] markers, so hi\nthere with image a.jpg and
		// no audio becomes hi<br/>there[img]a.jpg[/img].
		StringBuilder contentBuilder = new StringBuilder();
		Hashtable<String, Serializable> params = new Hashtable<String, Serializable>();
		contentBuilder.append(content);
		if (TextUtils.isEmpty(content)) {
			contentBuilder.append(" ");
		}
		// A marker is skipped here only for a null URL; generateReplyBBSParams also skips empty
		// strings.
		if (imageUrl != null) {
			params.put("ImageUrl", imageUrl);
			contentBuilder.append("[img]").append(imageUrl).append("[/img]");
		}
		if (recordUrl != null) {
			params.put("AudioUrl", recordUrl);
			contentBuilder.append("[flv]").append(recordUrl).append(",")
					.append(recordDuration).append("[/flv]");
		}
		String contentFinal = contentBuilder.toString();
		// 换行转为<br/>，双引号在formatValue中转义
		contentFinal = contentFinal.replace("\n", "<br/>");

		// Hashtable.put throws NullPointerException for a null value, so title and token must not
		// be null.
		params.put("userID", user);
		params.put("LeagueID", id);
		params.put("BoardID", boardid);
		params.put("Title", title);
		params.put("Content", contentFinal);
		params.put("SourceID", SOURCE_ID);
		params.put("Token", token);
		return params;
	}

	// 二次回复使用的参数。
	public static Hashtable<String, Serializable> generateGradeBBS(
			Context context, long Tid, String content, int PostID,
			int ParentID, int Uid, String token) {
		// Second-level reply params get the same empty-to-space and newline-to-<br/> handling as
		// posts, but never any media markers.
		StringBuilder contentBuilder = new StringBuilder();
		Hashtable<String, Serializable> params = new Hashtable<String, Serializable>();
		contentBuilder.append(content);
		if (TextUtils.isEmpty(content)) {
			contentBuilder.append(" ");
		}
		String replyContent = contentBuilder.toString();
		// 换行转为<br/>，双引号在formatValue中转义
		replyContent = replyContent.replace("\n", "<br/>");

		// Tid is a long and the other ids are ints; generateClassJSonParams sends all of them as
		// quoted strings.
		params.put("TopicID", Tid);
		params.put("PostID", PostID);
		params.put("ParentID", ParentID);
		params.put("userID", Uid);
		params.put("Content", replyContent);
		params.put("SourceID", SOURCE_ID);
		params.put("Token", token);
		return params;
	}

	public static Hashtable<String, Serializable> generateReplyBBSParams(
			Context context, long tid, String content, String imgUrl,
			String recordUrl, int recordDuration, String token) {
		// Topic reply params; a media marker is added only for a non-empty URL, image before
		// audio.
		StringBuilder contentBuilder = new StringBuilder();
		Hashtable<String, Serializable> params = new Hashtable<String, Serializable>();
		contentBuilder.append(content);
		if (TextUtils.isEmpty(content)) {
			contentBuilder.append(" ");
		}
		if (!TextUtils.isEmpty(imgUrl)) {
			contentBuilder.append("[img]").append(imgUrl).append("[/img]");
		}
		if (!TextUtils.isEmpty(recordUrl)) {
			contentBuilder.append("[flv]").append(recordUrl).append(",")
					.append(recordDuration).append("[/flv]");
		}
		String replyContent = contentBuilder.toString();
		// 换行转为<br/>，双引号在formatValue中转义
		replyContent = replyContent.replace("\n", "<br/>");

		params.put("TopicID", tid);
		// The user id comes from UserSession, not from a parameter; Integer.parseInt throws
		// NumberFormatException if that id is not a decimal int.
		params.put("userID", Integer.parseInt(UserSession.getUserId(context)));
		params.put("Content", replyContent);
		params.put("SourceID", SOURCE_ID);
		params.put("Token", token);
		return params;
	}

	public static Hashtable<String, Serializable> generateTagListBBSParams(
			long lid) {
		Hashtable<String, Serializable> params = new Hashtable<String, Serializable>();
		params.put("LeagueID", lid);
		return params;
	}

	public static Hashtable<String, Serializable> generateLanguage(long lid,
			int page, int pagecount, int user, int topType) {
		// UserID is capitalized here, while the post and reply builders use userID.
		Hashtable<String, Serializable> params = new Hashtable<String, Serializable>();
		params.put("LeagueID", lid);
		params.put("CurrentPage", page);
		params.put("PageSize", pagecount);
		params.put("UserID", user);
		params.put("TopicAttrType", topType);
		return params;
	}

	public static Hashtable<String, Serializable> generateBannerBBSParams() {
		// The outer table holds the action, with a nested table under data.
		// generateClassJSonParams writes any nested table with the output key data, whatever key
		// is used here.
		Hashtable<String, Serializable> params = new Hashtable<String, Serializable>();
		params.put("action", "bbs_getRecommendADData");
		Hashtable<String, Serializable> params1 = new Hashtable<String, Serializable>();
		params1.put("TokenIdentity", "YOUR_TOKEN_IDENTITY");
		params1.put("Key", "stAppDict");
		// Top is an Integer, but like every non-table value it reaches the JSON as the string "1".
		params1.put("Top", 1);
		params.put("data", params1);
		return params;
	}

	// 生成聚星列表的请求
	public static Hashtable<String, Serializable> generateItemListBBSParams(
			int enBordID, int enLocalCount, int jpBordID, int jpLocalCount,
			int otherBoardID, int otherLocalCount) {
		// Same action-plus-data shape as the banner request; the count keys match KEYENLOCALCOUNT,
		// KEYJPLOCALCOUNT and KEYOTHERLOCALCOUNT.
		Hashtable<String, Serializable> params = new Hashtable<String, Serializable>();
		params.put("action", "bbs_doExtend");
		Hashtable<String, Serializable> params1 = new Hashtable<String, Serializable>();
		params1.put("TokenIdentity", "YOUR_TOKEN_IDENTITY");
		params1.put("EnBoardID", enBordID);
		params1.put("EnLocalCount", enLocalCount);
		params1.put("JpBoardID", jpBordID);
		params1.put("JpLocalCount", jpLocalCount);
		params1.put("OtherBoardID", otherBoardID);
		params1.put("OtherLocalCount", otherLocalCount);
		params.put("data", params1);
		return params;
	}

	/**
	 * 用于在关闭或者开启软键盘时候使用
	 * 
	 * @param mView
	 * @param mContext
	 */
	public static void closeSoftInput(View mView, Context mContext) {
		// Hides the keyboard through the view's window token; a null view or a missing manager
		// makes this do nothing.
		InputMethodManager manager = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (manager != null && mView != null) {
			manager.hideSoftInputFromWindow(mView.getWindowToken(), 0);
		}
	}

	public static void showSoftInput(View mView, Context mContext) {
		// Requests the keyboard for mView with no flags; only a missing InputMethodManager is
		// checked.
		InputMethodManager manager = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (manager != null) {
			manager.showSoftInput(mView, 0);
		}
	}

	/**
	 * 
	 * @param context
	 *            Context
	 * @return NetworkInfo
	 */
	public static NetworkInfo getActiveNetwork(Context context) {
		// A null context, a missing ConnectivityManager or no active network all give null.
		if (context == null) {
			return null;
		}

		ConnectivityManager mConnMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (mConnMgr == null)
			return null;

		return mConnMgr.getActiveNetworkInfo();
	}

	/**
	 * Check Connection
	 * 
	 * @param context
	 *            Context
	 * @return boolean
	 */
	public static boolean isNetworkAvailable(Context context) {
		// True only when an active network exists and reports both available and connected, so a
		// network that is still connecting counts as unavailable.
		NetworkInfo info = getActiveNetwork(context);
		if (info != null && info.isAvailable() && info.isConnected()) {
			return true;
		}
		return false;
	}

	// 进度框正在显示时不重复弹出。
	public static void showmProgressDialog(Context context, String message,
			boolean cancelable) {
		// A dialog that is already showing is left as it is, and the new message is dropped.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			return;
		}
		// A held dialog that is no longer showing is discarded. context must be an Activity, or
		// the cast below throws ClassCastException.
		mProgressDialog = null;
		// 当为finish时，不显示dialog
		if (((Activity) context).isFinishing()) {
			return;
		}

		mProgressDialog = new ProgressDialog(context);
		// cancelable decides whether the back key can dismiss the dialog.
		mProgressDialog.setCancelable(cancelable);
		mProgressDialog.setMessage(message);
		mProgressDialog.show();
	}

	public static void saveCurrentTime(Context context) {
		// Stores the current time in milliseconds as the last access time that isInterval6 reads.
		BBSPreference.setAccessTime(context, System.currentTimeMillis());
	}

	public static boolean isInterval6(Context context) {
		// True when no access time was stored, read as 0, or when more than BBS6HORER has passed.
		// With last 1,000 and now 21,601,001 the gap is 21,600,001 > 21,600,000, giving true;
		// exactly six hours gives false.
		long lastTime = BBSPreference.getLastAccessTime(context);
		if (lastTime == 0) {
			return true;
		}
		long interval = System.currentTimeMillis() - lastTime;
		if (interval > BBS6HORER) {
			return true;
		}
		return false;
	}

	public static void dismissmProgressDialog() {
		// Dismisses and drops the shared dialog; with none held it does nothing.
		if (mProgressDialog == null) {
			return;
		}
		mProgressDialog.dismiss();
		mProgressDialog = null;
	}

	public static boolean isProgressShow() {
		// With no dialog held, the answer is false.
		if (mProgressDialog != null) {
			return mProgressDialog.isShowing();
		}
		return false;
	}

	/**
	 * 将文件流拷贝到SD卡中
	 * 
	 * @param filename
	 *            文件路径
	 * @param input
	 *            输入流
	 * @return 保存到SD卡后的File对象
	 */
	public static File putSDFile(String filename, InputStream input) {
		// Copies input to filename in 4 KB chunks and returns the File even when copying failed
		// part way; the input stream is left open for the caller to close.
		File f = new File(filename);
		OutputStream output = null;
		try {
			output = new FileOutputStream(f);
			byte[] buffer = new byte[1024 * 4];
			int len = 0;
			while ((len = input.read(buffer)) != -1) {
				output.write(buffer, 0, len);
			}
			output.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				output.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return f;
	}

	public static Hashtable<String, Serializable> generateLikeClickParams(
			Context context, int uid, long topicID, String token) {
		// The token key here is lowercase token, while the post and reply builders use Token.
		Hashtable<String, Serializable> params = new Hashtable<String, Serializable>();
		params.put("TopicID", topicID);
		params.put("UserID", uid);
		params.put("SourceID", SOURCE_ID);
		params.put("token", token);
		return params;
	}

	// 获取用户头像。
	public static String getHeaderImageUrl(Context context) {
		// Builds the avatar address from the session user id. Ids shorter than 4 digits are
		// left-padded with zeros, the last two digits fill the first folder and the two before
		// them the second. So 123 becomes 0123, with folders 23 then 01 and file 0123.jpg, and
		// 1234567 gives 67, 45 and 1234567.jpg.
		String path = "http://img.forum.example/f96/%s/%s/%s.jpg";
		String userID = UserSession.getUserId(context);
		int id = userID.length();
		if (id <= 4) {
			String temp = "";
			for (int i = 0; i < 4 - id; i++) {
				temp += "0";
			}
			userID = temp + userID;
		}
		int last = userID.length();
		String dir1 = userID.substring(last - 4, last - 2);
		String dir2 = userID.substring(last - 2, last);
		String subPath = userID;
		// An id of 0 or an empty id pads to 0000, and that file name is replaced by 000000.
		if (TextUtils.equals(userID, "0000")) {
			subPath = "000000";
		}
		return String.format(path, dir2, dir1, subPath);
	}

	public static String getMessageResult(String uri) {
		// A plain GET with default parameters. The body is read line by line and joined with no
		// separators, since readLine drops line ends. Protocol or I/O failures return the empty
		// string, not RESULT_TIMEOUT.
		BasicHttpParams paramsBasic = new BasicHttpParams();
		HttpGet requestMessage = new HttpGet(uri);
		HttpClient mhttpClient = new DefaultHttpClient(paramsBasic);
		try {
			HttpResponse responseMessage = mhttpClient.execute(requestMessage);
			HttpEntity resEntiryReally = responseMessage.getEntity();
			InputStream is = resEntiryReally.getContent();
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			StringBuffer sb = new StringBuffer();
			String line;
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
			return sb.toString();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			Log.d("abc", e.toString());
			return "";
		} catch (IOException e) {
			e.printStackTrace();
			Log.d("abc", e.toString());
			return "";
		}
	}

	// 加载环境配置文件
	private static String loadFile() {
		// Reads Config.APP_ROOT_PATH plus ENVIRONMENT_CONFIG.txt, returning null when the file is
		// missing or reading throws, which loadConfig treats as no change.
		String result = null;
		File file = new File(Config.APP_ROOT_PATH + COFIG_FILE_NAME + ".txt");
		try {
			if (file.exists()) {
				result = IOUtils.read(file);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static void onPause(Context context) {
		// Forwards to MobclickAgent session tracking; each call pairs with onResume in the same
		// screen.
		MobclickAgent.onPause(context);
	}

	public static void onResume(Context context) {
		MobclickAgent.onResume(context);
	}

}
