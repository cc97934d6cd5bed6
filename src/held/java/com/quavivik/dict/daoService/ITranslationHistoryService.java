package com.quavivik.dict.daoService;

import com.quavivik.dict.green.beans.TranslationHistory;

import java.util.List;

import o.BaseService;

/**
 * 句库历史记录表Service<br>
 * 对用户的翻译历史记录进行管理
 * 
 */
public interface ITranslationHistoryService extends BaseService<TranslationHistory> {
	/**
	 * 查询翻译句库历史记录 <br>
	 * 
	 * @return 返回相应的翻译历史记录集合，若数据库内部错误或者无满足的记录，返回集合大小为0
	 */
	List<TranslationHistory> findTranslationHistory();

	/**
	 * 查询指定句子的翻译历史记录（fromLang + toLang）<br>
	 * 
	 * @param sentence
	 *            被搜索的句子
	 * @param fromLang
	 *            源文语言
	 * @param toLang
	 *            译文语言
	 * @return 返回翻译记录
	 */
	TranslationHistory findTranslationHistory(String sentence, String fromLang, String toLang);

	/**
	 * 通知数据库有一个新的翻译句子被搜索<br>
	 * 
	 * @param sentence
	 *            被搜索的句子
	 * @param fromLang
	 *            源文语言
	 * @param toLang
	 *            译文语言
	 * @param translation
	 *            译文
	 */
	void newSentenceSearched(String sentence, String fromLang, String toLang, String translation);
}
