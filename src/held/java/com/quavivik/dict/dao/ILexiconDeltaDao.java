/*
 * Declares the DAO for LexiconDelta records and adds a query from one LexiconUpdate to a list of
 * deltas.
 */
package com.quavivik.dict.dao;

import com.quavivik.dict.green.beans.LexiconDelta;
import com.quavivik.dict.green.beans.LexiconUpdate;

import java.util.List;

import o.BaseDao;

public interface ILexiconDeltaDao extends BaseDao<LexiconDelta>
{
    List<LexiconDelta> getLexiconDeltaByUpdate(LexiconUpdate lExiconUpdate);
}
