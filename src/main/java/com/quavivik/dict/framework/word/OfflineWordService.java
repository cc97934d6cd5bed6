package com.quavivik.dict.framework.word;

import android.text.TextUtils;

import com.quavivik.dict.framework.lexicon.LexiconEntry;
import com.quavivik.dict.framework.manager.LocalDictManager;
import com.quavivik.offlineword.OfflinewordAPI;
import com.quavivik.offlineword.WordData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lookups in the installed offline dictionary of one lexicon: the file LocalDictManager installs
 * for the lexicon's language pair. Without one every lookup finds nothing.
 */
public class OfflineWordService {

    private static final int MAX_SUGGEST_COUNT = 50;

    private final LexiconEntry lexicon;

    private String dictPath;

    public OfflineWordService(LexiconEntry lexicon) {
        this.lexicon = lexicon;
    }

    public LexiconEntry getLexicon() {
        return lexicon;
    }

    public String getDictPath() {
        if (dictPath == null) {
            File file = new File(LocalDictManager.newDictDir, String.format(LocalDictManager.dictFileFormat,
                    lexicon.getFromShortName(), lexicon.getToShortName()));
            dictPath = file.isFile() ? file.getPath() : null;
        }
        return dictPath;
    }

    /** Words starting with the input, or whose meaning holds it when none does. */
    public List<WordData> suggestWords(String word) {
        String path = getDictPath();
        if (path == null || TextUtils.isEmpty(word)) {
            return new ArrayList<WordData>();
        }
        return OfflinewordAPI.searchSuggestList(path, word, MAX_SUGGEST_COUNT);
    }

    /** Every entry of the word, one for each reading. */
    public List<WordData> findWordDetails(String word) {
        String path = getDictPath();
        if (path == null || TextUtils.isEmpty(word)) {
            return new ArrayList<WordData>();
        }
        return OfflinewordAPI.searchWordDetail(path, word, "");
    }

    public List<WordData> queryWord(String word) {
        return findWordDetails(word);
    }

    public WordData findWord(String word) {
        List<WordData> list = findWordDetails(word);
        return list.isEmpty() ? null : list.get(0);
    }

    public WordData findFirstWord(String word) {
        return findWord(word);
    }

    /** The entry of the word with the given reading; the first entry when no reading is given. */
    public WordData findWord(String word, String wordExt) {
        if (TextUtils.isEmpty(wordExt)) {
            return findWord(word);
        }
        for (WordData data : findWordDetails(word)) {
            if (wordExt.equals(data.getWordExt())) {
                return data;
            }
        }
        return null;
    }

    public WordData findWordByExt(String word, String wordExt) {
        return findWord(word, wordExt);
    }

    public WordData queryWord(String word, String wordExt) {
        return findWord(word, wordExt);
    }

    public WordData getWordData(String word, String wordExt) {
        return findWord(word, wordExt);
    }
}
