/*
 * Serializable holder for one example sentence, its translation and an audio string, as kept in
 * HJWord's sentence list; it has only plain getters and setters.
 */
package com.quavivik.wordbook.db.module;

import java.io.Serializable;

public class HJWordSentence implements Serializable {

	private static final long serialVersionUID = -5230573936927222754L;
	private String mSentence;
	private String mTrans;
	private String mAudio;
	
	public String getSentence() {
		return mSentence;
	}
	public void setSentence(String a_sentence) {
		this.mSentence = a_sentence;
	}
	public String getTrans() {
		return mTrans;
	}
	public void setTrans(String a_trans) {
		this.mTrans = a_trans;
	}
	public String getAudio() {
		return mAudio;
	}
	public void setAudio(String a_audio) {
		this.mAudio = a_audio;
	}
	
	
}
