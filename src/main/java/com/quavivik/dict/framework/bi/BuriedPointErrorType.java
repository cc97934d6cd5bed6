/*
 * Defines the error types for BI error reports, each with a negative code from which its module
 * number is worked out once at construction.
 */
package com.quavivik.dict.framework.bi;

/**
 * 埋点错误类型
 * 
 * 
 * 模块按错误码区间划分：-1 ～ -9999 为模块 0，-10000 ～ -19999 为模块 1，-20000 ～ -29999 为模块 2
 * 
 */
public enum BuriedPointErrorType {

    ERROR_TIME_OUT(-1), // 超时

    ERROR_NETWORK_ERROR(-2), // 网络错误

    ERROR_NO_NETWORK(-3), // 断网

    WORD_TIME_OUT_MORE(-10000), // 网络多次超时

    WORD_NOT_INCLUDE(-10001), // 词典不包含此词

    WORD_NO_NETWORK(-10002), // 无网络

    WORD_NO_DATA_NOR_LOCALDICT(-10003), // 无数据且无本地词典

    WORD_NO_DATA(-10004), // 无数据
    
    // 语音模块错误码
    SPEECH_SERVER_ERROR(-20000), // 语音服务器错误
    VOICE_UNSUPPORTED_LANGUAGE(-20001), // 不支持该语言的朗读
    VOICE_CONTENT_OVERLENGTH(-20002), // 朗读的句子超出最长限度

    

    ;

    private int module;

    private int errorCode;

    /**
     * The module is chosen by code range: -1 through -9999 gives 0, -10000 through -19999 gives 1,
     * and -20000 through -29999 gives 2. For example, -10003 gives 1 and -20002 gives 2. A code
     * outside these ranges keeps the int default of 0.
     */
    private BuriedPointErrorType(int code) {
        errorCode = code;
        if (errorCode > -10000 & errorCode < 0) {
            module = 0;
        } else if (errorCode <= -10000 && errorCode > -20000) {
            module = 1;
        } else if(errorCode > -30000 & errorCode <= -20000) {
            module = 2;
        }
    }

    public int getErrorCode() {

        return errorCode;
    }

    public int getModule() {

        return module;
    }

}
