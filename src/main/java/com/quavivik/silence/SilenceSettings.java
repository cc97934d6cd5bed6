/*
 * Holds the gray-mode switch and scope in static fields loaded from the SilenceMode shared
 * preferences, and refreshes the stored values from a remote JSON config. init picks the config
 * URL and reads the stored flag and scope. fetchConfig requests the URL asynchronously with OkHttp
 * and writes the result back to preferences. The fetch does not update the static fields, so a new
 * config takes effect at the next init.
 */
package com.quavivik.silence;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class SilenceSettings {

    /**
     * Default config endpoint; init replaces it only when given a non-empty url.
     */
    private static String configUrl = "https://silence-config.example/config";


    public interface ConfigCallback {

        void onSilenceConfig(boolean needSilence, SilenceScope scope);

        void onConfigError();
    }

    public static final String SILENCE_FLAG_KEY = "SILENCE_FLAG";

    public static final String SILENCE_SCOPE_KEY = "SILENCE_SCOPE";

    /**
     * Set by init; fetchConfig's callbacks write through it, so init has to run before fetchConfig
     * is called.
     */
    private static SharedPreferences preferences;

    public static void fetchConfig(ConfigCallback callback) {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(configUrl).get().build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure resets the stored values to off with scope 0.
                preferences.edit().putBoolean(SILENCE_FLAG_KEY,false).commit();
                preferences.edit().putInt(SILENCE_SCOPE_KEY,0).commit();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-successful response is closed and leaves the stored values untouched.
                if (response.isSuccessful()) {
                    ResponseBody responseBody = response.body();
                    try {
                        String configJson = responseBody.string();
                        Log.e("silence", "configJson:" + configJson);
                        JSONObject jsonOject = new JSONObject(configJson);

                        // "home" is checked first. {"home":1} stores on with scope 0 (element),
                        // {"home":0,"all":1} stores on with scope 1 (global), and any other pair
                        // stores off. A missing or non-numeric key that is read throws
                        // JSONException, which is printed and leaves the stored values as they
                        // were.
                        if(jsonOject.getInt("home") == 1){
                            Log.e("silence", "home in:" );
                            preferences.edit().putBoolean(SILENCE_FLAG_KEY,true).commit();
                            preferences.edit().putInt(SILENCE_SCOPE_KEY, 0).commit();
                        }else if(jsonOject.getInt("all") == 1){
                            preferences.edit().putBoolean(SILENCE_FLAG_KEY,true).commit();
                            preferences.edit().putInt(SILENCE_SCOPE_KEY,1).commit();
                        }else{
                            preferences.edit().putBoolean(SILENCE_FLAG_KEY,false).commit();
                            preferences.edit().putInt(SILENCE_SCOPE_KEY,0).commit();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    response.close();
                }
            }
        });
    }

    public static boolean isSilenceEnabled() {
        return silenceEnabled;
    }

    /**
     * Written only by init; fetchConfig does not touch it.
     */
    public static boolean silenceEnabled = false;

    public static SilenceScope getSilenceScope() {
        return silenceScope;
    }

    /**
     * Element scope until init reads the stored ordinal.
     */
    public static SilenceScope silenceScope = SilenceScope.ELEMENT;


    public static void init(Context context, String url) {
        if (!TextUtils.isEmpty(url)) {
            configUrl = url;
        }
        // The flag defaults to false and the scope ordinal to 0 when nothing is stored yet.
        preferences = context.getSharedPreferences("SilenceMode", Context.MODE_PRIVATE);
        silenceEnabled = preferences.getBoolean(SILENCE_FLAG_KEY, false);
        int ordinal = preferences.getInt(SILENCE_SCOPE_KEY, 0);

        // A stored 0 maps to ELEMENT and any other value to GLOBE, matching the 0 and 1 written by
        // fetchConfig.
        if (ordinal == 0) {
            silenceScope = SilenceScope.ELEMENT;
        } else {
            silenceScope = SilenceScope.GLOBE;
        }
    }
}
