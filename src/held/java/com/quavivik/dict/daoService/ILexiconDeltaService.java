/*
 * Declares the service for lexicon delta records, adding lookup and refresh of the deltas tied to
 * one update.
 */
package com.quavivik.dict.daoService;

import com.quavivik.dict.green.beans.LexiconDelta;
import com.quavivik.dict.green.beans.LexiconUpdate;

import java.util.List;

import o.BaseService;

/**
 * 词库Update的细节描述现Service
 * 
 */
public interface ILexiconDeltaService extends BaseService<LexiconDelta> {
	/**
	 * Returns the delta records belonging to the given update.
	 */
	List<LexiconDelta> getLexiconDeltaByUpdate(LexiconUpdate update);

	/**
	 * 刷新指定的LexiconDelta
	 * 
	 * @param update
	 *            刷新所属的更新
	 * @param deltas
	 *            被刷新的deltas
	 */
	void refreshLexiconUpdate(LexiconUpdate update, List<LexiconDelta> deltas);
}
