/*
 * Gathers account error models in memory and uploads them as one batch to the BI module-error log.
 * addModel appends each model; dispatch then flushes the list, discards it or keeps accumulating.
 * A flush hands JSON to a pool task, which adds network diagnostics to each entry, reverses the
 * order and logs the result under code 112.
 */
package com.quavivik.account.bi;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.quavivik.account.constant.AccountCommonConstants;
import com.quavivik.common.concurrent.BackgroundTask;
import com.quavivik.common.concurrent.PoolTaskRunner;
import com.quavivik.common.util.Logger;
import com.quavivik.framework.bi.BiManager;
import com.quavivik.interfaces.http.ApiCallback;
import com.quavivik.restvolley.JsonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AccountBIReporter {

    private List<AccountBIErrorCodeModel> errorModels = new ArrayList<>();

    private AccountBIReporter() {

    }

    private static class SingletonHolder {
        private static final AccountBIReporter instance = new AccountBIReporter();
    }

    public static AccountBIReporter getInstance() {
        return SingletonHolder.instance;
    }

    public void addModel(AccountBIErrorCodeModel model, @Nullable ApiCallback<String> callback) {
        if (errorModels != null) {
            errorModels.add(model);
        }

        dispatch(model, callback);
    }

    /**
     * The list is flushed on responseFromJSSDK, or on userInfoFromServer with an error map.
     * userInfoFromServer without a map drops everything gathered, and any other node only
     * accumulates. Example: add A (node "x"), then B (responseFromJSSDK with a map), and [A, B] is
     * uploaded.
     */
    private void dispatch(AccountBIErrorCodeModel model, @Nullable ApiCallback<String> callback) {
        if ((TextUtils.equals(model.getNodeName(), "responseFromJSSDK")
                && model.getErrorInfoMap() != null)
                || (TextUtils.equals(model.getNodeName(), "userInfoFromServer")
                && model.getErrorInfoMap() != null)) {
            // Serialising before clearing gives the background task its own JSON copy; clearing
            // first would send an empty list.
            String errors = JsonUtils.toJson(errorModels);

            clearErrorModels();

            uploadErrors(errors, callback);
        } else if (TextUtils.equals(model.getNodeName(), "userInfoFromServer")
                && model.getErrorInfoMap() == null) {
            clearErrorModels();
        }
    }

    private void clearErrorModels() {
        if (errorModels != null) {
            errorModels.clear();
        }
    }

    private void uploadErrors(String errString, @Nullable ApiCallback<String> callback) {
        PoolTaskRunner.execute(new BackgroundTask<String, String>(errString) {
            @Override
            protected String onDoInBackground(String str) {
                String result = null;

                try {
                    List<AccountBIErrorCodeModel> modeList = JsonUtils.fromJson(str, new TypeToken<List<AccountBIErrorCodeModel>>() {
                    }.getType());

                    // Every entry that has an error map gets diagnostics built with the callback
                    // of the model that triggered the flush.
                    for (AccountBIErrorCodeModel model : modeList) {
                        if (model.getErrorInfoMap() != null) {
                            model.getErrorInfoMap().put("network", NetworkDiagnostics.collectDiagnostics(model, callback));
                        }
                    }

                    // Reversing puts the newest model first, so [A, B] is logged as [B, A].
                    Collections.reverse(modeList);

                    result = JsonUtils.toJson(modeList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Any exception leaves result null, so BiManager logs nothing, while Logger still
                // prints the text.
                return result;
            }

            @Override
            protected void onPostExecuteForeground(String str) {
                if (!TextUtils.isEmpty(str)) {
                    BiManager.getInstance().logModuleError(AccountCommonConstants.BROWSER_ACTIVITY_NAME, LoginErrorBIReporter.H5_SOURCE, String.valueOf(112), str);
                }

                Logger.info(LoginErrorBIReporter.H5_SOURCE + 112 + str);
            }
        });
    }

}
