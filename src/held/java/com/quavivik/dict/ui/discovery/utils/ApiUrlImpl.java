package com.quavivik.dict.ui.discovery.utils;

import o.ApiConfig;
import o.ApiUrlProvider;
import o.u1daeu971;

public class ApiUrlImpl implements ApiUrlProvider {
    /**
     * The key is ignored; every lookup yields the same base URL from ApiConfig.
     */
    @Override
    @u1daeu971
    public String getApiUrl(String s) {
        return ApiConfig.getBaseUrl();
    }
}
