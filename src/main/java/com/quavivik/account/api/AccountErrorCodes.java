/*
 * Declares the integer result codes that account-service responses carry in their code field, as
 * constants on an interface so implementing classes can use them unqualified. Zero is success; the
 * failure codes AccountRequestCallback turns into fixed messages are the five negative ones plus
 * INVALID_ACCESS_TOKEN.
 */
package com.quavivik.account.api;

/**
 *  用户中心接口错误码
 */
public interface AccountErrorCodes {

    /** 未知错误 */
    int UNKNOWN_ERROR = -1;
    /** 请求成功 */
    int SUCCESS = 0;
    /**
     * Matched against the response code in AccountRequestCallback.onRequestFail to choose the
     * access-denied message.
     */
    int ACCESS_DENIED = -8193;
    /** 超过单位时间操作次数 */
    int EXCEED_QUOTA = -8194;
    /** 匿名用户不可用此API */
    int ANONYMOUS_USER_DISALLOWED = -8196;
    /** 用户未激活 */
    int NO_ACTIVE = -8197;

    /**
     * The CODE_ constants are named only by their value and grouped in blocks by leading digits;
     * onRequestFail gives none of them its own message, so such a response shows the server's
     * message text instead.
     */
    int CODE_10000 = 10000;
    int CODE_10001 = 10001;
    int CODE_10003 = 10003;
    int CODE_10004 = 10004;
    int CODE_10005 = 10005;
    int CODE_10006 = 10006;
    int CODE_10007 = 10007;
    int CODE_10008 = 10008;

    int CODE_20000 = 20000;
    int CODE_20001 = 20001;
    int CODE_20002 = 20002;
    int CODE_20003 = 20003;
    int CODE_20004 = 20004;
    int CODE_20005 = 20005;
    int CODE_20006 = 20006;
    int CODE_20007 = 20007;
    int CODE_20008 = 20008;
    int CODE_20016 = 20016;
    int CODE_20100 = 20100;
    int CODE_20101 = 20101;
    int CODE_20102 = 20102;
    int CODE_20103 = 20103;

    int CODE_30000 = 30000;
    int CODE_30001 = 30001;
    int CODE_30002 = 30002;
    int CODE_30003 = 30003;
    int CODE_30004 = 30004;

    int CODE_40000 = 40000;
    int CODE_40001 = 40001;
    int CODE_40002 = 40002;
    int CODE_40003 = 40003;
    int CODE_40004 = 40004;
    int CODE_40005 = 40005;
    int CODE_40006 = 40006;
    int CODE_40007 = 40007;

    int CODE_41200 = 41200;

    /** Access Token无效 */
    int INVALID_ACCESS_TOKEN = 50000;
    int CODE_50001 = 50001;
    int CODE_50002 = 50002;
    int CODE_50003 = 50003;
    int CODE_50100 = 50100;
    int CODE_50101 = 50101;
    int CODE_50201 = 50201;
    int CODE_50300 = 50300;

    int CODE_61000 = 61000;
    int CODE_61001 = 61001;
    int CODE_61002 = 61002;

}
