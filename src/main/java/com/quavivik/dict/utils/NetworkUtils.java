package com.quavivik.dict.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.text.Html;
import android.text.Spanned;
import android.widget.TextView;

import com.quavivik.dict.configuration.ApplicationConfiguration;

/** The device's connection state, and HTML text laid out off the main thread. */
public class NetworkUtils {

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /** Connected, and on Wi-Fi when the network setting asks for Wi-Fi only. */
    public static boolean isNetworkAllowed(Context context) {
        String method = ApplicationConfiguration.getInstance().getHttpConnectionMethod();
        return "wifi_only".equals(method) ? isWifiConnected(context) : isNetworkAvailable(context);
    }

    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** Parses html in the background, then sets it on the view. */
    public static void setHtmlTextAsync(final TextView textView, final String html, final Html.TagHandler tagHandler) {
        new AsyncTask<Void, Void, Spanned>() {
            @Override
            protected Spanned doInBackground(Void... voids) {
                return Html.fromHtml(html == null ? "" : html, null, tagHandler);
            }

            @Override
            protected void onPostExecute(Spanned spanned) {
                textView.setText(spanned);
            }
        }.execute();
    }
}
