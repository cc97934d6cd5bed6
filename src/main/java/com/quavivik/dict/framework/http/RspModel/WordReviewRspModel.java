/*
 * Response model whose payload is a list of WordReviewModel entries, each giving a user progress
 * id, a status, a last study time string and a list of reviewDetail items with a score, study time
 * and sync value.
 */
package com.quavivik.dict.framework.http.RspModel;

import com.quavivik.dict.framework.http.BaseRspModel;

import java.util.ArrayList;
import java.util.List;

public class WordReviewRspModel extends BaseRspModel<List<WordReviewRspModel.WordReviewModel>> {

    public static class WordReviewModel {
        private long userProgressId;
        /**
         * Boxed so it can be absent, but getStatus returns int, so calling it while status is null
         * throws NullPointerException on unboxing.
         */
        private Integer status;
        private String lastStudyTime;
        /**
         * Starts as an empty list, so a new object returns an empty list rather than null;
         * setReviewDetail(null) can still make it null.
         */
        private List<reviewDetail> reviewDetail = new ArrayList<>();

        public String getLastStudyTime() {
            return lastStudyTime;
        }

        public List<WordReviewRspModel.reviewDetail> getReviewDetail() {
            return reviewDetail;
        }

        public int getStatus() {
            return status;
        }

        public long getUserProgressId() {
            return userProgressId;
        }

        public void setLastStudyTime(String lastStudyTime) {
            this.lastStudyTime = lastStudyTime;
        }

        public void setReviewDetail(List<WordReviewRspModel.reviewDetail> reviewDetail) {
            this.reviewDetail = reviewDetail;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setUserProgressId(long userProgressId) {
            this.userProgressId = userProgressId;
        }
    }

    public static class reviewDetail {
        private int score;
        private String studyTime;
        /**
         * As with status, getSync unboxes this Integer, so it must be non-null when read.
         */
        private Integer sync;

        public int getScore() {
            return score;
        }

        public String getStudyTime() {
            return studyTime;
        }

        public int getSync() {
            return sync;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public void setStudyTime(String studyTime) {
            this.studyTime = studyTime;
        }

        public void setSync(int sync) {
            this.sync = sync;
        }
    }
}
