package com.quavivik.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in endpoints of the framework's hosts, for StandInServer (README "Stand-ins in
 * stubs/"): the app update service, which answers the newest release of the app named in the
 * request, and the download host that serves that release's package; the hot-update (Doraemon)
 * service: its hybrid check answers the newer packages of the ones named in the request, the
 * files host serves each package as a zip, and its config check hands out the config it holds.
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

    /** Doraemon's hybrid (H5) packages: the newest version held of each, by the name asked for. */
    public static final Map<String, String> HYBRID = new ConcurrentHashMap<>();

    /** Doraemon's config resource: what the config check hands out under "data". */
    public static final JsonObject CONFIG = new JsonObject();

    static {
        RELEASES.put("com.quavivik.dict", new Release(2001, false, "Faster search; word book sync fixes."));
        HYBRID.put("WordCard", "2");
        // the study tools it recommends: the row of apps shows, the grid is switched off
        JsonArray apps = new JsonArray();
        for (String[] app : new String[][] {{"com.hjwordgames", "Word Games", "cichang://cichang.example/"},
                {"com.quavivik.hjclass", "Online Classes", "class3app://class.example"},
                {"com.quavivik.cctalk", "CCtalk", "cctalkapp://cctalk.example/appmain"}}) {
            JsonObject item = new JsonObject();
            item.addProperty("id", app[0]);
            item.addProperty("icon", "https://static.example/studytool/" + app[0] + ".png");
            item.addProperty("name", app[1]);
            item.addProperty("scheme", app[2]);
            apps.add(item);
        }
        JsonObject row = new JsonObject();
        row.addProperty("display", true);
        row.add("items", apps);
        JsonObject grid = new JsonObject();
        grid.addProperty("display", false);
        grid.add("items", new JsonArray());
        JsonObject config = new JsonObject();
        config.add("study_tool_h", row);
        config.add("study_tool", grid);
        CONFIG.add("config", config);
    }

    private static final String PACKAGES = "/doraemon/hybrid/";

    @Override
    public String answer(String host, String path, String query, String body) throws IOException {
        if (host.endsWith("mobile.api.example") && path.equals("/mobileapp/appUpmobile.ashx")) {
            return update(body);
        }
        if (host.equals("downloads.example") && path.startsWith("/apk/") && path.endsWith(".apk")) {
            // the package's bytes: its own name, enough for the download to be checked
            return "APK " + path.substring("/apk/".length());
        }
        if (host.endsWith("update-service.example") && path.equals("/check_updates/hybrid")) {
            return hybridUpdates(query);
        }
        if (host.endsWith("update-service.example") && path.equals("/check_updates/config")) {
            JsonObject answer = new JsonObject();
            answer.addProperty("message", "");
            answer.add("data", CONFIG);
            return answer.toString();
        }
        return null;
    }

    @Override
    public byte[] file(String host, String path) throws IOException {
        if (host.equals("res.files.example") && path.startsWith(PACKAGES) && path.endsWith(".zip")) {
            String file = path.substring(PACKAGES.length(), path.length() - ".zip".length());
            int dash = file.lastIndexOf('-');
            if (dash > 0 && file.substring(dash + 1).equals(HYBRID.get(file.substring(0, dash)))) {
                return hybridPackage(file.substring(0, dash), file.substring(dash + 1));
            }
        }
        return null;
    }

    /** GET ?Name=version...: {message, data: [{name, version, hash, downloadUrl, force, type}]}. */
    private static String hybridUpdates(String query) throws IOException {
        JsonArray newer = new JsonArray();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] parts = pair.split("=", 2);
            String name = URLDecoder.decode(parts[0], "UTF-8");
            String installed = parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "";
            String held = HYBRID.get(name);
            if (held != null && isNewer(held, installed)) {
                JsonObject info = new JsonObject();
                info.addProperty("name", name);
                info.addProperty("version", held);
                info.addProperty("hash", md5(hybridPackage(name, held)));
                info.addProperty("downloadUrl", "https://res.files.example" + PACKAGES + name + "-" + held + ".zip");
                info.addProperty("force", false);
                info.addProperty("type", "hybrid");
                newer.add(info);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("message", "");
        answer.add("data", newer);
        return answer.toString();
    }

    /** Dotted versions compared part by part; nothing installed is older than anything. */
    private static boolean isNewer(String held, String installed) {
        String[] a = held.split("\\.");
        String[] b = installed.isEmpty() ? new String[0] : installed.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? Integer.parseInt(a[i]) : 0;
            int y;
            try {
                y = i < b.length ? Integer.parseInt(b[i]) : -1;
            } catch (NumberFormatException e) {
                y = -1;
            }
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }

    /** The package as HJKitHybridPackageConfig describes it: mmpconfig.json and its pages under pkg/. */
    private static byte[] hybridPackage(String name, String version) throws IOException {
        String lower = name.toLowerCase(Locale.US);
        String index = "pkg/" + lower + "/" + version + "/index.html";
        JsonObject entries = new JsonObject();
        entries.addProperty("index", index);
        JsonObject config = new JsonObject();
        config.addProperty("name", lower);
        config.addProperty("version", version);
        config.add("entries", entries);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            String[][] files = {{"pkg/", ""}, {index, "<html><body>" + name + " " + version + "</body></html>"},
                    {"mmpconfig.json", config.toString()}};
            for (String[] file : files) {
                ZipEntry entry = new ZipEntry(file[0]);
                entry.setTime(0); // the same bytes, so the same hash, on every request
                zip.putNextEntry(entry);
                zip.write(file[1].getBytes(StandardCharsets.UTF_8));
            }
        }
        return bytes.toByteArray();
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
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
        content.addProperty("url", "https://downloads.example/apk/" + app + "-" + release.ver + ".apk");
        JsonObject answer = new JsonObject();
        answer.addProperty("status", 0);
        answer.addProperty("message", "");
        answer.add("data", content);
        return answer.toString();
    }
}
