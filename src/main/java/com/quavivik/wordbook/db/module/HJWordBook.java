/*
 * Serializable state of one word book: local and server ids, name, type, two word counts, sync and
 * delete flags and two times. The flags are ints tested against fixed values. isDefault is true
 * only for 1 and isDelete only for 0, so a new book is neither. getLogicWordCount uses the syncing
 * flag to choose which of the two counts to report.
 */
package com.quavivik.wordbook.db.module;

import java.io.Serializable;

public class HJWordBook implements Serializable {

	private static final long serialVersionUID = 2581938018735107286L;
	private long mId = -1;
	private long mUserId = -1;
	private long mServerId = -1;
	private String mBookName;
	private String mBookType;
	private int mIsDefault = 0;
	private int mWordCount;
	private int mServerWordCount;
	/**
	 * Starts at -1, so getLogicWordCount reports the local count until syncing is set to 1.
	 */
	private int mSyncing= -1;
	private int mMaxNumber = -1;
	/**
	 * The default is 1; only 0 makes isDelete true.
	 */
	private int mIsDelete = 1;
	private long mModifyTime = -1;
	private long mLocalTime = -1;

	public boolean isDefault() {
		return mIsDefault == 1;
	}

	
	public boolean isDelete() {
		return mIsDelete == 0;
	}



	public int getMaxNumber() {
		return mMaxNumber;
	}

	public void setMaxNumber(int a_max_number) {
		this.mMaxNumber = a_max_number;
	}

	public int getDelete() {
		return mIsDelete;
	}

	public void setDelete(int a_delete) {
		this.mIsDelete = a_delete;
	}

	public long getModifyTime() {
		return mModifyTime;
	}

	public void setModifyTime(long a_modifyTime) {
		this.mModifyTime = a_modifyTime;
	}

	public long getLocalTime() {
		return mLocalTime;
	}

	public void setLocalTime(long a_localTime) {
		this.mLocalTime = a_localTime;
	}

	public long getId() {
		return mId;
	}

	public void setId(long a_id) {
		this.mId = a_id;
	}

	public long getUserId() {
		return mUserId;
	}

	public void setUserId(long a_user_id) {
		this.mUserId = a_user_id;
	}

	public long getServerId() {
		return mServerId;
	}

	public void setServerId(long a_server_id) {
		this.mServerId = a_server_id;
	}

	public String getBookName() {
		return mBookName;
	}

	public void setBookName(String a_book_name) {
		this.mBookName = a_book_name;
	}

	public String getBookType() {
		return mBookType;
	}

	public void setBookType(String a_book_type) {
		this.mBookType = a_book_type;
	}

	public int getDefault() {
		return mIsDefault;
	}

	public void setDefault(int a_is_default) {
		this.mIsDefault = a_is_default;
	}

	public int getWordCount() {
		return mWordCount;
	}
	
	
	/**
	 * Returns mServerWordCount only when syncing equals 1; any other value, including the default
	 * -1 or 0, returns mWordCount. For example, syncing 1 with server 40 and local 35 gives 40.
	 */
	public int getLogicWordCount() {
		
		if(getSyncing() == 1){
			return getServerWordCount();
		}else{
			return getWordCount();
		}
	}



	public void setWordCount(int a_word_count) {
		this.mWordCount = a_word_count;
	}

	public int getSyncing() {
		return mSyncing;
	}

	public void setSyncing(int a_syncing) {
		this.mSyncing = a_syncing;
	}


	public int getServerWordCount() {
		return mServerWordCount;
	}


	public void setServerWordCount(int a_server_word_count) {
		this.mServerWordCount = a_server_word_count;
	}
}
