package com.quavivik.backend;

import com.sun.net.httpserver.Headers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.DeflaterOutputStream;

/**
 * Stand-in for the dictionary's own hosts (README "Backend stand-in"): word detail,
 * text translation (with the audio of an English text) and pronunciation audio, answered from the request and the small word list
 * below. The word detail travels as the app expects it: deflated JSON, Base64 in "data"; a Chinese
 * word without entry is machine translated into the listed English word of that meaning; the words
 * of LOCKED come from the copyrighted dictionary (dictType 16) that a share unlocks.
 * Offline packs (/offline/<name>.zip) are zips built from the name: one entry "<name>.dat"; their
 * versions (/v10/dict/offline/version): a newer full pack for each asked pair below PACK_VERSION.
 * Hot words (/v10/dict/hot_word_v2): those of the list below published after the asked timeStamp,
 * newest first, each with its card (publish date, headword, meaning); their history (/v10/dict/hot_word/history):
 * those of the asked language published between the two times.
 * Articles (/v10/read/news/listByPage): one page of the listed articles in the asked language,
 * leaving out those whose ids the app says it has (newsIdList); the home page (source 1) gets the
 * day's articles only (those dated 0 days old). An article (/v10/read/news/<id>): its
 * text, with the listed words found in it as keywords, each with its dictionary entry. The reading log (/v10/read/news/syncUserReadList):
 * each account's articles read, seconds and words as its uploads left them (the account that
 * AccountHosts issued the Access-Token header to). Share to unlock (/v10/dict/user/share/sync, /unlocked):
 * a lock type is unlocked (status 1) for an account once it has shared for it.
 * OCR translation (/v11/dict/ocr/translation): each line of the recognized text, translated as text.
 * Daily oral practice (con-study host, /v1/dt/content/list/days): for each of the asked days up to
 * dateEnd, the practice sentence of the asked language that falls on that day.
 */
public class DictHosts implements StandInServer.Endpoints {

    static final String DICT_HOST = "dict.learnapi.example";
    static final String AUDIO_HOST = "tts.dict-audio.example";
    static final String STUDY_HOST = "con-study.learnapi.example";

    /** English word -> part of speech, reading, Chinese meaning. */
    static final Map<String, String[]> EN_CN = new LinkedHashMap<>();

    static {
        EN_CN.put("apple", new String[]{"n.", "ˈæpl", "苹果"});
        EN_CN.put("apply", new String[]{"v.", "əˈplaɪ", "申请；应用"});
        EN_CN.put("book", new String[]{"n.", "bʊk", "书"});
        EN_CN.put("cat", new String[]{"n.", "kæt", "猫"});
        EN_CN.put("like", new String[]{"v.", "laɪk", "喜欢"});
        EN_CN.put("read", new String[]{"v.", "riːd", "读"});
    }

    /** Hot words: publish stamp (yyyyMMdd), language, word. */
    static final String[][] HOT_WORDS = {
            {"20261201", "en", "apple"}, {"20261208", "en", "read"}, {"20261210", "jp", "本"}};

    /** Articles: id, language, title, word count, text, days old. */
    static final String[][] ARTICLES = {
            {"101", "en", "An apple a day", "120", "I like an apple with my book.", "0"},
            {"102", "en", "Reading before bed", "240", "Read a book before bed.", "0"},
            {"103", "en", "A walk with a book", "150", "Take a book and an apple for a walk.", "1"},
            {"201", "jp", "本を読む", "90", "本を読む。", "0"}};

    /** Oral practice sentences: id, language, sentence, translation. */
    static final String[][] PRACTICE = {
            {"11", "en", "Good morning.", "早上好。"}, {"12", "en", "How are you?", "你好吗？"},
            {"21", "jp", "おはよう。", "早上好。"}};

    /** Reading log per account: the seconds and words read, and the articles (ids). */
    private final Map<Long, long[]> readTotals = new LinkedHashMap<>();
    private final Map<Long, java.util.Set<Long>> readArticles = new LinkedHashMap<>();

    /** Shares that unlock a section: account/lockType. */
    private final java.util.Set<String> shares = new java.util.HashSet<>();

    @Override
    public synchronized String answer(String host, String path, String query, String body, Headers headers) throws IOException {
        if (!host.equals(DICT_HOST) || !path.equals("/v10/read/news/syncUserReadList") && !path.startsWith("/v10/dict/user/share/")) {
            return answer(host, path, query, body);
        }
        Long userId = AccountHosts.ACCESS_TOKENS.get(String.valueOf(headers.getFirst("Access-Token")));
        if (userId == null) {
            return "{\"status\":-1,\"message\":\"access token is invalid\"}";
        }
        if (path.equals("/v10/dict/user/share/sync")) {
            shares.add(userId + "/" + StandInServer.form(body).get("lockType"));
            return "{\"status\":0,\"message\":\"ok\"}";
        }
        if (path.equals("/v10/dict/user/share/unlocked")) {
            return "{\"status\":" + (shares.contains(userId + "/" + StandInServer.form(query).get("lockType")) ? 1 : 0) + "}";
        }
        long[] totals = readTotals.computeIfAbsent(userId, id -> new long[2]);
        java.util.Set<Long> articles = readArticles.computeIfAbsent(userId, id -> new java.util.TreeSet<>());
        for (com.google.gson.JsonElement element : com.google.gson.JsonParser.parseString(body).getAsJsonObject().getAsJsonArray("data")) {
            com.google.gson.JsonObject read = element.getAsJsonObject();
            totals[0] += read.get("readtime").getAsLong();
            totals[1] += read.get("wordcount").getAsLong();
            articles.add(read.get("newsId").getAsLong());
        }
        // the sync time in GMT+8, as the app writes its own (formatDateTime) and reads this one back
        return "{\"status\":0,\"time\":\"" + java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS").format(java.time.LocalDateTime.now(OralHosts.ZONE))
                + "\",\"data\":{\"sync\":true,\"time\":"
                + totals[0] + ",\"wordCount\":" + totals[1] + ",\"readList\":" + articles + "}}";
    }

    @Override
    public byte[] file(String host, String path) throws IOException {
        if (!host.equals(DICT_HOST) || !path.startsWith("/offline/") || !path.endsWith(".zip")) {
            return null;
        }
        String name = path.substring("/offline/".length(), path.length() - 4);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
            java.util.zip.ZipEntry entry = new java.util.zip.ZipEntry(name + ".dat");
            // stamped in GMT+8: the default stamp takes the JVM's zone through java.time, which refuses offsets past 18 h
            entry.setTimeLocal(java.time.LocalDateTime.now(OralHosts.ZONE));
            zip.putNextEntry(entry);
            zip.write(("pack " + name).getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    @Override
    public String answer(String host, String path, String query, String body) throws IOException {
        if (host.equals(AUDIO_HOST) && path.endsWith(".mp3")) {
            // an audio file of the word or the English text (/tts/en/) named in the path (its bytes only need to be there)
            String word = path.substring(path.lastIndexOf('/') + 1, path.length() - 4);
            return EN_CN.containsKey(word) || path.startsWith("/tts/en/") ? "ID3 " + word : null;
        }
        if (host.equals(STUDY_HOST) && path.equals("/v1/dt/content/list/days")) {
            return practiceDays(StandInServer.form(query));
        }
        if (!host.equals(DICT_HOST)) {
            return null;
        }
        if (path.equals("/v10/dict/hot_word_v2")) {
            return hotWords(StandInServer.form(query).getOrDefault("timeStamp", "0"));
        }
        if (path.equals("/v10/dict/hot_word/history")) {
            return hotWordHistory(StandInServer.form(body));
        }
        if (path.equals("/v10/read/news/listByPage")) {
            return articles(body);
        }
        if (path.matches("/v10/read/news/\\d+")) {
            return article(path.substring("/v10/read/news/".length()));
        }
        if (path.equals("/v11/dict/ocr/translation")) {
            return ocrTranslation(body);
        }
        Map<String, String> form = StandInServer.form(body);
        if (path.equals("/v10/dict/offline/version")) {
            return offlineVersions(form.get("versions"));
        }
        if (path.startsWith("/v11/dict/translation/")) {
            return translation(path.substring("/v11/dict/translation/".length()).split("/"), form.get("content"));
        }
        String[] langs = path.startsWith("/v11/dict/") ? path.substring("/v11/dict/".length()).split("/") : new String[0];
        if (langs.length == 2 && form.containsKey("word")) {
            return "{\"status\":0,\"data\":\"" + deflateBase64(wordDetail(langs[0], langs[1], form.get("word"))) + "\"}";
        }
        return null;
    }

    /** Words of the copyrighted dictionary (dictType 16), whose entry shows once shared: word -> part of speech, meaning. */
    static final Map<String, String[]> LOCKED = Map.of("novel", new String[]{"n.", "小说"});

    /** The entry of a listed word; otherwise the listed words sharing its first two letters as suggestions. */
    static String wordDetail(String from, String to, String word) {
        String key = word.trim().toLowerCase(Locale.ROOT);
        if ("en".equals(from) && "cn".equals(to) && LOCKED.containsKey(key)) {
            return lockedEntry(from, to, key, LOCKED.get(key));
        }
        String[] entry = "en".equals(from) && "cn".equals(to) ? EN_CN.get(key) : null;
        StringBuilder json = new StringBuilder("{\"fromLang\":\"" + from + "\",\"toLang\":\"" + to + "\"");
        if (entry != null) {
            json.append(",\"wordEntries\":[{\"headword\":\"").append(key).append("\",\"wordId\":\"")
                    .append(Math.abs(key.hashCode())).append("\",\"dictEntrys\":[{\"dictType\":0,\"fromLang\":\"")
                    .append(from).append("\",\"toLang\":\"").append(to).append("\",\"pronounces\":[{\"value\":\"")
                    .append(entry[1]).append("\",\"type\":2,\"audioUrl\":\"https://").append(AUDIO_HOST).append("/en/")
                    .append(key).append(".mp3\"}],\"partOfSpeeches\":[{\"typeString\":\"").append(entry[0])
                    .append("\",\"definitions\":[{\"value\":\"").append(entry[2]).append("\"}]}]}]}]");
        } else {
            List<String> similar = new ArrayList<>();
            for (String listed : EN_CN.keySet()) {
                if (key.length() >= 2 && listed.startsWith(key.substring(0, 2))) {
                    similar.add("{\"value\":\"" + listed + "\"}");
                }
            }
            json.append(",\"suggestions\":").append(similar).append(networkEntry(from, to, key));
        }
        return json.append('}').toString();
    }

    static String lockedEntry(String from, String to, String key, String[] entry) {
        return "{\"fromLang\":\"" + from + "\",\"toLang\":\"" + to + "\",\"wordEntries\":[{\"headword\":\"" + key
                + "\",\"wordId\":\"" + Math.abs(key.hashCode()) + "\",\"dictEntrys\":[{\"dictType\":16,\"fromLang\":\"" + from
                + "\",\"toLang\":\"" + to + "\",\"partOfSpeeches\":[{\"typeString\":\"" + entry[0]
                + "\",\"definitions\":[{\"value\":\"" + entry[1] + "\"}]}]}]}]}";
    }

    /** Chinese to English: the listed word of that meaning, as the machine translation of a word without entry. */
    static String networkEntry(String from, String to, String key) {
        for (Map.Entry<String, String[]> listed : EN_CN.entrySet()) {
            if ("cn".equals(from) && "en".equals(to) && listed.getValue()[2].equals(key)) {
                return ",\"networkEntry\":{\"content\":\"" + listed.getKey() + "\",\"source\":\"stand-in\"}";
            }
        }
        return "";
    }

    static String hotWords(String since) {
        List<String> list = new ArrayList<>();
        String stamp = since;
        for (int i = HOT_WORDS.length - 1; i >= 0; i--) {
            String[] hot = HOT_WORDS[i];
            if (hot[0].compareTo(since) > 0) {
                list.add(hotWord(hot));
                stamp = hot[0].compareTo(stamp) > 0 ? hot[0] : stamp;
            }
        }
        return "{\"status\":0,\"data\":{\"timeStamp\":\"" + stamp + "\",\"list\":" + list + "}}";
    }

    static String hotWord(String[] hot) {
        String[] entry = EN_CN.get(hot[2]);
        String date = hot[0].substring(0, 4) + "-" + hot[0].substring(4, 6) + "-" + hot[0].substring(6);
        return "{\"word\":\"" + hot[2] + "\",\"lang\":\"" + hot[1] + "\",\"explan\":\""
                + (entry == null ? "" : entry[2]) + "\",\"detail\":{\"type\":1,\"publishDate\":\"" + date
                + "\",\"template\":{\"headword\":\"" + hot[2] + "\",\"partOfSpeeches\":["
                + (entry == null ? "" : "{\"typeString\":\"" + entry[0] + "\",\"definitions\":[{\"value\":\"" + entry[2] + "\"}]}")
                + "]}}}";
    }

    /** beginTime and endTime as the app sends them: yyyy-MM-dd HH:mm:ss; a word counts from the start of its day. */
    static String hotWordHistory(Map<String, String> form) {
        String begin = form.getOrDefault("beginTime", "").replace("-", "");
        String end = form.getOrDefault("endTime", "").replace("-", "");
        List<String> list = new ArrayList<>();
        for (String[] hot : HOT_WORDS) {
            String published = hot[0] + " 00:00:00";
            if (hot[1].equals(form.get("langs")) && published.compareTo(begin) >= 0 && published.compareTo(end) <= 0) {
                list.add(hotWord(hot));
            }
        }
        return "{\"status\":0,\"data\":{\"hotWordInfoList\":" + list + "}}";
    }

    static String article(String id) {
        for (String[] article : ARTICLES) {
            if (article[0].equals(id)) {
                List<String> keywords = new ArrayList<>();
                for (Map.Entry<String, String[]> word : EN_CN.entrySet()) {
                    if (article[4].toLowerCase(Locale.ROOT).matches(".*\\b" + word.getKey() + "\\b.*")) {
                        keywords.add("{\"word\":\"" + word.getKey() + "\",\"wordId\":" + Math.abs(word.getKey().hashCode())
                                + ",\"firstPron\":\"" + word.getValue()[1] + "\",\"firstExplan\":\"" + word.getValue()[2]
                                + "\",\"entries\":[{\"dictType\":0,\"fromLang\":\"en\",\"toLang\":\"cn\",\"pronounces\":[{\"value\":\""
                                + word.getValue()[1] + "\",\"type\":2,\"audioUrl\":\"https://" + AUDIO_HOST + "/en/" + word.getKey()
                                + ".mp3\"}],\"partOfSpeeches\":[{\"typeString\":\"" + word.getValue()[0] + "\",\"definitions\":[{\"value\":\""
                                + word.getValue()[2] + "\"}]}]}]}");
                    }
                }
                return "{\"status\":0,\"data\":{\"id\":" + id + ",\"language\":\"" + article[1] + "\",\"title\":\""
                        + article[2] + "\",\"wordcount\":" + article[3] + ",\"text\":[{\"type\":\"text\",\"value\":\""
                        + article[4] + "\"}],\"keyWords\":" + keywords + "}}";
            }
        }
        return "{\"status\":-1,\"message\":\"no article " + id + "\"}";
    }

    static String articles(String json) {
        java.util.regex.Matcher lang = java.util.regex.Pattern.compile("\"language\":\"(\\w+)\"").matcher(json);
        java.util.regex.Matcher have = java.util.regex.Pattern.compile("\"newsIdList\":\\[([\\d,]*)]").matcher(json);
        List<String> known = have.find() ? List.of(have.group(1).split(",")) : List.of();
        boolean home = json.contains("\"source\":1");
        List<String> list = new ArrayList<>();
        for (String[] article : ARTICLES) {
            if (lang.find(0) && article[1].equals(lang.group(1)) && !known.contains(article[0]) && !(home && !article[5].equals("0"))) {
                list.add("{\"id\":" + article[0] + ",\"language\":\"" + article[1] + "\",\"title\":\""
                        + article[2] + "\",\"wordcount\":" + article[3] + "}");
            }
        }
        return "{\"status\":0,\"data\":{\"total\":" + list.size() + ",\"pageNo\":1,\"resultData\":" + list + "}}";
    }

    static String practiceDays(Map<String, String> query) {
        java.time.format.DateTimeFormatter day = java.time.format.DateTimeFormatter.ofPattern("yyyyMMdd");
        java.time.LocalDate end = java.time.LocalDate.parse(query.get("dateEnd"), day);
        List<String[]> sentences = new ArrayList<>();
        for (String[] practice : PRACTICE) {
            if (practice[1].equals(query.get("langs"))) {
                sentences.add(practice);
            }
        }
        List<String> items = new ArrayList<>();
        for (int i = 0; i < Integer.parseInt(query.getOrDefault("dayCount", "1")) && !sentences.isEmpty(); i++) {
            java.time.LocalDate date = end.minusDays(i);
            String[] practice = sentences.get(date.getDayOfYear() % sentences.size());
            items.add("{\"date\":" + date.format(day) + ",\"contents\":[{\"tid\":" + practice[0] + ",\"langs\":\""
                    + practice[1] + "\",\"title\":\"" + practice[2] + "\",\"sentence\":\"" + practice[2]
                    + "\",\"trans\":\"" + practice[3] + "\"}]}");
        }
        return "{\"status\":0,\"data\":{\"isEnd\":false,\"items\":" + items + "}}";
    }

    /** Each listed word of the text replaced by its meaning; readings of the words found as annotations. */
    static String translation(String[] langs, String content) {
        if (content == null || langs.length != 2) {
            return "{\"status\":-1,\"message\":\"no content\"}";
        }
        List<String> annotations = new ArrayList<>();
        String translated = translate(content, annotations);
        // English text is read aloud: its audio is the text's own file on the audio host
        String audio = "en".equals(langs[0]) ? "{\"originUrl\":\"https://" + AUDIO_HOST + "/tts/en/"
                + java.net.URLEncoder.encode(content, StandardCharsets.UTF_8).replace("+", "%20") + ".mp3\"}" : "";
        return "{\"status\":0,\"data\":{\"content\":\"" + translated + "\",\"source\":\"" + langs[0]
                + "\",\"diglossia\":" + annotations + ",\"pronounce\":{\"audioStatus\":"
                + (annotations.isEmpty() ? 2 : 0) + ",\"audioOriginStatus\":" + (audio.isEmpty() ? 2 : 0) + ",\"audio\":[" + audio + "]}}}";
    }

    static String translate(String content, List<String> annotations) {
        StringBuilder translated = new StringBuilder();
        for (String token : content.split("\\s+")) {
            String[] entry = EN_CN.get(token.toLowerCase(Locale.ROOT).replaceAll("\\W", ""));
            translated.append(entry == null ? token : entry[2]);
            if (entry != null) {
                annotations.add("{\"key\":\"" + entry[2] + "\",\"value\":\"" + entry[1] + "\"}");
            }
        }
        return translated.toString();
    }

    /** {"originalTextList": one line or a list of lines, "fromLang", "toLang"}: each line with its translation. */
    static String ocrTranslation(String json) {
        com.google.gson.JsonObject request = com.google.gson.JsonParser.parseString(json).getAsJsonObject();
        com.google.gson.JsonArray lines = new com.google.gson.JsonArray();
        if (request.get("originalTextList").isJsonArray()) {
            lines.addAll(request.getAsJsonArray("originalTextList"));
        } else {
            lines.add(request.get("originalTextList"));
        }
        List<String> group = new ArrayList<>();
        for (com.google.gson.JsonElement line : lines) {
            group.add("{\"originalText\":" + line + ",\"translationText\":\""
                    + translate(line.getAsString(), new ArrayList<>()) + "\"}");
        }
        return "{\"status\":0,\"data\":{\"source\":" + request.get("fromLang") + ",\"group\":" + group + "}}";
    }

    /** The offline packs: each asked language pair has a full pack of version PACK_VERSION; it is offered to a client below it. */
    static final int PACK_VERSION = 2;

    static String offlineVersions(String versions) {
        List<String> newer = new ArrayList<>();
        for (com.google.gson.JsonElement element : com.google.gson.JsonParser.parseString(versions).getAsJsonArray()) {
            com.google.gson.JsonObject pair = element.getAsJsonObject();
            String name = "dict_" + pair.get("fromLang").getAsString() + "_" + pair.get("toLang").getAsString() + "_" + PACK_VERSION;
            if (pair.has("clientVersion") && pair.get("clientVersion").getAsInt() < PACK_VERSION) {
                newer.add("{\"fromLang\":" + pair.get("fromLang") + ",\"toLang\":" + pair.get("toLang") + ",\"dictId\":1,\"data\":[{\"address\":\"https://"
                        + DICT_HOST + "/offline/" + name + ".zip\",\"size\":1024,\"decompressionSize\":4096,\"wordCount\":1200,\"version\":"
                        + PACK_VERSION + ",\"dictType\":\"TotalAmount\"}]}");
            }
        }
        return "{\"status\":0,\"data\":" + newer + "}";
    }

    static String deflateBase64(String json) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DeflaterOutputStream out = new DeflaterOutputStream(bytes)) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        return Base64.getEncoder().encodeToString(bytes.toByteArray());
    }
}
