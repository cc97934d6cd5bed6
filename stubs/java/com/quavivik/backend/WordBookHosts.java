package com.quavivik.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the word book sync host (HttpUrlControl's vocablist, qavocablist and
 * yzvocablist hosts), which can't be had here (README "Backend stand-in"). It keeps each account's
 * books and their words as the client uploads them (the account is the one AccountHosts issued the
 * access-token header to) and answers the pulls from them: the books, and the words of a book,
 * changed after the client's last sync date. Uploads are applied at once, so a sync's status is
 * always finished (2). Dates are the client's: yyyy-MM-dd'T'HH:mm:ss.SSS at GMT+8.
 */
public class WordBookHosts implements StandInServer.Endpoints {

    /** One word book of an account; its words are kept as the word pull answers them. */
    public static final class Book {
        public final long id;
        public String name;
        public String lang = "";
        public int status = 1;
        public String modified;
        long changed;
        /** The words, by "word|fromLang|toLang". */
        public final Map<String, JsonObject> words = new LinkedHashMap<>();

        Book(long id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    /** The books held per account (user id). */
    public static final Map<Long, List<Book>> BOOKS = new ConcurrentHashMap<>();

    private static long lastStamp;
    private static long serial = 500;

    @Override
    public String answer(String host, String path, String query, String body) {
        return null;
    }

    @Override
    public String answer(String host, String path, String query, String body, Headers headers) {
        if (!host.endsWith("vocablist.hjapi.com")) {
            return null;
        }
        if (path.equals("/notebook/datetime")) {
            return "{\"status\":0,\"message\":\"ok\",\"data\":\"" + date(now()) + "\"}";
        }
        Long userId = AccountHosts.ACCESS_TOKENS.get(String.valueOf(headers.getFirst("access-token")));
        if (userId == null) {
            return "{\"status\":-1,\"message\":\"access token is invalid\"}";
        }
        Map<String, String> params = StandInServer.form(query);
        long since = params.getOrDefault("lastSyncDate", "").isEmpty() ? 0 : time(params.get("lastSyncDate"));
        switch (path) {
            case "/notebook/datamigration/status":
                // nothing of an older generation is held, so no account has been migrated
                return "{\"status\":0,\"message\":\"ok\",\"data\":{\"status\":0}}";
            case "/notebook/wordlist/status":
                return "{\"status\":0,\"message\":\"ok\",\"data\":{\"asyncStatus\":2,\"syncDate\":\"" + date(now()) + "\"}}";
            case "/notebook/wordlist":
                return upload(userId, body);
            case "/notebook/notebooklist": {
                JsonArray notes = new JsonArray();
                synchronized (WordBookHosts.class) {
                    for (Book book : books(userId)) {
                        if (book.changed > since) {
                            notes.add(note(book));
                        }
                    }
                }
                return "{\"status\":0,\"message\":\"ok\",\"data\":{\"syncDate\":\"" + date(now()) + "\",\"noteList\":" + notes + "}}";
            }
            case "/notebook/notewords": {
                JsonArray words = new JsonArray();
                synchronized (WordBookHosts.class) {
                    for (Book book : books(userId)) {
                        if (String.valueOf(book.id).equals(params.get("nbookid"))) {
                            book.words.values().stream().filter(w -> w.get("changed").getAsLong() > since).forEach(words::add);
                        }
                    }
                }
                return "{\"status\":0,\"message\":\"ok\",\"data\":{\"wordList\":" + words + "}}";
            }
            default:
                return null;
        }
    }

    /** The account's book of that name, made empty when it has none. */
    public static synchronized Book book(long userId, String name) {
        for (Book book : books(userId)) {
            if (book.name.equals(name)) {
                return book;
            }
        }
        Book book = new Book(++serial, name);
        book.changed = stamp();
        book.modified = date(book.changed);
        books(userId).add(book);
        return book;
    }

    /** Puts a word (status 1) or its removal (status 0) into a book, as an upload does. */
    public static synchronized void putWord(Book book, String word, String from, String to, String definition, int status) {
        String key = word + "|" + from + "|" + to;
        JsonObject held = book.words.get(key);
        JsonObject entry = held != null ? held : new JsonObject();
        if (held == null) {
            entry.addProperty("id", ++serial);
            entry.addProperty("word", word);
            entry.addProperty("fromLang", from);
            entry.addProperty("toLang", to);
            entry.addProperty("clientDateAdded", date(now()));
            book.words.put(key, entry);
        }
        entry.addProperty("definition", definition);
        entry.addProperty("status", status);
        book.changed = stamp();
        entry.addProperty("changed", book.changed);
        entry.addProperty("clientDateUpdated", date(book.changed));
    }

    /** POST {lastSyncDate, noteList: [{nbookId, nbookName, nbookLang, status, lastModifiedDate, wordList: [...]}]}. */
    private static synchronized String upload(long userId, String body) {
        JsonObject request;
        try {
            request = JsonParser.parseString(body).getAsJsonObject();
        } catch (RuntimeException e) {
            return "{\"status\":-2,\"message\":\"the upload is not JSON\"}";
        }
        int words = 0;
        for (JsonElement item : request.getAsJsonArray("noteList")) {
            JsonObject note = item.getAsJsonObject();
            Book book = null;
            for (Book held : books(userId)) {
                if (held.id == note.get("nbookId").getAsLong()) {
                    book = held;
                }
            }
            if (book == null) {
                book = book(userId, note.get("nbookName").getAsString());
            }
            book.name = note.get("nbookName").getAsString();
            book.lang = note.get("nbookLang").getAsString();
            book.status = note.get("status").getAsInt();
            for (JsonElement w : note.getAsJsonArray("wordList")) {
                JsonObject word = w.getAsJsonObject();
                putWord(book, word.get("word").getAsString(), word.get("fromlang").getAsString(),
                        word.get("tolang").getAsString(), word.get("definition").getAsString(), word.get("status").getAsInt());
                JsonObject entry = book.words.get(word.get("word").getAsString() + "|" + word.get("fromlang").getAsString()
                        + "|" + word.get("tolang").getAsString());
                for (String[] name : new String[][] {{"wordid", "wordId"}, {"symbol", "symbol1"}, {"level", "level"},
                        {"type", "type"}, {"relatedid", "relatedId"}, {"clientDateAdded", "clientDateAdded"},
                        {"clientDateUpdated", "clientDateUpdated"}}) {
                    if (word.has(name[0])) {
                        entry.add(name[1], word.get(name[0]));
                    }
                }
                words++;
            }
            book.modified = note.get("lastModifiedDate").getAsString();
            book.changed = stamp();
        }
        return "{\"status\":0,\"message\":\"" + words + " words\",\"data\":{\"syncDate\":\"" + date(now())
                + "\",\"async\":false,\"asyncStatus\":2,\"taskid\":\"" + userId + "-" + (++serial) + "\"}}";
    }

    private static JsonObject note(Book book) {
        JsonObject note = new JsonObject();
        note.addProperty("nbookId", book.id);
        note.addProperty("nbookName", book.name);
        note.addProperty("nbookLang", book.lang);
        note.addProperty("status", book.status);
        note.addProperty("capacity", book.words.values().stream().filter(w -> w.get("status").getAsInt() == 1).count());
        note.addProperty("lastModifiedDate", book.modified);
        return note;
    }

    private static List<Book> books(long userId) {
        return BOOKS.computeIfAbsent(userId, id -> new ArrayList<>());
    }

    /** A change's time: the clock's, and always later than the one before. */
    private static synchronized long stamp() {
        lastStamp = Math.max(System.currentTimeMillis(), lastStamp + 1);
        return lastStamp;
    }

    private static synchronized long now() {
        return Math.max(System.currentTimeMillis(), lastStamp);
    }

    private static SimpleDateFormat format() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return format;
    }

    private static String date(long time) {
        return format().format(time);
    }

    private static long time(String date) {
        try {
            return format().parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
