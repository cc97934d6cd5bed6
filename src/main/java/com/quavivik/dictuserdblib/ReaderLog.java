package com.quavivik.dictuserdblib;

/**
 * Entity mapped to table "READER_LOG".
 */
public class ReaderLog {

    private Long newsId;
    private Integer wordCount;
    private Integer readTime;
    private String date;
    private String details;

    public ReaderLog() {
    }

    public ReaderLog(Long newsId, Integer wordCount, Integer readTime, String date, String details) {
        this.newsId = newsId;
        this.wordCount = wordCount;
        this.readTime = readTime;
        this.date = date;
        this.details = details;
    }

    public Long getNewsId() {
        return newsId;
    }

    public void setNewsId(Long newsId) {
        this.newsId = newsId;
    }

    public Integer getWordCount() {
        return wordCount;
    }

    public void setWordCount(Integer wordCount) {
        this.wordCount = wordCount;
    }

    public Integer getReadTime() {
        return readTime;
    }

    public void setReadTime(Integer readTime) {
        this.readTime = readTime;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

}
