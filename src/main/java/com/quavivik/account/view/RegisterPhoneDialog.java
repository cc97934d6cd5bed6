/*
 * Shows a dialog that asks a logged-in user to bind a mobile phone: the user types a number,
 * solves an image captcha, requests an SMS or voice code, then submits that code to bind the
 * number. The show override gates display on region, login, an already bound number, a remote
 * config and a three-day interval, and reports each outcome to the StateListener as a state code.
 * Callers construct the dialog, call build to attach listeners, restore countdowns and load the
 * config, and then call show. Static fields and preference keys carry the typed phone, captcha
 * input, captcha token and the last send and show times across instances, so a reopened dialog
 * resumes where the last one stopped.
 */
package com.quavivik.account.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.android.volley.VolleyError;
import com.quavivik.account.AccountManager;
import com.quavivik.account.R;
import com.quavivik.account.api.AccountApi;
import com.quavivik.account.api.BaseResponseCallback;
import com.quavivik.account.api.LegacyAccountApi;
import com.quavivik.account.api.model.MaskCode;
import com.quavivik.account.api.model.req.BindMobilePhoneRequest;
import com.quavivik.account.api.model.req.SendSMSValidCodeRequest;
import com.quavivik.account.api.model.resp.BindMobilePhoneResponse;
import com.quavivik.account.api.model.resp.SendSMSValidCodeResponse;
import com.quavivik.account.utils.AccountValidator;
import com.quavivik.account.utils.LocaleUtils;
import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.common.util.DensityUtils;
import com.quavivik.common.util.Logger;
import com.quavivik.doraemon.DoraemonManager;
import com.quavivik.doraemon.logic.HJKitResourceType;
import com.quavivik.framework.app.AppConfig;
import com.quavivik.framework.bi.BiManager;
import com.quavivik.interfaces.http.RequestCallback2;
import com.quavivik.restvolley.image.ImageLoaderCompat;
import com.quavivik.restvolley.image.ImageLoader;
import com.quavivik.restvolley.webapi.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

import app.hybrid.BaseModel;
import app.hybrid.HybridConfig;
import app.hybrid.ResourceItem;

import org.json.JSONObject;

/**
 * 绑定手机动态码对话框
 */
@Deprecated
public class RegisterPhoneDialog extends Dialog {

    /**
     * 状态：绑定成功
     */
    public static final int STATE_BIND_SUCCESS = 1;
    /**
     * 状态：失败
     */
    public static final int STATE_FAILED = 2;
    /**
     * 状态：关闭（不允许忽略）
     */
    public static final int STATE_CLOSED = 3;
    /**
     * 状态：关闭（允许忽略）
     */
    public static final int STATE_IGNORED = 4;
    /**
     * 状态：距离上次显示时间过短，不显示
     */
    public static final int STATE_SHOWN_RECENTLY = 5;
    /**
     * 状态：配置文件控制不显示
     */
    public static final int STATE_HIDDEN_BY_CONFIG = 6;
    /**
     * 状态：海外地区
     */
    public static final int STATE_OVERSEAS = 7;
    /**
     * 状态：无法获取所在国家
     */
    public static final int STATE_NO_COUNTRY = 8;
    /**
     * 状态：已经绑定过手机
     */
    public static final int STATE_ALREADY_BOUND = 9;
    /**
     * 状态：未登录
     */
    public static final int STATE_NOT_LOGGED_IN = 10;

    /**
     * 缓存最后点击时间的key标签
     */
    public static final String KEY_LAST_SMS_TIME = "last_key";
    /**
     * 缓存最后点击时间的key标签
     */
    public static final String KEY_LAST_AUDIO_TIME = "last_audio_key";
    /**
     * 缓存显示时间的key标签
     */
    public static final String KEY_LAST_SHOW_TIME = "last_show_key";
    /**
     * 配置文件的名字
     */
    public static final String CONFIG_FILE_NAME = "registdialog.json";
    /**
     * 配置文件的key: 是否应该显示弹窗
     */
    private static final String CONFIG_KEY_SHOULD_SHOW = "should_show";
    /**
     * 配置文件的key: 是否允许忽略
     */
    private static final String CONFIG_KEY_ALLOW_IGNORE = "allow_ignore";
    /**
     * 配置文件的key: 绑定手机配置
     */
    private static final String CONFIG_KEY_BIND_MOBILE = "bind_mobile";
    /**
     * BI 结果 key
     */
    private static final String BI_KEY_RESULT = "result";
    /**
     * BI 绑定手机成功
     */
    private static final String BI_RESULT_SUCCESS = "success";
    /**
     * BI 绑定手机失败
     */
    private static final String BI_RESULT_FAILURE = "failure";
    /**
     * BI错误信息 message
     */
    private static final String BI_KEY_MESSAGE = "message";
    /**
     * 用于展示手机绑定弹窗
     */
    private static final String BI_EVENT_SHOW = "link_mobile_show";
    /**
     * 用于展示手机绑定中转弹窗
     */
    private static final String BI_EVENT_SHOW_TRANSFER = "link_mobile_show_transfer";
    /**
     * 关闭手机绑定弹窗
     */
    private static final String BI_EVENT_CLOSE = "link_mobile_close";
    /**
     * 绑定手机输入手机号
     */
    private static final String BI_EVENT_INPUT = "link_mobile_input";
    /**
     * 手机绑定点击获取验证码
     */
    private static final String BI_EVENT_GET_CODE = "link_mobile_getcode";
    /**
     * 语音验证码点击
     */
    private static final String BI_EVENT_GET_VOICE_CODE = "bind_get_voicecode";
    /**
     * 绑定手机点击输入验证码
     */
    private static final String BI_EVENT_INPUT_CODE = "link_mobile_inputcode";
    /**
     * 绑定手机点击确定按钮
     */
    private static final String BI_EVENT_CONFIRM = "link_mobile_confirm";
    /**
     * 监听声音验证码文本
     */
    private static final String AUDIO_CODE_TEXT = "语音验证码";
    /**
     * https
     */
    private static final String HTTPS_PREFIX = "https:";
    /**
     * 验证成功的返回值
     */
    private static final String VERIFY_SUCCESS_CODE = "1";
    /**
     * 短信按钮颜色
     */
    @ColorRes
    public static int smsButtonColor = R.color.get_sms_color;
    /**
     * 语音按钮颜色
     */
    @ColorRes
    public static int audioButtonColor = R.color.get_audio_color;
    /**
     * 默认验证按钮背景
     */
    @DrawableRes
    public static int smsButtonBackground = R.drawable.bg_btn_green_get_sms;
    /**
     * 默认完成按钮背景
     */
    @DrawableRes
    public static int bindButtonBackground = R.drawable.bg_btn_green_full_get_sms;
    /**
     * 保存用户填写的手机号
     */
    public static String cachedPhone;
    /**
     * 保存用户填写的验证码
     */
    public static String cachedMaskInput;
    /**
     * 保存请求的验证码token信息
     */
    public static MaskCode cachedMaskCode = null;
    /**
     * 是否显示语音验证码区域
     */
    public static boolean audioHintVisible;
    /**
     * 全局回调接口
     */
    protected static RegisterCallback globalCallback;
    /**
     * 一秒的毫秒数
     */
    private static final int ONE_SECOND_MILLIS = 1000;
    /**
     * 短信倒计时15秒后显示语音验证区域
     */
    private static final int AUDIO_HINT_DELAY_SECONDS = 15;
    /**
     * 一天的毫秒数
     */
    private static final long ONE_DAY_MILLIS = 86400000;
    /**
     * 弹窗再次显示的间隔 → 3days
     */
    private static final long SHOW_INTERVAL = 3 * ONE_DAY_MILLIS;
    /**
     * 显示0.85的区域
     */
    private static final double WIDTH_RATIO = 0.85;
    /**
     * 默认倒计时时间
     */
    private static final long DEFAULT_COUNT_DOWN_TIME = 60000;
    /**
     * 上次获取短信验证码时间的默认值
     */
    private static final int DEFAULT_LAST_SMS_TIME = 0;
    /**
     * 上次获取语音验证码时间的默认值
     */
    private static final int DEFAULT_LAST_AUDIO_TIME = 0;
    /**
     * Receives each SMS countdown tick and its finish, in addition to the dialog's own button
     * updates; the voice countdown does not report to it.
     */
    protected TimerListener timerListener;
    protected StateListener stateListener;
    /**
     * Created anew by startSmsCountDown each time an SMS countdown begins, and cancelled by the
     * dismiss listener that bindListeners registers.
     */
    protected CountDownTimer smsTimer;
    /**
     * Replaced by sendAudioCode on every voice send, and by bindListeners when a saved voice
     * countdown is still running.
     */
    protected AudioCountDownTimer audioTimer;
    /**
     * Set by the setOnDismissListener override and called by the listener that bindListeners
     * registers, after both timers are cancelled.
     */
    protected DialogInterface.OnDismissListener dismissListener;
    /**
     * 控制刷新图片的逻辑防止重复刷新
     */
    private boolean maskLoading;
    /**
     * 是否允许忽略 默认值为true
     */
    protected boolean allowIgnore = true;
    /**
     * 配置文件控制 是否需要显示弹窗
     */
    protected boolean shouldShow = true;
    /**
     * 设置短信验证按钮上的文字
     */
    public String smsButtonText = "";

    /**
     * 记录当前状态
     */
    public int state = -1;
    /**
     * 统计总的倒计时时间
     */
    public long totalCountDownTime;
    /**
     * 统计语音总的倒计时时间
     */
    public long totalAudioCountDownTime;
    /**
     * Kept for resources, toasts, preferences and system services used inside the asynchronous
     * callbacks.
     */
    protected Context context;
    protected TextView titleView;
    protected TextView descriptionView;
    /**
     * Text changes here cache the number, reveal the captcha row and paint or fetch the captcha
     * image once the number passes AccountValidator.isValidPhone.
     */
    protected ClearEditText phoneEdit;
    /**
     * Revealed by the phone watcher; the captcha image load paints its bitmap only while this row
     * is visible.
     */
    protected LinearLayout maskImageLayout;
    protected EditText maskImageEdit;
    protected ImageView maskImageView;
    protected EditText smsCodeEdit;
    protected Button smsButton;
    protected TextView audioTagView;
    /**
     * May point to either of the two audio text views after the swap in the constructor; it always
     * ends up as the clickable voice link.
     */
    protected TextView audioButtonView;
    protected TextView audioTimerView;
    protected LinearLayout audioLayout;
    protected Button bindButton;
    protected Button closeButton;
    /**
     * 统计当前短信倒计时的时间
     */
    protected long smsRemaining;
    /**
     * 上次获取短信验证码的时间
     */
    protected long lastSmsTime;
    /**
     * 统计当前语音倒计时的时间
     */
    protected long audioRemaining;

    /**
     * Uses the noTitleDialog theme and a 60000 ms countdown for both SMS and voice codes.
     */
    public RegisterPhoneDialog(Context context) {
        this(context, R.style.noTitleDialog);
    }

    private RegisterPhoneDialog(Context context, int theme) {
        this(context, theme, DEFAULT_COUNT_DOWN_TIME);
    }

    private RegisterPhoneDialog(Context context, int theme, long totalCountDownTime) {
        super(context, theme);
        // Only a non-negative total is stored in the fields; the public constructor always passes
        // DEFAULT_COUNT_DOWN_TIME.
        if (totalCountDownTime >= 0) {
            this.totalCountDownTime = totalCountDownTime;
            totalAudioCountDownTime = totalCountDownTime;
        }
        this.context = context;
        // Restores the send times saved by earlier dialogs so that a countdown keeps running
        // across closing and reopening the dialog.
        lastSmsTime = PreferenceHelper.getInstance(context).getLong(KEY_LAST_SMS_TIME, DEFAULT_LAST_SMS_TIME);
        long lastAudioTime = PreferenceHelper.getInstance(this.context).getLong(KEY_LAST_AUDIO_TIME, DEFAULT_LAST_AUDIO_TIME);
        // Remaining time is last send plus total minus now. Example: an SMS sent 20000 ms ago with
        // a 60000 ms total leaves 40000 ms; a never-stored time of 0 gives a large negative value,
        // which bindListeners replaces with the full total.
        smsRemaining = lastSmsTime - System.currentTimeMillis() + totalCountDownTime;
        audioRemaining = lastAudioTime - System.currentTimeMillis() + totalCountDownTime;
        // Clamps the result when a saved time lies later than the current clock, which would
        // otherwise give more than the full countdown.
        if (smsRemaining > totalCountDownTime) {
            smsRemaining = totalCountDownTime;
        }
        if (audioRemaining > totalCountDownTime) {
            audioRemaining = totalCountDownTime;
        }
        setContentView(R.layout.dialog_register_phone);
        this.titleView = (TextView) this.findViewById(R.id.tv_title);
        this.descriptionView = (TextView) this.findViewById(R.id.tv_description);
        this.phoneEdit = (ClearEditText) this.findViewById(R.id.et_phone_number);
        this.maskImageLayout = (LinearLayout) this.findViewById(R.id.layout_mask_image);
        this.maskImageEdit = (EditText) this.findViewById(R.id.et_mask_image);
        this.maskImageView = (ImageView) this.findViewById(R.id.iv_mask_image);
        this.smsCodeEdit = (EditText) this.findViewById(R.id.et_mask_code);
        this.smsButton = (Button) this.findViewById(R.id.btn_get_sms);
        this.audioTagView = (TextView) this.findViewById(R.id.text1_tag);
        this.audioButtonView = (TextView) this.findViewById(R.id.text2_audio);
        this.audioTimerView = (TextView) this.findViewById(R.id.text3_timer);
        // If text2_audio does not read 语音验证码 (ignoring case), the two references are swapped, so
        // audioButtonView then points to text1_tag; both views get their text set right after.
        if (!AUDIO_CODE_TEXT.equalsIgnoreCase(audioButtonView.getText().toString())) {
            TextView temp;
            temp = audioTagView;
            audioTagView = audioButtonView;
            audioButtonView = temp;
        }
        audioTagView.setText(R.string.dialog_audio_text1);
        audioButtonView.setText(R.string.dialog_audio_text2);
        audioLayout = (LinearLayout) this.findViewById(R.id.text);
        audioButtonView.setTextColor(this.context.getResources().getColor(audioButtonColor));
        // audioHintVisible is static, so once any SMS countdown has passed 15 seconds the voice
        // row appears at once in every later dialog.
        if (audioHintVisible) {
            audioLayout.setVisibility(View.VISIBLE);
        }
        this.bindButton = (Button) this.findViewById(R.id.dialog_bind_phone);
        this.closeButton = (Button) this.findViewById(R.id.close);
        // The bind button stays disabled until the code field has text; the smsCodeEdit watcher
        // toggles it.
        this.bindButton.setEnabled(false);
        this.bindButton.setTextColor(this.context.getResources().getColor(R.color.get_sms_color_unenable));
        // Replaces the field default with the string resource; setSmsButtonText can still override
        // it afterwards.
        smsButtonText = this.context != null ? this.context.getString(R.string.dialog_register_phone_get_sms) : this.smsButtonText;

    }

    /**
     * 设置全局回调
     */
    public static void setGlobalCallback(RegisterCallback call) {
        // Static, so one callback serves every instance; bindMobilePhone reports success with the
        // bound number and failure without arguments.
        globalCallback = call;
    }

    /**
     * 启动短信倒计时
     */
    private void startSmsCountDown() {
        // Starts from smsRemaining, which is the full total after a finish or the restored
        // remainder from bindListeners; each tick writes back into smsRemaining.
        this.smsTimer = new SmsCountDownTimer(this.smsRemaining);
        this.smsTimer.start();
        Logger.log("AccountRegisterPhoneDialog: count down timer startActivity....." + this.smsRemaining);
    }

    /**
     * 校验图片验证码后发送验证码
     *
     * @param type 1: 短信验证码, 2: 语音验证码
     */
    private void verifyMaskAndSend(final int type) {
        // Shared path for both code requests: validate the phone, verify the typed captcha against
        // the cached token, and only then send the SMS code (type 1) or voice code (type 2).
        String input_phonenumber = this.phoneEdit.getText().toString();
        if (TextUtils.isEmpty(input_phonenumber) || !AccountValidator.isValidPhone(input_phonenumber)) {
            Toast.makeText(this.context, R.string.input_correct_phonenumber, Toast.LENGTH_SHORT).show();
        } else {
            final String maskCode = this.maskImageEdit.getText().toString();
            // With no cached token nothing happens, not even a toast; the token arrives from
            // refreshMaskImage.
            if (cachedMaskCode != null) {
                Logger.log("AccountRegisterPhoneDialog: verify startActivity: " + cachedMaskCode.getToken() + ", img:" + cachedMaskCode.getImg());
                LegacyAccountApi.verifyCaptcha(maskCode, cachedMaskCode.getToken(), new RequestCallback2() {


                    @Override
                    public void onError(int errorCode, String message) {
                        Logger.log("AccountRegisterPhoneDialog: verify success: " + message);
                        // The verify call reports its result through onError; a message equal to
                        // VERIFY_SUCCESS_CODE counts as a passed captcha, any other message as a
                        // wrong one.
                        if (message.equals(VERIFY_SUCCESS_CODE)) {
                            if (type == 1) {
                                // sendSmsCode returns true once the request is queued, so the
                                // countdown starts and the send time is saved before the server
                                // answers; a later server failure ends the timer through its
                                // onFinish.
                                if (sendSmsCode()) {
                                    disableSmsAndStartCountDown();
                                    PreferenceHelper.getInstance(context).putLong(KEY_LAST_SMS_TIME, System.currentTimeMillis());
                                }
                            } else {
                                // The voice path handles its own timer and saved time, starting
                                // them only after the server accepts the send.
                                sendAudioCode();
                            }
                        } else {
                            reportVerifyFailure(message);
                            Toast.makeText(context, R.string.mask_code_error, Toast.LENGTH_SHORT).show();
                            // 2 is STATE_FAILED; the dialog stays open so the user can retry.
                            state = 2;
                            if (stateListener != null) {
                                stateListener.onStateChanged(state);
                            }
                        }
                    }

                    // Logs the failure under the SMS or voice BI event according to type, with an
                    // empty message when none is given.
                    private void reportVerifyFailure(String message) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put(BI_KEY_RESULT, BI_RESULT_FAILURE);
                        map.put(BI_KEY_MESSAGE, message == null ? "" : message);
                        if (type == 1) {
                            BiManager.getInstance().logEventWithExtras(RegisterPhoneDialog.class.getName(), BI_EVENT_GET_CODE, map);
                        } else {
                            BiManager.getInstance().logEventWithExtras(RegisterPhoneDialog.class.getName(), BI_EVENT_GET_VOICE_CODE, map);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String message, Throwable error) {
                        // A network failure of the verify request shows a toast, logs a failure
                        // event and reports STATE_FAILED.
                        Toast.makeText(context, R.string.networkIsUnavailable, Toast.LENGTH_SHORT).show();
                        reportVerifyFailure(message);
                        state = 2;
                        if (stateListener != null) {
                            stateListener.onStateChanged(state);
                        }
                    }

                    @Override
                    public void onRequestStart() {

                    }

                    @Override
                    public void onRequestEnd() {

                    }
                });
            }

        }
    }

    private void bindMobilePhone() {
        // Submits the typed phone and SMS code with the current access token. A phone that fails
        // validation returns silently with no message.
        final String phone = phoneEdit.getText().toString();
        final String authCode = smsCodeEdit.getText().toString();
        if (!AccountValidator.isValidPhone(phone)) {
            return;
        }
        // One map shared by both callbacks, filled with the result and, on failure, the server
        // message for the confirm BI event.
        final HashMap<String, String> params = new HashMap<String, String>();
        BindMobilePhoneRequest request = new BindMobilePhoneRequest.Builder(AppConfig.getInstance().getAccessToken(), phone, authCode).build();
        AccountApi.getInstance().bindMobilePhone(context, request, new BaseResponseCallback<BindMobilePhoneResponse>() {


            @Override
            public void doSuccess(BindMobilePhoneResponse bindMobilePhoneResponse) {
                Toast.makeText(context, R.string.bind_phone_num_success, Toast.LENGTH_SHORT).show();
                // Updates the locally held user info, so a later show finds a bound number and
                // reports STATE_ALREADY_BOUND.
                AccountManager.getInstance().getUserInfo().setMobile(phone);
                AccountManager.getInstance().notifyAccountModified();
                // Set before dismiss so that dismiss reports STATE_BIND_SUCCESS to the listener.
                state = 1;
                params.put(BI_KEY_RESULT, BI_RESULT_SUCCESS);
                BiManager.getInstance().logEventWithExtras(RegisterPhoneDialog.class.getName(), BI_EVENT_CONFIRM, params);
                dismiss();
                if (globalCallback != null) {
                    globalCallback.onSuccess(phone);
                }
            }

            @Override
            public boolean doFailed(int statusCode, BindMobilePhoneResponse bindMobilePhoneResponse) {
                // A failed bind fetches a fresh captcha image and token.
                refreshMaskImage();
                state = 2;
                params.put(BI_KEY_RESULT, BI_RESULT_FAILURE);
                params.put(BI_KEY_MESSAGE, bindMobilePhoneResponse != null ? bindMobilePhoneResponse.getMessage() : "");
                BiManager.getInstance().logEventWithExtras(RegisterPhoneDialog.class.getName(), BI_EVENT_CONFIRM, params);
                if (stateListener != null) {
                    stateListener.onStateChanged(state);
                }
                if (globalCallback != null) {
                    globalCallback.onFailure();
                }
                // The return value is left to the base callback's own failure handling.
                return super.doFailed(statusCode, bindMobilePhoneResponse);
            }
        });

    }

    public static RegisterCallback getGlobalCallback() {
        return globalCallback;
    }

    private void refreshMaskImage() {
        // Shows a loading placeholder and sets maskLoading so the phone watcher does not start a
        // second fetch while this one is running.
        maskImageView.setBackgroundResource(R.drawable.ic_bind_number_loading);
        maskImageView.setImageDrawable(new ColorDrawable(0xffffff));
        maskLoading = true;
        LegacyAccountApi.fetchMaskCode(new ResponseCallback<MaskCode>() {


            @Override
            public void onFail(int statusCode, MaskCode maskCode, Map<String, String> header, boolean fromCache, final long elapsedTime, String message) {
                // On a failed fetch the refresh icon is shown; tapping the image calls this method
                // again.
                maskImageView.setImageResource(R.mipmap.ic_phone_dialog_refresh);
                maskImageView.setBackgroundColor(0xffffff);
                state = 2;
                maskLoading = false;
                if (stateListener != null) {
                    stateListener.onStateChanged(state);
                }
            }

            @Override
            public void onSuccess(int statusCode, final MaskCode maskCode, Map<String, String> header, boolean fromCache, final long elapsedTime, String message) {
                Logger.log("AccountRegisterPhoneDialog: get success: " + maskCode.getToken() + ", img:" + maskCode.getImg());
                // The token is cached before the image loads, so verifyMaskAndSend can use it even
                // if the image load fails.
                cachedMaskCode = maskCode;
                // The image path is prefixed with HTTPS_PREFIX and given the current time as a
                // timestamp parameter, so each request URL differs.
                ImageLoader.getInstance(context).loadImage(HTTPS_PREFIX + maskCode.getImg() + "&timestamp=" + System.currentTimeMillis(), new ImageLoaderCompat.ImageListener() {

                    @Override
                    public void onResponse(ImageLoaderCompat.ImageContainer imageLoaderResult, boolean isInMemery) {
                        // The bitmap is painted only while the captcha row is visible, but it is
                        // always kept on cachedMaskCode so the phone watcher or a later dialog can
                        // paint it without a new fetch.
                        if (maskImageLayout.getVisibility() == View.VISIBLE)
                            maskImageView.setImageBitmap(imageLoaderResult.getBitmap());
                        cachedMaskCode.setBitmap(imageLoaderResult.getBitmap());
                        maskLoading = false;
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // maskLoading is cleared on every outcome so that a later tap or phone
                        // edit can try again.
                        maskImageView.setImageResource(R.mipmap.ic_phone_dialog_refresh);
                        maskImageView.setBackgroundResource(R.mipmap.ic_phone_dialog_refresh);
                        maskLoading = false;
                    }
                });
            }


        });
    }

    /**
     * The static style setters apply to dialogs built afterwards, since bindListeners and
     * updateSmsButton read these fields when they run.
     */
    public static void setBindButtonBackground(int drawabled) {
        bindButtonBackground = drawabled;
    }

    public static void setSmsButtonBackground(int drawable) {
        smsButtonBackground = drawable;
    }

    public static void setSmsButtonColor(int colorID) {
        smsButtonColor = colorID;
    }

    @Override
    public void show() {
        // Logged on every call, including when one of the checks below stops the dialog from
        // showing.
        BiManager.getInstance().logEvent(getClass().getName(), BI_EVENT_SHOW_TRANSFER);
        // Checks run in this order: overseas, no network country, not logged in, number already
        // bound, then config and show interval. The first that matches sets its state, notifies
        // the listener if one is set and returns.
        if (LocaleUtils.isOverseasUser(this.context)) {
            // 如果是海外地区
            this.state = STATE_OVERSEAS;
            if (stateListener != null)
                stateListener.onStateChanged(state);
            return;
        }
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // An empty ISO code stops the dialog only for users whose isHujia returns true.
        String countryIso = telephonyManager.getNetworkCountryIso();
        // 无法获取用户所在的国家时不显示
        if (AccountManager.getInstance().getUserInfo().isHujia() && TextUtils.isEmpty(countryIso)) {
            this.state = STATE_NO_COUNTRY;
            if (stateListener != null)
                stateListener.onStateChanged(state);
            return;

        }
        if (!AccountManager.getInstance().isLogin()) {
            this.state = STATE_NOT_LOGGED_IN;
            if (this.stateListener != null) {
                this.stateListener.onStateChanged(this.state);
            }
            return;
        }
        // 如果已经绑定过手机，则不显示
        if (!TextUtils.isEmpty(AccountManager.getInstance().getUserInfo().getMobile())) {
            this.state = STATE_ALREADY_BOUND;
            if (this.stateListener != null) {
                this.stateListener.onStateChanged(this.state);
            }
            return;
        }
        // Written by dismiss; 0 when the dialog was never dismissed, which always passes the
        // interval check.
        long lastDialogShow = PreferenceHelper.getInstance(context).getLong(KEY_LAST_SHOW_TIME, 0);
        // shouldShow and allowIgnore hold the defaults true until loadConfig's callback assigns
        // them.
        if (shouldShow) {
            // An ignorable dialog waits SHOW_INTERVAL, three days or 259200000 ms, after the last
            // dismiss; when ignoring is not allowed the interval is skipped and the dialog shows
            // every time.
            if (allowIgnore && System.currentTimeMillis() - lastDialogShow <= SHOW_INTERVAL) {
                // Without a listener the state field is left unchanged on this path and on the
                // config path below.
                if (stateListener == null)
                    return;
                state = STATE_SHOWN_RECENTLY;
                stateListener.onStateChanged(state);
                return;

            }
            BiManager.getInstance().logEvent(this.getClass().getName(), BI_EVENT_SHOW);
            super.show();
        } else {
            if (stateListener == null)
                return;
            state = STATE_HIDDEN_BY_CONFIG;
            stateListener.onStateChanged(state);
        }
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        // The caller's listener is stored rather than set on the dialog. The listener that
        // bindListeners sets through super cancels both timers first and then forwards to it. If
        // build was not called, this listener is never invoked.
        this.dismissListener = listener;
    }

    @Override
    public void dismiss() {
        // The show time is recorded at dismissal, so the three-day interval in show counts from
        // the last close or successful bind.
        PreferenceHelper.getInstance(context).putLong(KEY_LAST_SHOW_TIME, System.currentTimeMillis());
        if (stateListener != null) {
            // Reports the current state: STATE_IGNORED or STATE_CLOSED from the close button,
            // STATE_BIND_SUCCESS after a bind, or an earlier failure code or -1 when dismissed
            // another way.
            stateListener.onStateChanged(state);
        }
        BiManager.getInstance().logEvent(getClass().getName(), BI_EVENT_CLOSE);
        super.dismiss();
    }

    /**
     * 设置标题
     */
    public RegisterPhoneDialog setTitleText(@StringRes int resId) {
        this.titleView.setText(resId);
        return this;
    }

    /**
     * 设置标题
     */
    public RegisterPhoneDialog setTitle(String title) {
        this.titleView.setText(title);
        return this;
    }

    /**
     * 设置描述
     */
    public RegisterPhoneDialog setDescription(@StringRes int resId) {
        this.descriptionView.setText(resId);
        return this;
    }

    /**
     * 设置描述
     */
    public RegisterPhoneDialog setDescription(String description) {
        this.descriptionView.setText(description);
        return this;
    }

    /**
     * 设置绑定按钮文字
     */
    public RegisterPhoneDialog setBindButtonText(String bindText) {
        this.bindButton.setText(bindText);
        return this;
    }

    /**
     * 设置获取短信验证码的文字
     */
    public RegisterPhoneDialog setSmsButtonText(String sms) {
        // Only stored; the button shows it the next time updateSmsButton sets the idle text.
        this.smsButtonText = sms;
        return this;
    }


    /**
     * 设置倒计时监听
     */
    public RegisterPhoneDialog setTimerListener(TimerListener listener) {
        this.timerListener = listener;
        return this;
    }

    /**
     * 设置监听
     */
    public RegisterPhoneDialog setStateListener(StateListener listener) {
        this.stateListener = listener;
        return this;
    }

    /**
     * 根据参数决定短信按钮是否可点击
     */
    protected void updateSmsButton(boolean able) {
        // Enabled shows smsButtonText in smsButtonColor. Disabled greys the button and, once the
        // countdown has run at least one second, shows the whole seconds left instead of the idle
        // text.
        if (able) {
            this.smsButton.setEnabled(true);
            this.smsButton.setTextColor(this.context.getResources().getColor(smsButtonColor));
        } else {
            this.smsButton.setEnabled(false);
            this.smsButton.setTextColor(this.context.getResources().getColor(R.color.get_sms_color_unenable));
            // Example with a 60000 ms total: smsRemaining 42500 shows "42 s"; during the first
            // second, such as 59500, the check fails and the idle text stays. When idle,
            // smsRemaining equals the total, so the idle text shows.
            if (this.smsRemaining < (totalCountDownTime - 1000)) {
                int seconds = (int) (this.smsRemaining / ONE_SECOND_MILLIS);
                this.smsButton.setText(seconds + " s");
                return;
            }
        }
        this.smsButton.setText(smsButtonText);
    }

    /**
     * 点击短信获取验证码后,不可在点击,并开启倒计时的操作
     */
    protected void disableSmsAndStartCountDown() {
        // Greys the button at once rather than waiting for the first tick.
        this.smsButton.setEnabled(false);
        this.smsButton.setTextColor(this.context.getResources().getColor(R.color.get_sms_color_unenable));
        startSmsCountDown();
    }

    /**
     * 对话框构建后 注册事件监听
     */
    public RegisterPhoneDialog build() {
        // Must be called before show: it attaches every listener, restores countdowns and cached
        // input, starts loading the config and sizes the window.
        bindListeners();
        loadConfig();
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            // Width is 85% of the screen, e.g. 918 px on a 1080 px screen; height wraps the
            // content.
            dialogWindow.setLayout((int) (DensityUtils.getScreenSize().x * WIDTH_RATIO), WindowManager.LayoutParams.WRAP_CONTENT);
        }
        return this;
    }

    /**
     * 发送语音验证码
     */
    public boolean sendAudioCode() {
        // Sends a voice code for the typed phone with no captcha check of its own; the voice link
        // reaches it through verifyMaskAndSend. Returns false only for an invalid phone; true
        // means the request was queued.
        String phone = phoneEdit.getText().toString();
        if (TextUtils.isEmpty(phone) || !AccountValidator.isValidPhone(phone)) {
            Toast.makeText(this.context, R.string.input_correct_phonenumber, Toast.LENGTH_SHORT).show();
            return false;
        } else {
            // A new voice timer with the full length is created for every send. It starts only in
            // doSuccess, after the server accepts the request.
            if (audioTimer != null) {
                audioTimer.cancel();
            }
            audioTimer = new AudioCountDownTimer(totalAudioCountDownTime);
            final HashMap<String, String> params = new HashMap<String, String>();
            // setMsgType(2) sets this request apart from the SMS send, which leaves the message
            // type unset.
            SendSMSValidCodeRequest request = new SendSMSValidCodeRequest.Builder(1004).setMobile(phone).setMsgType(2).build();
            AccountApi.getInstance().sendSmsValidCode(context, request, new BaseResponseCallback<SendSMSValidCodeResponse>() {


                @Override
                public boolean doFailed(int statusCode, SendSMSValidCodeResponse sendSMSValidCodeResponse) {
                    if (audioTimer != null) {
                        // Calling onFinish directly restores the voice link and resets
                        // audioRemaining, since the timer was created but not started.
                        audioTimer.onFinish();
                    }
                    state = 2;
                    if (stateListener != null) {
                        stateListener.onStateChanged(state);
                    }
                    params.put(BI_KEY_RESULT, BI_RESULT_FAILURE);
                    params.put(BI_KEY_MESSAGE, sendSMSValidCodeResponse != null ? sendSMSValidCodeResponse.getMessage() : "");
                    BiManager.getInstance().logEventWithExtras(RegisterPhoneDialog.class.getName(), BI_EVENT_GET_VOICE_CODE, params);
                    return super.doFailed(statusCode, sendSMSValidCodeResponse);
                }

                @Override
                public void doSuccess(SendSMSValidCodeResponse response) {
                    Toast.makeText(context, R.string.dialog_register_phone_audio, Toast.LENGTH_LONG).show();
                    params.put(BI_KEY_RESULT, BI_RESULT_SUCCESS);
                    BiManager.getInstance().logEventWithExtras(RegisterPhoneDialog.class.getName(), BI_EVENT_GET_VOICE_CODE, params);
                    audioTimer.start();
                    // Saved so a reopened dialog resumes the voice countdown through the
                    // constructor's calculation.
                    PreferenceHelper.getInstance(context).putLong(KEY_LAST_AUDIO_TIME, System.currentTimeMillis());
                }
            });
            return true;
        }
    }

    /**
     * 获取确定按钮
     */
    public Button getBindButton() {
        return bindButton;
    }

    /**
     * 获取关闭按钮
     */
    public Button getCloseButton() {
        return closeButton;
    }

    /**
     * 获取短消验证码按钮
     */
    public Button getSmsButton() {
        return smsButton;
    }

    /**
     * 获取短信倒计时
     */
    public CountDownTimer getSmsCountDownTimer() {
        return smsTimer;
    }

    /**
     * 发送短信验证码
     */
    public boolean sendSmsCode() {
        // Sends the SMS code and returns true once the request is queued; the caller starts the
        // countdown. Returns false with a toast for an invalid phone.
        String phone = phoneEdit.getText().toString();
        if (TextUtils.isEmpty(phone) || !AccountValidator.isValidPhone(phone)) {
            Toast.makeText(this.context, R.string.input_correct_phonenumber, Toast.LENGTH_SHORT).show();
            return false;
        }
        final HashMap<String, String> params = new HashMap<String, String>();
        SendSMSValidCodeRequest request = new SendSMSValidCodeRequest.Builder(1004).setMobile(phone).build();
        AccountApi.getInstance().sendSmsValidCode(context, request, new BaseResponseCallback<SendSMSValidCodeResponse>() {

            @Override
            public boolean doFailed(int statusCode, SendSMSValidCodeResponse response) {
                if (smsTimer != null) {
                    // Ends the countdown the caller started: onFinish refreshes the captcha,
                    // cancels the timer and re-enables the button.
                    smsTimer.onFinish();
                }
                state = 2;
                if (stateListener != null) {
                    stateListener.onStateChanged(state);
                }
                params.put(BI_KEY_RESULT, BI_RESULT_FAILURE);
                params.put(BI_KEY_MESSAGE, response != null ? response.getMessage() : "");
                BiManager.getInstance().logEventWithExtras(RegisterPhoneDialog.class.getName(), BI_EVENT_GET_CODE, params);
                return super.doFailed(statusCode, response);
            }

            @Override
            public void doSuccess(SendSMSValidCodeResponse response) {
                Toast.makeText(context, R.string.dynamiccode_sendto_phone, Toast.LENGTH_SHORT).show();
                params.put(BI_KEY_RESULT, BI_RESULT_SUCCESS);
                BiManager.getInstance().logEventWithExtras(RegisterPhoneDialog.class.getName(), BI_EVENT_GET_CODE, params);
            }
        });
        return true;
    }

    /**
     * 获取配置信息
     */
    protected void loadConfig() {
        // Loads registdialog.json through DoraemonManager; the callback then reads the
        // allow_ignore and should_show flags.
        ResourceItem resourceItem = new ResourceItem(CONFIG_FILE_NAME, HJKitResourceType.CONFIG);
        DoraemonManager.getInstance().prepareAndLoad(this.context, resourceItem, new DoraemonManager.PreparedListener() {
            @Override
            public <D extends BaseModel> void onPreparedFinished(D model) {
                try {
                    // The two flags are read after the model's JSON is replaced with the parsed
                    // bind_mobile value.
                    String content = ((HybridConfig) model).getJsonValue(CONFIG_KEY_BIND_MOBILE);
                    JSONObject json_bind = new JSONObject(content);
                    ((HybridConfig) model).setJson(json_bind);
                    String content_allow_ignore = ((HybridConfig) model).getJsonValue(CONFIG_KEY_ALLOW_IGNORE);
                    if (!TextUtils.isEmpty(content_allow_ignore)) {
                        content_allow_ignore = content_allow_ignore.trim();
                    }
                    // Boolean.valueOf gives true only for "true" in any letter case; a missing key
                    // (null) or any other text gives false, so a config without allow_ignore
                    // disables ignoring.
                    allowIgnore = Boolean.valueOf(content_allow_ignore);
                    String content_should_show = ((HybridConfig) model).getJsonValue(CONFIG_KEY_SHOULD_SHOW);
                    if (!TextUtils.isEmpty(content_should_show)) {
                        content_should_show = content_should_show.trim();
                    }
                    // Same rule: a missing or non-true should_show hides the dialog on the next
                    // show.
                    shouldShow = Boolean.valueOf(content_should_show);
                } catch (Exception e1) {
                    // If a step throws, fields not yet assigned keep their values, so allowIgnore
                    // may change while shouldShow stays as it was.
                    e1.printStackTrace();
                }
            }
        });
    }

    /**
     * 注册监听器
     */
    protected void bindListeners() {

        // A non-positive remainder means the saved countdown expired or never ran; the full total
        // then marks the idle state.
        if (smsRemaining <= 0) {
            smsRemaining = totalCountDownTime;
        }
        if (audioRemaining <= 0) {
            audioRemaining = totalAudioCountDownTime;
        }
        //根据时间间隔来处理显示逻辑
        if (audioRemaining != totalAudioCountDownTime) {
            audioTimer = new AudioCountDownTimer(audioRemaining);
            audioTimer.start();
        }

        // Resuming the SMS countdown also restores the typed captcha text. Otherwise the captcha
        // field is cleared and the button shows its idle text but stays disabled until captcha
        // text is typed.
        if (smsRemaining != totalCountDownTime) {
            disableSmsAndStartCountDown();
            if (!TextUtils.isEmpty(cachedMaskInput))
                this.maskImageEdit.setText(cachedMaskInput);
        } else {
            this.maskImageEdit.setText(null);
            updateSmsButton(true);
            // updateSmsButton(true) sets the idle text and colour; the button is then disabled
            // again so only the captcha watcher enables it.
            this.smsButton.setEnabled(false);
            this.smsButton.setTextColor(this.context.getResources().getColor(R.color.get_sms_color_unenable));
        }
        smsButton.setBackgroundResource(smsButtonBackground);
        bindButton.setBackgroundResource(bindButtonBackground);

        // Tapping the image fetches a new captcha at any time.
        this.maskImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                refreshMaskImage();
            }
        });

        this.audioButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyMaskAndSend(2);
            }
        });
        this.phoneEdit.addTextChangedListener(new TextWatcher() {


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit that yields a valid phone caches it, reveals the captcha row and
                // paints the cached image, or fetches one when none is cached and no fetch is
                // running. A cached token without a bitmap leads to no fetch here.
                if (AccountValidator.isValidPhone(s.toString())) {
                    cachedPhone = s.toString();
                    maskImageLayout.setVisibility(View.VISIBLE);
                    if (cachedMaskCode != null && cachedMaskCode.getBitmap() != null) {
                        maskImageView.setImageBitmap(cachedMaskCode.getBitmap());
                    } else if (cachedMaskCode == null && !maskLoading) {
                        refreshMaskImage();
                    }
                    BiManager.getInstance().logEvent(RegisterPhoneDialog.class.getName(), BI_EVENT_INPUT);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        this.maskImageEdit.addTextChangedListener(new TextWatcher() {


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Cached on every edit so that a reopened dialog resuming the SMS countdown
                // refills it.
                cachedMaskInput = s.toString();
                if (s.length() > 0) {
                    // During a countdown smsRemaining differs from the total, so typing does not
                    // enable the button; clearing the field calls updateSmsButton(false), which
                    // shows seconds while counting.
                    if (smsRemaining == totalCountDownTime) {
                        updateSmsButton(true);
                        BiManager.getInstance().logEvent(RegisterPhoneDialog.class.getName(), BI_EVENT_INPUT_CODE);
                    }
                } else {
                    updateSmsButton(false);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        this.smsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                verifyMaskAndSend(1);
            }
        });
        this.smsCodeEdit.addTextChangedListener(new TextWatcher() {


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    bindButton.setEnabled(true);
                    bindButton.setTextColor(Color.WHITE);
                } else {
                    bindButton.setEnabled(false);
                    bindButton.setTextColor(context.getResources().getColor(R.color.get_sms_color_unenable));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets STATE_IGNORED when the config allows ignoring, otherwise STATE_CLOSED,
                // before dismiss reports it.
                state = allowIgnore ? STATE_IGNORED : STATE_CLOSED;
                dismiss();
            }
        });

        this.bindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindMobilePhone();
            }

        });
        // Registered through super because this class's own setOnDismissListener only stores the
        // caller's listener.
        super.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // Cancelling stops ticks after dismissal; the next constructor rebuilds the
                // remaining times from the saved send times.
                if (smsTimer != null) {
                    smsTimer.cancel();
                }
                if (audioTimer != null) {
                    audioTimer.cancel();
                }
                if (dismissListener != null) {
                    dismissListener.onDismiss(dialog);
                }
            }
        });
        // setText triggers the phone watcher above; the branch below then paints the cached bitmap
        // or fetches a captcha. Without a cached phone a captcha is fetched ahead, its bitmap
        // stored but painted only if the row is visible.
        if (!TextUtils.isEmpty(cachedPhone)) {
            phoneEdit.setText(cachedPhone);
            if (cachedMaskCode != null && cachedMaskCode.getBitmap() != null) {
                maskImageView.setImageBitmap(cachedMaskCode.getBitmap());
            } else {
                refreshMaskImage();
            }
        } else {
            refreshMaskImage();
        }
    }

    /**
     * 返回配置文件控制是否需要显示绑定弹窗
     */
    public boolean isShouldShow() {
        return shouldShow;
    }

    public boolean isShowEnabled() {
        // Returns the same value as isShouldShow.
        return shouldShow;
    }

    /**
     * 回调者
     */
    public interface RegisterCallback {

        /**
         * 失败后的回调
         */
        void onFailure();

        /**
         * 成功回调
         */
        void onSuccess(String phone);
    }

    /**
     * 更新状态
     */
    public interface StateListener {
        /**
         * 状态改变
         */
        void onStateChanged(int action);
    }

    /**
     * Mirrors the SMS countdown only; set through setTimerListener.
     */
    public interface TimerListener {
        /***
         * 同步控制
         */
        void onTick(long millisUntilFinished);

        /**
         * 同步控制消失
         */
        void onFinish();

    }

    /**
     * Ticks once per second; each tick updates smsRemaining and the button label.
     */
    private class SmsCountDownTimer extends CountDownTimer {
        public SmsCountDownTimer(long millisInFuture) {
            super(millisInFuture, ONE_SECOND_MILLIS);
            Logger.log("AccountRegisterPhoneDialog: count down timer init....." + millisInFuture);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (timerListener != null) {
                timerListener.onTick(millisUntilFinished);
            }
            smsRemaining = millisUntilFinished;
            updateSmsButton(false);
            // Reveals the voice row once more than 15 s have elapsed: with a 60000 ms total,
            // remaining 44000 means 16000 ms elapsed.
            if (totalCountDownTime - smsRemaining > AUDIO_HINT_DELAY_SECONDS * ONE_SECOND_MILLIS) {
                audioLayout.setVisibility(View.VISIBLE);
                audioHintVisible = true;
            }
        }

        @Override
        public void onFinish() {
            Logger.log("AccountRegisterPhoneDialog: timer finish......" + smsRemaining);
            if (timerListener != null) {
                timerListener.onFinish();
            }
            // A new captcha is fetched so the next send is verified against a new token; resetting
            // smsRemaining to the total lets the captcha watcher enable the button again.
            refreshMaskImage();
            cancel();
            smsRemaining = totalCountDownTime;
            updateSmsButton(true);
        }
    }

    /**
     * While running it hides the voice link and shows the seconds left in the timer view; on
     * finish it restores the link and its colour.
     */
    private class AudioCountDownTimer extends CountDownTimer {


        public AudioCountDownTimer(long millisInFuture) {
            super(millisInFuture, ONE_SECOND_MILLIS);
        }

        /**
         * Callback fired on regular interval.
         *
         * @param millisUntilFinished The amount of time until finished.
         */
        @Override
        public void onTick(long millisUntilFinished) {
            audioRemaining = millisUntilFinished;
            audioTagView.setText(R.string.str_register_audio_tag);
            // Example: 37800 ms remaining shows （37s）.
            int seconds = (int) (audioRemaining / ONE_SECOND_MILLIS);
            audioTimerView.setText("（" + seconds + "s）");
            audioTimerView.setVisibility(View.VISIBLE);
            audioButtonView.setVisibility(View.GONE);

        }

        /**
         * Callback fired when the time is up.
         */
        @Override
        public void onFinish() {
            cancel();
            audioTimerView.setVisibility(View.GONE);
            audioButtonView.setVisibility(View.VISIBLE);
            audioTagView.setText(R.string.dialog_audio_text1);
            audioButtonView.setText(R.string.dialog_audio_text2);
            audioButtonView.setTextColor(context.getResources().getColor(audioButtonColor));
            // The full total marks the voice countdown as idle, the same value bindListeners
            // compares against.
            audioRemaining = totalAudioCountDownTime;

        }
    }

}
