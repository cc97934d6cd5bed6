/*
 * Declares the service for lexicon update records, adding lexicon initialization and per-lexicon
 * status setting to BaseService.
 */
package com.quavivik.dict.daoService;

import com.quavivik.dict.configuration.settings.lexicon.Lexicon;
import com.quavivik.dict.green.beans.LexiconUpdate;

import java.util.List;

import o.BaseService;

/**
 * 词库Update表Service
 * 
 */
public interface ILexiconUpdateService extends BaseService<LexiconUpdate> {
	/**
	 * Receives the full list of lexicons to initialize.
	 */
	void initializeLexicons(List<Lexicon> lexicons);

	/**
	 * 设置指定词库的更新状态
	 * 
	 * @param lexicon
	 *            该词库
	 * @param status
	 *            更新状态，通常为一个日期
	 */
	void setLexiconUpdateStatus(Lexicon lexicon, String status);
}
