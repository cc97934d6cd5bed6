/*
 * Pairs a word book with an int status value, and only stores and returns the two fields.
 */
package com.quavivik.wordbook.db.module;

public class AddBookModel {
	
	private HJWordBook mBook;
	private int mStatus;

	public HJWordBook getBook() {
		return mBook;
	}

	public void setBook(HJWordBook a_book) {
		this.mBook = a_book;
	}
	
	

	public int getStatus() {
		return mStatus;
	}

	public void setStatus(int a_status) {
		this.mStatus = a_status;
	}
}
