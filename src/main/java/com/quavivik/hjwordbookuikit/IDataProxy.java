/*
 * Read access to a word list, its source book id and its languages.
 */
package com.quavivik.hjwordbookuikit;

import java.util.List;

public interface IDataProxy<T>
{

	/**
	 * 获取全部数据列表
	 */
	List<T> getTargetData();

	/**
	 * 获取所在生词本ID
	 */
	long getOriginBookId();

	/**
	 * 获取所有语言种类
	 */
	List<String> getCurrentLangs();

	T getItem(int item);

}
