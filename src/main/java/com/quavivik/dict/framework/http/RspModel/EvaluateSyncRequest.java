/*
 * Plain request bean gathering one evaluation result: word id and text, audio URL, four float
 * scores, sub-word results as one string, a Date and an int hillId, each behind a getter and
 * setter. Unlike EvaluateRspModel's int-taking setters, every setter here takes the field's own
 * type, so a score such as 87.5 keeps its fraction.
 */
package com.quavivik.dict.framework.http.RspModel;

import java.util.Date;

public class EvaluateSyncRequest {
    private int wordId;
    private String audioUrl;
    private float pronuciation;
    private float fluency;
    private float integrity;
    private float score;
    private String word;
    /**
     * Sub-word results are a single String here, whereas EvaluateRspModel.EvaluateSoucre keeps
     * them as a list of objects.
     */
    private String subwords;
    private Date date;
    private int hillId;

    public int getHillId() {
        return hillId;
    }

    public void setHillId(int hillId) {
        this.hillId = hillId;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public Date getDate() {
        return date;
    }

    /**
     * Stores the Date reference it is given, so later changes to that Date object also change this
     * request.
     */
    public void setDate(Date date) {
        this.date = date;
    }

    public float getFluency() {
        return fluency;
    }

    public void setFluency(float fluency) {
        this.fluency = fluency;
    }

    public float getIntegrity() {
        return integrity;
    }

    public void setIntegrity(float integrity) {
        this.integrity = integrity;
    }

    public float getPronuciation() {
        return pronuciation;
    }

    public void setPronuciation(float pronuciation) {
        this.pronuciation = pronuciation;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public String getSubwords() {
        return subwords;
    }

    public void setSubwords(String subwords) {
        this.subwords = subwords;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public int getWordId() {
        return wordId;
    }

    public void setWordId(int wordId) {
        this.wordId = wordId;
    }
}
