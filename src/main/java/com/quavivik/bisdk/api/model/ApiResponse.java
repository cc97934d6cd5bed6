/*
 * Gson-mapped server answer with a flag and a message; isSuccess is true only for flag 1, so a
 * missing flag, left at 0, counts as failure.
 */
package com.quavivik.bisdk.api.model;

import com.google.gson.annotations.SerializedName;

public class ApiResponse {

    private static final int SUCCESS_FLAG = 1;

    @SerializedName("flag")
    private int flag;

    @SerializedName("msg")
    private String msg;

    public int getFlag() { return flag; }

    public String getMsg() { return msg; }

    public boolean isSuccess() { return flag == SUCCESS_FLAG; }

    public void setFlag(int flag) { this.flag = flag; }

    public void setMsg(String message) { this.msg = message; }

    @Override
    public String toString() {
        return "code: " + flag + ", message: " + msg;
    }
}
