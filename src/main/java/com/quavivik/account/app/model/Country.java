package com.quavivik.account.app.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One country of the phone number country list: its names, pinyin, dialling code and area code.
 */
public class Country implements Serializable {

    @SerializedName("cName")
    private String cName;

    @SerializedName("eName")
    private String eName;

    @SerializedName("py")
    private String py;

    @SerializedName("code")
    private String code;

    @SerializedName("area")
    private String area;

    public String getcName() {
        return cName;
    }

    public String geteName() {
        return eName;
    }

    public String getPy() {
        return py;
    }

    public String getCode() {
        return code;
    }

    public String getArea() {
        return area;
    }
}
