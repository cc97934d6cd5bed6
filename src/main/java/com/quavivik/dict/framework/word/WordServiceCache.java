package com.quavivik.dict.framework.word;

import com.quavivik.dict.framework.lexicon.LexiconEntry;

import java.util.HashMap;
import java.util.Map;

/**
 * One OfflineWordService per lexicon id. reset() drops them all, so that the next lookup finds a
 * dictionary that was installed or removed since.
 */
public class WordServiceCache {

    private static final WordServiceCache instance = new WordServiceCache();

    private final Map<Integer, OfflineWordService> services = new HashMap<Integer, OfflineWordService>();

    public static WordServiceCache getInstance() {
        return instance;
    }

    /** The lexicon's service; when there is none yet, a new one if create is set, else null. */
    public synchronized OfflineWordService getService(LexiconEntry lexicon, boolean create) {
        OfflineWordService service = services.get(lexicon.getType());
        if (service == null && create) {
            service = new OfflineWordService(lexicon);
            services.put(lexicon.getType(), service);
        }
        return service;
    }

    public OfflineWordService getWordService(LexiconEntry lexicon, boolean create) {
        return getService(lexicon, create);
    }

    public synchronized void reset() {
        services.clear();
    }
}
