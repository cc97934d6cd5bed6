/*
 * Shared constants: short tag strings and exception-type labels passed around as plain text, plus
 * one process-wide debug switch that the timing logger in CostLogUtil checks before doing any
 * work.
 */
package com.quavivik.dict.utils;

public class AppConstants {
    /**
     * Tag constants hold their own name as their value, so a tag reads the same in code and in any
     * output that prints it.
     */
    public static final String TAG_DOWNLOAD = "TAG_DOWNLOAD";
    public static final String TAG_SEARCH = "TAG_SEARCH";
    public static final String TAG_CRASH = "TAG_CRASH";
    public static final String TAG_NET_FAIL = "TAG_NET_FAIL";
    public static final String TAG_WORDDETAIL = "TAG_WORDDETAIL";
    public static final String TAG_CLIPBOARD = "TAG_CLIPBOARD";
    public static final String TAG_TIMEOUT = "TAG_TIMEOUT";
    public static final String TAG_TRANS_PRONOUNCE = "TAG_TRANS_PRONOUNCE";
    /**
     * Exception labels are plain strings, not exception classes; each value is its type name
     * without a package, such as "SQLiteException" or "JSONException".
     */
    public static final String LEXICON_DOWNLOAD_EXCEPTION = "LexiconDownloadException";
    public static final String NEW_DICT_EXCEPTION = "NewDictException";
    public static final String SQLITE_EXCEPTION = "SQLiteException";
    public static final String TIME_OUT_EXCEPTION = "TimeOutException";
    public static final String NET_FAIL_EXCEPTION = "NetFailException";
    public static final String BI_EXCEPTION = "BIException";
    public static final String JSON_EXCEPTION = "JSONException";
    public static final String IMAGE_LOAD_EXCEPTION = "ImageLoadException";
    public static final String SUGGEST_EXCEPTION = "SuggestException";
    public static final String FIND_WORD_EXCEPTION = "FindWordException";
    public static final String DELETE_DICT_EXCEPTION = "DeleteDictException";
    public static final String INSERT_WORD_EXCEPTION = "InsertWordException";
    public static final String REVIEW_SYNC_EXCEPTION="ReviewSyncException";
    public static final String REVIEW_WRONG_WORD_EXCEPTION = "ReviewWrongWordException";
    public static final String SPEECH_ASSESSMENT_PROMPT_EXCEPTION = "SpeechAssessmentPromptException";
    public static final String EVALUATE_EXCEPTION = "EvaluateException";
    public static final String SMALL_EVALUATE_EXCEPTION = "SmallEvaluateException";
    public static final String OCR_EXCEPTION = "OCRException";
    public static final String TRANSLATE_EXCEPTION = "TranslateException";
    public static final String SPEECH_INIT_EXCEPTION = "SpeechInitException";
    /**
     * Mutable and not final, and a static boolean starts as false, so CostLogUtil logs nothing
     * until some code sets this to true.
     */
    public static boolean debugEnabled;


}
