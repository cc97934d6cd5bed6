/*
 * One node of the word ordering chain that DBWordSort stores: a word id, its book and user, and
 * the ids of its previous and next words. The constructor sets every field to -1, and DBWordSort
 * writes a user of -1 as NULL.
 */
package com.quavivik.wordbook.db.module;

import java.io.Serializable;

/**
 * 单词排序链表实体
 */
public class HJWordSort implements Serializable{


	private static final long serialVersionUID = 4973788547250806341L;
	private long mWordId;
	private long mUserId;
	private long mBookId;
	private long mPreId;
	private long mNextId;
	
	public HJWordSort(){
		
		mWordId = -1;
		mUserId = -1;
		mBookId = -1;
		mPreId = -1;
		mNextId = -1;
	}
	
	public long getUserId() {
		return mUserId;
	}
	public void setUserId(long a_user_id) {
		this.mUserId = a_user_id;
	}
	public long getId() {
		return mWordId;
	}
	public void setId(long a_word_id) {
		this.mWordId = a_word_id;
	}
	public long getBookId() {
		return mBookId;
	}
	public void setBookId(long a_book_id) {
		this.mBookId = a_book_id;
	}
	public long getPreId() {
		return mPreId;
	}
	public void setPreId(long a_pre_id) {
		this.mPreId = a_pre_id;
	}
	public long getNextId() {
		return mNextId;
	}
	public void setNextId(long a_next_id) {
		this.mNextId = a_next_id;
	}
}
