/*
 * Stand-in for the QQ open SDK (com.tencent.tauth, com.tencent.open), which no registry serves:
 * the members that the account and share code call. QQ is not on this machine, so login and API
 * requests report an error to the listener; handleLoginData hands on a result an Intent carries.
 */
package com.tencent.tauth;

import com.tencent.open.utils.HttpUtils;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

public interface IRequestListener {

    void onComplete(JSONObject response);

    void onIOException(IOException e);

    void onMalformedURLException(MalformedURLException e);

    void onJSONException(JSONException e);

    void onConnectTimeoutException(ConnectTimeoutException e);

    void onSocketTimeoutException(SocketTimeoutException e);

    void onNetworkUnavailableException(HttpUtils.NetworkUnavailableException e);

    void onHttpStatusException(HttpUtils.HttpStatusException e);

    void onUnknowException(Exception e);
}
