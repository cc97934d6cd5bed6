// Stand-in for the JPush SDK's internals (cn.jiguang.sdk:jpush, not served): the SDK's shared
// settings. Nothing sets the notification icon, so it stays 0.
package cn.jpush.android;

public class PushGlobals {
    public static int iconResId;
}
