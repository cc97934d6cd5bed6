package com.quavivik.coolbar.model;

/** One row of a BBS topic list as JsonMaker fills it, each value kept as text. */
public class BBSItemDetail {
	private String bbsTopicID;
	private String bbsTitle;
	private String bbsSummary;
	private String bbsIsTop;
	private String bbsIsBest;
	private String bbsIsHot;
	private String bbsBoardID;
	private String bbsReplyNum;
	private String bbsLastReplyUserID;
	private String bbsLastReplyUserName;
	private String bbsLastLastReplyDate;
	private String bbsAudioPath;
	private String bbsAudioTime;
	private String bbsImgPath;
	private String bbsRateSum;
	private String bbsIsRate;

	public void setBbsTopicID(String bbsTopicID) {
		this.bbsTopicID = bbsTopicID;
	}

	public void setBbsTitle(String bbsTitle) {
		this.bbsTitle = bbsTitle;
	}

	public void setBbsSummary(String bbsSummary) {
		this.bbsSummary = bbsSummary;
	}

	public void setBbsIsTop(String bbsIsTop) {
		this.bbsIsTop = bbsIsTop;
	}

	public void setBbsIsBest(String bbsIsBest) {
		this.bbsIsBest = bbsIsBest;
	}

	public void setBbsIsHot(String bbsIsHot) {
		this.bbsIsHot = bbsIsHot;
	}

	public void setBbsBoardID(String bbsBoardID) {
		this.bbsBoardID = bbsBoardID;
	}

	public void setBbsReplyNum(String bbsReplyNum) {
		this.bbsReplyNum = bbsReplyNum;
	}

	public void setBbsLastReplyUserID(String bbsLastReplyUserID) {
		this.bbsLastReplyUserID = bbsLastReplyUserID;
	}

	public void setBbsLastReplyUserName(String bbsLastReplyUserName) {
		this.bbsLastReplyUserName = bbsLastReplyUserName;
	}

	public void setBbsLastLastReplyDate(String bbsLastLastReplyDate) {
		this.bbsLastLastReplyDate = bbsLastLastReplyDate;
	}

	public void setBbsAudioPath(String bbsAudioPath) {
		this.bbsAudioPath = bbsAudioPath;
	}

	public void setBbsAudioTime(String bbsAudioTime) {
		this.bbsAudioTime = bbsAudioTime;
	}

	public void setBbsImgPath(String bbsImgPath) {
		this.bbsImgPath = bbsImgPath;
	}

	public void setBbsRateSum(String bbsRateSum) {
		this.bbsRateSum = bbsRateSum;
	}

	public void setBbsIsRate(String bbsIsRate) {
		this.bbsIsRate = bbsIsRate;
	}
}
