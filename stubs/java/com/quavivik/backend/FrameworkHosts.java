package com.quavivik.backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in endpoints of the framework's hosts (part F0), for StandInServer (README "Stand-ins in
 * stubs/"): the app update service, which answers the newest release of the app named in the
 * request, and the download host that serves that release's package.
 */
public class FrameworkHosts implements StandInServer.Endpoints {

    /** The newest release per app alias: version code, whether it is forced, what it brings. */
    public static final Map<String, Release> RELEASES = new ConcurrentHashMap<>();

    public static class Release {
        public final int ver;
        public final boolean force;
        public final String notes;

        public Release(int ver, boolean force, String notes) {
            this.ver = ver;
            this.force = force;
            this.notes = notes;
        }
    }

    static {
        RELEASES.put("com.quavivik.dict", new Release(2001, false, "Faster search; word book sync fixes."));
    }

    @Override
    public String answer(String host, String path, String query, String body) {
        if (host.endsWith("mobile.api.example") && path.equals("/mobileapp/appUpmobile.ashx")) {
            return update(body);
        }
        if (host.equals("downloads.example") && path.startsWith("/apk/") && path.endsWith(".apk")) {
            // the package's bytes: its own name, enough for the download to be checked
            return "APK " + path.substring("/apk/".length());
        }
        return null;
    }

    /** POST {action, data: {app_name, version_code, channel, sdk_version, user_agent}}. */
    private static String update(String body) {
        JsonObject data;
        try {
            data = JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("data");
        } catch (RuntimeException e) {
            return "{\"status\":-2,\"message\":\"the request is not JSON\"}";
        }
        String app = data == null || !data.has("app_name") ? null : data.get("app_name").getAsString();
        Release release = app == null ? null : RELEASES.get(app);
        if (release == null) {
            return "{\"status\":-1,\"message\":\"unknown app " + app + "\"}";
        }
        String installed = data.has("version_code") ? data.get("version_code").getAsString() : "0";
        JsonObject content = new JsonObject();
        content.addProperty("ver", release.ver);
        content.addProperty("force_upgrade", release.force);
        content.addProperty("title", "Version " + release.ver);
        content.addProperty("desc", "From " + installed + " to " + release.ver + ": " + release.notes);
        content.addProperty("url", "http://downloads.example/apk/" + app + "-" + release.ver + ".apk");
        JsonObject answer = new JsonObject();
        answer.addProperty("status", 0);
        answer.addProperty("message", "");
        answer.add("data", content);
        return answer.toString();
    }
}
