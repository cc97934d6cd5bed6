package com.quavivik.backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the home page's endpoints on the dictionary service host (README "Backend
 * stand-in"): the shortcut tiles (/v10/dict/homebeancurdcube), one per hot word of DictHosts, newest
 * first, opening its word detail; the messages pushed to the home page (/v10/dict/Pushmessage): those
 * published here; the configuration items (/v10/dict/parameter): a share item's value is the share
 * page of its name, other items are unknown; the sign-in posters (/v10/dict/clock_in/poster/list):
 * per language, one a day of the asked window, newest first, with DictHosts' practice sentences.
 */
public class HomeHosts implements StandInServer.Endpoints {

    /** Messages published to the home page: id, title, description, link (empty for none). */
    public static final List<String[]> MESSAGES = new CopyOnWriteArrayList<>();

    @Override
    public String answer(String host, String path, String query, String body) {
        if (!host.equals(DictHosts.DICT_HOST)) {
            return null;
        }
        if (path.equals("/v10/dict/homebeancurdcube")) {
            StringBuilder tiles = new StringBuilder();
            for (int i = DictHosts.HOT_WORDS.length - 1; i >= 0; i--) {
                String[] hot = DictHosts.HOT_WORDS[i];
                String[] entry = DictHosts.EN_CN.get(hot[2]);
                tiles.append(tiles.length() > 0 ? "," : "").append(home(i, hot[2], entry == null ? "" : entry[2],
                        "hjdict://dict.quavivik.com/word_detail?word=" + hot[2] + "&type=" + hot[1]));
            }
            return "{\"status\":0,\"data\":[" + tiles + "]}";
        }
        if (path.equals("/v10/dict/Pushmessage")) {
            StringBuilder messages = new StringBuilder();
            for (String[] m : MESSAGES) {
                messages.append(messages.length() > 0 ? "," : "").append(home(Integer.parseInt(m[0]), m[1], m[2], m[3]));
            }
            return "{\"status\":0,\"data\":[" + messages + "]}";
        }
        if (path.equals("/v10/dict/parameter")) {
            JsonObject asked = JsonParser.parseString(body).getAsJsonObject();
            String type = asked.get("ParameterType").getAsString();
            String name = asked.get("ParameterName").getAsString();
            if (!type.equals("ShareConfig")) {
                return "{\"status\":-1,\"message\":\"" + type + "/" + name + " is not configured\"}";
            }
            return "{\"status\":0,\"data\":{\"parameterType\":\"" + type + "\",\"parameterName\":\"" + name
                    + "\",\"parameterValue\":\"https://m.sharesite.example/dict/" + name.toLowerCase()
                    + "\",\"version\":\"" + asked.get("Version").getAsString() + "\"}}";
        }
        if (path.equals("/v10/dict/clock_in/poster/list")) {
            Map<String, String> form = StandInServer.form(query);
            return "{\"status\":0,\"data\":{\"enList\":[" + posters("en", form) + "],\"jpList\":[" + posters("jp", form) + "]}}";
        }
        return null;
    }

    private static String home(int id, String title, String desc, String value) {
        return "{\"id\":" + id + ",\"title\":\"" + title + "\",\"desc\":\"" + desc + "\",\"value\":\"" + value
                + "\",\"type\":" + (value.startsWith("http") ? 1 : 0) + "}";
    }

    private static String posters(String lang, Map<String, String> form) {
        StringBuilder posters = new StringBuilder();
        LocalDate begin = LocalDate.parse(form.get("beginDate"));
        String[][] sentences = java.util.Arrays.stream(DictHosts.PRACTICE).filter(p -> p[1].equals(lang)).toArray(String[][]::new);
        for (LocalDate d = LocalDate.parse(form.get("endDate")); !d.isBefore(begin); d = d.minusDays(1)) {
            String[] p = sentences[(int) (d.toEpochDay() % sentences.length)];
            posters.append(posters.length() > 0 ? "," : "").append("{\"lang\":\"").append(lang).append("\",\"publishDate\":\"")
                    .append(d).append("\",\"from\":\"Daily oral practice\",\"sentence\":\"").append(p[2])
                    .append("\",\"translation\":\"").append(p[3]).append("\"}");
        }
        return posters.toString();
    }
}
