package com.quavivik.offlineword;

import android.text.TextUtils;
import android.util.Log;

import com.quavivik.common.util.Logger;
import com.quavivik.dict.utils.LogUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * Static JNI entry points into the native dictionary libraries. The class cannot be used if either
 * library fails to load.
 */
public class OfflinewordAPI {
    static {
        // Both libraries must load before the removeSplitChar calls below, since those are native
        // methods.
        System.loadLibrary("offlineword");
        System.loadLibrary("decodermarker");
        // Each process starts with these four characters taken out of the native split set. A
        // later addSplitChar call can put them back.
        OfflinewordAPI.removeSplitChar(",");
        OfflinewordAPI.removeSplitChar(":");
        OfflinewordAPI.removeSplitChar("|");
        OfflinewordAPI.removeSplitChar("/");
    }

    public native static void setCompressParams(boolean check, int level);

    public native static String getLastError();

    public native static int getVersion();

    // 获取压缩状态
    public native static boolean getCompressStatus(String dictPath);

    // 获取压缩方式
    public native static int getCompressMethod(String dictPath);

    public native static byte[] decodeAndUnzip(int compressMethod, byte[] str, boolean needUnzip);

    public native static boolean decodeUnzip(String srcFile, String outFile);

    // 查询
    public native static boolean searchSuggests(String dictPath, String keyWord, int max);

    public native static int getResultCount(String dictPath);

    public native static WordData getResultItem(String dictPath, int resultID, boolean escape);

    // 获取字典是否被纠正过
    public native static boolean getDictCorrection(String dictPath);
    /**
     * A null or empty path returns false without reaching native code. Any Exception or Error,
     * including a link failure, is logged and also turns into false, so false means either "not
     * corrected" or "check failed".
     */
    public static boolean getDictCorrectionProxy(String dictPath){
    	if(TextUtils.isEmpty(dictPath)){
    		return false;
    	}
    	Logger.d("huawei_test_log", "APath => " + dictPath);
    	try{
    		return getDictCorrection(dictPath);
    	}catch(Exception e){
    		Logger.d("huawei_test_log", e.getMessage());
			e.printStackTrace();
		}catch(Error e){
			Logger.d("huawei_test_log", e.getMessage());
			e.printStackTrace();
		}
    	return false;
    }

    // 删除
    public native static boolean removeDict(String dictPath, int method);

    public native static void addSplitChar(String str);

    public native static void removeSplitChar(String str);

    public native static void setDataBatchSize(int size);

    // 增量
    public native static boolean deleteWords(String dictPath, String str);

    public native static boolean updateUserFreq(String dictPath, String word, long freq);

    public native static boolean importUserFreq(String dictPath, String oriDictPath);

    public native static boolean mergeDict(String dictPath, String oriDictPath);

    public native static boolean minimize(String dictPath);

    public native static boolean exportUserFreq(String dictPath, String exportPath);

    public native static int getLastSearchMethod();

    public native static boolean isStartWithChinese(String str);

    public native static boolean insertWord(String dictPath, WordData data, boolean flag);

    public native static List<WordData> searchJpSuggestList(String dictPath, String str, int max, boolean flag2);

    public native static List<WordData> searchEnSuggestList(String dictPath, String str, int max, boolean flag2);

    /**
     * Synchronized so that one caller's search and its result reads for the same dictPath are not
     * interleaved with another caller's search through this method. On failure it returns an empty
     * list, never null.
     */
    public static synchronized List<WordData> searchSuggestList(String dictPath, String str, int max) {

		long startTime = System.currentTimeMillis();

		List<WordData> keywords = new ArrayList<WordData>();

        if (OfflinewordAPI.searchSuggests(dictPath, str, max)) {
            long end_search = System.currentTimeMillis();
            // This time covers the native search only. The second timing also covers copying
            // results, e.g. a 12 ms search plus a 3 ms copy logs "Get Data: 15ms".
            long diff = (end_search - startTime);
            Log.e("searchSuggestList", String.format("Search Time: %dms", diff));
            int count = OfflinewordAPI.getResultCount(dictPath);
            for (int i = 0; i < count; i++) {
                keywords.add(OfflinewordAPI.getResultItem(dictPath, i, false));
            }
        } else {
            String err = OfflinewordAPI.getLastError();
            // The failure is logged and reported only when the native side left a non-empty error
            // text.
            if (!TextUtils.isEmpty(err)) {
                LogUtils2.logError("searchSuggestList", err);

                LogUtils2.reportMessage("SuggestException");

            }

        }
        long endTime = System.currentTimeMillis();
        long diff = endTime - startTime;
        Log.e("searchSuggestList", String.format("Get Data: %dms", diff));

        return keywords;
    }

    /**
     * Returns an empty list when the lookup fails. Unlike suggestions, detail items are read with
     * escape set to true.
     */
    public static List<WordData> searchWordDetail(String dictPath, String word, String log) {

		List<WordData> wordList = new ArrayList<WordData>();

        if (OfflinewordAPI.getWordDetail(dictPath, word, log)) {
            int count = OfflinewordAPI.getResultCount(dictPath);
            for (int i = 0; i < count; i++) {
                wordList.add(OfflinewordAPI.getResultItem(dictPath, i, true));
            }

        } else {

			// The correction check only decides which log message is written. Both branches log
			// the native error text and return an empty list.
			if(!getDictCorrectionProxy(dictPath)) {
				LogUtils2.logError("searchWordDetail", " Dict is breakdown \uff1a" + dictPath);
				LogUtils2.logError("searchWordDetail", OfflinewordAPI.getLastError());
			} else {
				LogUtils2.logError("searchWordDetail", " Dict is Correction \uff1a" + dictPath);
				LogUtils2.logError("searchWordDetail", OfflinewordAPI.getLastError());
			}
        }

        return wordList;
    }

    public native static boolean getWordDetail(String dictPath, String word, String log);

    public native static void setOfflineWordParams(boolean check1, boolean check2, boolean check3, boolean check4, boolean check5,
                                                   int int1);

    public native static boolean forceReplaceDict(String oldDictPath, String newDictPath);

    public native static String splitToString(String str);

}
