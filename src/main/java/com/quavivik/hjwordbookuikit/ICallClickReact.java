/*
 * Host handlers for word-list clicks: play a word's audio, or open the detailed translation for an
 * item index.
 */
package com.quavivik.hjwordbookuikit;

import android.app.Activity;

import com.quavivik.wordbook.db.table.RawWordTable;

public interface ICallClickReact
{

	/**
	 * 对应item的单词
	 * 
	 * @param Word
	 */
	public void playWordAudio(String Word);

	/**
	 * 调用详解翻译
	 * 
	 * @param item
	 */
	public void searchDetailTrans(Activity activity, int item,
			IDataProxy<RawWordTable.DbWordModel> dataProxy);

}
