/*
 * Declares word lookups over WordParcel entries on top of BaseDao: a plain lookup by word, lookups
 * tied to a Language, one of which returns a raw Cursor the caller has to close, and a lookup that
 * returns a list.
 */
package com.quavivik.dict.dao;

import android.database.Cursor;

import com.quavivik.dict.configuration.settings.language.Language;

import java.util.List;

import o.BaseDao;
import o.WordParcel;

public interface IIncrementalDao extends BaseDao<WordParcel>
{
    WordParcel findWord(String word);
    WordParcel findWordInLanguage(String word, Language language);
    Cursor findWordInLanguageForCursor(String word, Language language);
    WordParcel findWordInForeignLanguage(String word, Language language);
    List<WordParcel> findFirstTwenty(String word);
}
