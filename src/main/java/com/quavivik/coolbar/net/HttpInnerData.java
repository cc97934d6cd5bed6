package com.quavivik.coolbar.net;

/** What a request of HttpAsynTask came to: its result code and the text that goes with it. */
public class HttpInnerData {
	private int resultCode;
	private String resultDataString;

	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public String getResultDataString() {
		return resultDataString;
	}

	public void setResultDataString(String resultDataString) {
		this.resultDataString = resultDataString;
	}
}
