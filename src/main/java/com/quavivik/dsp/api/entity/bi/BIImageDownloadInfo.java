/*
 * Holds the outcome of one image download, a success flag plus size and time, with Gson mapping
 * the JSON keys "success", "size" and "time" onto these fields.
 */
package com.quavivik.dsp.api.entity.bi;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BIImageDownloadInfo implements Serializable {

	@SerializedName("success")
	boolean mResult;

	/**
	 * Size and time stay raw strings, so no unit or number parsing happens here.
	 */
	@SerializedName("size")
	String mSize;

	@SerializedName("time")
	String mTime;
	
	public BIImageDownloadInfo(boolean result,String size,String time) {
		mResult = result;
		mSize = size;
		mTime = time;
	}

	public String getSize() {
		return mSize;
	}

	public String getTime() {
		return mTime;
	}

	public boolean isResult() {
		return mResult;
	}

	public void setResult(boolean result) {
		mResult = result;
	}

	public void setSize(String size) {
		mSize = size;
	}

	public void setTime(String time) {
		mTime = time;
	}

}
