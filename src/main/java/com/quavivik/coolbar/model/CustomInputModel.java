package com.quavivik.coolbar.model;

import java.util.List;

/** What the input bar collected: text, one recording with its length in seconds, the pictures. */
public class CustomInputModel {
	private String inputText;
	private String recordVoicePath;
	private int recordVoiceDuration;
	private List<String> imageFilePaths;

	public String getInputText() {
		return inputText;
	}

	public void setInputText(String inputText) {
		this.inputText = inputText;
	}

	public String getRecordVoicePath() {
		return recordVoicePath;
	}

	public void setRecordVoicePath(String recordVoicePath) {
		this.recordVoicePath = recordVoicePath;
	}

	public int getRecordVoiceDuration() {
		return recordVoiceDuration;
	}

	public void setRecordVoiceDuration(int recordVoiceDuration) {
		this.recordVoiceDuration = recordVoiceDuration;
	}

	public List<String> getImageFilePaths() {
		return imageFilePaths;
	}

	public void setImageFilePaths(List<String> imageFilePaths) {
		this.imageFilePaths = imageFilePaths;
	}
}
