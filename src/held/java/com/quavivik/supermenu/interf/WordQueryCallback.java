package com.quavivik.supermenu.interf;

import com.quavivik.supermenu.client.HttpCallback;

/**
 * Starts word-split and dictionary queries, with results delivered through an HttpCallback.
 */
public interface WordQueryCallback {

    /**
     * Fixed error codes for bad data, network failure and over-long text.
     */
    String ERROR_DATA = "dataerror";

    String ERROR_NETWORK = "neterror";

    String ERROR_TOO_LONG = "toolong";

    /**
     * 发起一个分词查询
     *
     * @param text  要分词的内容
     * @param from  语种
     * @param inter 回调接口
     */
    void doSplitWord(final String row, final String text, final String from,
                     final HttpCallback inter);

    /**
     * 发起一个词典查询
     *
     * @param text   要分词的内容
     * @param source 语种
     * @param inter  回调接口
     */
    void doDictWord(String text, String source, HttpCallback inter);

}
