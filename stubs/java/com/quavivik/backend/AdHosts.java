package com.quavivik.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in endpoints of part D's hosts (ads, BI journal), loaded by StandInServer. The BI journal
 * posts its logs to the log host under the log type's path name; every log received is kept in
 * BI_LOGS, and the answer counts them.
 */
public class AdHosts implements StandInServer.Endpoints {

    /** BI logs received, one JSON text each, in order. */
    public static final List<String> BI_LOGS = new ArrayList<>();

    @Override
    public String answer(String host, String path, String query, String body) {
        if ((host.equals("log.api.example") || host.equals("qa.log.example")) && path.startsWith("/bi-")) {
            return biLog(path, body);
        }
        return null;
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
