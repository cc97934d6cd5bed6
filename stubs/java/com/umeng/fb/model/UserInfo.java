// Stand-in for the Umeng feedback SDK (com.umeng.fb, an old vendor jar that no registry serves).
// The user's contact details sent with feedback.
package com.umeng.fb.model;

import java.util.Map;

public class UserInfo {
    private Map<String, String> contact;

    public Map<String, String> getContact() {
        return contact;
    }

    public void setContact(Map<String, String> contact) {
        this.contact = contact;
    }
}
