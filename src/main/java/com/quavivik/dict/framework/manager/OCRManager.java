/*
 * Wraps the Baidu OCR SDK for general text recognition. initAccessToken asks the SDK for a token
 * and records success in tokenReady. recognizeText sends an image file, with the app language
 * mapped to an SDK language type, and passes either the recognized lines or an error code and
 * message to an OcrCallback. The single instance is created when the class loads.
 */
package com.quavivik.dict.framework.manager;

import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.GeneralBasicParams;
import com.baidu.ocr.sdk.model.GeneralParams;
import com.baidu.ocr.sdk.model.GeneralResult;
import com.baidu.ocr.sdk.model.WordSimple;
import com.quavivik.dict.framework.AppApplication;
import com.quavivik.dict.utils.LogUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OCRManager {
    private static final OCRManager instance = new OCRManager();
    private final String TAG = "OCRManager";
    private boolean tokenReady = false;
    private boolean tokenLoading = false;

    private OCRManager() {
    }

    /**
     * Shows a long toast when no token has been obtained yet, then returns the flag.
     */
    private boolean checkTokenReady() {
        if (!tokenReady)
            Toast.makeText(AppApplication.appContext, "token还未成功获取", Toast.LENGTH_LONG).show();
        return tokenReady;
    }

    public static OCRManager getInstance() {
        return instance;
    }

    /**
     * An empty or null path reports error "10001" at once, without calling the SDK. Direction
     * detection is turned on. On success, each recognized line's text is passed on in order, and
     * SDK error codes are converted to strings.
     */
    public void recognizeText(String optPath, String optLang, final OcrCallback<List<String>> callback) {
        if (TextUtils.isEmpty(optPath)) {
            if (callback != null) {
                callback.onError("10001", "Can not find image file.");
            }
            return;
        }

        GeneralBasicParams params = new GeneralParams();
        params.setLanguageType(toBaiduLanguageType(optLang));
        params.setDetectDirection(true);
        params.setImageFile(new File(optPath));

        OCR.getInstance(AppApplication.appContext).recognizeGeneralBasic(params, new OnResultListener<GeneralResult>() {
            @Override
            public void onResult(GeneralResult result) {
                List<String> results = new ArrayList<>();
                for (WordSimple wordSimple : result.getWordList()) {
                    results.add(wordSimple.getWords());
                }
                if (callback != null)
                    callback.onResult(results);
            }

            @Override
            public void onError(OCRError error) {
                error.printStackTrace();
                if (callback != null)
                    callback.onError(String.valueOf(error.getErrorCode()), error.getMessage());
            }
        });
    }

    /**
     * Maps app language codes to SDK language types, for example "de" to "GER". Any unlisted code,
     * such as "zh", falls back to "CHN_ENG". A null code throws NullPointerException from the
     * String switch.
     */
    public String toBaiduLanguageType(String optLang) {
        switch (optLang) {
            case "en":
                return "ENG";
            case "fr":
                return "FRE";
            case "ru":
                return "RUS";
            case "jp":
                return "JAP";
            case "de":
                return "GER";
            case "it":
                return "ITA";
            case "kr":
                return "KOR";
            case "pt":
                return "POR";
            case "es":
                return "SPA";
            default:
                return "CHN_ENG";
        }
    }

    /**
     * tokenReady becomes true only on success, and a failure leaves it as it was. tokenLoading is
     * true only while a request is outstanding.
     */
    public void initAccessToken() {
        tokenLoading = true;
        OCR.getInstance(AppApplication.appContext).initAccessToken(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken accessToken) {
                String token = accessToken.getAccessToken();

                tokenReady = true;
                tokenLoading = false;
            }

            @Override
            public void onError(OCRError ocrError) {
                LogUtils2.logError(TAG, "AK，SK方式获取token失败");
                tokenLoading = false;
            }
        }, AppApplication.appContext);
    }

    /**
     * Error codes are strings, so the local code "10001" and the SDK's numeric codes share one
     * type.
     */
    public interface OcrCallback<T> {
        void onResult(T result);

        void onError(String code, String message);
    }

}
