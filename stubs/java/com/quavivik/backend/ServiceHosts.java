package com.quavivik.backend;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the notify host of the app's services (part U1; README "Backend stand-in"): binds a
 * WeChat openId for the reminder subscription (J43) and keeps the ids bound, in order.
 */
public class ServiceHosts implements StandInServer.Endpoints {

    static final String NOTIFY_HOST = "api.learnsite.example";

    /** The WeChat openIds bound through /v3/notify/wechat/bind. */
    public static final List<String> BOUND_OPEN_IDS = new CopyOnWriteArrayList<>();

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
