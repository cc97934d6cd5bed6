/*
 * Stand-in for the JVerification SDK (cn.jiguang.verifysdk), which no registry serves: the members
 * that account/OneKeyLogin calls. There is no carrier gateway here, so one-key login and pre-login
 * report the SDK's failure codes; a cellular network only makes verification look possible.
 */
package cn.jiguang.verifysdk.api;

public abstract class AuthPageEventListener {

    public abstract void onEvent(int code, String message);
}
