package com.quavivik.share.wx;

import com.quavivik.share.model.BaseShareMedia;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;

/** A WeChat mini-program to share: its user name, page path and the web page for old clients. */
public class MiniProgramData extends BaseShareMedia {

    public String userName;
    public String path;
    public String webpageUrl;
    public int miniProgramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;

    public MiniProgramData(String userName, String path, String webpageUrl) {
        super(webpageUrl);
        this.userName = userName;
        this.path = path;
        this.webpageUrl = webpageUrl;
    }
}
