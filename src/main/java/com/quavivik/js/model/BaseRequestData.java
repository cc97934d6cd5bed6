/*
 * Gson-mapped model holding a status code, trace id, start and end timestamps and a message, and
 * overriding BaseAPIModel's code accessors.
 */
package com.quavivik.js.model;

import com.quavivik.framework.api.model.BaseAPIModel;

import com.google.gson.annotations.SerializedName;

public class BaseRequestData extends BaseAPIModel {

	private static final long serialVersionUID = 9158665957446768147L;

	/**
	 * The JSON key "status" fills mCode, which getCode and setCode expose.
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

	public void setTraceId(String traceId) {
		this.mTraceId = traceId;
	}

	public String getTraceId() {
		return mTraceId;
	}

	public void setStartTimeStamp(String startTimeStamp) {
		this.mStartTimeStamp = startTimeStamp;
	}

	public String getStartTimeStamp() {
		return mStartTimeStamp;
	}

	public void setEndTimeStamp(String endTimeStamp) {
		this.mEndTimeStamp = endTimeStamp;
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
