package com.quavivik.permissiondispatcher;

/**
 * One permission request for {@link PermissionManager}: the permissions and the texts of the
 * rationale, settings and denied dialogs (null texts take the defaults of
 * {@link ShadowPermissionActivity}).
 */
public class PermissionItem {
    public String[] permissions;
    public String rationalMessage;
    public String rationalButton;
    public boolean needGotoSetting;
    public String settingText;
    public String deniedMessage;
    public String deniedButton;

    public PermissionItem(String... permissions) {
        this.permissions = permissions;
    }

    public PermissionItem rationalMessage(String rationalMessage) {
        this.rationalMessage = rationalMessage;
        return this;
    }

    public PermissionItem needGotoSetting(boolean needGotoSetting) {
        this.needGotoSetting = needGotoSetting;
        return this;
    }
}
