/*
 * Supplies the request base URL from ApiConfig and ignores the string argument it is passed.
 */
package com.quavivik.dict.ui.discovery.utils;

import o.ApiConfig;
import o.ApiUrlProvider;
import androidx.annotation.Nullable;

public class ApiUrlImpl implements ApiUrlProvider {
    @Override
    @Nullable
    public String getApiUrl(String s) {
        return ApiConfig.getBaseUrl();
    }
}
