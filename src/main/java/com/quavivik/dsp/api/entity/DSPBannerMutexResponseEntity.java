/*
 * Response of the banner mutex call, holding a list of the AD type also used by DSPEntity. The
 * JSON status and message are exposed through RestVolleyModel's code and message accessors.
 */
package com.quavivik.dsp.api.entity;

import com.google.gson.annotations.SerializedName;
import com.quavivik.restvolley.webapi.RestVolleyModel;

import java.io.Serializable;
import java.util.List;

public class DSPBannerMutexResponseEntity extends RestVolleyModel implements Serializable {
	@SerializedName("message")
    private String message;

	@SerializedName("data")
    private List<DSPEntity.DataBean.AD> data;

	@SerializedName("status")
    private int status;

    @Override
    public int getCode() {
        return this.status;
    }

    public List<DSPEntity.DataBean.AD> getData() {
        return data;
    }

    @Override
    public String getMessage() {
        return this.message;
    }

    @Override
    public void setCode(int code) {
        this.status = code;
    }

    public void setData(List<DSPEntity.DataBean.AD> data) {
        this.data = data;
    }

    @Override
    public void setMessage(String message) {
        this.message = message;
    }



    /**
     * getCode returns status, so a JSON status of 0 equals this success value and any other status
     * does not.
     */
    @Override
    public int successCode() {
        return 0;
    }
}
