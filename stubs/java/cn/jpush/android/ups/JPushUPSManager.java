// Stand-in for the JPush SDK (cn.jiguang.sdk:jpush, not served): the app only names this class
// to reach its class loader.
package cn.jpush.android.ups;

public class JPushUPSManager {
}
