/*
 * The outer shape of each server reply, filled from JSON by JsonMaker in HttpAsynTask. It holds a
 * numeric status, where 100 means success, a message, and a nested content block. The content
 * block keeps data and topData as raw Gson JsonElement values for the caller to parse.
 */
package com.quavivik.coolbar.net;

import com.google.gson.JsonElement;

/**
 * 基础结果类，外层数据结果
 * 此类在实现HttpAsynTask时不需要关注
 */
public class HttpResultDataModel {

	private int status;

	private String msg;
	
	private ContentData data;
	
	/**
	 * A non-static inner class, so each instance belongs to an enclosing result object.
	 */
	public class ContentData {

		private JsonElement data;
		
		private JsonElement topData;
		
		/**
		 * Stays 0 when the reply leaves it out.
		 */
		private int totalCount;

		public JsonElement getData() {
			return data;
		}

		public void setData(JsonElement data) {
			this.data = data;
		}

		public JsonElement getTopData() {
			return topData;
		}

		public void setTopData(JsonElement topData) {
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
