/*
 * Holds three integer counters filled by Gson from the JSON keys st_sys, st_atme and st_answer;
 * the @SerializedName keys, not the Java field names, must match the server's JSON.
 */
package com.quavivik.dict.framework.http.RspModel;

import com.google.gson.annotations.SerializedName;

public class NewMessage {

    @SerializedName("st_sys")
    private int mStSys;
    @SerializedName("st_atme")
    private int mstAtme;
    @SerializedName("st_answer")
    private int mStAnswer;

    public int getStAnswer() {
        return mStAnswer;
    }

    public int getStAtme() {
        return mstAtme;
    }

    public int getStSys() {
        return mStSys;
    }

    public void setStAnswer(int mStAnswer) {
        this.mStAnswer = mStAnswer;
    }

    public void setStAtme(int mstAtme) {
        this.mstAtme = mstAtme;
    }

    public void setStSys(int mStSys) {
        this.mStSys = mStSys;
    }

}
