package com.quavivik.backend;

import com.sun.net.httpserver.Headers;

import java.io.IOException;
import java.time.LocalDate;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the learning screens' endpoints on the dictionary service host (README
 * "Backend stand-in"): the daily sign-in (clock-in sync and the sign-in record). The days signed
 * are kept here; the record is computed from them and the requested date window.
 * The review clock-in (/v10/dict/clock_in/sync and /list): each account's days (the account that
 * AccountHosts issued the access-token header to), and per day of the asked month whether it clocked in.
 * Pronunciation scoring (aiportal host, /v1/ai/evaluate): a plain measure, not a real assessment:
 * the recording's length against the text's, half a second of 16 kHz 16-bit audio per word scoring full;
 * each word of the text (source.subwords) gets that score.
 */
public class LearningHosts implements StandInServer.Endpoints {

    static final String HOST = "dict.learnapi.example";

    /** The days signed in, as yyyy-MM-dd. */
    private final Set<String> signedDays = new TreeSet<>();

    /** Review clock-in days (yyyy-MM-dd) per account. */
    private final Map<Long, Set<String>> clockInDays = new ConcurrentHashMap<>();

    private int evaluations;

    @Override
    public synchronized String answer(String host, String path, String query, String body, Headers headers) throws IOException {
        if (host.equals("aiportal.learnapi.example") && path.equals("/v1/ai/evaluate")) {
            return evaluate(body);
        }
        if (!host.equals(HOST) || !path.equals("/v10/dict/clock_in/sync") && !path.equals("/v10/dict/clock_in/list")) {
            return answer(host, path, query, body);
        }
        Long userId = AccountHosts.ACCESS_TOKENS.get(String.valueOf(headers.getFirst("access-token")));
        if (userId == null) {
            return "{\"status\":-1,\"message\":\"access token is invalid\"}";
        }
        Set<String> days = clockInDays.computeIfAbsent(userId, id -> new TreeSet<>());
        if (path.endsWith("/sync")) {
            Matcher day = Pattern.compile("\\d{4}-\\d{2}-\\d{2}").matcher(body);
            while (day.find()) {
                days.add(day.group());
            }
            return "{\"status\":0,\"message\":\"ok\"}";
        }
        // the app asks for a month: one of the two dates is its first day; the list starts there
        LocalDate from = LocalDate.parse(StandInServer.form(query).get("beginDate")).withDayOfMonth(1);
        StringBuilder status = new StringBuilder();
        for (LocalDate d = from; d.getMonth() == from.getMonth(); d = d.plusDays(1)) {
            status.append(status.length() > 0 ? "," : "").append(days.contains(d.toString()) ? 1 : 0);
        }
        return "{\"status\":0,\"data\":{\"count\":" + days.size() + ",\"statusList\":[" + status + "]}}";
    }

    private String evaluate(String multipart) {
        Matcher text = Pattern.compile("name=\"text\"\r\n\r\n\r\n(.*?)\r\n--", Pattern.DOTALL).matcher(multipart);
        Matcher audio = Pattern.compile("name=\"audio\"[^\r]*\r\n[^\r]*\r\n\r\n(.*)\r\n--", Pattern.DOTALL).matcher(multipart);
        if (!text.find() || !audio.find()) {
            return "{\"status\":-1,\"message\":\"text and audio are needed\"}";
        }
        int words = text.group(1).trim().split("\\s+").length;
        int score = (int) Math.min(100, audio.group(1).length() * 100L / (16000L * words));
        StringBuilder subwords = new StringBuilder();
        for (String word : text.group(1).trim().split("\\s+")) {
            subwords.append(subwords.length() > 0 ? "," : "").append("{\"subText\":\"").append(word).append("\",\"score\":").append(score).append('}');
        }
        return "{\"status\":0,\"data\":{\"eid\":" + ++evaluations + ",\"text\":\"" + text.group(1) + "\",\"score\":" + score
                + ",\"fluency\":" + score + ",\"integrity\":" + score + ",\"pronuciation\":" + score
                + ",\"source\":{\"subwords\":[" + subwords + "]}}}";
    }

    @Override
    public synchronized String answer(String host, String path, String query, String body) throws IOException {
        if (!host.equals(HOST)) {
            return null;
        }
        if (path.equals("/v10/dict/clock_in/homepage/sync")) {
            // {"dateList":["2026-12-16"]}
            Matcher day = Pattern.compile("\\d{4}-\\d{2}-\\d{2}").matcher(body);
            while (day.find()) {
                signedDays.add(day.group());
            }
            return "{\"status\":0,\"message\":\"ok\",\"data\":\"" + signedDays.size() + "\"}";
        }
        if (path.equals("/v10/dict/clock_in/homepage/list")) {
            LocalDate end = LocalDate.parse(StandInServer.form(query).get("endDate"));
            LocalDate begin = LocalDate.parse(StandInServer.form(query).get("beginDate"));
            // newest day first: statusList[0] is endDate (today)
            StringBuilder status = new StringBuilder();
            for (LocalDate d = end; !d.isBefore(begin); d = d.minusDays(1)) {
                status.append(status.length() > 0 ? "," : "").append(signedDays.contains(d.toString()) ? 1 : 0);
            }
            int yesterdays = 0;
            while (signedDays.contains(end.minusDays(yesterdays + 1).toString())) {
                yesterdays++;
            }
            // one user here: today's sign-in count and rank are 1 once signed
            int today = signedDays.contains(end.toString()) ? 1 : 0;
            return "{\"status\":0,\"time\":\"" + end + "\",\"data\":{\"count\":" + today
                    + ",\"userRanking\":" + today + ",\"signinyesterdayNum\":" + yesterdays
                    + ",\"statusList\":[" + status + "],\"topUserAvatar\":[]}}";
        }
        return null;
    }
}
