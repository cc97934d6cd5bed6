/*
 * Serializable record of one word under review: its ids, md5 and text, its dictionary content and
 * the source of that content, a language pair, pronunciations, and scheduling data. The scheduling
 * data covers review times, past scores and a remember count. Every method but
 * getNextReviewDuration is a plain getter or setter; that one derives the next interval from the
 * stored scores through ReviewUtils and caches it in durationDay. Java serialization also writes
 * content, each Pronounce and the stored lists, so those values must be serializable as well.
 */
package com.quavivik.dict.framework.review;

import com.quavivik.dict.framework.http.RspModel.Pronounce;
import com.quavivik.dict.framework.http.RspModel.WordEntryResultDict;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * review记录
 */
public class LocalReviewWord implements Serializable {

    public static final int FINISH_REMEMBER_TIMES = 2;

    /**
     * Values for contentFrom; a new record starts at TYPE_COMTENT_FROM_NULL.
     */
    public static final int TYPE_COMTENT_FROM_NULL = 0;
    public static final int TYPE_COMTENT_FROM_RAWWORD = 1;
    public static final int TYPE_COMTENT_FROM_LOCAL_DICT = 2;
    public static final int TYPE_COMTENT_FROM_NETWORK = 3;

    private long wordID;
    private String wordMd5;
    private String Word;
    private String explain;
    /**
     * Holds whichever ran last: the value from setDurationDay or the result of
     * getNextReviewDuration.
     */
    private int durationDay;
    private Date nextReviewTime;
    private int reviewTimes;
    private Date lastReviewTime;
    /**
     * Not initialised, so it stays null until setReviewScores is called; getNextReviewDuration
     * passes it to ReviewUtils as is.
     */
    private List<Integer> reviewScores;
    private List<Integer> lastReviewFlow;
    private long bookID;
    private long wordServerRawId;
    private WordEntryResultDict content;
    private String wordExt;
    private String fromLan;
    private String toLan;
    /**
     * Starts at 0 for a new record.
     */
    private int mRememberTimes = 0;
    private int contentFrom = TYPE_COMTENT_FROM_NULL;
    /**
     * Starts as an empty ArrayList, but setPronounces stores whatever list it is given, including
     * null.
     */
    private List<Pronounce> pronounces = new ArrayList<Pronounce>();

    public long getBookID() {
        return bookID;
    }

    public WordEntryResultDict getContent() {
        return content;
    }

    public int getContentFrom() {
        return contentFrom;
    }

    public String getExplain() {
        return explain;
    }

    public String getFromLan() {
        return fromLan;
    }

    public List<Integer> getLastReviewFlow() {
        return lastReviewFlow;
    }

    public Date getLastReviewTime() {
        return lastReviewTime;
    }

    /**
     * 获取下次复习间隔时间
     * @return 间隔时间（天）
     */
    public int getNextReviewDuration() {
        // The interval is the last element of the array that ReviewUtils builds from the scores;
        // for example, a result of {1, 2, 4} gives 4 days.
        int[] duration = ReviewUtils.calculateIntervals(getReviewScores());
        if(duration != null && duration.length > 0) {
            // Writing the field caches the result and overwrites any value set through
            // setDurationDay.
            durationDay = duration[duration.length - 1];
        } else {
            // A null or empty result from ReviewUtils makes the next review come after one day.
            durationDay = 1;
        }
        return durationDay;
    }

    public Date getNextReviewTime() {
        return nextReviewTime;
    }

    public List<Pronounce> getPronounces() {
        return pronounces;
    }

    /**
     * Returns the stored list itself, so a caller's changes to it also change this record and the
     * next computed interval.
     */
    public List<Integer> getReviewScores() {
        return reviewScores;
    }

    public int getReviewTimes() {
        return reviewTimes;
    }

    public String getToLan() {
        return toLan;
    }

    public String getWord() {
        return Word;
    }

    public String getWordExt() {
        return wordExt;
    }

    public long getWordID() {
        return wordID;
    }

    public String getWordMd5() {
        return wordMd5;
    }

    public long getWordServerRawId() {
        return wordServerRawId;
    }

    public int getmRememberTimes() {
        return mRememberTimes;
    }

    public void setBookID(long bookID) {
        this.bookID = bookID;
    }

    public void setContent(WordEntryResultDict content) {
        this.content = content;
    }

    public void setContentFrom(int contentFrom) {
        this.contentFrom = contentFrom;
    }

    public void setDurationDay(int durationDay) {
        this.durationDay = durationDay;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public void setFromLan(String fromLan) {
        this.fromLan = fromLan;
    }

    public void setLastReviewFlow(List<Integer> lastReviewFlow) {
        this.lastReviewFlow = lastReviewFlow;
    }

    public void setLastReviewTime(Date lastReviewTime) {
        this.lastReviewTime = lastReviewTime;
    }

    public void setNextReviewTime(Date nextReviewTime) {
        this.nextReviewTime = nextReviewTime;
    }

    public void setPronounces(List<Pronounce> pronounces) {
        this.pronounces = pronounces;
    }

    public void setReviewScores(List<Integer> reviewScores) {
        this.reviewScores = reviewScores;
    }

    public void setReviewTimes(int reviewTimes) {
        this.reviewTimes = reviewTimes;
    }

    public void setToLan(String toLan) {
        this.toLan = toLan;
    }

    public void setWord(String word) {
        Word = word;
    }

    public void setWordExt(String wordExt) {
        this.wordExt = wordExt;
    }

    public void setWordID(long wordID) {
        this.wordID = wordID;
    }

    public void setWordMd5(String wordMd5) {
        this.wordMd5 = wordMd5;
    }

    public void setWordServerRawId(long wordServerRawId) {
        this.wordServerRawId = wordServerRawId;
    }

    public void setmRememberTimes(int mRememberTimes) {
        this.mRememberTimes = mRememberTimes;
    }

}
