/*
 * Builds the ad request parameters for an entity's slot from app, device, network and location
 * data read through an AppUtils helper, and joins them into a GET URL. Subclasses supply the base
 * URL, create the network request and parse the server's JSON back into the entity. setAppUtils
 * must be called before buildParams or buildQueryString, because both read the helper without
 * checking it.
 */
package com.taobao.munion.controller;

import android.location.Location;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.munion.base.AppUtils;
import com.taobao.munion.base.JsonResponseListener;
import com.taobao.munion.controller.net.MunionNetRequest;
import com.taobao.munion.exception.MunionException;
import com.taobao.munion.models.MunionEntity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * MUNION API 抽象
 */
public abstract class MunionProvider<T extends MunionEntity>
{

    /**
     * Source of every device and app value in buildParams; stays null until setAppUtils runs.
     */
    private AppUtils appUtils;

    public void setAppUtils(AppUtils appUtils)
    {
        this.appUtils = appUtils;
    }

    /**
     * 构造munion api请求参数
     * @param entity 广告实体
     */
    public Map<String, Object> buildParams(T entity) throws MunionException
    {

        // Rejects a null entity or empty slot id before any helper call, so no partial map is
        // built.
        if (entity == null || TextUtils.isEmpty(entity.getSlotId()))
        {
            throw new MunionException("Bad MunionEntity.");
        }

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("slot_id", entity.getSlotId());
        // Throws NullPointerException here if setAppUtils was never called.
        params.put("utdid", appUtils.getUtdid());
        params.put("chl", "");
        params.put("apnm", appUtils.getAppName());
        params.put("adnm", appUtils.getAppDisplayName());
        params.put("apvn", appUtils.getAppVersionName());
        params.put("apvc",appUtils.getAppVersionCode());
        params.put("sdkv", "7.4.0.20150309");
        params.put("os", "android");
        params.put("osv",android.os.Build.VERSION.RELEASE);
        params.put("cn", appUtils.getCountry());
        params.put("lang",appUtils.getLanguage());
        params.put("lc",appUtils.getLocale());
        params.put("tz", appUtils.getTimeZone());
        params.put("ts",System.currentTimeMillis());
        // The helper's array must have at least two elements: index 0 fills net and index 1 fills
        // netp.
        String[] net = appUtils.getNetworkInfo();
        params.put("net", net[0]);
        params.put("netp", net[1]);
        params.put("nop", appUtils.getNetworkOperator());
        Location location = appUtils.getLocation();
        // Location keys are added only when a fix is available, so callers cannot rely on lat or
        // lng being present.
        if (location != null)
        {
            params.put("lat", location.getLatitude());
            params.put("lng", location.getLongitude());
            params.put("alt", location.getAltitude());
            params.put("pt", location.getProvider());
            params.put("pts", location.getTime());
            params.put("pac", location.getAccuracy());
        }
        params.put("br", Build.MANUFACTURER);
        params.put("mac", appUtils.getMacAddress());
        params.put("dm", Build.MODEL);
        params.put("rs", appUtils.getResolution());
        params.put("imei",appUtils.getImei());
        params.put("dpr",appUtils.getDensity());
        return params;
    }

    /**
     * api请求类网络请求对象
     */
    public abstract MunionNetRequest createRequest(T entity, JsonResponseListener listener)
            throws MunionException;

    /**
     * 解析服务器端json数据， 获得AdEntity
     */
    public abstract T parseEntity(T entity, JSONObject jsonObj);

    /**
     * 获得请求url
     */
    public abstract String getBaseUrl();

    /**
     * 拼接HTTP Get GET方法的参数
     */
    public final String buildQueryString(T entity) throws MunionException
    {
        Map<String, Object> params = buildParams(entity);
        // The base URL is prepended as is, so it must already end with a separator such as "?" for
        // the first key to attach correctly.
        StringBuilder sb = new StringBuilder(getBaseUrl());
        for (String key : params.keySet())
        {
            try
            {
                // Null values become empty strings, and HashMap order makes parameter order vary
                // between calls; for example slot_id "a b" appends "slot_id=a+b&".
                sb.append(key).append("=")
                        .append(URLEncoder.encode(params.get(key) == null ? "" : params.get(key).toString(), "utf-8"))
                        .append("&");
            }
            catch (UnsupportedEncodingException e)
            {
                Log.e("Munion", "", e);
            }
        }
        // Drops only the trailing "&" left by the loop; an empty map leaves just the base URL.
        if (sb.toString().endsWith("&"))
        {
            sb.deleteCharAt(sb.length() - 1);
        }
        // Encoded values hold no spaces, since URLEncoder turns them into "+", so this only strips
        // spaces from the base URL or keys.
        return sb.toString().replaceAll(" ", "");
    }
}
