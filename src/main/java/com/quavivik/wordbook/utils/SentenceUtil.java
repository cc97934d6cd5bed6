/*
 * Converts a list of HJWordSentence to UTF-8 JSON bytes with Gson and back; both directions return
 * null instead of throwing on bad input.
 */
package com.quavivik.wordbook.utils;

import android.text.TextUtils;

import com.quavivik.wordbook.db.module.HJWordSentence;

import java.util.Arrays;
import java.util.List;

import com.google.gson.Gson;

/**
 * 句子对象转换工具类
 */

public class SentenceUtil {
    // json对象
    private static Gson sObjectMapper;
    // 获得json对象
    private static Gson getObjectMapper() {

        if (SentenceUtil.sObjectMapper == null) {
            SentenceUtil.sObjectMapper = new Gson();
        }
        return SentenceUtil.sObjectMapper;
    }

    /**
     * List<HJWordSentence> 转化为 byte[]
     */
    public static byte[] object2byte(List<HJWordSentence> s) {
        // A null or empty list gives null, not an empty array, so decoding it back yields null
        // rather than an empty list.
        if (s == null || s.size() == 0) return null;
        byte[] tmp = null;
        try {
            String strSentence = getObjectMapper().toJson(s);
            tmp = strSentence.getBytes("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tmp;
    }

    /**
     * byte[] 转化为 List<HJWordSentence>
     */
    public static List<HJWordSentence> byte2object(byte[] bytes) {
        List<HJWordSentence> list;
        if (bytes == null) return null;
        try {
            String str = new String(bytes);
            if (TextUtils.isEmpty(str)) return null;
            HJWordSentence[] HJWordSentences = getObjectMapper().fromJson(str, HJWordSentence[].class);
            // Gson returns null for the JSON text null.
            if (HJWordSentences == null) return null;
            // Arrays.asList gives a fixed-size list backed by the array; add or remove throw
            // UnsupportedOperationException.
            list = Arrays.asList(HJWordSentences);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return list;
    }
}
