/*
 * Pairs a word with an int status that starts at 0, and only stores and returns the two fields.
 */
package com.quavivik.wordbook.db.module;

public class AddWordModel {

	private int mStatus = 0;
	private HJWord mWord;

	public int getStatus() {
		return mStatus;
	}

	public void setStatus(int a_status) {
		this.mStatus = a_status;
	}

	public HJWord getWord() {
		return mWord;
	}

	public void setWord(HJWord a_word) {
		this.mWord = a_word;
	}
}
