/*
 * Exists only to hold IBaseCallback, the click handler that a popup menu entry carries.
 */
package com.quavivik.hjwordbookuikit;

import android.app.Activity;

public class MorePopWindowImpl
{

	/**
	 * 设置弹窗接口
	 */
	public interface IBaseCallback
	{

		/**
		 * 弹窗点击事件
		 * 
		 * @return 是否消耗事件
		 */
		boolean OnItemClick(Activity act, String item, IDataProxy dataProxy);

	}

}
