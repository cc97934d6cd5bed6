package com.quavivik.coolbar.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 介绍<br>
 * 
 * @category BBSItemModel <br>
 */
public class BBSItemModel implements Serializable {

    /**
     * Changing this value stops previously serialized instances from deserializing.
     */
    private static final long serialVersionUID = 7194425650480836368L;

    private String TopicID, Title, Summary, IsTop, IsBest, IsHot, BoardID, ReplyNum, LastReplyUserID, LastReplyUserName, LastReplyDate, AudioPath, AudioTime,ThumbImg,RateSum;
    /**
     * Defaults to false rather than null.
     */
    private Boolean  IsRate = false;
    

    /**
     * @return the isRate
     */
    public Boolean getIsRate() {
        return IsRate;
    }

    /**
     * @param isRate
     *            the isRate to set
     */
    public void setIsRate(Boolean isRate) {
        IsRate = isRate;
    }

    /**
     * @return the topicID
     */
    public String getTopicID() {
        return TopicID;
    }

    /**
     * @param topicID
     *            the topicID to set
     */
    public void setTopicID(String topicID) {
        TopicID = topicID;
    }

    /**
     * @return the title
     */
    public String getTitle() {
        return Title;
    }

    /**
     * @param title
     *            the title to set
     */
    public void setTitle(String title) {
        Title = title;
    }

    /**
     * @return the summary
     */
    public String getSummary() {
        return Summary;
    }

    /**
     * @param summary
     *            the summary to set
     */
    public void setSummary(String summary) {
        Summary = summary;
    }

    /**
     * @return the isTop
     */
    public String getIsTop() {
        return IsTop;
    }

    /**
     * @param isTop
     *            the isTop to set
     */
    public void setIsTop(String isTop) {
        IsTop = isTop;
    }

    /**
     * @return the isBest
     */
    public String getIsBest() {
        return IsBest;
    }

    /**
     * @param isBest
     *            the isBest to set
     */
    public void setIsBest(String isBest) {
        IsBest = isBest;
    }

    /**
     * @return the isHot
     */
    public String getIsHot() {
        return IsHot;
    }

    /**
     * @param isHot
     *            the isHot to set
     */
    public void setIsHot(String isHot) {
        IsHot = isHot;
    }

    /**
     * @return the boardID
     */
    public String getBoardID() {
        return BoardID;
    }

    /**
     * @param boardID
     *            the boardID to set
     */
    public void setBoardID(String boardID) {
        BoardID = boardID;
    }

    /**
     * @return the replyNum
     */
    public String getReplyNum() {
        return ReplyNum;
    }

    /**
     * @param replyNum
     *            the replyNum to set
     */
    public void setReplyNum(String replyNum) {
        ReplyNum = replyNum;
    }

    /**
     * @return the lastReplyUserID
     */
    public String getLastReplyUserID() {
        return LastReplyUserID;
    }

    /**
     * @param lastReplyUserID
     *            the lastReplyUserID to set
     */
    public void setLastReplyUserID(String lastReplyUserID) {
        LastReplyUserID = lastReplyUserID;
    }

    /**
     * @return the lastReplyUserName
     */
    public String getLastReplyUserName() {
        return LastReplyUserName;
    }

    /**
     * @param lastReplyUserName
     *            the lastReplyUserName to set
     */
    public void setLastReplyUserName(String lastReplyUserName) {
        LastReplyUserName = lastReplyUserName;
    }

    /**
     * @return the lastReplyDate
     */
    public String getLastReplyDate() {
        return LastReplyDate;
    }

    /**
     * @param lastReplyDate
     *            the lastReplyDate to set
     */
    public void setLastReplyDate(String lastReplyDate) {
        LastReplyDate = lastReplyDate;
    }

    /**
     * @return the audioPath
     */
    public String getAudioPath() {
        // A null or empty path is returned unchanged, with no splitting or renaming.
        if(TextUtils.isEmpty(AudioPath)){
            return AudioPath;
        }
        // A "path,time" value with no separate time is split here. For example, "a/b.flv,12" gives
        // path "a/b.flv" and time "12", and the next step turns the path into "a/b.mp3".
        if(TextUtils.isEmpty(AudioTime)&&AudioPath.contains(",")){
          handleAudioPath();
          
        }
        //把flv音频路径转换成mp3路径
        if(AudioPath.endsWith("flv")){
            // Drops the last three characters and appends "mp3". The field itself is rewritten, so
            // later calls return the mp3 path directly.
            AudioPath = new StringBuilder(AudioPath.substring(0, AudioPath.length()-3)).append("mp3").toString();
        }
        return AudioPath;
    }

    /**
     * @param audioPath
     *            the audioPath to set
     */
    public void setAudioPath(String audioPath) {
        AudioPath = audioPath;
    }

    /**
     * @return the audioTime
     */
    public String getAudioTime() {
        // Has the side effect of splitting AudioPath. If the path has no comma, the result stays
        // null or empty.
        if(TextUtils.isEmpty(AudioTime)){
            handleAudioPath();
          }
        return AudioTime;
    }

    /**
     * @param audioTime
     *            the audioTime to set
     */
    public void setAudioTime(String audioTime) {
        AudioTime = audioTime;
    }

    /**
     * @return the thumbImg
     */
    public String getThumbImg() {
        return ThumbImg;
    }

    /**
     * @param thumbImg
     *            the thumbImg to set
     */
    public void setThumbImg(String thumbImg) {
        ThumbImg = thumbImg;
    }
    
    /**
     * 处理并分离音频中的时间
     */
    private void handleAudioPath(){
      if(TextUtils.isEmpty(AudioPath)){
          return;
      }  
      // Only the first two comma pieces are used. For example, "a,b,c" gives path "a" and time
      // "b".
      if(AudioPath.contains(",")&&AudioPath.length()>3){
          String[] musicAry = AudioPath.split(",", -1);
          setAudioPath(musicAry[0]);
          setAudioTime(musicAry[1]);
      }
    }

    /**
     * @return the rateSum
     */
    public String getRateSum() {
        return RateSum;
    }

    /**
     * @param rateSum the rateSum to set
     */
    public void setRateSum(String rateSum) {
        RateSum = rateSum;
    }
    
    
    

   

}
