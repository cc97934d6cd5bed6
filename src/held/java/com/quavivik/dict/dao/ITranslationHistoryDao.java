/*
 * Declares the DAO for TranslationHistory records and adds a single-record lookup by source text
 * plus source and target language strings.
 */
package com.quavivik.dict.dao;

import com.quavivik.dict.green.beans.TranslationHistory;

import java.util.List;

import o.BaseDao;

public interface ITranslationHistoryDao extends BaseDao<TranslationHistory>
{
    TranslationHistory findSingleHis(String sourceStr,String source_lan, String target_lan);

    @Override
    List<TranslationHistory> findAll();
}
