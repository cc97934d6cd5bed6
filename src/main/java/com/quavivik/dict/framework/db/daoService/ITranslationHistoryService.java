/*
 * Declares operations on TranslationHistory entities keyed by source language, target language and
 * source text: recording a searched sentence with its recent translation and optionally a detailed
 * one, looking one entry up, and listing all entries.
 */
package com.quavivik.dict.framework.db.daoService;

import com.quavivik.dict.framework.db.daoService.base.IDaoServiceInterface;
import com.quavivik.dict.greendaolib.TranslationHistory;

import java.util.List;

public interface ITranslationHistoryService extends IDaoServiceInterface<TranslationHistory> {

    void newSentenceSearched(String sourceLanguage, String targetLanguage, String sourceText,
            String recentTranslation);

    void newSentenceSearched(String sourceLanguage, String targetLanguage, String sourceText,
            String recentTranslation, String detailTranslation);

    TranslationHistory findTranslationHistory(String sourceLanguage, String targetLanguage,
            String sourceText);

    List<TranslationHistory> findTranslationHistory();

}
