package com.quavivik.backend;

import com.sun.net.httpserver.Headers;

import java.io.IOException;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the speaking endpoints (README "Backend stand-in"), answered from the
 * recordings received here across the stand-in's accounts (the account AccountHosts issued the
 * Access-Token header to; none for a guest).
 * Daily oral practice (con-study host): a sentence's detail (/v1/dt/content/<tid>, from DictHosts'
 * list, with the asking account's exercise), a recording scored and kept (POST /v1/dt/exercise: a
 * plain measure, not a real assessment: half a second of the app's 44.1 kHz 16-bit recording per word
 * scores full), a kept recording (GET /v1/dt/exercise), a sentence's ranking (/v1/dt/exercise/d_rank_items/<tid>:
 * each account's best, highest first) and the account's records (/v1/user/learn/log: sortType 4 the
 * sentences it stands in the first 100 of, 5 the others); a guest's takes become the account's when
 * it signs in on the same device (PUT /v1/dt/exercise/bind_user, matched by openId).
 * Word evaluation (dictionary host): /v10/dict/evaluate/sync keeps a scored word (when the form carries
 * a score) and answers the word's ranking, as /v10/dict/evaluate/rankinglist does; /v10/dict/evaluate/myHistory
 * the account's best per word, type 0 those in the first 100 of their word, 1 the others;
 * /v10/dict/readword/rankinglist the first 100 accounts by the words they evaluated, of all time and of the last
 * seven days, with the asking account's place.
 */
public class OralHosts implements StandInServer.Endpoints {

    static final int ON_RANK = 100;

    /** The server's zone, GMT+8 as the app has it (it reads the dates answered without an offset as GMT+8). */
    static final ZoneOffset ZONE = ZoneOffset.ofHours(8);

    /** One scored recording: id, account, sentence or word id, word, score, date. */
    private static final class Take {
        int id;
        long userId;
        /** The device (openId) a guest's take was sent from. */
        String openId;
        int item;
        String word;
        int score;
        OffsetDateTime date = OffsetDateTime.now(ZONE);
    }

    private final List<Take> sentences = new ArrayList<>();
    private final List<Take> words = new ArrayList<>();

    @Override
    public String answer(String host, String path, String query, String body) {
        return null;
    }

    @Override
    public synchronized String answer(String host, String path, String query, String body, Headers headers) throws IOException {
        Long userId = AccountHosts.ACCESS_TOKENS.get(String.valueOf(headers.getFirst("Access-Token")));
        long user = userId == null ? 0 : userId;
        Map<String, String> q = StandInServer.form(query);
        if (host.equals(DictHosts.STUDY_HOST)) {
            if (path.startsWith("/v1/dt/content/") && path.matches(".*/\\d+")) {
                return detail(path.substring(path.lastIndexOf('/') + 1), user);
            }
            if (path.equals("/v1/dt/exercise") && !body.isEmpty()) {
                return exercise(q.get("tid"), user, q.get("openId"), body);
            }
            if (path.equals("/v1/dt/exercise/bind_user")) {
                if (user == 0) {
                    return "{\"status\":-1,\"message\":\"access token is invalid\"}";
                }
                int bound = 0;
                for (Take take : sentences) {
                    if (take.userId == 0 && take.openId != null && take.openId.equals(q.get("openId"))) {
                        take.userId = user;
                        bound++;
                    }
                }
                return "{\"status\":0,\"data\":\"" + bound + "\"}";
            }
            if (path.equals("/v1/dt/exercise")) {
                Take take = find(sentences, Integer.parseInt(q.get("id")));
                return take == null ? "{\"status\":-1,\"message\":\"no such exercise\"}"
                        : "{\"status\":0,\"data\":{\"id\":" + take.id + ",\"tid\":" + take.item + ",\"audio\":\"" + audio(take)
                        + "\",\"evalInfo\":" + evalInfo(take.score) + "}}";
            }
            if (path.startsWith("/v1/dt/exercise/d_rank_items/")) {
                List<Take> ranks = ranking(sentences, Integer.parseInt(path.substring(path.lastIndexOf('/') + 1)));
                StringBuilder items = new StringBuilder();
                String mine = "null";
                for (int i = 0; i < ranks.size(); i++) {
                    String item = rankInfo(ranks.get(i), i + 1);
                    items.append(i > 0 ? "," : "").append(item);
                    mine = ranks.get(i).userId == user && user != 0 ? item : mine;
                }
                return "{\"status\":0,\"data\":{\"items\":[" + items + "],\"myInfo\":" + mine + "}}";
            }
            if (path.equals("/v1/user/learn/log")) {
                StringBuilder items = new StringBuilder();
                int count = 0;
                for (Take best : bests(sentences, user, q.get("sortType").equals("4"))) {
                    items.append(count++ > 0 ? "," : "").append("{\"id\":").append(best.id).append(",\"tid\":").append(best.item)
                            .append(",\"score\":").append(best.score).append(",\"likeCount\":0,\"sentence\":\"").append(best.word)
                            .append("\",\"audio\":\"").append(audio(best)).append("\",\"inDate\":\"").append(date(best)).append("\"}");
                }
                return "{\"status\":0,\"data\":{\"items\":[" + items + "],\"totalCount\":" + count + "}}";
            }
            return null;
        }
        if (!host.equals(DictHosts.DICT_HOST)) {
            return null;
        }
        if (path.equals("/v10/dict/evaluate/sync")) {
            return wordSync(StandInServer.form(body), user);
        }
        if (path.equals("/v10/dict/evaluate/rankinglist")) {
            return "{\"status\":0,\"data\":[" + wordRanking(Integer.parseInt(q.get("wordId"))) + "]}";
        }
        if (path.equals("/v10/dict/readword/rankinglist")) {
            OffsetDateTime weekAgo = OffsetDateTime.now(ZONE).minusDays(7);
            List<Take> week = words.stream().filter(take -> take.date.isAfter(weekAgo)).collect(java.util.stream.Collectors.toList());
            return "{\"status\":0,\"data\":{" + readers(words, user, "rankingList", "userEvaluateRanking") + ","
                    + readers(week, user, "weekRankingList", "userEvaluateWeekRanking") + "}}";
        }
        if (path.equals("/v10/dict/evaluate/myHistory")) {
            if (user == 0) {
                return "{\"status\":-1,\"message\":\"access token is invalid\"}";
            }
            List<String> list = new ArrayList<>();
            int onRank = bests(words, user, true).size();
            for (String type : new String[] {"0", "1"}) {
                for (Take best : q.get("type") == null || q.get("type").equals(type) ? bests(words, user, type.equals("0")) : List.<Take>of()) {
                    list.add("{\"word\":\"" + best.word + "\",\"wordid\":\"" + best.item + "\",\"score\":" + best.score
                            + ",\"audioUrl\":\"" + audio(best) + "\",\"date\":\"" + best.date.format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS")) + "\",\"likes\":0}");
                }
            }
            return "{\"status\":0,\"data\":{\"list\":" + list + ",\"count\":" + onRank + "}}";
        }
        return null;
    }

    private String detail(String tid, long user) {
        for (String[] practice : DictHosts.PRACTICE) {
            if (practice[0].equals(tid)) {
                Take last = null;
                int count = 0;
                for (Take take : sentences) {
                    if (take.userId == user && user != 0 && take.item == Integer.parseInt(tid)) {
                        last = take;
                        count++;
                    }
                }
                String exercise = last == null ? "null" : "{\"id\":" + last.id + ",\"score\":" + last.score + ",\"count\":" + count
                        + ",\"done\":true,\"audio\":\"" + audio(last) + "\"}";
                return "{\"status\":0,\"data\":{\"tid\":" + tid + ",\"langs\":\"" + practice[1] + "\",\"title\":\"" + practice[2]
                        + "\",\"sentence\":\"" + practice[2] + "\",\"trans\":\"" + practice[3] + "\",\"isEvaluate\":" + (last != null)
                        + ",\"exercise\":" + exercise + "}}";
            }
        }
        return "{\"status\":-1,\"message\":\"no such content\"}";
    }

    private String exercise(String tid, long user, String openId, String multipart) {
        Matcher audio = Pattern.compile("name=\"filePath\"[^\r]*\r\n[^\r]*\r\n\r\n(.*)\r\n--", Pattern.DOTALL).matcher(multipart);
        String sentence = null;
        for (String[] practice : DictHosts.PRACTICE) {
            sentence = practice[0].equals(tid) ? practice[2] : sentence;
        }
        if (sentence == null || !audio.find()) {
            return "{\"status\":-1,\"message\":\"a sentence and its recording are needed\"}";
        }
        Take take = new Take();
        take.userId = user;
        take.openId = openId;
        take.item = Integer.parseInt(tid);
        take.word = sentence;
        take.score = (int) Math.min(100, audio.group(1).length() * 100L / (44100L * sentence.trim().split("\\s+").length));
        Take before = best(sentences, user, take.item);
        keep(sentences, take);
        int rank = beaten(sentences, take.item, take.score);
        return "{\"status\":0,\"data\":{\"id\":" + take.id + ",\"audio\":\"" + audio(take) + "\",\"evalInfo\":" + evalInfo(take.score)
                + ",\"ranking\":" + rank + ",\"betterCount\":" + bests(sentences, user, true).size()
                + ",\"isBetter\":" + (before == null || take.score > before.score) + "}}";
    }

    private String wordSync(Map<String, String> form, long user) {
        int wordId = Integer.parseInt(form.get("wordId"));
        Take before = best(words, user, wordId);
        int rankBefore = rank(words, wordId, user);
        if (form.get("score") != null) {
            Take take = new Take();
            take.userId = user;
            take.item = wordId;
            take.word = form.get("word");
            take.score = Math.round(Float.parseFloat(form.get("score")));
            keep(words, take);
        }
        int rank = rank(words, wordId, user);
        Take best = best(words, user, wordId);
        return "{\"status\":0,\"data\":{\"isUpRanking\":" + (rank > 0 && (rankBefore == 0 || rank < rankBefore))
                + ",\"highestScore\":" + (before == null ? 0 : before.score) + ",\"highestDate\":" + (before == null ? null : "\"" + date(before) + "\"")
                + ",\"ranking\":" + (best == null ? 0 : beaten(words, wordId, best.score)) + ",\"count\":" + bests(words, user, true).size() + ",\"rankingList\":[" + wordRanking(wordId) + "]}}";
    }

    /** The word's ranking entries: each account's best take, highest first. */
    private String wordRanking(int wordId) {
        StringBuilder list = new StringBuilder();
        List<Take> ranks = ranking(words, wordId);
        for (int i = 0; i < ranks.size(); i++) {
            Take take = ranks.get(i);
            list.append(i > 0 ? "," : "").append("{\"id\":").append(take.id).append(",\"userId\":").append(take.userId)
                    .append(",\"nickName\":\"").append(nickName(take.userId)).append("\",\"avatar\":\"").append(avatar(take.userId)).append("\",\"score\":").append(take.score)
                    .append(",\"audioUrl\":\"").append(audio(take)).append("\",\"date\":\"").append(date(take)).append("\",\"likes\":0}");
        }
        return list.toString();
    }

    /**
     * The first ON_RANK accounts by how many words they evaluated in the takes, most first (the earlier first among
     * equals), as the list field, and the asking account's count and place (0 off the list) as the user field.
     */
    private static String readers(List<Take> takes, long user, String listField, String userField) {
        Map<Long, Set<Integer>> read = new LinkedHashMap<>();
        for (Take take : takes) {
            if (take.userId != 0) {
                read.computeIfAbsent(take.userId, id -> new HashSet<>()).add(take.item);
            }
        }
        List<Long> ranks = new ArrayList<>(read.keySet());
        ranks.sort(Comparator.comparingInt((Long id) -> -read.get(id).size()));
        List<String> list = new ArrayList<>();
        String mine = "null";
        for (int i = 0; i < ranks.size(); i++) {
            long id = ranks.get(i);
            String entry = "{\"wordNum\":" + read.get(id).size() + ",\"likesNum\":0,\"nickName\":\"" + nickName(id)
                    + "\",\"userAvatar\":\"" + avatar(id) + "\",\"userId\":" + id;
            if (i < ON_RANK) {
                list.add(entry + "}");
            }
            mine = id == user ? entry + ",\"ranking\":" + (i < ON_RANK ? i + 1 : 0) + "}" : mine;
        }
        return "\"" + listField + "\":" + list + ",\"" + userField + "\":" + mine;
    }

    private static void keep(List<Take> takes, Take take) {
        take.id = takes.size() + 1;
        takes.add(take);
    }

    private static Take find(List<Take> takes, int id) {
        return id > 0 && id <= takes.size() ? takes.get(id - 1) : null;
    }

    /** An account's best take of one item (the earliest of equal scores), or null; guests have none. */
    private static Take best(List<Take> takes, long user, int item) {
        Take best = null;
        for (Take take : takes) {
            if (user != 0 && take.userId == user && take.item == item && (best == null || take.score > best.score)) {
                best = take;
            }
        }
        return best;
    }

    /** Each account's best take of the item, highest first (an earlier take first among equals). */
    private static List<Take> ranking(List<Take> takes, int item) {
        Map<Long, Take> bests = new LinkedHashMap<>();
        for (Take take : takes) {
            if (take.userId != 0 && take.item == item) {
                bests.put(take.userId, best(takes, take.userId, item));
            }
        }
        List<Take> ranks = new ArrayList<>(bests.values());
        ranks.sort(Comparator.comparingInt((Take take) -> -take.score).thenComparingInt(take -> take.id));
        return ranks;
    }

    /** The account's place in the item's ranking, 0 when it has none. */
    private static int rank(List<Take> takes, int item, long user) {
        List<Take> ranks = ranking(takes, item);
        for (int i = 0; i < ranks.size(); i++) {
            if (ranks.get(i).userId == user) {
                return i + 1;
            }
        }
        return 0;
    }

    /** The share (percent) of the item's ranked accounts whose best is no higher than the score. */
    private static int beaten(List<Take> takes, int item, int score) {
        List<Take> ranks = ranking(takes, item);
        return ranks.isEmpty() ? 0 : (int) (100 * ranks.stream().filter(take -> take.score <= score).count() / ranks.size());
    }

    /** The account's best take of each item it took, those in (or out of) the first ON_RANK of their item. */
    private static List<Take> bests(List<Take> takes, long user, boolean onRank) {
        Map<Integer, Take> bests = new LinkedHashMap<>();
        for (Take take : takes) {
            if (take.userId == user && user != 0 && !bests.containsKey(take.item) && (rank(takes, take.item, user) <= ON_RANK) == onRank) {
                bests.put(take.item, best(takes, user, take.item));
            }
        }
        return new ArrayList<>(bests.values());
    }

    private static String rankInfo(Take take, int rank) {
        return "{\"id\":" + take.id + ",\"userId\":" + take.userId + ",\"nickName\":\"" + nickName(take.userId) + "\",\"avatarUrl\":\"" + avatar(take.userId) + "\",\"rank\":" + rank
                + ",\"score\":" + take.score + ",\"audio\":\"" + audio(take) + "\",\"audioTime\":0,\"editDate\":\"" + date(take)
                + "\",\"betterCount\":0,\"isBetter\":false}";
    }

    private static String evalInfo(int score) {
        return "{\"score\":" + score + ",\"fluency\":" + score + ",\"accuracy\":" + score + ",\"integrity\":" + score + "}";
    }

    private static String nickName(long userId) {
        AccountHosts.Account account = AccountHosts.ACCOUNTS.get(userId);
        return account != null && account.nickName != null ? account.nickName : "user" + userId;
    }

    private static String date(Take take) {
        return take.date.format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ"));
    }

    /** Where the files host keeps the account's avatar (AccountHosts). */
    private static String avatar(long userId) {
        return "https://i2.files.example/avatar/" + userId + ".png";
    }

    private static String audio(Take take) {
        return "https://" + DictHosts.STUDY_HOST + "/audio/" + take.id + ".mp3";
    }
}
