package com.quavivik.backend;

import java.io.IOException;
import java.time.LocalDate;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the learning screens' endpoints on the dictionary service host (part U2; README
 * "Backend stand-in"): the daily sign-in (clock-in sync and the sign-in record). The days signed
 * are kept here; the record is computed from them and the requested date window.
 */
public class LearningHosts implements StandInServer.Endpoints {

    static final String HOST = "dict.learnapi.example";

    /** The days signed in, as yyyy-MM-dd. */
    private final Set<String> signedDays = new TreeSet<>();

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
