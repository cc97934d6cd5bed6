package com.quavivik.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the dictionary shell's hosts (README "Backend stand-in"): the recommended
 * word books of the vocabulary list host (the list by language and type, and one book's words),
 * built from the small set of books below and DictHosts' word list; and the dictionary host's
 * error reports; the word reviews (/notebook/words/review): each account's reviewed words
 * (by server id) with the reviews its uploads (POST) brought, answered whole to a GET.
 */
public class ShellHosts implements StandInServer.Endpoints {

    /** Book id -> language tag, type, name, then its words (from DictHosts.EN_CN). */
    static final Map<Long, String[]> BOOKS = new LinkedHashMap<>();

    static {
        BOOKS.put(101L, new String[]{"英语", "基础", "Everyday", "apple", "book", "cat"});
        BOOKS.put(102L, new String[]{"英语", "动词", "Verbs", "apply", "like", "read"});
    }

    /** Word reviews per account: server word id -> the word's reviews as uploaded. */
    private final Map<Long, Map<Long, JsonObject>> reviews = new LinkedHashMap<>();

    @Override
    public synchronized String answer(String host, String path, String query, String body, Headers headers) {
        if (!host.equals("vocablist.learnapi.example") || !path.equals("/notebook/words/review")) {
            return answer(host, path, query, body);
        }
        Long userId = AccountHosts.ACCESS_TOKENS.get(String.valueOf(headers.getFirst("access-token")));
        if (userId == null) {
            return "{\"status\":-1,\"message\":\"access token is invalid\"}";
        }
        Map<Long, JsonObject> words = reviews.computeIfAbsent(userId, id -> new LinkedHashMap<>());
        if (body.isEmpty()) {
            JsonArray list = new JsonArray();
            words.values().forEach(list::add);
            return "{\"status\":0,\"data\":" + list + "}";
        }
        for (JsonElement element : JsonParser.parseString(body).getAsJsonObject().getAsJsonArray("data")) {
            JsonObject review = element.getAsJsonObject();
            JsonObject word = words.putIfAbsent(review.get("userProgressId").getAsLong(), review);
            if (word != null) {
                word.getAsJsonArray("reviewDetail").addAll(review.getAsJsonArray("reviewDetail"));
                word.add("lastStudyTime", review.get("lastStudyTime"));
            }
        }
        return "{\"status\":0,\"message\":\"ok\"}";
    }

    @Override
    public String answer(String host, String path, String query, String body) {
        // error reports to the dictionary host: taken when they name the word and an error type
        if (host.equals(DictHosts.DICT_HOST) && path.startsWith("/v10/dict/user/") && path.endsWith("/feedback")) {
            Map<String, String> form = StandInServer.form(body);
            boolean taken = !form.getOrDefault("word", "").isEmpty() && !form.getOrDefault("type", "").isEmpty();
            return "{\"status\":0,\"data\":{\"result\":" + taken + "}}";
        }
        if (!host.endsWith("vocablist.learnapi.example")) {
            return null;
        }
        if (path.equals("/notebook/share/notebooklist")) {
            return "{\"status\":0,\"data\":{\"list\":" + bookList() + "}}";
        }
        if (path.equals("/notebook/share/notewords")) {
            String id = StandInServer.form(query).get("bookId");
            String[] book = id == null ? null : BOOKS.get(Long.parseLong(id));
            if (book == null) {
                return "{\"status\":-1,\"message\":\"no book " + id + "\"}";
            }
            List<String> words = new ArrayList<>();
            for (int i = 3; i < book.length; i++) {
                String[] entry = DictHosts.EN_CN.get(book[i]);
                words.add("{\"id\":" + (i - 2) + ",\"wordId\":" + Math.abs(book[i].hashCode()) + ",\"notebookId\":" + id
                        + ",\"word\":\"" + book[i] + "\",\"fromLang\":\"en\",\"toLang\":\"cn\",\"symbol1\":\""
                        + entry[1] + "\",\"definition\":\"" + entry[0] + " " + entry[2] + "\"}");
            }
            return "{\"status\":0,\"data\":{\"wordList\":" + words + "}}";
        }
        return null;
    }

    /** The books grouped by language tag, then by type, in the order they are held. */
    private static String bookList() {
        Map<String, Map<String, List<String>>> tags = new LinkedHashMap<>();
        for (Map.Entry<Long, String[]> book : BOOKS.entrySet()) {
            String[] b = book.getValue();
            tags.computeIfAbsent(b[0], t -> new LinkedHashMap<>()).computeIfAbsent(b[1], t -> new ArrayList<>())
                    .add("{\"bookId\":" + book.getKey() + ",\"bookName\":\"" + b[2] + "\",\"capacity\":" + (b.length - 3)
                            + ",\"downloads\":0}");
        }
        List<String> list = new ArrayList<>();
        for (Map.Entry<String, Map<String, List<String>>> tag : tags.entrySet()) {
            List<String> types = new ArrayList<>();
            for (Map.Entry<String, List<String>> type : tag.getValue().entrySet()) {
                types.add("{\"typeName\":\"" + type.getKey() + "\",\"noteList\":" + type.getValue() + "}");
            }
            list.add("{\"tag\":\"" + tag.getKey() + "\",\"typeList\":" + types + "}");
        }
        return list.toString();
    }
}
