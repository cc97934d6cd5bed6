package com.quavivik.account.bi;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Map;

/**
 * One step of a login that AccountBIReporter buffers: the step's node name, the address it talked
 * to, the data that went across and, when the step failed, what went wrong.
 */
public class AccountBIErrorCodeModel implements Serializable {

    @SerializedName("nodeName")
    private String nodeName;

    @SerializedName("URL")
    private String URL;

    @SerializedName("data")
    private String networkTransferData;

    @SerializedName("errorInfo")
    private Map<String, Object> errorInfoMap;

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }

    public void setNetworkTransferData(String networkTransferData) {
        this.networkTransferData = networkTransferData;
    }

    public Map<String, Object> getErrorInfoMap() {
        return errorInfoMap;
    }

    public void setErrorInfoMap(Map<String, Object> errorInfoMap) {
        this.errorInfoMap = errorInfoMap;
    }
}
