package com.quavivik.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in endpoints of the ad and BI hosts (ads, BI journal), loaded by StandInServer. The BI journal
 * posts its logs to the log host under the log type's path name; every log received is kept in
 * BI_LOGS, and the answer counts them. The DSP ad host (/v3/getAd) answers each slot id (b2) of
 * the request with one image ad of that slot, its request id (b3) echoed; slot ids that are not
 * positive numbers get no ad. Each ad also carries the layout of template slots (data.template) and
 * the creative it binds (data.creative: the slot's image and page). /v2/getSideshowAd answers each
 * slot of its list (ax) the same way, and
 * /v3/getAd.batch each request of its list. The DSP journal's logs (/v2/log, /v2/logbatch on the log host) are
 * kept in DSP_LOGS as sent, and the answer counts them. An ad's image (static.example/dsp/<slot>.png)
 * is a 1x1 bitmap whose colour is made from the slot id.
 */
public class AdHosts implements StandInServer.Endpoints {

    /** DSP journal uploads received (one log or one batch each), in order. */
    public static final List<String> DSP_LOGS = new ArrayList<>();

    /** BI logs received, one JSON text each, in order. */
    public static final List<String> BI_LOGS = new ArrayList<>();

    @Override
    public String answer(String host, String path, String query, String body) {
        if (AD_HOSTS.contains(host) && path.equals("/v3/getAd")) {
            return ad(body);
        }
        if (AD_HOSTS.contains(host) && path.equals("/v3/getAd.batch")) {
            return batch(body);
        }
        if (AD_HOSTS.contains(host) && path.equals("/v2/getSideshowAd")) {
            return sideshow(body);
        }
        if (host.equals("static.example") && path.matches("/dsp/[0-9]+\\.png")) {
            return adImage(Integer.parseInt(path.replaceAll("\\D", "")));
        }
        boolean logHost = host.equals("log.api.example") || host.equals("qa.log.example");
        if (logHost && (path.equals("/v2/log") || path.equals("/v2/logbatch"))) {
            synchronized (DSP_LOGS) {
                DSP_LOGS.add(body);
                return "{\"status\":0,\"message\":\"" + DSP_LOGS.size() + " uploads\"}";
            }
        }
        if (logHost && path.startsWith("/bi-")) {
            return biLog(path, body);
        }
        return null;
    }

    /** The DSP hosts of each environment (DspApi's base urls). */
    private static final List<String> AD_HOSTS = List.of("prod.api.example", "beta.api.example",
            "qa.api.example", "dev.qa.api.example");

    private static String ad(String body) {
        JsonObject request = JsonParser.parseString(body).getAsJsonObject();
        String sid = request.has("b2") ? request.get("b2").getAsString() : "";
        String reqId = request.has("b3") ? request.get("b3").getAsString() : "";
        if (!sid.matches("[1-9][0-9]*")) {
            return "{\"status\":-1,\"message\":\"no ad for slot " + sid + "\"}";
        }
        return "{\"status\":0,\"message\":\"ok\",\"data\":{\"ad\":" + slotAd(sid, reqId) + ",\"template\":"
                + new JsonPrimitive(TEMPLATE) + ",\"creative\":{\"items\":[{\"element\":{\"image\":\"https://static.example/dsp/"
                + sid + ".png\",\"link\":\"https://m.dict.example/ad/" + sid + "\"},\"g0\":{\"d0\":" + sid + ",\"d1\":1,\"d2\":"
                + sid + "}}]}}}";
    }

    /**
     * The layout that template slots render (TemplateParser): a column with one image per item of
     * the creative, bound by its "image" key and opening its "link" key; sizes in dp.
     */
    private static final String TEMPLATE = "{\"type\":\"VerticalFixed\",\"width\":\"360dp\",\"height\":\"60dp\","
            + "\"items\":[{\"type\":\"Image\",\"key\":\"image\",\"click\":\"link\",\"width\":\"360dp\",\"height\":\"60dp\"}]}";

    /** The banners' batch (ProxySwitch on): a list of /v3/getAd requests, answered one by one in order. */
    private static String batch(String body) {
        List<String> answers = new ArrayList<>();
        for (JsonElement request : JsonParser.parseString(body).getAsJsonArray()) {
            answers.add(ad(request.toString()));
        }
        return "[" + String.join(",", answers) + "]";
    }

    /** The sideshow (banner carousel): one ad for each requested slot (ax[].b2) that has one. */
    private static String sideshow(String body) {
        List<String> ads = new ArrayList<>();
        JsonObject request = JsonParser.parseString(body).getAsJsonObject();
        if (request.has("ax")) {
            for (JsonElement item : request.getAsJsonArray("ax")) {
                JsonObject slot = item.getAsJsonObject();
                String sid = slot.has("b2") ? slot.get("b2").getAsString() : "";
                if (sid.matches("[1-9][0-9]*")) {
                    ads.add(slotAd(sid, slot.has("b3") ? slot.get("b3").getAsString() : ""));
                }
            }
        }
        return "{\"status\":0,\"message\":\"" + ads.size() + " ads\",\"data\":[" + String.join(",", ads) + "]}";
    }

    private static String slotAd(String sid, String reqId) {
        return "{\"b2\":" + sid + ",\"b3\":\"" + reqId
                + "\",\"d3\":false,\"d4\":1,\"dg\":1,\"dh\":\"https://m.dict.example/ad/" + sid
                + "\",\"d7\":[{\"d8\":false,\"d9\":\"https://static.example/dsp/" + sid + ".png\",\"d10\":" + sid
                + "}],\"g0\":[{\"d0\":" + sid + ",\"d1\":1,\"d2\":" + sid + "}]}";
    }

    /**
     * A 24-bit BMP of one pixel; every byte stays below 0x80, so the text answer carries it
     * unchanged.
     */
    private static String adImage(int slot) {
        byte[] bmp = new byte[58];
        bmp[0] = 'B';
        bmp[1] = 'M';
        bmp[2] = 58;
        bmp[10] = 54;
        bmp[14] = 40;
        bmp[18] = 1;
        bmp[22] = 1;
        bmp[26] = 1;
        bmp[28] = 24;
        bmp[34] = 4;
        bmp[54] = (byte) (slot & 0x7f);
        bmp[55] = (byte) ((slot >> 7) & 0x7f);
        bmp[56] = (byte) ((slot >> 14) & 0x7f);
        return new String(bmp, java.nio.charset.StandardCharsets.US_ASCII);
    }

    /** A single log is one object; a batch (bi-upload-log) holds lists of logs by type. */
    private static String biLog(String path, String body) {
        JsonElement json;
        try {
            json = JsonParser.parseString(body);
        } catch (RuntimeException e) {
            return "{\"flag\":0,\"msg\":\"not json\"}";
        }
        if (!json.isJsonObject()) {
            return "{\"flag\":0,\"msg\":\"not a log\"}";
        }
        List<String> logs = new ArrayList<>();
        if (path.equals("/bi-upload-log")) {
            for (String list : new String[] {"eventInfo", "clientData", "activityInfo", "errorInfo"}) {
                JsonObject batch = json.getAsJsonObject();
                if (batch.has(list)) {
                    batch.getAsJsonArray(list).forEach(log -> logs.add(log.toString()));
                }
            }
        } else {
            logs.add(json.toString());
        }
        synchronized (BI_LOGS) {
            BI_LOGS.addAll(logs);
            return "{\"flag\":1,\"msg\":\"" + logs.size() + " of " + BI_LOGS.size() + " logs\"}";
        }
    }
}
