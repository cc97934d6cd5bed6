/*
 * Data access contract for History rows, adding lookups by language direction, by a list of words,
 * by word and pronunciation, and by id within a source language.
 */
package com.quavivik.dict.framework.db.dao;

import com.quavivik.dict.framework.db.dao.base.IDaoInterface;
import com.quavivik.dict.greendaolib.History;

import java.util.List;

import androidx.annotation.NonNull;

public interface IHistoryDao extends IDaoInterface<History> {

    List<History> findByWhatToWhat(Integer... fromTo);

    List<History> findByWords(@NonNull List<String> word, int fromLang);

    History findByWordAndPro(String word, String pro, int fromLang);

    History findById(String id, int fromLang);
    
    /**
     * 根据多个翻译方向查询
     */
    List<History> findAllHistory(Integer... fromTo);
}
