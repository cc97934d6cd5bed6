/*
 * A composite input bar lets the user type text, record one voice clip through RecordVoiceView and
 * attach one image from the camera or gallery, then hands all three to a CustomInputViewListener.
 * Taps go through mClick to showInputView, which switches the visible panel, moves keyboard focus,
 * reports focus to the listener and refreshes the two control buttons' backgrounds. Image input
 * takes two steps: gotoGetImages starts an activity for result on the activity given to
 * registerActivity, and the host later calls setImage so the view adopts the chosen path.
 * setListener and registerActivity must be called before this flow can deliver anything.
 */
package com.quavivik.coolbar.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.quavivik.coolbar.R;
import com.quavivik.coolbar.model.CustomInputModel;
import com.quavivik.coolbar.utils.BBSUtil;
import com.quavivik.coolbar.utils.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CustomInputView extends LinearLayout implements RecordVoiceView.RecordVoiceListener, RecordVoiceView.RecordVoicePlayListener {

    private static final String TAG = "CustomInputView";

    /**
     * Panel requested from showInputView; NONE hides every panel and drops text focus, while the
     * other states open their panel.
     */
    enum INPUT_STATE {
        RECORD_VOICE,
        IMAGES,
        TEXT,
        NONE;
    }

    /**
     * Chooses which controls changeInputType shows; MULTIMEDIA_ONLY also turns
     * changeTextInputFocus into a no-op.
     */
    public enum INPUT_TYPE {
        MULTIMEDIA_ONLY, TEXT_ONLY, ALL
    ;
    }

    /**
     * Passed as the requestCode to startActivityForResult, so the registered activity can tell a
     * camera result from a gallery result.
     */
    private static final int REQUEST_CODE_GETIMAGE_BYCAMERA = 1;// camera
    private static final int REQUEST_CODE_GETIMAGE_BYSDCARD = 2;/* sdcard */

    private Button recordControl;
    private Button imagesControl;
    private Button inputDone;
    private EditText textInput;
    private RecordVoiceView recordVoiceView;
    private View imagesDisplayView;
    private View imagesInputView;
    private ImageView imageInputBt;
    private ImageView imageDisplay;
    private ImageView imagesDelete;
    /**
     * Set and cleared only by RecordVoiceView's play callbacks.
     */
    private boolean isRecordplaying = false;

    /**
     * mImageFilePath is the adopted image that is shown and delivered on done; mImageFilePathTemp
     * is the camera output path reserved before capture, used by setImage when it gets an empty
     * path.
     */
    private String mImageFilePath;
    private String mImageFilePathTemp;
    private String mRecordVoicePath;
    /**
     * Updated on every keystroke by the TextWatcher; null until the text first changes.
     */
    private String textContent;
    /**
     * Duration as reported by RecordVoiceView, reset to 0 whenever the recording is cleared.
     */
    private int mRecordVoiceDuration;

    private INPUT_TYPE inputType = INPUT_TYPE.ALL;

    /**
     * Activity that launches the image pickers and receives their results; null until
     * registerActivity is called.
     */
    private Activity mContext;

    public CustomInputView(Context context) {
        super(context);
        initView();
    }

    public CustomInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Both constructors call this, so every child view and listener exists before any public
     * method runs.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.custom_input_layout, this);
        recordControl = (Button) findViewById(R.id.record_voice_control);
        imagesControl = (Button) findViewById(R.id.image_input_control);
        inputDone = (Button) findViewById(R.id.custom_input_done);
        textInput = (EditText) findViewById(R.id.custom_input_text);
        recordVoiceView = (RecordVoiceView) findViewById(R.id.custom_input_record_voice);
        recordVoiceView.setListener(this);
        recordVoiceView.setPlayListener(this);
        imagesInputView = findViewById(R.id.custom_input_images_layout);
        imageInputBt = (ImageView) findViewById(R.id.custom_input_images_input);
        imagesDisplayView = findViewById(R.id.custom_input_images_display_layout);
        imageDisplay = (ImageView) findViewById(R.id.custom_input_images_display);
        imagesDelete = (ImageView) findViewById(R.id.custom_input_images_delete);
        recordControl.setOnClickListener(mClick);
        imagesControl.setOnClickListener(mClick);
        inputDone.setOnClickListener(mClick);
        imageInputBt.setOnClickListener(mClick);
        imagesDelete.setOnClickListener(mClick);
        // Tapping into the text field goes through showInputView(TEXT), which closes the voice and
        // image panels.
        textInput.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    CustomInputView.this.showInputView(INPUT_STATE.TEXT);
                }

            }
        });

        textInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires for every change, including the setText("") in clearInput, so the listener
                // sees an empty string after a clear.
                textContent = s.toString();
                if (mListener != null) {
                    mListener.onTextInputChanged(textContent);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public void showImageByCarame() {
        showInputView(INPUT_STATE.IMAGES);
    }

    /**
     * With both paths null, refreshImageShow finds no valid image and shows the add button again.
     */
    private void resetImageInput() {
        mImageFilePath = null;
        mImageFilePathTemp = null;
        refreshImageShow();
        refreshImagesControl();
    }

    /**
     * RECORD_VOICE and IMAGES toggle, so tapping the same control twice hides its panel, and
     * opening one hides the other and drops text focus. onFocusChange still reports true when a
     * toggle hides a panel; for example, with the voice panel open, tapping voice hides it yet
     * sends onInputFocusChanged(true).
     */
    private void showInputView(INPUT_STATE state) {
        switch (state) {
            case NONE:
                recordVoiceView.setVisibility(View.GONE);
                imagesInputView.setVisibility(View.GONE);
                changeTextInputFocus(false);
                break;
            case RECORD_VOICE:
                boolean isShowing = recordVoiceView.getVisibility() == View.VISIBLE;
                recordVoiceView.setVisibility(isShowing ? View.GONE : View.VISIBLE);
                if (!isShowing) {
                    imagesInputView.setVisibility(View.GONE);
                    changeTextInputFocus(false);
                }
                break;
            case IMAGES:
                isShowing = imagesInputView.getVisibility() == View.VISIBLE;
                imagesInputView.setVisibility(isShowing ? View.GONE : View.VISIBLE);
                if (!isShowing) {
                    recordVoiceView.setVisibility(View.GONE);
                    changeTextInputFocus(false);
                }
                break;
            case TEXT:
                recordVoiceView.setVisibility(View.GONE);
                imagesInputView.setVisibility(View.GONE);
                changeTextInputFocus(true);
                break;
        }
        // Backgrounds are refreshed after the visibility changes because refreshImagesControl and
        // refreshRecordControl read panel visibility.
        onFocusChange(state);
        refreshImagesControl();
        refreshRecordControl();
    }

    /**
     * Only NONE reports that focus was lost; every other state reports focus gained.
     */
    private void onFocusChange(INPUT_STATE state) {
        switch (state) {
            case NONE:
                if (mListener != null) {
                    mListener.onInputFocusChanged(false);
                }
                break;
            case RECORD_VOICE:
            case IMAGES:
            case TEXT:
                if (mListener != null) {
                    mListener.onInputFocusChanged(true);
                }
                break;
        }
    }

    /**
     * inputType is stored first because changeTextInputFocus and startInput read it.
     */
    private void changeInputType(INPUT_TYPE type) {
        inputType = type;
        switch (type) {
            case ALL:
                textInput.setVisibility(View.VISIBLE);
                inputDone.setVisibility(View.VISIBLE);
                recordControl.setVisibility(View.VISIBLE);
                imagesControl.setVisibility(View.VISIBLE);
                break;
            case MULTIMEDIA_ONLY:
                textInput.setVisibility(View.GONE);
                inputDone.setVisibility(View.GONE);
                recordControl.setVisibility(View.VISIBLE);
                imagesControl.setVisibility(View.VISIBLE);
                break;
            case TEXT_ONLY:
                textInput.setVisibility(View.VISIBLE);
                inputDone.setVisibility(View.VISIBLE);
                recordControl.setVisibility(View.GONE);
                imagesControl.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * In MULTIMEDIA_ONLY the text field is GONE, so the keyboard and focus are left untouched.
     */
    private void changeTextInputFocus(boolean focus) {
        if (inputType == INPUT_TYPE.MULTIMEDIA_ONLY) {
            //multimedia only
            return;
        }

        InputMethodManager m = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focus) {
            textInput.requestFocus();
            m.showSoftInput(textInput, InputMethodManager.SHOW_IMPLICIT);
        } else {
            textInput.clearFocus();
            m.hideSoftInputFromWindow(textInput.getWindowToken(), 0);
        }
    }

    /**
     * Three backgrounds: finished once an image is adopted, whether or not the panel is open;
     * pressed start while the panel is open; plain start otherwise.
     */
    private void refreshImagesControl() {
        if (mImageFilePath != null) {
            imagesControl.setBackgroundResource(R.drawable.bbs_bottom_tool_pic_finish_pressed);
        } else {
            if (imagesInputView.getVisibility() == View.VISIBLE) {
                imagesControl.setBackgroundResource(R.drawable.bbs_bottom_tool_pic_start_pressed);
            } else {
                imagesControl.setBackgroundResource(R.drawable.bbs_bottom_tool_pic_start);
            }
        }
    }

    /**
     * Same three-way choice as refreshImagesControl, driven by mRecordVoicePath and the voice
     * panel's visibility.
     */
    private void refreshRecordControl() {
        if (mRecordVoicePath != null) {
            recordControl.setBackgroundResource(R.drawable.bbs_bottom_tool_voice_finish_pressed);
        } else {
            if (recordVoiceView.getVisibility() == View.VISIBLE) {
                recordControl.setBackgroundResource(R.drawable.bbs_bottom_tool_voice_start_pressed);
            } else {
                recordControl.setBackgroundResource(R.drawable.bbs_bottom_tool_voice_start);
            }
        }
    }

    /**
     * The image counts as valid only when the path is non-empty and BBSUtil.smallBitmap returns a
     * bitmap; then the thumbnail shows and the add button hides, and otherwise the reverse.
     */
    private void refreshImageShow() {
        boolean isImageValid = true;
        if (TextUtils.isEmpty(mImageFilePath)) {
            isImageValid = false;
        }
        Bitmap temp = BBSUtil.smallBitmap(mImageFilePath);
        if (temp == null) {
            isImageValid = false;
        }
        imagesDisplayView.setVisibility(isImageValid ? View.VISIBLE : View.GONE);
        imageInputBt.setVisibility(isImageValid ? View.GONE : View.VISIBLE);
        if (isImageValid) {
            imageDisplay.setImageBitmap(temp);
        }
    }

    /**
     * Item 0 launches the camera and item 1 an image picker; when BBSUtil.showNoSDCardToast
     * returns true the case breaks with intent still null, so nothing is launched.
     */
    private void gotoGetImages() {
        new AlertDialog.Builder(getContext()).setTitle(R.string.bbs_bottom_pic_choice)
                .setItems(R.array.add_photo_type, new DialogInterface.OnClickListener() {
                    // 回调函数
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = null;
                        int outCode = 0;
                        switch (which) {
                            case 0:
                                // 设备存在
                                if (BBSUtil.showNoSDCardToast(CustomInputView.this.getContext())) {
                                    break;
                                }
                                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // 暂存的图片地址
                                mImageFilePathTemp = BBSUtil
                                        .generateAttImagePath(CustomInputView.this.getContext());
                                // The camera writes its image to the file at mImageFilePathTemp,
                                // which setImage adopts when it is later called with an empty
                                // path.
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mImageFilePathTemp)));
                                outCode = REQUEST_CODE_GETIMAGE_BYCAMERA;
                                break;
                            case 1:
                                if (BBSUtil.showNoSDCardToast(CustomInputView.this.getContext())) {
                                    break;
                                }
                                intent = new Intent();
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                                    intent.setAction(Intent.ACTION_GET_CONTENT);
                                } else {
                                    intent.setAction(Intent.ACTION_PICK);
                                }
                                intent.setType("image/*");
                                outCode = REQUEST_CODE_GETIMAGE_BYSDCARD;
                                // Clears the album path held by BBSUtil before a new gallery pick.
                                BBSUtil.setPhotoFromAlbumPath("");
                                break;
                        }
                        // This check runs after the switch, so a camera temp path has already been
                        // generated even when no activity is registered.
                        if (mContext == null) {
                            LogUtils.e(TAG, "没有注册activity接受activity的返回");
                            return;
                        }
                        if (intent != null) {
                            try {
                                mContext.startActivityForResult(intent, outCode);
                            } catch (ActivityNotFoundException anf) {
                                // Only a missing camera app shows a toast; a missing gallery app
                                // fails silently.
                                if (which == 0) {
                                    Toast.makeText(mContext, R.string.bbs_camera_notuse, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                }).show();
    }

    /**
     * RecordVoiceListener
     */
    @Override
    public void onStartRecord() {

    }

    @Override
    public void onRecordFinished(File file, int duration) {
        // A missing file is ignored and any earlier recording stays in place.
        if (file == null || !file.exists()) {
            return;
        }
        mRecordVoicePath = file.getPath();
        mRecordVoiceDuration = duration;
        refreshRecordControl();
        if (mListener != null) {
            mListener.onRecordInputChanged(mRecordVoicePath, duration);
        }
    }

    @Override
    public void onRecordFailed() {

    }

    @Override
    public void onRecordCanceled() {

    }

    /**
     * Clears the recording and notifies the listener with a null path and duration 0.
     */
    public void onRecordReseted() {
        mRecordVoicePath = null;
        mRecordVoiceDuration = 0;
        refreshRecordControl();
        if (mListener != null) {
            mListener.onRecordInputChanged(mRecordVoicePath, 0);
        }
    }

    /**
     * Dispatches on the tapped view's id; ids not listed are ignored.
     */
    private OnClickListener mClick = new OnClickListener() {
        @Override
        public void onClick(View view) {
            LogUtils.d(TAG, "onClick ...");
            int id = view.getId();
            if (id == R.id.record_voice_control) {
                showInputView(INPUT_STATE.RECORD_VOICE);
                // The soft keyboard is closed after the panel switch, using the registered
                // activity.
                BBSUtil.closeSoftInput(CustomInputView.this, mContext);
            } else if (id == R.id.image_input_control) {
                showInputView(INPUT_STATE.IMAGES);
                BBSUtil.closeSoftInput(CustomInputView.this, mContext);
            } else if (id == R.id.custom_input_done) {
                // Done first hides every panel, so the listener gets onInputFocusChanged(false)
                // before onInputDone.
                showInputView(INPUT_STATE.NONE);
                if (mListener != null) {
                    // Playback is stopped before the recording is handed over.
                    recordVoiceView.stopPlay();
                    CustomInputModel input = new CustomInputModel();
                    input.setInputText(textContent);
                    input.setRecordVoicePath(mRecordVoicePath);
                    input.setRecordVoiceDuration(mRecordVoiceDuration);
                    // The list always has exactly one entry, the current mImageFilePath, which is
                    // null when no image was adopted.
                    List<String> images = new ArrayList<String>();
                    images.add(mImageFilePath);
                    input.setImageFilePaths(images);
                    mListener.onInputDone(input);
                }
            } else if (id == R.id.custom_input_images_input) {
                gotoGetImages();
            } else if (id == R.id.custom_input_images_delete) {
                // Deleting clears both image paths and tells the listener with a null list rather
                // than an empty one.
                resetImageInput();
                if (mListener != null) {
                    mListener.onImagesInputChanged(null);
                }
            }
        }
    };

    public interface CustomInputViewListener {
        void onTextInputChanged(String text);

        void onRecordInputChanged(String recordVoicePath, int recordVoiceDuration);

        void onImagesInputChanged(List<String> imagePaths);

        void onInputFocusChanged(boolean gotfocus);

        void onInputDone(CustomInputModel input);

    }

    /**
     * May be null; every callback site checks it first.
     */
    private CustomInputViewListener mListener;

    /***************
     * public method
     ****************/
    public void inputMultiMediaOnly() {
        changeInputType(INPUT_TYPE.MULTIMEDIA_ONLY);
    }

    public void inputTextOnly() {
        changeInputType(INPUT_TYPE.TEXT_ONLY);
    }

    public void inputAll() {
        changeInputType(INPUT_TYPE.ALL);
    }

    public void pauseInput() {
        showInputView(INPUT_STATE.NONE);
    }

    /**
     * In MULTIMEDIA_ONLY this opens the voice panel, and because RECORD_VOICE toggles, calling it
     * while that panel is open closes it.
     */
    public void startInput() {
        if (inputType == INPUT_TYPE.MULTIMEDIA_ONLY) {
            showInputView(INPUT_STATE.RECORD_VOICE);
        } else {
            showInputView(INPUT_STATE.TEXT);
        }
    }

    /**
     * The text is cleared last, which triggers onTextInputChanged("") through the TextWatcher.
     */
    public void clearInput() {
        mImageFilePath = null;
        mRecordVoicePath = null;
        mRecordVoiceDuration = 0;
        recordVoiceView.resetRecord(false);
        resetImageInput();
        textInput.setText("");
    }

    public void setInputHint(String hint) {
        textInput.setHint(hint);
    }

    public void setListener(CustomInputViewListener listener) {
        mListener = listener;
    }

    /**
     * Required for image picking; without it gotoGetImages logs an error and returns.
     */
    public void registerActivity(Activity context) {
        mContext = context;
    }

    /**
     * 返回获取图片的地址
     * @return
     */
    public String getImageFilePath() {
        // Returns the camera output path, not the adopted image; pairs with setimageFilePath to
        // read and restore that path.
        return mImageFilePathTemp;
    }

    public void setimageFilePath(String path) {
        mImageFilePathTemp = path;
    }

    /**
     * 图片选择后调用本方法, 显示图片
     * @param imagePath
     */
    public void setImage(String imagePath) {
        LogUtils.d(TAG, "setImage imagePath  = " + imagePath);
        LogUtils.d(TAG, "setImage mImageFilePath  = " + mImageFilePath);
        // A non-empty argument, as from the gallery, wins; an empty or null one falls back to the
        // camera temp path. Example: after a camera capture, setImage("") adopts
        // mImageFilePathTemp.
        if (!TextUtils.isEmpty(imagePath)) {
            mImageFilePath = imagePath;
        } else {
            mImageFilePath = mImageFilePathTemp;
        }
        // If neither path exists, nothing is refreshed and the listener is not told.
        if (mImageFilePath == null) {
            return;
        }
        LogUtils.d(TAG, "setImage mImageFilePath  = " + mImageFilePath);
        refreshImagesControl();
        refreshImageShow();
        if (mListener != null) {
            // The listener gets a one-element list holding the adopted path.
            List<String> images = new ArrayList<String>();
            images.add(mImageFilePath);
            mListener.onImagesInputChanged(images);
        }
    }

    @Override
    public void onRecordStartPlay() {
        // Kept in step with RecordVoiceView so isRecordplaying can report playback to the host.
        isRecordplaying = true;

    }

    @Override
    public void onRecordStopPlay() {
        isRecordplaying = false;
    }

    public boolean isRecordplaying() {
        return isRecordplaying;
    }

    public void stopPalyRecord() {
        recordVoiceView.stopPlay();
    }

}
