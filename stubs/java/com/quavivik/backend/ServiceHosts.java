package com.quavivik.backend;

import com.sun.net.httpserver.Headers;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the notify host of the app's services (README "Backend stand-in"): binds a
 * WeChat openId for the reminder subscription and keeps the ids bound, in order; the reminder
 * setting (/v3/notify/setting: GET reads, a JSON body sets notifyStatus and notifyTime) of each
 * account that bound an openId (the account AccountHosts issued the Access-Token header to); others
 * are answered "not subscribed", the status the settings row knows.
 */
public class ServiceHosts implements StandInServer.Endpoints {

    static final String NOTIFY_HOST = "api.learnsite.example";

    /** The WeChat openIds bound through /v3/notify/wechat/bind. */
    public static final List<String> BOUND_OPEN_IDS = new CopyOnWriteArrayList<>();

    /** Each subscribed account's reminder: notifyStatus, notifyTime. */
    private final Map<Long, String[]> reminders = new ConcurrentHashMap<>();

    @Override
    public String answer(String host, String path, String query, String body, Headers headers) {
        Long userId = AccountHosts.ACCESS_TOKENS.get(String.valueOf(headers.getFirst("Access-Token")));
        if (!host.equals(NOTIFY_HOST) || !path.equals("/v3/notify/setting")) {
            String bound = answer(host, path, query, body);
            if (bound != null && bound.startsWith("{\"status\":0") && userId != null) {
                reminders.putIfAbsent(userId, new String[]{"0", ""});
            }
            return bound;
        }
        String[] reminder = userId == null ? null : reminders.get(userId);
        if (reminder == null) {
            return "{\"status\":-4196352,\"message\":\"not subscribed\"}";
        }
        Matcher status = Pattern.compile("\"notifyStatus\"\\s*:\\s*(\\d+)").matcher(body);
        Matcher time = Pattern.compile("\"notifyTime\"\\s*:\\s*\"([^\"]*)\"").matcher(body);
        if (status.find()) {
            reminder[0] = status.group(1);
            reminder[1] = time.find() ? time.group(1) : reminder[1];
            return "{\"status\":0,\"message\":\"ok\"}";
        }
        return "{\"status\":0,\"data\":{\"notifyStatus\":" + reminder[0] + ",\"notifyTime\":\"" + reminder[1] + "\"}}";
    }

    private static final Pattern OPEN_ID = Pattern.compile("\"openId\"\\s*:\\s*\"([^\"]*)\"");

    @Override
    public String answer(String host, String path, String query, String body) {
        if (!host.equals(NOTIFY_HOST) || !path.equals("/v3/notify/wechat/bind")) {
            return null;
        }
        Matcher m = OPEN_ID.matcher(body);
        if (!m.find() || m.group(1).isEmpty()) {
            return "{\"status\":-1,\"message\":\"openId missing\"}";
        }
        BOUND_OPEN_IDS.add(m.group(1));
        return "{\"status\":0,\"message\":\"bound " + BOUND_OPEN_IDS.size() + "\"}";
    }
}
