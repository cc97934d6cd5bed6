package com.quavivik.js.model;

import com.quavivik.framework.api.model.BaseAPIModel;

import com.google.gson.annotations.SerializedName;

public class BaseRequestData extends BaseAPIModel {

	private static final long serialVersionUID = 9158665957446768147L;

	/**
	 * Serialized under the status key but read and written through getCode and setCode.
	 */
	@SerializedName(value = "status")
	private int mCode;
	@SerializedName(value = "traceid")
	private String mTraceId = "";
	@SerializedName(value = "startTimestamp")
	private String mStartTimeStamp = "";
	@SerializedName(value = "endTimestamp")
	private String mEndTimeStamp = "";
	@SerializedName(value = "message")
	private String mMessage = "";


	public BaseRequestData() {
		super();
	}

	public void setTraceId(String str) {
		this.mTraceId = str;
	}

	public String getTraceId() {
		return mTraceId;
	}

	public void setStartTimeStamp(String str) {
		this.mStartTimeStamp = str;
	}

	public String getStartTimeStamp() {
		return mStartTimeStamp;
	}

	public void setEndTimeStamp(String str) {
		this.mEndTimeStamp = str;
	}

	public String getEndTimeStamp() {
		return mEndTimeStamp;
	}

	@Override
	public void setCode(int code) {
		this.mCode = code;
	}

	@Override
	public int getCode() {
		return mCode;
	}

	public void setMessage(String message) {
		this.mMessage = message;
	}

	public String getMessage() {
		return mMessage;
	}


}
