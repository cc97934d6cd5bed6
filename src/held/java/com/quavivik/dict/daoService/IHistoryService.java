package com.quavivik.dict.daoService;

import com.quavivik.dict.green.beans.History;

import java.util.List;

import o.BaseService;

/**
 * 查询历史记录表Service
 * 
 */
public interface IHistoryService extends BaseService<History> {
	/**
	 * 查询指定语种的历史记录
	 * 
	 * @param lexiconType
	 *            指定的词典，若为多个指定参数，数据库维护一个种类满足所有给定语种的历史记录；
	 *            不指定参数表达了无任何指定，即为所有语种
	 * @return 返回相应的历史记录集合，若数据库内部错误或者无满足的记录，返回集合大小为0
	 */
	List<History> findHistory(Integer... lexiconType);

	/**
	 * 查询某个词在某种语种下的搜索次数
	 * 
	 * @param word
	 *            被搜索的词
	 * @param lexiconType
	 *            该词的语种
	 * @return 返回该词在相应语种的搜索次数
	 */
	int getWordSearchCount(String word, Integer lexiconType);

	/**
	 * 通知数据库有一个新词在某种语种下被搜索，主要用以更新词的搜索频率
	 * 
	 * @param word
	 *            被搜索的词
	 * @param lexiconType
	 *            该词的语种
	 */
	void newWordSearched(String word, Integer lexiconType);

}
