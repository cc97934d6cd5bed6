/*
 * Covers its host with either a loading view or an error state built from an ErrorInfo entry,
 * which supplies text, picture and button label resources. showErrorInfo hides the loading view,
 * then shows or hides each part according to whether its resource id is zero. Clicks on the action
 * or contact buttons go to a ReloadListener or ContactListener set by the host, and one entry
 * makes the action button act as contact. setLoading only toggles the loading view and, when
 * turned on, makes the whole layout visible.
 */
package com.quavivik.dict.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.quavivik.dict.R;
import com.quavivik.dict.framework.bi.BuriedPointReporter;
import com.quavivik.dict.framework.bi.BuriedPointType;
import com.quavivik.dict.utils.DictAppUtils;

/**
 * Overlay that shows an error text, picture and action button chosen by ErrorInfo, or a loading
 * view. It is driven through showErrorInfo and setLoading.
 */
public class ErrorLayout extends FrameLayout implements View.OnClickListener {

    private ErrorInfo errorInfo;

    private TextView infoText;
    private ImageView picView;
    private TextView handleButton;
    private RelativeLayout loadingLayout;
    private TextView contactButton;

    private ReloadListener reloadHelper;
    private ContactListener contactHelper;

    /**
     * 错误类型.
     */
    public enum ErrorInfo {

        /**
         * A zero resource id hides that part in showErrorInfo; HIDE_LAYOUT hides the whole layout
         * rather than its parts.
         */
        HIDE_LAYOUT(0, 0, 0),
        ERROR_TIME_OUT(R.string.word_empty_time_out, R.drawable.pic_net,
                R.string.word_empty_reload),
        ERROR_SERVER_ERROR(R.string.word_empty_server_error, R.drawable.pic_404, 0),
        ERROR_NO_NETWORK(R.string.network_error_check, R.drawable.pic_net,
                R.string.word_empty_refresh),

        WORD_TIME_OUT_MORE(R.string.word_empty_time_out_more, 0,
                R.string.word_empty_reload),
        /**
         * Its action button calls the contact listener instead of reloading.
         */
        WORD_NOT_INCLUDE(R.string.word_empty_not_include, R.drawable.pic_sendmail,
                R.string.word_empty_contact_us),
        /**
         * This entry and the next one are the only ones that also show the separate contact
         * button.
         */
        WORD_NOT_INCLUDE_J2C(R.string.word_empty_not_include_j2c, R.drawable.pic_sendmail,
                R.string.word_empty_c2j),
        WORD_NOT_INCLUDE_C2J(R.string.word_empty_not_include_j2c, R.drawable.pic_sendmail,
                R.string.word_empty_j2c),

        WORD_WIFI_ONLY(R.string.word_close_WiFi_only, 0, R.string.word_empty_close_WiFi_only),
        WORD_NODATA_WIFI_ONLY(R.string.word_close_WiFi_only, R.drawable.pic_wifi,
                R.string.word_empty_close_WiFi_only),
        WORD_NO_NETWORK(R.string.word_network_error_more, 0, R.string.word_empty_refresh),
        WORD_NO_DATA_NOR_LOCALDICT(R.string.word_network_error_check, R.drawable.pic_net,
                R.string.word_empty_refresh),
        WORD_NO_DATA(R.string.network_error_dict, R.drawable.pic_net,
                R.string.word_empty_refresh),

        SPEECH_SERVER_ERROR(R.string.speech_server_error, R.drawable.pic_404, 0),
        DISCOVERY_ERROR_NO_NETWORK(R.string.discover_no_net, R.drawable.pic_net,
                R.string.word_empty_refresh),
        SUPER_RANKING_ERROR_NO_NETWORK(R.string.super_ranking_no_net, R.drawable.pic_net,
                R.string.word_empty_refresh),

        HOTWORD_HISTORY_TIMEOUT(R.string.hotword_history_time_out, R.drawable.pic_net,
                R.string.word_empty_refresh),
        RECOMMEND_WORD_ADD_NET_ERROR(R.string.word_recommend_time_out, R.drawable.pic_net,
                R.string.word_empty_refresh),
        RECOMMEND_WORD_ADD_DATA(R.string.word_recommend_time_out, R.drawable.pic_net,
                R.string.word_empty_refresh),

        MAIN_NO_NETWORK(R.string.main_error_no_network, R.drawable.pic_net,
                R.string.word_empty_reload),
        MAIN_SERVER_ERROR(R.string.main_error_server_error, R.drawable.pic_404,
                R.string.word_empty_reload),
        MAIN_TIMEOUT(R.string.main_error_time_out, R.drawable.pic_net,
                R.string.word_empty_reload),

        READING_TIMEOUT(R.string.reading_error_time_out, R.drawable.pic_net, R.string.word_empty_reload),
        ;

        private int infoResId;
        private int picResId;
        private int btnResId;

        ErrorInfo(int infoResId, int picResId, int btnResId) {
            this.infoResId = infoResId;
            this.picResId = picResId;
            this.btnResId = btnResId;
        }
    }

    public ErrorLayout(Context context) {
        this(context, null);
    }

    public ErrorLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ErrorLayout(@NonNull Context context, @Nullable AttributeSet attrs, int
            defStyle) {
        super(context, attrs, defStyle);
        initViews(attrs, defStyle);
    }

    private void initViews(AttributeSet attrs, int defStyle) {

        Drawable background;

        // The attribute set may be null when built from code; the style then decides what index 0
        // holds.
        TypedArray typedArray = getContext().obtainStyledAttributes(
                attrs, R.styleable.ErrorLayout, defStyle, 0);

        // 第一个属性为背景
        background = typedArray.getDrawable(0);

        // Recycled right after reading because the TypedArray is a shared resource.
        typedArray.recycle();

        View layout = LayoutInflater.from(getContext()).inflate(R.layout
                .view_error_layout, this);
        infoText = (TextView) layout.findViewById(R.id.error_text);
        picView = (ImageView) layout.findViewById(R.id.error_pic);
        handleButton = (TextView) layout.findViewById(R.id.error_handle);
        contactButton = (TextView) layout.findViewById(R.id.error_contact);
        loadingLayout = (RelativeLayout) layout.findViewById(R.id.error_loading);

        if (background != null) {
            // The background goes only on the loading view, so error states keep their own layout
            // background.
            ViewCompat.setBackground(loadingLayout, background);
        }

        handleButton.setOnClickListener(this);
        contactButton.setOnClickListener(this);
    }

    public void showErrorInfo(ErrorInfo errorInfo) {
        // errorInfo must be non-null: null fails the HIDE_LAYOUT check and its fields are then
        // read, which throws.
        this.errorInfo = errorInfo;

        // Hiding the loading view first keeps it from covering the error content shown below.
        setLoading(false);

        if (ErrorInfo.HIDE_LAYOUT.equals(errorInfo)) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);

            if (errorInfo.infoResId == 0) {
                infoText.setVisibility(View.GONE);
            } else {
                infoText.setText(errorInfo.infoResId);
                infoText.setVisibility(View.VISIBLE);
            }

            if (errorInfo.picResId == 0) {
                picView.setVisibility(View.GONE);
            } else {
                picView.setImageResource(errorInfo.picResId);
                picView.setVisibility(View.VISIBLE);
            }

            if (errorInfo.btnResId == 0) {
                handleButton.setVisibility(View.GONE);
            } else {
                handleButton.setText(errorInfo.btnResId);
                handleButton.setVisibility(View.VISIBLE);
            }

            // The contact button shows only for these two entries and is hidden for each other
            // state.
            if (ErrorInfo.WORD_NOT_INCLUDE_C2J.equals(this.errorInfo) || ErrorInfo
                    .WORD_NOT_INCLUDE_J2C.equals(this.errorInfo)) {
                contactButton.setVisibility(View.VISIBLE);
            } else {
                contactButton.setVisibility(View.GONE);
            }
        }
    }

    public ErrorInfo getErrorInfo() {
        return errorInfo;
    }

    @Override
    public void onClick(View v) {
        // Clicks are dropped while DictAppUtils.isThrottled(200) returns true.
        if (DictAppUtils.isThrottled(200)) {
            return;
        }

        // WORD_NOT_INCLUDE reuses the action button for contact, so its click never reaches
        // reloadData.
        if (v.getId() == R.id.error_contact || (v.getId() == R.id.error_handle &&
                ErrorInfo.WORD_NOT_INCLUDE.equals(errorInfo))) {
            if (contactHelper != null) {
                contactHelper.onContact();
            }
        } else if (v.getId() == R.id.error_handle) {
            // Precondition: errorInfo was set by showErrorInfo, because a switch on a null enum
            // throws NullPointerException. The Wi-Fi-only entries report an event before
            // reloading.
            switch (errorInfo) {
                case WORD_WIFI_ONLY:
                case WORD_NODATA_WIFI_ONLY:
                    // Both Wi-Fi-only entries report this event and then still reload like any
                    // other action click.
                    BuriedPointReporter.reportEvent(getContext(),
                            BuriedPointType.WORD_CELL_DETAIL, null);
                    break;
                default:
                    break;
            }

            if (reloadHelper != null) {
                reloadHelper.reloadData();
            }
        }
    }

    public void setContactHelper(ContactListener helper) {
        contactHelper = helper;
    }

    /**
     * 使用showErrorInfo2代替
     */
    public void setErrorInfo(ErrorInfo errorInfo) throws IllegalAccessException {
        // The value is stored and the method then always throws, so callers must catch the
        // exception; showErrorInfo is the working way to set a state.
        this.errorInfo = errorInfo;
        throw new IllegalAccessException("Try not to call this method, and call " +
                "showErrorInfo() instead.");
    }

    public void setLoading(boolean isLoading) {
        // Passing false hides only the loading view and leaves the layout visible; showErrorInfo
        // with HIDE_LAYOUT hides it all.
        if (isLoading) {
            setVisibility(View.VISIBLE);
        }
        loadingLayout.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置loading动画的背景颜色.
     *
     * @param colorResId 资源ID
     */
    public void setLoadingBgColor(@ColorRes int colorResId) {
        loadingLayout.setBackgroundColor(ContextCompat.getColor(getContext(), colorResId));
    }

    @Override
    public void setMinimumHeight(int minimumHeight) {
        super.setMinimumHeight(minimumHeight);
        // The loading view gets the same minimum height, so the loading state fills at least as
        // much space as this layout.
        loadingLayout.setMinimumHeight(minimumHeight);
    }

    public void setReloadHelper(ReloadListener helper) {
        reloadHelper = helper;
    }

    public interface ReloadListener {
        void reloadData();
    }

    public interface ContactListener {
        void onContact();
    }
}
