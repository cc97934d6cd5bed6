/*
 * Declares the DAO for LexiconUpdate records and adds a lookup from a type string to a list.
 */
package com.quavivik.dict.dao;

import com.quavivik.dict.green.beans.LexiconUpdate;

import java.util.List;

import o.BaseDao;

public interface ILexiconUpdateDao extends BaseDao<LexiconUpdate>
{
    List<LexiconUpdate> getLexiconUpdate(String typeStr);
}
