/*
 * Serializable holder for one word entry: its text, language, translation, level, media strings,
 * times, delete flag and an optional list of example sentences. Every constructor funnels into the
 * six-argument one, which sets its values through the setters. The shorter constructors pass
 * delete flag 1, the four-argument ones without a book id pass -1, and the three-argument one also
 * takes its level from HJRawWordLevel.MDEFAULT.
 */
package com.quavivik.wordbook.db.module;

import com.quavivik.wordbook.agent.HJRawWordLevel;

import java.io.Serializable;
import java.util.List;

public class HJWord implements Serializable {

	private static final long serialVersionUID = -5633885773513488605L;

	/**
	 * The field initializers below run before this body even though they appear later in the file,
	 * so the level and delete flag passed here replace the defaults.
	 */
	public HJWord(long a_book_id, String a_word, String a_lang, String a_trans, int a_level, int a_is_delete) {
		super();
		setBookId(a_book_id);
		setWord(a_word);
		setLang(a_lang);
		setTrans(a_trans);
		setLevel(a_level);
		setIsDelete(a_is_delete);
	}
	
	
	/**
	 * Ids and times start at -1 and keep that value until a setter changes them.
	 */
	private long mId = -1;
	private long mUserId = -1;
	private long mBookId = -1;
	private int mServerId = -1;
	private String mWord;
	private String mLang;
	private String mTrans;
	private int mLevel = HJRawWordLevel.MDEFAULT.getServerId();
	private String mPhoneTip;
	private String mAudio;
	private String mPic;
	private long mLastModifyTime = -1;
	private long mLastLocalTime = -1;
	/**
	 * The default is 1; isDelete reports true only when this value is 0.
	 */
	private int mIsDelete = 1;
	/**
	 * May stay null, since no code in this class fills it.
	 */
	private List<HJWordSentence> mSentenceList;
	
	
	public List<HJWordSentence> getSentenceList() {
		return mSentenceList;
	}


	public void setSentenceList(List<HJWordSentence> a_sentence_list) {
		this.mSentenceList = a_sentence_list;
	}


	public long getId() {
		return mId;
	}
	
	
	public void setId(long a_id) {
		this.mId = a_id;
	}


	public int getIsDelete() {
		return mIsDelete;
	}


	public void setIsDelete(int a_is_delete) {
		this.mIsDelete = a_is_delete;
	}

	
	public boolean isDelete() {
		return mIsDelete == 0;
	}


	public long getLastLocalTime() {
		return mLastLocalTime;
	}


	public void setLastLocalTime(long a_last_local_time) {
		this.mLastLocalTime = a_last_local_time;
	}


	public long getLastModifyTime() {
		return mLastModifyTime;
	}


	public void setLastModifyTime(long a_last_modify_time) {
		this.mLastModifyTime = a_last_modify_time;
	}


	public String getPic() {
		return mPic;
	}


	public void setPic(String a_pic) {
		this.mPic = a_pic;
	}


	public String getAudio() {
		return mAudio;
	}


	public void setAudio(String a_audio) {
		this.mAudio = a_audio;
	}


	public String getPhoneTip() {
		return mPhoneTip;
	}


	public void setPhoneTip(String a_phone_tip) {
		this.mPhoneTip = a_phone_tip;
	}

	
	public HJWord(String a_word, String a_lang, String a_trans) {
		// Passes the default level and book id -1, the same values the fields start with, and
		// delete flag 1.
		this(-1, a_word, a_lang, a_trans, HJRawWordLevel.MDEFAULT.getServerId(),1);
	}

	public HJWord(String a_word, String a_lang, String a_trans, int a_level) {
		this(-1, a_word, a_lang, a_trans, a_level,1);
	}

	public HJWord(long a_book_id, String a_word, String a_lang, String a_trans, int a_level) {
		this(a_book_id, a_word, a_lang, a_trans, a_level,1);
	}

	public int getLevel() {
		return mLevel;
	}

	public void setLevel(int a_level) {
		this.mLevel = a_level;
	}

	public String getTrans() {
		return mTrans;
	}

	public void setTrans(String a_trans) {
		this.mTrans = a_trans;
	}

	public String getLang() {
		return mLang;
	}

	public void setLang(String a_lang) {
		this.mLang = a_lang;
	}

	public String getWord() {
		return mWord;
	}

	public void setWord(String a_word) {
		this.mWord = a_word;
	}

	public int getServerId() {
		return mServerId;
	}

	public void setServerId(int a_server_id) {
		this.mServerId = a_server_id;
	}

	public long getBookId() {
		return mBookId;
	}

	public void setBookId(long a_book_id) {
		this.mBookId = a_book_id;
	}


	public long getUserId() {
		return mUserId;
	}


	public void setUserId(long a_user_id) {
		this.mUserId = a_user_id;
	}
	

}
