/*
 * Takes a snapshot of network state to attach to an error report: ping reachability of two hosts,
 * the public client IP from an HTTP lookup, a server header from a callback, the failing URL's
 * resolved IP and the device DNS servers. collectDiagnostics runs each step in turn on the calling
 * thread. It blocks on child processes, a synchronous GET and a DNS lookup, so it must run off the
 * main thread; AccountBIReporter calls it from its background task. The @SerializedName fields let
 * the object serialise to JSON inside the error entry.
 */
package com.quavivik.account.bi;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.quavivik.common.util.CollectionUtils;
import com.quavivik.framework.app.AppConfig;
import com.quavivik.interfaces.http.ApiCallback;
import com.quavivik.restvolley.webapi.RestVolleyResult;
import com.quavivik.restvolley.webapi.request.GetRequest;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.util.ArrayList;

public class NetworkDiagnostics {
    /**
     * 百度的Host
     */
    private static final String BAIDU_HOST = "www.baidu.com";
    /**
     * 账号服务的正式Host
     */
    private static final String PASS_HOST = "account.example";
    /**
     * 查询客户端IP的公网服务地址
     */
    private static final String IP_LOOKUP_URL = "https://ifconfig.co/ip";

    @SerializedName("responseHeaderServer")
    private String responseHeaderServer;
    @SerializedName("destinationIP")
    private String destinationIP;
    @SerializedName("hostReachable")
    private boolean hostReachable;
    @SerializedName("clientIP")
    private String clientIP;
    @SerializedName("internetReachable")
    private boolean internetReachable;
    @SerializedName("dnsServerIP")
    private String dnsServerIP;

    /**
     * All steps share one try block, so the first exception skips the rest. If the first exec
     * throws, every field keeps its default of false or null. An exit status of 0 from ping counts
     * as reachable.
     */
    public static NetworkDiagnostics collectDiagnostics(AccountBIErrorCodeModel model, @Nullable ApiCallback<String> callback) {
        NetworkDiagnostics diagnostics = new NetworkDiagnostics();

        try {
            // waitFor blocks until ping exits, which the -w 100 deadline bounds. destroy in
            // finally ends the child even if waitFor is interrupted.
            Process p_baidu = Runtime.getRuntime().exec("ping -c 1 -w " + 100 + " " + BAIDU_HOST);
            if (p_baidu != null) {
                try {
                    int status = p_baidu.waitFor();
                    diagnostics.setInternetReachable(status == 0);
                } finally {
                    p_baidu.destroy();
                }
            }

            Process p_pass = Runtime.getRuntime().exec("ping -c 1 -w " + 100 + " " + PASS_HOST);
            if (p_pass != null) {
                try {
                    int status = p_pass.waitFor();
                    diagnostics.setHostReachable(status == 0);
                } finally {
                    p_pass.destroy();
                }
            }

            RestVolleyResult res = ((GetRequest) new GetRequest(AppConfig.getInstance().getContext())
                    .setUrl(IP_LOOKUP_URL)).executeSync();
            // The data is cast to String and trimmed, so a body ending in a newline is stored
            // without it. A non-String body throws ClassCastException, which the outer catch
            // takes, and that skips the header, destination and DNS steps.
            if (res != null && res.data != null) {
                diagnostics.setClientIP(((String) res.data).trim());
            }

            // This is the callback passed to AccountBIReporter.addModel; when it is null,
            // responseHeaderServer stays null.
            if (callback != null && callback.getHeaders() != null) {
                diagnostics.setResponseHeaderServer(callback.getHeaders().get("server"));
            }

            // Uri.parse of a URL without a host, such as a relative path, gives a null host, which
            // resolveHostAddress turns into null.
            if (model != null && model.getURL() != null) {
                diagnostics.setDestinationIP(resolveHostAddress(Uri.parse(model.getURL()).getHost()));
            }

            diagnostics.setDnsServerIP(getDnsServers());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return diagnostics;
    }

    /**
     * Reads net.dns1 to net.dns4 through the hidden SystemProperties.get by reflection, skipping
     * null, empty and repeated values. If dns1 and dns2 match and dns3 is empty, one entry
     * results. It returns "" when reflection fails.
     */
    private static String getDnsServers() {
        ArrayList<String> servers = new ArrayList<String>();
        try {
            Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
            Method method = SystemProperties.getMethod("get", new Class[]{String.class});
            String address;
            String[] dnses = new String[]{"net.dns1", "net.dns2", "net.dns3", "net.dns4"};
            int length = dnses.length;
            for (int i = 0; i < length; i++) {
                address = (String) method.invoke(null, dnses[i]);
                if (null != address && !"".equals(address) && !servers.contains(address)) {
                    servers.add(address);
                }
            }
            return CollectionUtils.join(servers);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * getByName does a blocking DNS lookup and returns one address as text. The result is null for
     * an empty host or on any failure.
     */
    private static String resolveHostAddress(String host) {
        if (TextUtils.isEmpty(host)) {
            return null;
        }

        String destinationIP = null;

        try {
            InetAddress inetAddress = InetAddress.getByName(host);
            if (inetAddress != null) {
                destinationIP = inetAddress.getHostAddress();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return destinationIP;
    }

    public String getClientIP() {
        return clientIP;
    }

    public String getDnsServerIP() {
        return dnsServerIP;
    }

    public String getDestinationIP() {
        return destinationIP;
    }

    public String getResponseHeaderServer() {
        return responseHeaderServer;
    }

    public boolean isHostReachable() {
        return hostReachable;
    }

    public boolean isInternetReachable() {
        return internetReachable;
    }

    public void setClientIP(String clientIP) {
        this.clientIP = clientIP;
    }

    public void setDnsServerIP(String dnsServerIP) {
        this.dnsServerIP = dnsServerIP;
    }

    public void setDestinationIP(String destinationIP) {
        this.destinationIP = destinationIP;
    }

    public void setHostReachable(boolean hostReachable) {
        this.hostReachable = hostReachable;
    }

    public void setInternetReachable(boolean internetReachable) {
        this.internetReachable = internetReachable;
    }

    public void setResponseHeaderServer(String responseHeaderServer) {
        this.responseHeaderServer = responseHeaderServer;
    }

    /**
     * A contract for receiving a finished diagnostics object; collectDiagnostics returns its
     * result directly and does not call it.
     */
    public interface DiagnosticsCallback {
        void onDiagnosed(NetworkDiagnostics diagnostics);
    }
}
