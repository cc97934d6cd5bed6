/*
 * Lets the user crop a picked image and uploads the result as the account avatar. onCreate styles
 * the action bar, finds the crop view and loads the file named by the intent extra, closing with a
 * failure toast if that file is missing. onBackClick starts an asynchronous crop. cropCallback
 * then writes the bitmap to a new cache file on a background Task, and uploadAvatar sends it. The
 * activity finishes without waiting for the server reply. The uid extra decides whose avatar is
 * uploaded and whether the user sees toasts or the static channel goes into analytics; results
 * also reach AvatarPickerDialog.imageListener when one is set.
 */
package com.quavivik.account.app;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.LightingColorFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore.Images.Media;
import android.text.TextUtils;

import com.quavivik.account.AccountManager;
import com.quavivik.account.AccountSdk;
import com.quavivik.account.R;
import com.quavivik.account.api.AccountApi;
import com.quavivik.account.api.BaseResponseCallback;
import com.quavivik.account.api.model.resp.UploadAvatarResponse;
import com.quavivik.account.utils.ImageLoadUtils;
import com.quavivik.account.view.AvatarPickerDialog;
import com.quavivik.account.view.LoadingDialogHelper;
import com.quavivik.acionbar.DefaultActionBarActivity;
import com.quavivik.browser.BrowserManager;
import com.quavivik.browser.ViewMargins;
import com.quavivik.browser.WebBrowserManager;
import com.quavivik.common.util.EncodeUtils;
import com.quavivik.common.util.Logger;
import com.quavivik.common.util.NetworkUtil;
import com.quavivik.common.util.ToastUtils;
import com.quavivik.framework.app.AppConfig;
import com.quavivik.framework.bi.BiManager;
import com.quavivik.imageselector.utils.ImageCompressor;
import com.quavivik.restvolley.Task;
import com.quavivik.restvolley.TaskScheduler;
import com.isseiaoki.simplecropview.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.SaveCallback;

public class CropImageActivity extends DefaultActionBarActivity {
	/**
	 * Intent extra with the absolute path of the image to crop; launchWithUid writes it and
	 * loadImageFromIntent reads it.
	 */
	public static final String INTENT_EXTRA_CROP_IMAGE_PATH = "intent_extra_crop_image_path";
	/**
	 * In this class it is used only to build the debug log line in loadImageFromIntent.
	 */
	public static final String FILE_URI_PREFIX = "file://";
	public static final String CROPPED_FILE_NAME = "cropped";
	/**
	 * Intent extra with the uid to upload for; when it is absent or empty, uploadAvatar falls back
	 * to the encoded id of the logged-in user.
	 */
	public static final String UID_KEY = "uid_key";
	public static final String INVALID_UID = "-1";
	private CropImageView cropImageView;
	private String uid;
	/**
	 * Static, so every instance shares it; it is not assigned in this class. It is copied into the
	 * analytics extras for uploads with a uid and for back presses, and HashMap keeps a null value
	 * as is.
	 */
	public static String channel;
	/**
	 * Receives the result of the cropAsync call made in onBackClick. Both onSuccess and onError
	 * dismiss the loading dialog that onBackClick showed before doing anything else.
	 */
	private final CropCallback cropCallback = new CropCallback() {

		@Override
		public void onSuccess(final Bitmap cropped) {
			Logger.debug("save cropped bitmap -- " + cropped.getByteCount());
			LoadingDialogHelper.getInstance().dismissDialogSafely();
			// A null Uri means createTempImageFile hit an IOException; the cropped bitmap is then
			// dropped and the user is asked to retry.
			Uri tempUri = createTempImageUri();
			if (tempUri == null) {
				ToastUtils.show(CropImageActivity.this, getResources().getString(R.string.hj_account_crop_image_fail_please_retry));
				return;
			}
			// Writing the bitmap is file I/O, so it runs in doInBackground; onPostExecute receives
			// the saved path, or null when saveBitmap failed.
			Task<String, String> mWriteTask = new Task<String, String>(tempUri.getPath()) {
				@Override
				protected String doInBackground(String path) {
					path = saveBitmap(cropped, path);
					return path;
				}

				@Override
				protected void onPostExecute(String output) {
					if (output == null) {
						ToastUtils.show(CropImageActivity.this, getResources().getString(R.string.hj_account_crop_image_fail_please_retry));
						return;
					}
					ToastUtils.show(CropImageActivity.this, getResources().getString(R.string.avatar_upload_ing));
					uploadAvatar(output);
					// Finishing comes right after the upload is started; the upload callbacks
					// still use this activity for toasts and analytics.
					CropImageActivity.this.finish();
				}

			};
			TaskScheduler.execute(mWriteTask);
		}


		@Override
		public void onError(Throwable e) {
			LoadingDialogHelper.getInstance().dismissDialogSafely();
			ToastUtils.show(CropImageActivity.this, getResources().getString(R.string.hj_account_crop_image_fail_please_retry));
		}

	};
	/**
	 * Deprecated save handler. It checks the network first. When no Uri came back, it logs an
	 * account_img fail event with return code -1. Otherwise it compresses the saved file with
	 * ImageCompressor in the background, then uploads and finishes as cropCallback does. Every
	 * onSuccess branch finishes the activity; onError only dismisses the dialog.
	 */
	@Deprecated
	private final SaveCallback saveCallback = new SaveCallback() {

		@Override
		public void onSuccess(Uri savedUri) {
			LoadingDialogHelper.getInstance().dismissDialogSafely();
			Logger.debug("save success");
			if (!NetworkUtil.isNetworkAvailable(CropImageActivity.this)) {
				ToastUtils.show(CropImageActivity.this, getResources().getString(R.string.networkIsUnavailable));
				CropImageActivity.this.finish();
				return;
			}
			if (null == savedUri) {
				HashMap<String, String> otherDatas = new HashMap<String, String>();
				otherDatas.put("result", "fail");
				otherDatas.put("return_code", "-1");
				BiManager.getInstance().logPageViewWithExtrasInContext(CropImageActivity.this, "account_img", otherDatas);
				ToastUtils.show(CropImageActivity.this, getResources()
						.getString(R.string.select_picture_null));
				CropImageActivity.this.finish();
			} else {
				ToastUtils.show(CropImageActivity.this, getString(R.string.avatar_upload_ing));
				String path = savedUri.getPath();
				Logger.info(savedUri.getAuthority());
				Task<String, String> mWriteTask = new Task<String, String>(path) {
					@Override
					protected String doInBackground(String path) {
						// 压缩文件
						path = ImageCompressor.getCompressedPath(path);
						return path;
					}

					@Override
					protected void onPostExecute(String output) {
						uploadAvatar(output);
						CropImageActivity.this.finish();
					}

				};
				TaskScheduler.execute(mWriteTask);

			}
		}


		@Override
		public void onError(Throwable e) {
			e.printStackTrace();
			LoadingDialogHelper.getInstance().dismissDialogSafely();
		}

	};

	/**
	 * The ViewMargins source depends on whether the SDK option enables X5. Its four values are
	 * reused as styling: top sets the bar color, left the bar height, right the title and
	 * action-text color, and bottom tints the action icon.
	 */
	private void initActionBar() {
		ViewMargins margins = null;
		setTitle(getString(R.string.hj_account_crop_avatar));
		showTextResource(R.string.hj_account_crop_finished);
		showRightIconResource(R.drawable.web_browser_btn_close);
		if (AccountSdk.getInstance().getOption().isX5Enable()) {
			margins = WebBrowserManager.getInstance().getConfig();
		} else {
			margins = BrowserManager.getInstance().getShareListener();
		}
		if (null != margins) {
			setActionBarColor(margins.getTop());
			setActionBarHeight(margins.getLeft());
			getActionBarViews().getTitle().setTextColor(margins.getRight());
			getActionBarViews().getActionText().setTextColor(margins.getRight());
			// LightingColorFilter scales each channel by the first color and adds the second; here
			// both arguments take the bottom value.
			LightingColorFilter colorFilter = new LightingColorFilter(margins.getBottom(), margins.getBottom());
			getActionBarViews().getActionIcon().setColorFilter(colorFilter);
		}
	}

	@Deprecated
	private Uri findMediaStoreUri(Context context, File file) {
		String path = file.getAbsolutePath();
		Cursor cursor = context.getContentResolver().query(Media.EXTERNAL_CONTENT_URI,
				new String[] { Media._ID }, Media.DATA + "=?", new String[] { path }, null);
		if (cursor != null && cursor.moveToFirst()) {
			int id = cursor.getInt(cursor.getColumnIndex(Media._ID));
			return Uri.withAppendedPath(Uri.parse("content://media/external/images/media"), id + "");
		} else {
			if (file.exists()) {
				ContentValues values = new ContentValues();
				values.put(Media.DATA, path);
				return context.getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, values);
			} else {
				return Uri.fromFile(file);
			}
		}
	}

	/**
	 * uid is read before the path check, so it is set whenever an intent exists. A null path, a
	 * path to a missing file and a null intent all end in the same failure toast and finish; only
	 * an existing file reaches the crop view.
	 */
	private void loadImageFromIntent() {
		if (getIntent() != null) {
			uid = getIntent().getStringExtra(UID_KEY);
			String path = getIntent().getStringExtra(INTENT_EXTRA_CROP_IMAGE_PATH);
			if (path == null) {
				ToastUtils.show(this, getString(R.string.action_fail));
				finish();
				return;
			}
			File file = new File(path);
			if (file.exists()) {
				Logger.debug("QXV image path = " + FILE_URI_PREFIX + path);
				ImageLoadUtils.loadFile(file, cropImageView);
				return;
			}
		}
		ToastUtils.show(this, getString(R.string.action_fail));
		finish();
	}

	private void initCropView() {
		cropImageView = (CropImageView) findViewById(R.id.crop_image_view);
	}

	/**
	 * Passes no uid, so the upload later targets the logged-in user.
	 */
	public static void launch(Context context, String path) {
		launchWithUid(context, path, null);
	}

	public static void launchWithUid(Context context, String path, String uid) {
		Intent intent = new Intent(context, CropImageActivity.class);
		intent.putExtra(INTENT_EXTRA_CROP_IMAGE_PATH, path);
		intent.putExtra(UID_KEY, uid);
		context.startActivity(intent);
	}

	/**
	 * Uploads the saved file for uid, or for the logged-in user's id run through
	 * EncodeUtils.encode when uid is null or empty. An empty uid also selects the user-facing
	 * toasts; a non-empty one instead adds channel to the analytics extras.
	 */
	private void uploadAvatar(String output) {
		String user = TextUtils.isEmpty(uid) ? EncodeUtils.encode(AccountManager.getInstance().getUserId()) : uid;
		AccountApi.getTertiaryApi().uploadAvatar(this, user, output, new BaseResponseCallback<UploadAvatarResponse>() {
			@Override
			public boolean doFailed(int code, UploadAvatarResponse response) {
				AvatarPickerDialog.OnImageChosenListener listener = AvatarPickerDialog.imageListener;
				if (listener != null) {
					listener.onChooseImage(false, response.getMessage());
				}

				// result is put twice, and the later put replaces fail with the server message.
				// For example, code 500 with message x logs result x and return_code 500. Both
				// events share this map.
				HashMap<String, String> otherDatas = new HashMap<>();
				otherDatas.put("result", "fail");
				if (TextUtils.isEmpty(uid)) {
					ToastUtils.show(CropImageActivity.this, getString(R.string.avatar_upload_fail) + "(" + response.getCode() + " , " + response.getMessage() + ")");
				} else {
					otherDatas.put("channel", channel);
				}
				otherDatas.put("return_code", String.valueOf(response.getCode()));
				otherDatas.put("result", response.getMessage());
				BiManager.getInstance().logEventWithExtras(CropImageActivity.class.getName(), "signup_upload_avatar_error", otherDatas);
				BiManager.getInstance().logEventWithExtras(CropImageActivity.class.getName(), "account_img", otherDatas);
				return false;
			}

			@Override
			public void doSuccess(UploadAvatarResponse response) {
				HashMap<String, String> otherDatas = new HashMap<>();
				otherDatas.put("result", "success");
				if (TextUtils.isEmpty(uid)) {
					ToastUtils.show(CropImageActivity.this, getString(R.string.msg_modify_avatar_success));
				} else {
					otherDatas.put("channel", channel);
				}
				BiManager.getInstance().logEventWithExtras(CropImageActivity.class.getName(), "account_img", otherDatas);
				BiManager.getInstance().logEventWithExtras(CropImageActivity.class.getName(), "signup_upload_avatar_ok", otherDatas);
				// On success the listener gets the response data after analytics; on failure it
				// gets the message before analytics.
				AvatarPickerDialog.OnImageChosenListener listener = AvatarPickerDialog.imageListener;
				if (listener != null) {
					listener.onChooseImage(true, response.getData());
				}
			}
		});
	}

	/**
	 * super.onBackClick runs first. The crop starts only if the crop view was found, while the
	 * loading dialog is shown in either case; cropCallback dismisses it.
	 */
	@Override
	protected void onBackClick() {
		super.onBackClick();
		if (cropImageView != null) {
			cropImageView.cropAsync(cropCallback);
		}
		LoadingDialogHelper.getInstance().showLoading(this);
	}

	/**
	 * Returns null when no temp file could be created, which cropCallback turns into a retry
	 * toast.
	 */
	public Uri createTempImageUri() {
		File file = createTempImageFile(AppConfig.getInstance().getContext());
		return file == null ? null : Uri.fromFile(file);
	}

	/**
	 * Creates a unique file in an avatar folder under this activity's external cache directory,
	 * making the folder if needed. File.createTempFile puts a random number between prefix and
	 * suffix, giving names like JPEG_<date>_<time>_<number>jpg. The context argument is not read.
	 * Returns null when createTempFile throws IOException.
	 */
	public File createTempImageFile(Context context) {
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		String imageFileName = "JPEG_" + timeStamp + "_";
		File storageDir = new File(getExternalCacheDir() + File.separator + "avatar");
		if (!storageDir.exists()) {
			storageDir.mkdirs();
		}
		File mCurrentPhotoPath = null;
		try {
			mCurrentPhotoPath = File.createTempFile(
					imageFileName,  /* prefix */
					"jpg",         /* suffix */
					storageDir      /* directory */
			);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return mCurrentPhotoPath;
	}

	/**
	 * Always the same file, named cropped, at the root of external storage.
	 */
	@Deprecated
	protected File getCroppedFile() {
		return new File(Environment.getExternalStorageDirectory().getAbsoluteFile(), CROPPED_FILE_NAME);
	}

	/**
	 * Logs the cancel event with the static channel after the superclass has handled the press.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		HashMap<String, String> otherDatas = new HashMap<String, String>();
		otherDatas.put("channel", channel);
		BiManager.getInstance().logEventWithExtras(CropImageActivity.class.getName(), "signup_upload_avatar_cancel", otherDatas);
	}

	/**
	 * initCropView must run before loadImageFromIntent, which hands cropImageView to
	 * ImageLoadUtils.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop_image);
		initActionBar();
		initCropView();
		loadImageFromIntent();
	}

	/**
	 * 把bitmap数据保存成upload时需要的文件
	 */
	public String saveBitmap(Bitmap bitmap, String savePath) {

		// The file is created if absent and truncated by FileOutputStream if present. PNG is
		// lossless, so the quality value 90 has no effect. Any IOException returns null, which the
		// caller treats as failure, and finally closes the stream on both paths.
		FileOutputStream fOut = null;
		try {
			File saveFile = new File(savePath);
			if (!saveFile.exists()) {// 创建输出文件
				saveFile.createNewFile();
			}
			fOut = new FileOutputStream(saveFile);
			bitmap.compress(Bitmap.CompressFormat.PNG, 90, fOut);
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (fOut != null) {
				try {
					fOut.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return savePath;
	}
}
