/*
 * Fetches the country list from the account service as a raw String through one eagerly created
 * instance, whose base URL is chosen on each request from the app's current environment.
 */
package com.quavivik.account.api;

import android.content.Context;

import com.quavivik.framework.app.AppConfig;
import com.quavivik.framework.env.HJEnvironment;
import com.quavivik.restvolley.webapi.ResponseCallback;

public class CountryListApi extends BaseApiRequest{

    /**
     * These are full file URLs rather than roots, since fetchCountryList adds no sub-path.
     */
    String qaUrl = "http://qapass.service.example/service/countryList.json";
    String betaUrl = "http://yzpass.service.example/service/countryList.json";
    String releaseUrl = "http://pass.service.example/service/countryList.json";

    private CountryListApi(){};

    private static CountryListApi instance = new CountryListApi();

    public static CountryListApi getInstance(){
        return instance;
    }

    /**
     * Release and beta get their own URLs; every other environment value falls back to the QA URL.
     */
    @Override
    protected String getBaseUrl() {
        HJEnvironment env = AppConfig.getInstance().getEnvironment();
        switch (env) {
            case ENV_RELEASE:
                return releaseUrl;
            case ENV_BETA:
                return betaUrl;
            default:
                return qaUrl;
        }
    }

    /**
     * Passes null for both sub-path and params, so the request carries no extra parameters.
     */
    public void fetchCountryList(Context context, final ResponseCallback<String> callback) {
        get(context, null, String.class, callback, null);
    }
}
