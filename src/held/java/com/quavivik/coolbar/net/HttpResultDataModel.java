package com.quavivik.coolbar.net;

import o.u437;

/**
 * 基础结果类，外层数据结果
 * 此类在实现HttpAsynTask时不需要关注
 */
public class HttpResultDataModel {

	/**
	 * HttpAsynTask treats 100 as success. Any other value is passed with msg to onRequestFailed.
	 */
	private int status;

	private String msg;
	
	private ContentData data;
	
	public class ContentData {

		private u437 data;
		
		private u437 topData;
		
		/**
		 * Stays 0 when the response omits it.
		 */
		private int totalCount;

		public u437 getData() {
			return data;
		}

		public void setData(u437 data) {
			this.data = data;
		}

		public u437 getTopData() {
			return topData;
		}

		public void setTopData(u437 topData) {
			this.topData = topData;
		}

		public int getTotalCount() {
			return totalCount;
		}

		public void setTotalCount(int totalCount) {
			this.totalCount = totalCount;
		}
		
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public ContentData getData() {
		return data;
	}

	public void setData(ContentData data) {
		this.data = data;
	}
}
