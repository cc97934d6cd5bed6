package com.quavivik.js.model;

import java.io.Serializable;

/** Arguments of an HJApp bridge call, parsed from its JSON. */
public class NavigatorInfo implements Serializable {

    private String actionName;
    private String title;
    private String icon;

    public String getActionName() {
        return actionName;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }
}
