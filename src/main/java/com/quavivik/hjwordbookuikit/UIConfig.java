package com.quavivik.hjwordbookuikit;

import android.view.View;

/**
 * UI配置
 * 
 *
 */
public class UIConfig {

	/**制定会话生词本的快速入口*/
	public static HeadLeftBuilder sHeadLeftBuilder;
	
	/**
	 * 快速入口Builder
	 *
	 */
	public static class HeadLeftBuilder {
		
		/**
		 * Value for act, which is a public field and starts at 0.
		 */
		public static final int ACT_SYNC = 0x01;
		
		public int act;
		
		private ClickCallback mClickCallback;
		
		/**
		 * The callback is fixed at construction and may be null.
		 */
		public HeadLeftBuilder(ClickCallback callback){
			mClickCallback = callback;
		}
		
		public ClickCallback getClickCallback() {
			return mClickCallback;
		}

		/** The head-left button's image resource; 0 means the kit shows none. */
		private int mResouesId;

		public int getResouesId() {
			return mResouesId;
		}
		
		/**
		 * Head点击回调
		 *
		 */
		public interface ClickCallback{
			/**
			 * 是否需要继续执行默认动作
			 * @return true需要继续执行默认动作
			 */
			public boolean isDoDefaultAct();
			
			/**
			 * 在默认动作之后进行
			 */
			public void defaultActAfter(View headLeft);
		}
	}
	
}
