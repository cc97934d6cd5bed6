/*
 * Declares the history operations on History entities beyond the generic DAO service. They record
 * and update searched words with their translations per engine, count searches of a word, look up
 * or clear entries, and store or read evaluation scores, each scoped by user id.
 */
package com.quavivik.dict.framework.db.daoService;

import com.quavivik.dict.framework.db.daoService.base.IDaoServiceInterface;
import com.quavivik.dict.greendaolib.History;

import java.util.List;

public interface IHistoryService extends IDaoServiceInterface<History> {

    public static final String NULL = "NULL";

    void newWordSearched(String word, String engine, String recentTranslation,
            String siteTranslation, Integer userId);

    void updateWordSearched(String word, String engine, String detailTranslation,
            String dictTranslation, String sites_json, Integer userId);

    int getWordSearchCount(String word, String language, Integer userId);

    int getWordSearchCount(String word, Integer userId);

    History findHistory(String wordText, String engine, Integer userId);

    List<History> findHistory(Integer... userId);

    void deleteAll(Integer... userId);

    void updateWordEvaluated(String word, String queryLanguage, int evaluateResult, Integer userId);

    int getEvaluateScore(String word, String engine, Integer userId);

}
