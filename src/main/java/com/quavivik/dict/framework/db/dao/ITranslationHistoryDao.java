/*
 * Data access contract for TranslationHistory, adding a lookup of one entry by text and language
 * pair.
 */
package com.quavivik.dict.framework.db.dao;

import com.quavivik.dict.framework.db.dao.base.IDaoInterface;
import com.quavivik.dict.greendaolib.TranslationHistory;

import java.util.List;

public interface ITranslationHistoryDao extends IDaoInterface<TranslationHistory> {
    @Override
    List<TranslationHistory> findAll();

    TranslationHistory findSingleHis(String what, String fromLang, String to);
}
