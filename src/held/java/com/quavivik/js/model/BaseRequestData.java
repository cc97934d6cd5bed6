package com.quavivik.js.model;

import com.quavivik.framework.api.model.BaseAPIModel;

import o.JsonField;

public class BaseRequestData extends BaseAPIModel {

	private static final long serialVersionUID = 9158665957446768147L;

	/**
	 * Serialized under the status key but read and written through getCode and setCode.
	 */
	@JsonField(value = "status")
	private int mCode;
	@JsonField(value = "traceid")
	private String mTraceId = "";
	@JsonField(value = "startTimestamp")
	private String mStartTimeStamp = "";
	@JsonField(value = "endTimestamp")
	private String mEndTimeStamp = "";
	@JsonField(value = "message")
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
