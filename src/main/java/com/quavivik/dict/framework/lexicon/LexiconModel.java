/*
 * Carries the data of one downloadable dictionary package: id, version, type, names, size before
 * and after unpacking, word count, order and source and target languages. All of these are public
 * mutable fields with no checks. The string constants give the package kinds and dictionary names
 * that the dictType and dictName fields are compared against.
 */
package com.quavivik.dict.framework.lexicon;

public class LexiconModel {

    // 	Increment 增量包
    public static final String DICT_TYPE_INCREMENT = "Increment";
    //	AudioResource 发音包
    public static final String DICT_TYPE_AUDIORESOURCE = "AudioResource";
    //	TotalAmount 总量包
    public static final String DICT_TYPE_TOTALAMOUNT = "TotalAmount";

    // EnGB 英文英语,EnUS 英文美语
    public static final String DICT_NAME_EN_GB = "EnGB";
    public static final String DICT_NAME_EN_USA = "EnUS";
    /**
     * Dictionary names for the Japanese and Korean packages, in the same form as the English ones
     * above.
     */
    public static final String DICT_NAME_JP="JP";
    public static final String DICT_NAME_KR="KR";

    /**
     * 词典包的类型
     */
    public int type;

    /**
     * 词典包的名字
     */
    public String name;

    /**
     * 下载地址
     */
    public String address;

    /**
     * 压缩包大小
     */
    public long size;

    /**
     * 解压后大小
     */
    public long decompressionSize;

    /**
     * 词的数量
     */
    public int wordCount;

    /**
     * 词典包id
     */
    public int dictId;

    /**
     * 词包的版本
     */
    public int version;

    /**
     * 词包的排列顺序
     */
    public int order;

    /**
     * 词典包增量或总量
     */
    public String dictType;

    /**
     * 词典包名称
     */
    public String dictName;

    /**
     * 翻译源语种
     */
    public String fromLang;

    /**
     * 翻译目标语种
     */
    public String toLang;
}
