/*
 * Runs a camera translation screen: the user takes or picks a photo, smears over text, and reads
 * translated lines in a draggable result panel. setState moves through five states (photo, smear,
 * smear-confirm, translating, result), and each show method sets the bottom controls for its
 * state. A confirmed smear is saved to a file named by requestId, recognized into lines by
 * OCRManager, then posted as JSON to DictApiRequests for translation. All three callbacks compare
 * against requestId, so clearing it drops any stage still running. The target language list is
 * always the source list minus the chosen source language.
 */
package com.quavivik.dict.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.android.volley.TimeoutError;
import com.quavivik.common.util.ToastUtils;
import com.quavivik.dict.R;
import com.quavivik.dict.framework.BasicActivity;
import com.quavivik.dict.framework.bi.BuriedPointReporter;
import com.quavivik.dict.framework.bi.BuriedPointType;
import com.quavivik.dict.framework.http.RspModel.OCRTranslateRspModel;
import com.quavivik.dict.framework.http.remote.DictApiRequests;
import com.quavivik.dict.framework.language.LanguageSummary;
import com.quavivik.dict.framework.manager.LanguageFactory;
import com.quavivik.dict.framework.manager.OCRManager;
import com.quavivik.dict.framework.permission.PermissionCallback;
import com.quavivik.dict.framework.permission.PermissionUtilKt;
import com.quavivik.dict.ui.adapter.LanguageWheelAdapter;
import com.quavivik.dict.ui.listener.OnWordSelectedListener;
import com.quavivik.dict.ui.translate.TranslateConfig;
import com.quavivik.dict.ui.widget.OcrCameraResultEditWidgets;
import com.quavivik.dict.ui.widget.OcrCameraResultWidgets;
import com.quavivik.dict.ui.widget.OcrGuideView;
import com.quavivik.dict.ui.widget.SmearView;
import com.quavivik.dict.ui.widget.camera.CameraController;
import com.quavivik.dict.ui.widget.camera.CameraEngine;
import com.quavivik.dict.ui.widget.camera.view.CameraContainer;
import com.quavivik.dict.ui.widget.wheelview.WheelView;
import com.quavivik.dict.utils.BitmapUtils;
import com.quavivik.dict.utils.ContextExtKt;
import com.quavivik.dict.utils.DictAppUtils;
import com.quavivik.dict.utils.LogUtils2;
import com.quavivik.dict.utils.PreferenceHelper2;
import com.quavivik.dict.utils.PreferenceUtils;
import com.quavivik.restvolley.ThreadHelper;
import com.quavivik.restvolley.webapi.RestVolleyCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * @description OCR模块
 */

public class OcrCameraActivity extends BasicActivity implements View.OnClickListener, OnWordSelectedListener, OcrCameraResultEditWidgets.OnOcrResultSuccListener {

    private static final String TAG = "OcrCameraActivity";
    // 默认初始状态，显示拍摄页面
    private static final int STATE_PHOTO = 1;

    // 涂抹状态
    private static final int STATE_SMEAR = 2;

    // 显示涂抹确认按钮状态
    private static final int STATE_SMEAR_CONFIRM = 3;

    // 识别翻译中状态
    private static final int STATE_TRANSLATING = 4;

    // 显示结果状态，有翻译结果
    private static final int STATE_RESULT = 5;

    /**
     * Intent extra keys. The two static starters write them and initFromIntent reads them back.
     */
    private static final String EXTRA_FROM_LANG = "FROM_LANG";
    private static final String EXTRA_TO_LANG = "TO_LANG";
    private static final String EXTRA_START_FROM = "START_FROM";
    /**
     * Only VALUE_FROM_MAIN takes the language pair from the extras. Any other value, including an
     * absent extra that defaults to VALUE_FROM_TRANSLATE, loads the last confirmed pair from
     * preferences, and the submit button saves new pairs there.
     */
    private static final String VALUE_FROM_MAIN = "from_main";
    private static final String VALUE_FROM_TRANSLATE = "from_translate";

    // 底部标题
    private TextView mTitle;
    // 底部从相册选择按钮
    private LinearLayout mPictureButton;
    // 底部拍摄按钮
    private ImageView mPhotoButton;
    // 底部涂抹确认按钮
    private ImageView mSmearConfirmButton;
    // 底部闪光灯按钮
    private LinearLayout mLightButton;
    // 底部重新拍摄按钮
    private LinearLayout mRephotoButton;
    // 底部重新涂抹按钮
    private LinearLayout mResmearButton;
    // 底部闪光灯图标
    private ImageView mLightImage;
    // 底部取消识别按钮
    private TextView mSmearCancelButton;
    // 拍照时的预览区域
    private CameraContainer mCameraContainer;
    // 选图或拍照后的背景画面
    private FrameLayout mSmearImageLayout;
    // 用来涂抹的Canvas
    private SmearView mSmearView;

    /**
     * Overlay shown while recognizing. showRecognizing starts its child's animation, and the
     * smear, smear-confirm and result states clear it again.
     */
    private FrameLayout recognizeAnimationLayout;
    private ImageView recognizeAnimation;

    // 顶部语言选择
    private TextView mFromText;
    private ImageView mRotate;
    private TextView mToText;
    private TextView mCancelText;
    private TextView mSubmitText;
    /**
     * Finishes the activity when tapped. It is hidden while the language popup is open, where the
     * cancel and submit texts take its place, and onDismiss shows it again.
     */
    private ImageView viewPageClose;
    /**
     * The top bar anchors the language popup and sets its height. Both bars also bound the drag
     * range in dispatchTouchEvent.
     */
    private RelativeLayout topLayout;
    private RelativeLayout bottomLayout;

    // 结果翻译，编辑框
    private OcrCameraResultWidgets resultWidgets;
    /**
     * Editor for one recognized line. onWordSelected opens it, and it reports back through
     * onResultConfirmed.
     */
    private OcrCameraResultEditWidgets resultEditWidgets;
    private View resultDismiss;
    /**
     * Loading overlay for a single-line re-translation. Both postOcrTranslation callbacks hide it
     * again.
     */
    private RelativeLayout resultEditLoadLayout;
    private View resultEditDismiss;

    /**
     * Framing guide, shown in the photo state and hidden in the smear state.
     */
    private OcrGuideView guideView;

    private ImageView langSelectorButton;
    private WheelView fromWheel;
    private WheelView toWheel;
    /**
     * Full-width popup that holds the two language wheels. initLanguagePopup builds it once, and
     * toggleLanguagePopup shows and hides it.
     */
    private PopupWindow languagePopup;

    /**
     * Stays null until camera permission is granted and initCameraController runs. The photo and
     * flash handlers check permission before using it.
     */
    private CameraController cameraController;

    /**
     * Request code for the gallery pick. onActivityResult matches it before reading the chosen
     * image.
     */
    private final int REQUEST_PICK_IMAGE = 0x1001;
    private final int REQUEST_CODE_ALT = 0x1002;

    /**
     * Recognized line groups shown in the result panel. A full recognition replaces the whole
     * list. A single-line edit changes only the element at editingIndex.
     */
    private List<OCRTranslateRspModel.OriginalText> originalTexts = new ArrayList<>();
    /**
     * Source languages, filled from LanguageFactory defaults in initFromIntent.
     */
    private final List<LanguageSummary> fromLanguages = new ArrayList<>();
    /**
     * Rebuilt by refreshToLanguages as fromLanguages without the current source, so its size is
     * always one less once the source is found in it.
     */
    private final List<LanguageSummary> toLanguages = new ArrayList<>();
    /**
     * Current picks into fromLanguages and toLanguages. The wheel listeners change them live while
     * the popup is open. Because toLanguages is rebuilt whenever the source changes, toIndex only
     * has meaning for the current list.
     */
    private int fromIndex = 0;
    private int toIndex = 0;
    /**
     * Last confirmed pair. restoreLanguages returns to it when the popup closes without submit.
     */
    private int savedFromIndex = 0;
    private int savedToIndex = 0;
    private String startFrom = "";
    private String[] cameraPermissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * Image handed to a new SmearView. It is set by a photo or a gallery pick, and showSmearState
     * does nothing while it is null.
     */
    private Bitmap pendingBitmap = null;
    /**
     * Position in originalTexts of the line being edited. It stays -1 until onWordSelected sets
     * it, and a single-line translation result is written to this position.
     */
    private int editingIndex = -1;
    /**
     * Set true by submit just before the popup is dismissed, so onDismiss keeps the new pair
     * instead of restoring. onDismiss resets it after every close.
     */
    private boolean languageConfirmed = false;
    /**
     * An empty value means no recognition is running. Confirming a smear sets it to a millisecond
     * timestamp. cancelRecognition and showResultControls clear it, which makes pending callbacks
     * stop when they compare ids.
     */
    private String requestId = "";
    /**
     * The result panel's layout top margin as inflated. A new full result puts the panel back here
     * after any dragging.
     */
    private int resultTopMargin = 0;

    // 当前状态
    private int mCurrentState = STATE_PHOTO;

    /**
     * Left empty: this screen makes no system UI change of its own here.
     */
    @Override
    protected void changeSystemUI() {

    }

    @Override
    protected void customInitialize() {
        // The order matters. Language lists and indices must exist before initLanguagePopup reads
        // them, and findViews must run before bindListeners and initLanguagePopup touch views. The
        // camera is opened at the end of bindListeners, once the preview container has been found.
        initFromIntent();
        setContentView(R.layout.activity_ocr_camera_main_layout);
        findViews();
        bindListeners();
        initLanguagePopup();
        // The OCR token is requested up front, before any smear can reach recognizeText.
        OCRManager.getInstance().initAccessToken();
        setState(STATE_PHOTO);
        TranslateConfig.INSTANCE.fetchConfig();
    }

    /**
     * Drags the result panel by changing its top margin while the panel reports it is being
     * dragged. Every event is still passed to super, so child views keep receiving touches.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.e("dispatchTouchEvent", "" + Calendar.getInstance().getTime());
                // Before findViews has run there is no panel to drag, so the event goes straight
                // to the normal dispatch.
                if (resultWidgets == null) {
                    return super.dispatchTouchEvent(ev);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                Log.e("onTouchEvent", "" + ev.getY());

                if (resultWidgets.getOcrResultDrag() == null) {
                    return super.dispatchTouchEvent(ev);
                }

                // The allowed band runs from the bottom bar's top, less a third of the panel
                // height, up to the panel height plus the top bar height, less the drag handle
                // height. For example, a panel of 900, a top bar of 150 and a handle of 60 give a
                // top limit of 990. A bottom bar at 1800 gives a bottom limit of 1500.
                if (resultWidgets.isDragging()) {
                    // 可拖动范围的下边界
                    int duceBottom = bottomLayout.getTop() - resultWidgets.getHeight() / 3;
                    // 可拖动范围的上边界
                    int duceTop = resultWidgets.getHeight() + topLayout.getHeight() - resultWidgets.getOcrResultDrag().getHeight();

                    // Touches outside the band leave the margin unchanged. With the limits above,
                    // y=1600 is ignored.
                    if (duceBottom < ev.getY() || ev.getY() < duceTop) {
                        return super.dispatchTouchEvent(ev);
                    }
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) resultWidgets.getLayoutParams();
                    // The panel's bottom edge follows the finger: y=1200 with a 900 panel gives a
                    // top margin of 300.
                    params.topMargin = (int) ev.getY() - resultWidgets.getHeight();
                    resultWidgets.setLayoutParams(params);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (resultWidgets.getOcrResultDrag() == null) {
                    return super.dispatchTouchEvent(ev);
                }

                if (resultWidgets.isDragging()) {
                    // One drag event is reported per lift of the finger while dragging.
                    BuriedPointReporter.reportEvent(this, BuriedPointType.CAMERATRANS_RESULT_DRAG, null);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Translating-state controls. Rephoto, resmear and confirm stay visible but disabled, so only
     * cancel can act until a result or a failure changes the state.
     */
    private void showRecognizing() {
        // The title joins the two displayed language names with "到" and inserts them into the
        // format string.
        mTitle.setText(String.format(getString(R.string.ocr_button_title_dentification), mFromText.getText().toString() + "到" + mToText.getText().toString()));
        mPictureButton.setVisibility(View.GONE);
        mPhotoButton.setVisibility(View.GONE);

        mLightButton.setVisibility(View.GONE);

        mRephotoButton.setVisibility(View.VISIBLE);
        mRephotoButton.setEnabled(false);

        mResmearButton.setVisibility(View.VISIBLE);
        mResmearButton.setEnabled(false);

        mSmearConfirmButton.setVisibility(View.VISIBLE);
        mSmearConfirmButton.setEnabled(false);

        mSmearCancelButton.setVisibility(View.VISIBLE);
        mSmearCancelButton.setEnabled(true);
        recognizeAnimationLayout.setVisibility(View.VISIBLE);
        TranslateAnimation translateAnimation = (TranslateAnimation) AnimationUtils.loadAnimation(OcrCameraActivity.this, R.anim.ocr_translate_animation);
        recognizeAnimation.startAnimation(translateAnimation);
        resultWidgets.setVisibility(View.GONE);
        resultDismiss.setVisibility(View.GONE);
    }

    /**
     * Idempotent: the controller is fetched and attached to the preview view only the first time.
     * Later calls keep the existing instance.
     */
    private void initCameraController() {
        if (cameraController != null) {
            return;
        }
        cameraController = CameraController.getInstance();
        cameraController.attach(this, mCameraContainer.getmCameraView());
    }

    /**
     * Chooses the starting language pair. With no extras, startFrom stays empty and both codes
     * stay empty, so the first source language and the first target after it are used.
     */
    private void initFromIntent() {
        Bundle extras = getIntent().getExtras();
        String fromLang = "";
        String toLang = "";
        if (extras != null) {
            startFrom = extras.getString(EXTRA_START_FROM, VALUE_FROM_TRANSLATE);
            if (VALUE_FROM_MAIN.equals(startFrom)) {
                fromLang = extras.getString(EXTRA_FROM_LANG, "");
                toLang = extras.getString(EXTRA_TO_LANG, "");
            } else {
                // Pair saved by an earlier submit, stored under the "statistics_config" preference
                // file.
                fromLang = PreferenceUtils.getUnscopedString(this, "ocr_from_language_short_name", "", "statistics_config");
                toLang = PreferenceUtils.getUnscopedString(this, "ocr_to_language_short_name", "", "statistics_config");
            }
        }

        List<LanguageSummary> newList = LanguageFactory.getDefaultLanguages();
        fromLanguages.clear();
        fromLanguages.addAll(newList);
        // toLanguages is still empty here, so refreshToLanguages finds no previous target and
        // picks index 0, the first language that differs from the source.
        refreshToLanguages();

        // Both codes are needed. If either is missing, the default indices stay. The pair found is
        // also recorded as the confirmed pair, so an unconfirmed popup reverts to it.
        if (!TextUtils.isEmpty(fromLang) && !TextUtils.isEmpty(toLang)) {
            selectLanguages(fromLang, toLang);
            savedFromIndex = fromIndex;
            savedToIndex = toIndex;
        }
    }

    /**
     * Builds the language popup once. It must run after findViews because it writes the header
     * texts, and after initFromIntent because it indexes both lists.
     */
    private void initLanguagePopup() {
        languagePopup = new PopupWindow();
        View root = getLayoutInflater().inflate(R.layout.view_ocr_language_selector_pop_layout, null);
        View dissView = root.findViewById(R.id.ocr_top_language_from_selector_dissView);
        fromWheel = (WheelView) root.findViewById(R.id.ocr_top_language_from_selector_loopView);
        toWheel = (WheelView) root.findViewById(R.id.ocr_top_language_to_selector_loopView);
        languagePopup.setContentView(root);
        languagePopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        languagePopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // A background drawable is set so the popup window takes outside touches and the back key
        // behaves as a normal popup.
        languagePopup.setBackgroundDrawable(new ColorDrawable(0x00000000));
        languagePopup.setTouchable(true);

        fromWheel.setAdapter(new LanguageWheelAdapter(fromLanguages));
        toWheel.setAdapter(new LanguageWheelAdapter(toLanguages));

        fromWheel.setCurrentItem(fromIndex);
        toWheel.setCurrentItem(toIndex);
        String fromName = fromLanguages.get(fromIndex).getName();
        String toName = toLanguages.get(toIndex).getName();
        mFromText.setText(fromName);
        mToText.setText(toName);

        // Changing the source rebuilds the target list and keeps the old target if it is still
        // present. With [zh, en, ja], source zh and target ja (index 1), choosing en gives targets
        // [zh, ja] with ja still at 1. Choosing ja gives [zh, en], and toIndex falls back to 0.
        fromWheel.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                fromIndex = index;
                LanguageSummary last = fromLanguages.get(index);
                mFromText.setText(last.getName());
                refreshToLanguages();
                // A new adapter is needed because toLanguages was cleared and refilled in place.
                toWheel.setAdapter(new LanguageWheelAdapter(toLanguages));
                toWheel.setCurrentItem(toIndex);
                LanguageSummary to = toLanguages.get(toIndex);
                mToText.setText(to.getName());
            }
        });

        toWheel.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                toIndex = index;
                LanguageSummary to = toLanguages.get(index);
                mToText.setText(to.getName());
            }
        });

        // Tapping the dimmed area closes the popup without confirming, so onDismiss restores the
        // saved pair.
        dissView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleLanguagePopup();
            }
        });

        // Runs for every way of closing: cancel, submit, a tap outside, or the back key. Only
        // submit sets languageConfirmed first, so only submit keeps the wheel changes.
        languagePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mCancelText.setVisibility(View.GONE);
                mSubmitText.setVisibility(View.GONE);
                viewPageClose.setVisibility(View.VISIBLE);

                if (!languageConfirmed) {
                    restoreLanguages();
                }
                languageConfirmed = false;
            }
        });
    }

    private void findViews() {
        mTitle = findViewById(R.id.ocr_bottom_tiltle);
        mPictureButton = findViewById(R.id.camera_ocr_bottom_picture);
        mPhotoButton = findViewById(R.id.camera_ocr_bottom_photo);
        mSmearConfirmButton = findViewById(R.id.camera_ocr_bottom_smear_confirm);
        mLightButton = findViewById(R.id.camera_ocr_bottom_light);
        mLightImage = findViewById(R.id.camera_ocr_bottom_light_img);
        mRephotoButton = findViewById(R.id.camera_ocr_bottom_rephoto);
        mResmearButton = findViewById(R.id.camera_ocr_bottom_resmear);
        mSmearCancelButton = findViewById(R.id.camera_ocr_bottom_smear_cancel);
        mCameraContainer = findViewById(R.id.camera_ocr_surface);
        guideView = findViewById(R.id.camera_ocr_result_guideView);
        mSmearImageLayout = findViewById(R.id.smear_image_view_layout);
        mFromText = findViewById(R.id.camera_ocr_top_from);
        mRotate = findViewById(R.id.camera_ocr_top_change);
        mToText = findViewById(R.id.camera_ocr_top_to);
        mCancelText = findViewById(R.id.camera_ocr_top_cancel);
        mSubmitText = findViewById(R.id.camera_ocr_top_submit);
        topLayout = findViewById(R.id.camera_ocr_top_layout);
        bottomLayout = findViewById(R.id.camera_ocr_bottom_layout);

        resultEditLoadLayout = findViewById(R.id.ocr_result_edit_widgets_show_load);
        resultEditDismiss = findViewById(R.id.ocr_result_edit_widgets_show_diss);
        resultWidgets = findViewById(R.id.ocr_result_widgets_layout);
        resultEditWidgets = findViewById(R.id.ocr_result_edit_widgets_layout);

        recognizeAnimationLayout = findViewById(R.id.ocr_recogize_animation_layout);
        recognizeAnimation = findViewById(R.id.ocr_recogize_animation);
        langSelectorButton = findViewById(R.id.camera_ocr_top_show_selector);
        viewPageClose = findViewById(R.id.camera_ocr_viewPage_close);
        resultDismiss = findViewById(R.id.camera_ocr_result_diss);

        // Captured once, before any drag changes it, and used as the reset position for each new
        // full result.
        resultTopMargin = ((RelativeLayout.LayoutParams) resultWidgets.getLayoutParams()).topMargin;
    }

    private void bindListeners() {
        mPictureButton.setOnClickListener(this);
        mPhotoButton.setOnClickListener(this);
        mLightButton.setOnClickListener(this);
        mSmearConfirmButton.setOnClickListener(this);
        mRephotoButton.setOnClickListener(this);
        mResmearButton.setOnClickListener(this);
        mSmearCancelButton.setOnClickListener(this);
        mFromText.setOnClickListener(this);
        mRotate.setOnClickListener(this);
        mToText.setOnClickListener(this);
        mCancelText.setOnClickListener(this);
        mSubmitText.setOnClickListener(this);
        topLayout.setOnClickListener(this);
        langSelectorButton.setOnClickListener(this);
        viewPageClose.setOnClickListener(this);
        resultDismiss.setOnClickListener(this);
        resultEditDismiss.setOnClickListener(this);

        // The camera opens only after every view exists, because the granted path uses
        // mCameraContainer.
        openCameraIfPermitted();
        resultEditWidgets.setOnOcrResultSuccListener(this);
        resultWidgets.setOnClickResultEditListener(this);
    }

    /**
     * Midpoint of pointers 0 and 1, so the event needs at least two pointers. For (100,200) and
     * (300,400) it returns (200,300).
     */
    private PointF midPoint(MotionEvent event) {
        float x = (event.getX(1) + event.getX(0)) / 2;
        float y = (event.getY(1) + event.getY(0)) / 2;
        return new PointF(x, y);
    }

    /**
     * Straight-line distance between pointers 0 and 1. A dx of 300 and a dy of 400 give 500.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * No languages are passed, so the pair comes from preferences and a confirmed pair is saved
     * back to them.
     */
    public static void startFromTranslate(Context context) {
        Intent intent = new Intent(context, OcrCameraActivity.class);
        intent.putExtra(EXTRA_START_FROM, VALUE_FROM_TRANSLATE);
        context.startActivity(intent);
    }

    /**
     * The codes are matched against LanguageSummary short names. An unknown code leaves that side
     * at its default index.
     */
    public static void startWithLanguages(Context context, @NonNull String fromCode, @NonNull String toCode) {
        Intent intent = new Intent(context, OcrCameraActivity.class);
        intent.putExtra(EXTRA_FROM_LANG, fromCode);
        intent.putExtra(EXTRA_TO_LANG, toCode);
        intent.putExtra(EXTRA_START_FROM, VALUE_FROM_MAIN);
        context.startActivity(intent);
    }

    // 监听MotionEvent
    private int touchCount;
    private float initialSpan;
    private float pivotX;
    private float pivotY;
    /**
     * Lets one finger fall through to SmearView for smearing and turns two fingers into a zoom.
     * Pinch scale is the current span divided by the span at the second touch. For example, 200
     * growing to 300 gives 1.5, measured against the scale saved when the pinch began.
     */
    private View.OnTouchListener smearTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    touchCount = 1;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    touchCount = 0;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    touchCount += 1;
                    if (touchCount == 2) {
                        PointF midPoint = midPoint(event);
                        initialSpan = spacing(event);
                        // The pivot is converted to image coordinates once, so the same image
                        // point stays under the fingers as the scale changes.
                        pivotX = mSmearView.toImageX(midPoint.x);
                        pivotY = mSmearView.toImageY(midPoint.y);
                        // Saves the scale so setTransScale applies the new factor to the scale at
                        // pinch start instead of compounding it.
                        mSmearView.saveCurrentScale();
                    }
                    return true;
                case MotionEvent.ACTION_POINTER_UP:
                    touchCount -= 1;
                    // One multitouch event is reported for each finger that leaves while others
                    // remain.
                    BuriedPointReporter.reportEvent(OcrCameraActivity.this, BuriedPointType.CAMERATRANS_MULTITOUCH, null);
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // Returning false with a single finger leaves the move for SmearView's own
                    // handling of the stroke.
                    if (touchCount == 1) {
                        return false;
                    } else if (touchCount == 2) {
                        // 缩放
                        PointF midPoint = midPoint(event);
                        float scale = spacing(event) / initialSpan;
                        float x = mSmearView.mapXFromMatrix(midPoint.x, pivotX);
                        float y = mSmearView.mapYFromMatrix(midPoint.y, pivotY);
                        mSmearView.setTransScale(scale, x, y);
                    }
                    return true;
            }

            // Any other action is not consumed.
            return false;
        }
    };

    /**
     * Records one OCR failure. An empty message is replaced by a placeholder, logged, sent as the
     * "message" parameter of the fail event, and counted as an OCRException.
     */
    private void logOcrError(String message) {
        if (TextUtils.isEmpty(message)) {
            message = "have no errorMessage!";
        }
        LogUtils2.logDebug(TAG, message);
        HashMap<String, String> customizeParams = new HashMap<>();
        customizeParams.put("message", message);
        BuriedPointReporter.reportEvent(this, BuriedPointType.CAMERATRANS_RESULTFAIL, customizeParams);
        LogUtils2.reportMessage("OCRException");
    }

    /**
     * 切换闪光灯状态
     */
    private void toggleFlash() {
        // The icon follows the mode after the switch. Any mode other than OFF shows the open icon.
        cameraController.switchFlash();
        int flashImageId = R.drawable.icon_flashlight_open;
        if (cameraController.getFlashMode() == CameraEngine.FlashMode.OFF) {
            flashImageId = R.drawable.icon_flashlight_close;
        }
        mLightImage.setImageDrawable(ContextCompat.getDrawable(this, flashImageId));
    }

    @Override
    public void onClick(View v) {
        // Clicks within 400 ms of the previous one are ignored, for every button handled here.
        if (DictAppUtils.isFastClick(400)) {
            return;
        }
        // Read before any case runs, so these hold the pair as it stood when the click arrived.
        // The swap case depends on this to build the reversed pair.
        LanguageSummary fromLang = fromLanguages.get(fromIndex);
        LanguageSummary toLang = toLanguages.get(toIndex);

        switch (v.getId()) {
            case R.id.camera_ocr_top_cancel:
                LogUtils2.logDebug(TAG, "click top cancel");
                toggleLanguagePopup();
                return;
            case R.id.camera_ocr_top_submit:
                LogUtils2.logDebug(TAG, "click top submit");
                languageConfirmed = true;
                // The wheel positions become both the current pair and the confirmed pair in one
                // step.
                savedFromIndex = fromIndex = fromWheel.getCurrentItem();
                savedToIndex = toIndex = toWheel.getCurrentItem();

                // Only launches that did not come from the main entry save the pair for next time.
                if (!VALUE_FROM_MAIN.equals(startFrom)) {
                    PreferenceUtils.putUnscopedString(this, "ocr_from_language_short_name", fromLang.getShortName(), "statistics_config");
                    PreferenceUtils.putUnscopedString(this, "ocr_to_language_short_name", toLang.getShortName(), "statistics_config");
                }

                // The dismiss this causes sees languageConfirmed set and skips restoreLanguages.
                toggleLanguagePopup();
                HashMap<String, String> customizeParams15 = new HashMap<>();
                customizeParams15.put("fromlang", mFromText.getText().toString());
                customizeParams15.put("tolang", mToText.getText().toString());
                BuriedPointReporter.reportEvent(this, BuriedPointType.CAMERATRANS_LANGUAGE_CONFIRM, customizeParams15);
                return;
            case R.id.camera_ocr_bottom_photo:
                LogUtils2.logDebug(TAG, "click photo");
                // If permission is missing, this asks for it and returns false. A grant then opens
                // the camera through the callback, and the user taps again to shoot.
                if (!checkCameraPermission()) {
                    return;
                }
                BuriedPointReporter.reportEvent(this, BuriedPointType.CAMERATRANS_SHOOT, null);
                cameraController.takePicture(null, new CameraEngine.PictureCallback() {
                    @Override
                    public void onPictureTaken(Bitmap bitmap, boolean isStart) {
                    }

                    @Override
                    public void onTakePictureEnd(Bitmap bitmap) {
                        // A null bitmap keeps the photo state and clears any earlier pending
                        // image.
                        if (bitmap != null) {
                            LogUtils2.logDebug(TAG, "onTakePictureEnd success");
                            pendingBitmap = bitmap;
                            setState(STATE_SMEAR);
                        } else {
                            pendingBitmap = null;
                            logOcrError("onTakePictureEnd fail");
                            ToastUtils.showToast(OcrCameraActivity.this, "拍照失败");
                        }
                    }
                });
                return;
            case R.id.camera_ocr_bottom_picture:
                LogUtils2.logDebug(TAG, "click picture");
                BuriedPointReporter.reportEvent(this, BuriedPointType.CAMERATRANS_PIC, null);
                // From Android 13 on, the system photo picker is used without a storage
                // permission. Older versions first ask for WRITE_EXTERNAL_STORAGE, and a denial
                // does nothing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    pickFromGallery();
                } else {
                    PermissionUtilKt.requestPermissionForActivity(
                            this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            new PermissionCallback() {
                                @Override
                                public void onDenied() {

                                }

                                @Override
                                public void onGranted() {
                                    pickFromGallery();
                                }
                            });
                }
                return;
            case R.id.camera_ocr_bottom_light:
                LogUtils2.logDebug(TAG, "click light");
                if (!checkCameraPermission()) {
                    return;
                }
                BuriedPointReporter.reportEvent(this, BuriedPointType.CAMERATRANS_FLASH, null);
                toggleFlash();
                return;
            case R.id.camera_ocr_top_from:
            case R.id.camera_ocr_top_to:
            case R.id.camera_ocr_top_show_selector:
                LogUtils2.logDebug(TAG, "click from to selector");
                // Opening the language picker also drops a recognition in progress, because a new
                // pair would make its result stale.
                toggleLanguagePopup();
                // 取消正在执行的识别
                cancelRecognition();
                return;
            case R.id.camera_ocr_top_change:
                cancelRecognition();
                // The header names are swapped at once. selectLanguages then finds the indices,
                // for example from zh and to en becomes from en, with zh looked up in the list
                // rebuilt without en. savedFromIndex and savedToIndex are not changed here.
                mFromText.setText(toLang.getName());
                mToText.setText(fromLang.getName());
                selectLanguages(toLang.getShortName(), fromLang.getShortName());
                // Both wheels get new adapters because selectLanguages rebuilt toLanguages.
                fromWheel.setAdapter(new LanguageWheelAdapter(fromLanguages));
                toWheel.setAdapter(new LanguageWheelAdapter(toLanguages));
                fromWheel.setCurrentItem(fromIndex);
                toWheel.setCurrentItem(toIndex);
                HashMap<String, String> customizeParams13 = new HashMap<>();
                customizeParams13.put("fromlang", mFromText.getText().toString());
                customizeParams13.put("tolang", mToText.getText().toString());
                BuriedPointReporter.reportEvent(this, BuriedPointType.CAMERETRANS_LANGUAGE_EXCHANG, customizeParams13);
                return;
            case R.id.camera_ocr_bottom_smear_confirm:
                LogUtils2.logDebug(TAG, "click smear confirm");
                // The state changes before saving, so the translating controls are up when onSaved
                // arrives. Without a SmearView, requestId keeps its earlier value.
                setState(STATE_TRANSLATING);
                if (mSmearView != null) {
                    // The id is a millisecond timestamp that also names the cut file. onSaved
                    // goes on only if the file name equals this id exactly.
                    requestId = String.valueOf(System.currentTimeMillis());
                    mSmearView.saveToFile(requestId);
                }
                BuriedPointReporter.reportEvent(this, BuriedPointType.CAMERATRANS_TRANS, null);
                return;
            case R.id.camera_ocr_bottom_rephoto:
                LogUtils2.logDebug(TAG, "click rephoto");
                // Going back to photo recycles the SmearView's bitmaps and removes it, so the next
                // image gets a new view.
                setState(STATE_PHOTO);
                BuriedPointReporter.reportEvent(this, BuriedPointType.CAMERATRANS_RESHOOT, null);
                return;
            case R.id.camera_ocr_bottom_resmear:
                LogUtils2.logDebug(TAG, "click resmear");
                if (mSmearView != null) {
                    // Strokes are cleared, and showSmearState then reuses the existing view, which
                    // leaves the confirm button disabled until a new stroke is drawn.
                    mSmearView.clearStrokes();
                    setState(STATE_SMEAR);
                }
                BuriedPointReporter.reportEvent(this, BuriedPointType.CAMERATRANS_RESWIPE, null);
                return;
            case R.id.camera_ocr_result_diss:
                LogUtils2.logDebug(TAG, "click result dismiss");
                // Hides only the panel. The state stays at result.
                resultWidgets.setVisibility(View.GONE);
                resultDismiss.setVisibility(View.GONE);
                return;
            case R.id.camera_ocr_bottom_smear_cancel:
                LogUtils2.logDebug(TAG, "click smear cancel");
                // Clearing requestId makes pending OCR and translation callbacks return without
                // acting.
                cancelRecognition();
                BuriedPointReporter.reportEvent(this, BuriedPointType.CAMERATRANS_TRANSCANCEL, null);
                return;
            case R.id.camera_ocr_viewPage_close:
                finish();
                return;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the controller only if permission ever let it be created.
        releaseCamera();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 如果语言选择器打开，优先关闭它
            if (languagePopup.isShowing()) {
                languagePopup.dismiss();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Opens the camera on return only if it was never created, for example after permission
        // was granted in settings. An existing controller is not reopened here.
        if (checkCameraPermission() && cameraController == null) {
            initCameraController();
            cameraController.openCamera();
        }
    }

    @Override
    public void onWordSelected(String word, int index) {
        // The index is kept so a later single-line translation result is written to the same
        // position.
        editingIndex = index;
        resultEditWidgets.setVisibility(View.VISIBLE);
        resultEditWidgets.showEdit(word, index);
        BuriedPointReporter.reportEvent(this, BuriedPointType.CAMERATRANS_RESULT_EDIT, null);
    }

    @Override
    public void onResultConfirmed(String resultText, int index) {
        // The edited text is shown at once, before any translation comes back.
        originalTexts.get(index).setOriginalText(resultText);
        showResultView();
        if (!DictAppUtils.isNetworkAvailable(OcrCameraActivity.this)) {
            // Offline, the translation cell shows the network message in place of a translation
            // and no request is made.
            originalTexts.get(index).setTranslationText(getString(R.string.ocr_net_invalid));
            showResultView();
            return;
        }
        resultEditLoadLayout.setVisibility(View.VISIBLE);
        resultEditDismiss.setVisibility(View.VISIBLE);
        Map<String, Object> postTerm = new HashMap<>();
        // A single edited line is sent as a string, giving for example
        // {"originalTextList":"hello","fromLang":"en","toLang":"zh"}. A full recognition sends an
        // array.
        postTerm.put("originalTextList", resultText);
        postTerm.put("fromLang", fromLanguages.get(fromIndex).getShortName());
        postTerm.put("toLang", toLanguages.get(toIndex).getShortName());
        String sourceStr = new JSONObject(postTerm).toString();
        // isUpdateAll false keeps the state unchanged on failure. In the result state requestId is
        // already empty, so the id check still passes unless a new recognition has started.
        postOcrTranslation(sourceStr, false);
        BuriedPointReporter.reportEvent(this, BuriedPointType.CAMERATRANS_RESULT_EDIT_CONFIRM, null);
    }

    private void pickFromGallery() {
        boolean isAvailable;
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.setAction(MediaStore.ACTION_PICK_IMAGES);
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        PackageManager packageManager = this.getPackageManager();
        // Checks that some app can handle the pick before starting it. If none can, a toast is
        // shown.
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        isAvailable = activities.size() != 0;
        if (isAvailable) {
            startActivityForResult(intent, REQUEST_PICK_IMAGE);
        } else {
            ToastUtils.showToast(OcrCameraActivity.this, "找不到相册");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful gallery pick is handled. An image that cannot be decoded, or is
        // already recycled, is dropped without a message.
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK) {
            Uri selectedImage = data.getData();
            Bitmap bitmap = BitmapUtils.getBitmapFromUri(this, selectedImage);

            if (bitmap == null || bitmap.isRecycled()) {
                return;
            }
            pendingBitmap = bitmap;
            setState(STATE_SMEAR);
        }
    }

    /**
     * isUpdateAll true means a full recognition and replaces every line. False means one edited
     * line, written into editingIndex. An empty body is ignored, and offline a full request goes
     * back to smear-confirm.
     */
    public void postOcrTranslation(String sourceStr, boolean isUpdateAll) {
        if (TextUtils.isEmpty(sourceStr)) {
            return;
        }
        if (!DictAppUtils.isNetworkAvailable(OcrCameraActivity.this)) {
            ToastUtils.showToastRes(OcrCameraActivity.this, R.string.ocr_net_invalid);
            setState(STATE_SMEAR_CONFIRM);
            return;
        }
        // The id in effect when the request was sent. A later cancel clears requestId, so the two
        // no longer match.
        String finalRequestId = requestId;
        DictApiRequests.postOcrTranslate(sourceStr, new RestVolleyCallback<OCRTranslateRspModel>() {
            @Override
            public void onFail(int state, OCRTranslateRspModel OCRTranslateRspModel, Map<String, String> head, boolean isFinished, long contentLength, String message) {
                resultEditLoadLayout.setVisibility(View.GONE);
                resultEditDismiss.setVisibility(View.GONE);
                logOcrError("postOCRTranslation message : " + (TextUtils.isEmpty(message) ? " is null " : message));
                // A Volley timeout is shown as a network problem. Any other failure is shown as an
                // API error.
                if (getException() instanceof TimeoutError) {
                    ToastUtils.showToastRes(OcrCameraActivity.this, R.string.ocr_net_invalid);
                } else {
                    ToastUtils.showToastRes(OcrCameraActivity.this, R.string.ocr_api_error);
                }
                if (isUpdateAll) {
                    setState(STATE_SMEAR_CONFIRM);
                }
            }

            @Override
            public void onSuccess(int state, OCRTranslateRspModel OCRTranslateRspModel, Map<String, String> head, boolean isFinished, long contentLength, String message) {
                resultEditLoadLayout.setVisibility(View.GONE);
                resultEditDismiss.setVisibility(View.GONE);
                // Success needs HTTP 200, a model and status 0. Anything else is reported as an
                // API error; a full recognition returns to smear-confirm.
                if (state == 200 && OCRTranslateRspModel != null && OCRTranslateRspModel.getStatus() == 0) {
                    // A successful status with no data leaves the state as it is.
                    if (OCRTranslateRspModel.getData() == null) {
                        return;
                    }
                    // The source text is stored before the cancel check, so even a dropped
                    // response updates it.
                    TranslateConfig.configSourceText = OCRTranslateRspModel.getData().source;
                    if (!requestId.equals(finalRequestId)) {
                        LogUtils2.logDebug(TAG, "cancel, postOCRTranslation stop!");
                        return;
                    }
                    if (isUpdateAll) {
                        originalTexts = OCRTranslateRspModel.getData().getGroup();
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) resultWidgets.getLayoutParams();
                        layoutParams.topMargin = resultTopMargin;
                        resultWidgets.setLayoutParams(layoutParams);
                        // An empty group list only shows a toast, and the flow still goes on to
                        // the result state.
                        if (originalTexts == null || originalTexts.size() == 0) {
                            ToastUtils.showToastRes(OcrCameraActivity.this, R.string.ocr_no_result);
                        } else {
                            showResultView();
                        }
                        BuriedPointReporter.reportEvent(OcrCameraActivity.this, BuriedPointType.CAMERATRANS_RESULT, null);
                    } else if (OCRTranslateRspModel.getData().getGroup() != null && OCRTranslateRspModel.getData().getGroup().size() != 0) {
                        // The first group of the reply replaces both the text and the translation
                        // of the line being edited.
                        OCRTranslateRspModel.OriginalText text = OCRTranslateRspModel.getData().getGroup().get(0);
                        originalTexts.get(editingIndex).setOriginalText(text.getOriginalText());
                        originalTexts.get(editingIndex).setTranslationText(text.getTranslationText());
                        if (originalTexts != null && originalTexts.size() != 0) {
                            showResultView();
                        }
                    }
                    // Cancel is disabled before the switch to the result state.
                    mSmearCancelButton.setEnabled(false);
                    setState(STATE_RESULT);
                } else {
                    logOcrError("postOCRTranslation statusCode : " + state);
                    ToastUtils.showToastRes(OcrCameraActivity.this, R.string.ocr_api_error);
                    if (isUpdateAll) {
                        setState(STATE_SMEAR_CONFIRM);
                    }
                }
            }
        });
    }

    /**
     * Redraws the panel from the whole current list and pair, so the same call serves full results
     * and single-line edits.
     */
    private void showResultView() {
        resultWidgets.setVisibility(View.VISIBLE);
        resultWidgets.setResultSource(TranslateConfig.configSourceText);
        String fromLanguage = fromLanguages.get(fromIndex).getShortName();
        String toLanguage = toLanguages.get(toIndex).getShortName();
        resultWidgets.setResults(originalTexts, fromLanguage, toLanguage);
    }

    /**
     * Maps a state to the analytics source code: photo gives 0, smear and smear-confirm give 1,
     * translating gives 2, and result gives -1, which means no report is sent.
     */
    private int toSourceCode(int state) {
        int source = -1;
        switch (state) {
            case STATE_PHOTO:
                source = 0;
                break;
            case STATE_SMEAR:
            case STATE_SMEAR_CONFIRM:
                source = 1;
                break;
            case STATE_TRANSLATING:
                source = 2;
                break;
        }
        return source;
    }

    /**
     * Opens the picker with both wheels reloaded from the current lists, or closes it if it is
     * open.
     */
    private void toggleLanguagePopup() {
        if (languagePopup != null) {
            if (!languagePopup.isShowing()) {
                fromWheel.setAdapter(new LanguageWheelAdapter(fromLanguages));
                toWheel.setAdapter(new LanguageWheelAdapter(toLanguages));
                fromWheel.setCurrentItem(fromIndex);
                toWheel.setCurrentItem(toIndex);
                // On Android 7 and later the height is set to fill the screen below the top bar.
                // For example, a bar at y=60 with height 150 on a screen 2000 tall gives 1790.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    int[] location = new int[2];
                    topLayout.getLocationOnScreen(location);
                    location[1] += topLayout.getHeight();
                    languagePopup.setHeight(ContextExtKt.getScreenHeight(this) - location[1]);
                }
                viewPageClose.setVisibility(View.GONE);
                mCancelText.setVisibility(View.VISIBLE);
                mSubmitText.setVisibility(View.VISIBLE);
                languagePopup.showAsDropDown(topLayout);
                int source = toSourceCode(mCurrentState);
                if (source != -1) {
                    HashMap<String, String> customizeParams = new HashMap<>();
                    customizeParams.put("source", "" + source);
                    customizeParams.put("fromlang", mFromText.getText().toString());
                    customizeParams.put("tolang", mToText.getText().toString());
                    BuriedPointReporter.reportEvent(this, BuriedPointType.CAMERATRANS_LANGUAGE, customizeParams);
                }
            } else {
                languagePopup.dismiss();
            }
        }
    }

    /**
     * Each code is matched by short name. A code not found keeps its current index. The target
     * lookup runs after the rebuild, so it searches the list that excludes the new source.
     */
    private void selectLanguages(String fromLang, String toLang) {
        for (int i = 0; i < fromLanguages.size(); i++) {
            if (fromLanguages.get(i).getShortName().equals(fromLang)) {
                fromIndex = i;
                break;
            }
        }
        refreshToLanguages();
        for (int i = 0; i < toLanguages.size(); i++) {
            if (toLanguages.get(i).getShortName().equals(toLang)) {
                toIndex = i;
                break;
            }
        }
    }

    /**
     * 语言选择未确认时，恢复上次确认的语言
     */
    private void restoreLanguages() {
        // The rebuild resets toIndex to the old target's position, then the saved index overrides
        // it. The rebuilt list matches the confirmed one because it comes from the same source.
        fromIndex = savedFromIndex;
        refreshToLanguages();
        toIndex = savedToIndex;
        LanguageSummary from = fromLanguages.get(fromIndex);
        LanguageSummary to = toLanguages.get(toIndex);
        if (to.getShortName().equals(from.getShortName())) {
            refreshToLanguages();
            to = toLanguages.get(toIndex);
        }
        mFromText.setText(from.getName());
        mToText.setText(to.getName());
    }

    /**
     * Returns to live capture. The preview restarts only if a controller exists, and removing the
     * SmearView means the next smear state builds a new one from pendingBitmap.
     */
    private void showPhotoState() {
        mTitle.setText(R.string.ocr_button_title_photo);
        // 拍摄照片时，显示本地相册图标
        mPictureButton.setVisibility(View.VISIBLE);
        mPhotoButton.setVisibility(View.VISIBLE);
        mLightButton.setVisibility(View.VISIBLE);
        guideView.setVisibility(View.VISIBLE);
        mCameraContainer.setVisibility(View.VISIBLE);
        if (cameraController != null) {
            cameraController.startPreview();
        }

        if (mSmearView != null) {
            mSmearView.recycleBitmaps();
            mSmearView = null;
        }
        mSmearImageLayout.removeAllViews();
        mSmearImageLayout.setVisibility(View.GONE);
        mSmearConfirmButton.setVisibility(View.GONE);
        mRephotoButton.setVisibility(View.GONE);
        mResmearButton.setVisibility(View.GONE);
        mSmearCancelButton.setVisibility(View.GONE);
        resultWidgets.setVisibility(View.GONE);
        resultDismiss.setVisibility(View.GONE);
    }

    /**
     * Acts only while a recognition id is set, so in the photo or result state, where the id is
     * empty, it does nothing.
     */
    private void cancelRecognition() {
        if (!TextUtils.isEmpty(requestId)) {
            requestId = "";
            setState(STATE_SMEAR_CONFIRM);
        }
    }

    /**
     * With no pending image the views stay as they are, though setState still records STATE_SMEAR.
     */
    private void showSmearState() {
        if (pendingBitmap == null) {
            return;
        }
        mTitle.setText(R.string.ocr_button_title_smear);
        mPictureButton.setVisibility(View.VISIBLE);
        mPictureButton.setVisibility(View.GONE);
        mPhotoButton.setVisibility(View.GONE);
        mLightButton.setVisibility(View.GONE);
        guideView.setVisibility(View.GONE);
        mCameraContainer.setVisibility(View.GONE);
        mSmearCancelButton.setVisibility(View.GONE);

        // 这里直接关闭本地的闪光灯
        if (cameraController.getFlashMode() == CameraEngine.FlashMode.ON) {
            cameraController.switchFlash();
        }

        // 暂停预览
        if (cameraController != null) {
            cameraController.stopPreview();
        }

        // Created only on first entry. Returning here after onError keeps the existing view
        // and its strokes.
        if (mSmearView == null) {
            // The SmearView calls back as follows. onTouchStart enables the confirm controls,
            // onSaved starts recognition, and onError reports the failure.
            mSmearView = new SmearView(OcrCameraActivity.this, pendingBitmap, new SmearView.OnTouchCutListener() {
                @Override
                public void onError(String message) {
                    ToastUtils.showToast(OcrCameraActivity.this, message);
                    setState(STATE_SMEAR);
                    logOcrError("TouchCutListener error : " + (TextUtils.isEmpty(message) ? " is null " : message));
                }

                @Override
                public void onTouchStart() {
                    setState(STATE_SMEAR_CONFIRM);
                }

                @Override
                public void onSaved(File touchBackUrl) {
                    // A missing cut file counts as no result and returns to smear-confirm.
                    if (touchBackUrl == null || !touchBackUrl.exists()) {
                        ToastUtils.showToastRes(OcrCameraActivity.this, R.string.ocr_no_result);
                        logOcrError(" img file not exist! ");
                        setState(STATE_SMEAR_CONFIRM);
                        return;
                    }
                    // The file name must equal the current requestId. A cancel, or a newer
                    // confirm, changes requestId, so an older file is dropped here.
                    if (!requestId.equals(touchBackUrl.getName())) {
                        LogUtils2.logDebug(TAG, "cancel, touchBackUrl stop!");
                        return;
                    }
                    if (!DictAppUtils.isNetworkAvailable(OcrCameraActivity.this)) {
                        ToastUtils.showToastRes(OcrCameraActivity.this, R.string.ocr_net_invalid);
                        setState(STATE_SMEAR_CONFIRM);
                        return;
                    }
                    final String finalRequestId = requestId;
                    String sourceLang = fromLanguages.get(fromIndex).getShortName();
                    // Recognition uses the source language's short name and returns one string per
                    // recognized line.
                    OCRManager.getInstance().recognizeText(touchBackUrl.getPath(), sourceLang, new OCRManager.OcrCallback<List<String>>() {
                        @Override
                        public void onResult(List<String> result) {
                            // Checked again because recognition is asynchronous and the user may
                            // cancel while it runs.
                            if (!finalRequestId.equals(requestId)) {
                                LogUtils2.logDebug(TAG, "cancel, doRecognize stop!");
                                return;
                            }
                            // No lines counts as no result, and the state returns to smear-confirm
                            // so the user can try again.
                            if (result == null || result.size() == 0) {
                                ToastUtils.showToastRes(OcrCameraActivity.this, R.string.ocr_no_result);
                                setState(STATE_SMEAR_CONFIRM);
                                return;
                            }
                            translateRecognized(result);
                        }

                        @Override
                        public void onError(String code, String message) {
                            // onError moves its UI work to the main thread through ThreadHelper,
                            // while onResult touches views directly.
                            ThreadHelper.postToMain(null, new Runnable() {
                                @Override
                                public void run() {
                                    // When the engine supplies an error code, it is shown in the
                                    // message. Otherwise the generic API error is shown.
                                    if (!TextUtils.isEmpty(code)) {
                                        ToastUtils.showToast(OcrCameraActivity.this, String.format(getString(R.string.ocr_api_error_has_error_code), code));
                                    } else {
                                        ToastUtils.showToastRes(OcrCameraActivity.this, R.string.ocr_api_error);
                                    }
                                    setState(STATE_SMEAR_CONFIRM);
                                    String errorMessage = "doRecognize message : " + (TextUtils.isEmpty(message) ? " is null " : message);
                                    logOcrError(errorMessage);
                                }
                            });
                        }
                    });
                }
            });
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mSmearImageLayout.addView(mSmearView, params);
            mSmearImageLayout.setVisibility(View.VISIBLE);
            mSmearView.setOnTouchListener(smearTouchListener);
        }

        mRephotoButton.setVisibility(View.VISIBLE);
        mResmearButton.setVisibility(View.GONE);
        mSmearConfirmButton.setVisibility(View.VISIBLE);
        // Confirm is enabled only if the view already has strokes. It stays false for a new image
        // and for a resmear.
        if (mSmearView.hasStrokes()) {
            mSmearConfirmButton.setEnabled(true);
        } else {
            mSmearConfirmButton.setEnabled(false);
        }

        resultWidgets.setVisibility(View.GONE);
        resultDismiss.setVisibility(View.GONE);
        recognizeAnimation.clearAnimation();
        recognizeAnimationLayout.setVisibility(View.GONE);

        if (cameraController != null) {
            cameraController.stopPreview();
        }

        // The smear guide is shown until it is tapped once. The tap stores the flag that hides it
        // from then on. The stub is gone once inflated: a second smear keeps the guide it shows.
        if (!PreferenceHelper2.getBoolean(OcrCameraActivity.this, "statistics_config", "c_s_g_s", false)) {
            // The stub exists only until its first inflate. Later calls find null and reuse the
            // inflated layout by its own id.
            ViewStub stub = findViewById(R.id.ocr_smear_guide);
            if (stub != null) {
                stub.inflate();
            }
            FrameLayout smearGuideLayout = findViewById(R.id.ocr_smear_guide_layout);
            smearGuideLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PreferenceHelper2.putBoolean(OcrCameraActivity.this, "statistics_config", "c_s_g_s", true);
                    v.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Builds the full translation request from recognized lines. It is skipped when either
     * language label is empty or there are no lines.
     */
    private void translateRecognized(List<String> lines) {
        if (TextUtils.isEmpty(mFromText.getText())
                || TextUtils.isEmpty(mToText.getText())
                || lines == null
                || lines.size() == 0) {
            return;
        }
        Map<String, Object> postTerm = new HashMap<>();
        // The list becomes a JSON array through JSONObject's map constructor, for example
        // {"originalTextList":["a","b"],"fromLang":"en","toLang":"zh"}.
        postTerm.put("originalTextList", lines);
        String from = fromLanguages.get(fromIndex).getShortName();
        String to = toLanguages.get(toIndex).getShortName();
        postTerm.put("fromLang", from);
        postTerm.put("toLang", to);
        String sourceStr = new JSONObject(postTerm).toString();
        postOcrTranslation(sourceStr, true);
    }

    /**
     * Enables rephoto, resmear and confirm, and hides the result panel and the recognizing
     * overlay. Smear touches, failed requests and cancels all return here.
     */
    private void showSmearConfirmState() {
        mTitle.setText(R.string.ocr_button_title_smear_confirm);
        // 显示涂抹确认页面，不需要显示相册图标
        mPictureButton.setVisibility(View.GONE);
        mPhotoButton.setVisibility(View.GONE);
        mLightButton.setVisibility(View.GONE);
        mSmearCancelButton.setVisibility(View.GONE);
        mRephotoButton.setVisibility(View.VISIBLE);
        mRephotoButton.setEnabled(true);

        // 放开重新涂抹按钮
        mResmearButton.setVisibility(View.VISIBLE);
        mResmearButton.setEnabled(true);
        // 放开涂抹确认按钮
        mSmearConfirmButton.setVisibility(View.VISIBLE);
        mSmearConfirmButton.setEnabled(true);

        resultWidgets.setVisibility(View.GONE);
        resultDismiss.setVisibility(View.GONE);
        recognizeAnimation.clearAnimation();
        recognizeAnimationLayout.setVisibility(View.GONE);
    }

    private void showResultControls() {
        // Clears the id so a later cancel does nothing and single-line edits pass the id check in
        // postOcrTranslation.
        if (!TextUtils.isEmpty(requestId)) {
            requestId = "";
        }
        mTitle.setText(String.format(getString(R.string.ocr_button_title_dentification), mFromText.getText().toString() + "到" + mToText.getText().toString()));
        mPictureButton.setVisibility(View.GONE);
        mPhotoButton.setVisibility(View.GONE);

        // 放开重新拍摄按钮
        mRephotoButton.setVisibility(View.VISIBLE);
        mRephotoButton.setEnabled(true);
        mLightButton.setVisibility(View.GONE);
        mSmearCancelButton.setVisibility(View.GONE);

        // 放开重新涂抹按钮
        mResmearButton.setVisibility(View.VISIBLE);
        mResmearButton.setEnabled(true);
        // 放开涂抹确认按钮
        mSmearConfirmButton.setVisibility(View.VISIBLE);
        mSmearConfirmButton.setEnabled(true);
        recognizeAnimation.clearAnimation();
        recognizeAnimationLayout.setVisibility(View.GONE);
    }

    /**
     * Ignores a request for the state already current. mCurrentState changes only after the show
     * method returns, so during that method it still holds the previous state.
     */
    private void setState(int state) {
        if (mCurrentState == state) {
            return;
        }
        switch (state) {
            case STATE_PHOTO:
                showPhotoState();
                break;
            case STATE_SMEAR:
                showSmearState();
                break;
            case STATE_SMEAR_CONFIRM:
                showSmearConfirmState();
                break;
            case STATE_TRANSLATING:
                showRecognizing();
                break;
            case STATE_RESULT:
                showResultControls();
                break;
        }
        mCurrentState = state;
    }

    /**
     * Returns true at once when the camera permission is held. Otherwise it asks and returns
     * false. A denial finishes the screen, and a grant opens the camera.
     */
    private boolean checkCameraPermission() {
        return PermissionUtilKt.checkOrRequestActivityPermission(
                this,
                Manifest.permission.CAMERA,
                new PermissionCallback() {
                    @Override
                    public void onDenied() {
                        finish();
                    }

                    @Override
                    public void onGranted() {
                        // Touch handling on the preview container is turned off before the camera
                        // opens.
                        mCameraContainer.setOnTouchEvent(false);
                        initCameraController();
                        cameraController.openCamera();
                    }
                }
        );
    }

    private void openCameraIfPermitted() {
        if (!checkCameraPermission()) {
            return;
        }
        initCameraController();
        cameraController.openCamera();
    }

    /**
     * Only releases a controller that was created. It is called from onDestroy.
     */
    private void releaseCamera() {
        if (cameraController != null) {
            cameraController.release();
        }
    }

    /**
     * Rebuilds the target list from the current source and keeps the previous target's position if
     * it survives. For example, with [zh, en, ja], source en and old target ja, the result is [zh,
     * ja] with toIndex 1. If the old target is the new source, toIndex stays 0.
     */
    private void refreshToLanguages() {
        String fromLang = fromLanguages.get(fromIndex).getShortName();
        String toLang = "";
        // The bound check covers the first call, when toLanguages is still empty and there is no
        // previous target.
        if (toIndex < toLanguages.size()) {
            toLang = toLanguages.get(toIndex).getShortName();
        }
        toLanguages.clear();
        toIndex = 0;
        for (LanguageSummary lang : fromLanguages) {
            String code = lang.getShortName();
            if (code.equals(fromLang)) {
                continue;
            }
            toLanguages.add(lang);
            if (code.equals(toLang)) {
                toIndex = toLanguages.size() - 1;
            }
        }
    }
}
