package com.quavivik.account.api.model.resp;

import com.google.gson.annotations.SerializedName;
import com.quavivik.account.api.model.base.BasicResponceData;

/**
 * One third-party account bound to the user: its platform value and nickname.
 */
public class ThirdPartUserInfoResponseData implements BasicResponceData {

    @SerializedName("third_party")
    private int thirdParty;

    @SerializedName("nick_name")
    private String nickName;

    public int getThirdParty() {
        return thirdParty;
    }

    public String getNickName() {
        return nickName;
    }
}
