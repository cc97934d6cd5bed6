/*
 * Builds javascript: URL strings that call page JavaScript, either the HJSDK event and callback
 * entry points or an arbitrary function expression. The constructors keep eventName and data only
 * when non-empty, leaving them null otherwise. Each build method returns that null when eventName
 * is empty. String arguments pass through escapeJsString and are placed in single quotes. Raw
 * arguments and function expressions are inserted unchanged.
 */
package com.quavivik.js;

import android.text.TextUtils;

/**
 * js 脚本拼装器.
 */
public class JsScriptBuilder {

    String eventName;
    String data;

    public JsScriptBuilder(String eventName){
        if (!TextUtils.isEmpty(eventName)){
            this.eventName = eventName;
        }
    }

    public JsScriptBuilder(String eventName,String data){
        if (!TextUtils.isEmpty(eventName)){
            this.eventName = eventName;
        }

        if (!TextUtils.isEmpty(data))
        {
            this.data = data;
        }

    }

    /**
     * fire native event
     */
    public String buildFireEventScript(){

        if (!TextUtils.isEmpty(eventName)){
            // The typeof guard makes the script do nothing on pages without HJSDK. With no data,
            // escapeJsString returns null and concatenation writes 'null'.
            return  "javascript:if (typeof HJSDK !== \"undefined\") HJSDK.fireEventFromNative('" + escapeJsString(eventName) + "','" + escapeJsString(data) + "')";
        }
        else {
            return eventName;
        }
    }

    public String buildCallbackScript(){

        if (!TextUtils.isEmpty(eventName)){
            // data is inserted unquoted, so it must already be a JavaScript expression such as
            // JSON. With no data it becomes the literal null.
            return  "javascript:if (typeof HJSDK !== \"undefined\") HJSDK.callbackFromNative('" + escapeJsString(eventName) + "'," + data + ")";
        }
        else {
            return eventName;
        }
    }

    public String buildCallbackScriptWithResult(boolean ret){
        if (!TextUtils.isEmpty(eventName)){
             // ret arrives as the quoted string 'true' or 'false', not as a boolean.
             return  "javascript:if (typeof HJSDK !== \"undefined\") HJSDK.callbackFromNative('" + escapeJsString(eventName) + "'," + data + ",'" + ret + "')";
        }
        else {
            return eventName;
        }
    }

    /**
     * 手机端调用js方法,传递一个参数
     * @return  char 类型参数的方法调用脚本
     */
    public String buildFunctionCallStringArg(){
        if (!TextUtils.isEmpty(eventName)){
             // eventName is a function expression called with the escaped data. For example, f
             // with data a'b gives javascript:(f)('a\'b').
             return  "javascript:(" + eventName + ")('" + escapeJsString(data) + "')";
        }
        else {
            return eventName;
        }
    }

    /**
     * 手机端调用js方法,传递一个参数
     * @return  非char 类型完整参数的方法调用脚本
     */
    public String buildFunctionCallRawArg(){
        if (!TextUtils.isEmpty(eventName)){
             return  "javascript:(" + eventName + ")(" + data + ")";
        }
        else {
            return eventName;
        }
    }

    /**
     * Escapes backslashes, quotes and line breaks so the value stays inside one string literal.
     * U+2028 and U+2029 are included because JavaScript treats them as line terminators. null
     * stays null.
     */
    private static String escapeJsString(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
