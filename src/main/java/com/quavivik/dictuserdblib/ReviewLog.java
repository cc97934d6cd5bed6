package com.quavivik.dictuserdblib;

/**
 * Entity mapped to table "REVIEW_LOG".
 */
public class ReviewLog {

    private Long _id;
    private Long server_raw_id;
    private String word_md5;
    private java.util.Date review_end_time;
    private Integer review_score;
    private java.util.Date sync_at;
    private Integer word_deleted;

    public ReviewLog() {
    }

    public ReviewLog(Long _id, Long server_raw_id, String word_md5, java.util.Date review_end_time, Integer review_score, java.util.Date sync_at, Integer word_deleted) {
        this._id = _id;
        this.server_raw_id = server_raw_id;
        this.word_md5 = word_md5;
        this.review_end_time = review_end_time;
        this.review_score = review_score;
        this.sync_at = sync_at;
        this.word_deleted = word_deleted;
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public Long getServer_raw_id() {
        return server_raw_id;
    }

    public void setServer_raw_id(Long server_raw_id) {
        this.server_raw_id = server_raw_id;
    }

    public String getWord_md5() {
        return word_md5;
    }

    public void setWord_md5(String word_md5) {
        this.word_md5 = word_md5;
    }

    public java.util.Date getReview_end_time() {
        return review_end_time;
    }

    public void setReview_end_time(java.util.Date review_end_time) {
        this.review_end_time = review_end_time;
    }

    public Integer getReview_score() {
        return review_score;
    }

    public void setReview_score(Integer review_score) {
        this.review_score = review_score;
    }

    public java.util.Date getSync_at() {
        return sync_at;
    }

    public void setSync_at(java.util.Date sync_at) {
        this.sync_at = sync_at;
    }

    public Integer getWord_deleted() {
        return word_deleted;
    }

    public void setWord_deleted(Integer word_deleted) {
        this.word_deleted = word_deleted;
    }

}
