// Stand-in for the Umeng feedback SDK (com.umeng.fb, an old vendor jar that no registry serves).
// One message of a feedback conversation.
package com.umeng.fb.model;

public class Reply {
    public String reply_id;
    public String content;
    public String content_type;
    public String status;
    public String type;
    public long created_at;
}
