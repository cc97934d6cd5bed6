package com.quavivik.dict.daoService;

import android.database.Cursor;
import android.util.JsonReader;

import com.quavivik.dict.configuration.settings.language.Language;
import com.quavivik.dict.green.beans.LexiconUpdate;

import java.io.File;
import java.util.List;
import java.util.Map;

import o.BaseService;
import o.LexiconSource;
import o.LexiconUpdater;
import o.WordParcel;

/**
 * 该服务类提供新生词典以及收藏词典的基本操作，包括增删改查，以及批量导入等
 * 
 */
public interface IIncrementalService extends BaseService<WordParcel> {
	/**
	 * 查询单词及其翻译，忽略大小写
	 * 
	 * @param word
	 *            待查询的单词，可能包含大小写字母
	 * @return 满足条件的单词和翻译（若有），使用数据库maxLexicon标记，若无单词返回null
	 */
	WordParcel findWordNoCase(String word);

	/**
	 * 查询单词及其翻译，忽略大小写
	 * 
	 * @param word
	 *            待查询的单词，可能包含大小写字母
	 * @return 满足条件的单词和翻译（若有），在以指定语言为源文中具有翻译的返回相应数据库的标记，在以指定语言为译文中具有翻译的返回null
	 */
	WordParcel findWordInForeignLanguage(Language foreignLan, String word);

	/**
	 * 查询单词及其翻译，忽略大小写
	 * 
	 * @param foreignLan
	 *            异语轨道的语言种类，至少为英语
	 * @param word
	 *            待查询的单词，可能包含大小写字母
	 * @return 以指定语言为源文或译文的单词的游标，可以作为adapter的数据源
	 */
	Cursor findWordInSpecifiedLanguage(Language foreignLan, String word);

	/**
	 * 查询单词及其翻译，不考虑词典来源
	 * 
	 * @param foreignLan
	 *            异语轨道的语言种类，至少为英语
	 * @param word
	 *            待查询的单词，可能包含大小写字母
	 * @return 满足条件的单词和翻译（若有），若无单词返回null
	 */
	WordParcel findWordRegardlessOfOrigin(Language foreignLan, String word);

	/**
	 * 从收藏夹中读取单词，从maxLexicon和minLexicon轨道，按照时间和id排序（维持原序） <br>
	 * 列名使用DUser.*的列定义
	 * 
	 * @param lastFilterString
	 *            过滤器条件，返回含有该过滤器字符串的提示词，若为null则返回全部
	 * @return 收藏夹中提示词
	 */
	List<WordParcel> queryFirstTwenty(String lastFilterString);

	/**
	 * 查找在指定语言词典中单词的单词信息
	 * 
	 * @param word
	 *            用户输入的单词
	 */
	Map<Integer, WordParcel> findWordInClipSupportedLanguages(String word);

	/**
	 * 读入指定词库的指定行数部分的内容，写入数据库
	 * 
	 * @param localR
	 *            json读取器
	 * @param update
	 *            相应的待升级的json文件
	 * @param importedToWhat
	 *            单词指向哪个词库
	 * @param count
	 *            需要读入的单词个数
	 * @deprecated
	 */
	@Deprecated
	void updateLexicon(JsonReader localR, LexiconUpdate update, Integer importedToWhat, int count);

	/**
	 * 自指定文件中更新词库内容
	 * 
	 * @param file
	 *            json文件，位于插卡上
	 * @param update
	 *            相应的待升级的json文件
	 * @param offset
	 *            词库在json中起始绝对偏移量
	 * @param importedToWhat
	 *            单词指向哪个词库，一定大于等于英语
	 */
	void updateLexicon(File file, LexiconUpdate update, Integer importedToWhat, long offset);

	/**
	 * Same import as the File overload, but it reads from a LexiconSource and also takes an end
	 * offset. Here importedToWhat comes before update, unlike the other overloads, so positional
	 * arguments cannot be swapped between them. The start offset is a long, while endOffset is an
	 * int.
	 */
	void updateLexicon(LexiconSource source, Integer importedToWhat, LexiconUpdate update, long offset, int endOffset);

	/**
	 * 自指定文件中更新词库内容
	 * 
	 * @param file
	 *            待导入的文件
	 * @param update
	 *            词库更新描述
	 * @param importedToWhat
	 *            哪个词库
	 * @param offset
	 *            偏移量
	 */
	void updateLexiconInBackground(File file, LexiconUpdate update, Integer importedToWhat, long offset,
			LexiconUpdater.Task.Progress.Listener listener);

}
