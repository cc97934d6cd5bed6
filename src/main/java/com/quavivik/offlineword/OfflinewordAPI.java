/*
 * Serves dictionary lookups and edits from a plain tab-separated file. Every call that needs
 * entries reads the whole file through readDict, and every edit writes the whole list back through
 * writeDict, with escape and unescape keeping the two in step. Searches do not return matches
 * directly: searchSuggests and getWordDetail store them in sResults under the dictionary path, and
 * getResultCount and getResultItem read them back. That sequence is what searchSuggestList and
 * searchWordDetail run. Failures give false or null plus a text in sLastError, and the static
 * split-character set decides what is trimmed from search input.
 */
package com.quavivik.offlineword;

import android.text.TextUtils;
import android.util.Log;

import com.quavivik.common.util.Logger;
import com.quavivik.dict.utils.LogUtils2;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

/**
 * The offline lookup engine. A dictionary file is UTF-8 text, one entry a line:
 * word TAB wordExt TAB explan TAB content, with tab, newline and backslash in a field written as
 * \\t, \\n and \\\\. Entry points left native are not used by the app.
 */
public class OfflinewordAPI {
    /**
     * Characters trimmed from both ends of a search key. Insertion order decides which one is
     * tried first in each trimming pass.
     */
    private static final Set<String> sSplitChars = new LinkedHashSet<String>();
    /**
     * Latest results per dictionary path. Each successful search replaces the list for its path,
     * so reads after a later search on the same path see the later matches.
     */
    private static final Map<String, List<WordData>> sResults = new HashMap<String, List<WordData>>();
    /**
     * Reset to empty at the start of searchSuggests and set on failure by readDict, writeDict and
     * decodeAndUnzip; other methods leave it as it was.
     */
    private static String sLastError = "";
    /**
     * 0 after a prefix match on words, 1 after the fallback to explanations. Unchanged when
     * searchSuggests returns false before searching.
     */
    private static int sLastSearchMethod;

    static {
        for (String c : new String[]{" ", "\t", ",", ":", "|", "/", ";"}) {
            sSplitChars.add(c);
        }
        // After these removals the set holds space, tab and semicolon, so " a; " trims to "a"
        // while "a,b" keeps its comma.
        OfflinewordAPI.removeSplitChar(",");
        OfflinewordAPI.removeSplitChar(":");
        OfflinewordAPI.removeSplitChar("|");
        OfflinewordAPI.removeSplitChar("/");
    }

    public native static void setCompressParams(boolean check, int level);

    public static String getLastError() {
        return sLastError;
    }

    public native static int getVersion();

    // 获取压缩状态
    public native static boolean getCompressStatus(String dictPath);

    // 获取压缩方式
    public native static int getCompressMethod(String dictPath);

    /** Inflates a payload that the server compressed: gzip when it starts with the gzip magic, zlib otherwise. */
    public static byte[] decodeAndUnzip(int compressMethod, byte[] str, boolean needUnzip) {
        if (str == null || !needUnzip) {
            return str;
        }
        // The first two bytes are compared with the gzip header. Anything else, including a
        // one-byte array, goes to the zlib inflater.
        boolean gzip = str.length > 1 && (str[0] & 0xff) == 0x1f && (str[1] & 0xff) == 0x8b;
        try {
            InputStream in = gzip ? new GZIPInputStream(new ByteArrayInputStream(str))
                    : new InflaterInputStream(new ByteArrayInputStream(str));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // read returns -1 at end of stream, which ends the loop; the 8 KB buffer is reused for
            // each chunk.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toByteArray();
        } catch (IOException e) {
            // Corrupt or truncated input ends here: null is returned and the message is kept for
            // getLastError.
            sLastError = "decodeAndUnzip: " + e.getMessage();
            return null;
        }
    }

    public native static boolean decodeUnzip(String srcFile, String outFile);

    // 查询
    public static boolean searchSuggests(String dictPath, String keyWord, int max) {
        sLastError = "";
        List<WordData> all = readDict(dictPath);
        // A null key becomes empty through trimSplitChars. Example: " Ap; " trims to "Ap" and
        // lowercases to "ap", matching words such as "apple" and "Apply".
        String key = trimSplitChars(keyWord).toLowerCase(Locale.ROOT);
        // Returning false here leaves earlier results in sResults untouched. An empty key gives
        // false with sLastError still empty.
        if (all == null || key.isEmpty()) {
            return false;
        }
        List<WordData> found = new ArrayList<WordData>();
        sLastSearchMethod = 0;
        for (WordData d : all) {
            // File order decides which entries fill the first max slots. A max of zero or less
            // gives an empty list and still returns true.
            if (found.size() < max && d.getWord().toLowerCase(Locale.ROOT).startsWith(key)) {
                found.add(d);
            }
        }
        // Nothing starts with the key: look it up in the explanations (a Chinese word, for one).
        if (found.isEmpty()) {
            sLastSearchMethod = 1;
            for (WordData d : all) {
                if (found.size() < max && d.getExplan().toLowerCase(Locale.ROOT).contains(key)) {
                    found.add(d);
                }
            }
        }
        // Stored even when empty, replacing earlier results for this path.
        sResults.put(dictPath, found);
        return true;
    }

    public static int getResultCount(String dictPath) {
        List<WordData> found = sResults.get(dictPath);
        return found == null ? 0 : found.size();
    }

    /**
     * Precondition: a search on dictPath has returned true, and resultID lies between 0 and
     * getResultCount minus one.
     */
    public static WordData getResultItem(String dictPath, int resultID, boolean escape) {
        return sResults.get(dictPath).get(resultID);
    }

    // 获取字典是否被纠正过
    public static boolean getDictCorrection(String dictPath) {
        // True exactly when the file exists and every non-empty line splits into four fields.
        return readDict(dictPath) != null;
    }
    /**
     * Turns an empty path, or any Exception or Error from getDictCorrection, into false after
     * logging, instead of letting it propagate.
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

    public static void addSplitChar(String str) {
        sSplitChars.add(str);
    }

    public static void removeSplitChar(String str) {
        sSplitChars.remove(str);
    }

    public native static void setDataBatchSize(int size);

    // 增量
    public native static boolean deleteWords(String dictPath, String str);

    public native static boolean updateUserFreq(String dictPath, String word, long freq);

    public native static boolean importUserFreq(String dictPath, String oriDictPath);

    /** Adds to dictPath the entries of oriDictPath that it lacks. */
    public static boolean mergeDict(String dictPath, String oriDictPath) {
        List<WordData> into = readDict(dictPath);
        List<WordData> from = readDict(oriDictPath);
        if (into == null || from == null) {
            return false;
        }
        // Matching goes through indexOf on word plus wordExt, so an entry already present keeps
        // dictPath's version. A duplicate within oriDictPath is added once, because the first copy
        // is already in the list when the second is checked. The file is rewritten even when
        // nothing is added.
        for (WordData d : from) {
            if (indexOf(into, d) < 0) {
                into.add(d);
            }
        }
        return writeDict(dictPath, into);
    }

    public native static boolean minimize(String dictPath);

    public native static boolean exportUserFreq(String dictPath, String exportPath);

    public static int getLastSearchMethod() {
        return sLastSearchMethod;
    }

    public static boolean isStartWithChinese(String str) {
        String s = trimSplitChars(str);
        // The Han script test uses the first code point after trimming, so a character outside the
        // basic plane is read whole.
        return !s.isEmpty() && Character.UnicodeScript.of(s.codePointAt(0)) == Character.UnicodeScript.HAN;
    }

    /** Adds the entry, or with replace set puts it in place of the one with the same word and wordExt. */
    public static boolean insertWord(String dictPath, WordData data, boolean replace) {
        List<WordData> all = readDict(dictPath);
        if (all == null || data == null || TextUtils.isEmpty(data.getWord())) {
            return false;
        }
        int i = indexOf(all, data);
        if (i < 0) {
            all.add(data);
        } else if (replace) {
            all.set(i, data);
        } else {
            // Already present and replace not set: this counts as success and the file is not
            // rewritten.
            return true;
        }
        return writeDict(dictPath, all);
    }

    public native static List<WordData> searchJpSuggestList(String dictPath, String str, int max, boolean flag2);

    public native static List<WordData> searchEnSuggestList(String dictPath, String str, int max, boolean flag2);

    /**
     * synchronized on the class, so the search and the result reads run together against other
     * synchronized calls. The unsynchronized public methods do not take this lock.
     */
    public static synchronized List<WordData> searchSuggestList(String dictPath, String str, int max) {

		long startTime = System.currentTimeMillis();

		List<WordData> keywords = new ArrayList<WordData>();

        if (OfflinewordAPI.searchSuggests(dictPath, str, max)) {
            long end_search = System.currentTimeMillis();
            long diff = (end_search - startTime);
            Log.e("searchSuggestList", String.format("Search Time: %dms", diff));
            int count = OfflinewordAPI.getResultCount(dictPath);
            for (int i = 0; i < count; i++) {
                keywords.add(OfflinewordAPI.getResultItem(dictPath, i, false));
            }
        } else {
            String err = OfflinewordAPI.getLastError();
            // An empty error means the key trimmed to nothing, which is neither logged nor
            // reported. An unreadable dictionary sets the error and is both logged and reported.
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

    public static synchronized List<WordData> searchWordDetail(String dictPath, String word, String log) {

		List<WordData> wordList = new ArrayList<WordData>();

        if (OfflinewordAPI.getWordDetail(dictPath, word, log)) {
            int count = OfflinewordAPI.getResultCount(dictPath);
            for (int i = 0; i < count; i++) {
                wordList.add(OfflinewordAPI.getResultItem(dictPath, i, true));
            }

        } else {

			// getWordDetail fails only for an unreadable dictionary or a null word, so the file is
			// read again to tell these apart. The error logged next is whatever that second read
			// left, or an older text when it succeeded.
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

    public static boolean getWordDetail(String dictPath, String word, String log) {
        List<WordData> all = readDict(dictPath);
        if (all == null || word == null) {
            return false;
        }
        List<WordData> found = new ArrayList<WordData>();
        for (WordData d : all) {
            // Whole-word, case-insensitive match on the trimmed word. Unlike searchSuggests, split
            // characters are not stripped, so "apple;" finds nothing.
            if (d.getWord().equalsIgnoreCase(word.trim())) {
                found.add(d);
            }
        }
        sResults.put(dictPath, found);
        return true;
    }

    /**
     * Passes repeat until one removes nothing. Example with the default set: " \tword; " loses
     * both spaces, then the leading tab, then the semicolon in one pass, and a second pass finds
     * nothing more.
     */
    private static String trimSplitChars(String str) {
        String s = str == null ? "" : str;
        boolean cut = true;
        while (cut && !s.isEmpty()) {
            cut = false;
            for (String c : sSplitChars) {
                if (s.startsWith(c)) {
                    s = s.substring(c.length());
                    cut = true;
                }
                if (s.endsWith(c) && !s.isEmpty()) {
                    s = s.substring(0, s.length() - c.length());
                    cut = true;
                }
            }
        }
        return s;
    }

    /**
     * Exact, case-sensitive match on word and wordExt. A null wordExt in data counts as empty,
     * which is how readDict stores an empty second field.
     */
    private static int indexOf(List<WordData> all, WordData data) {
        String ext = data.getWordExt() == null ? "" : data.getWordExt();
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i).getWord().equals(data.getWord()) && all.get(i).getWordExt().equals(ext)) {
                return i;
            }
        }
        return -1;
    }

    /** The entries of a dictionary file, or null (with the last error set) when it can't be read. */
    private static List<WordData> readDict(String dictPath) {
        if (TextUtils.isEmpty(dictPath) || !new File(dictPath).isFile()) {
            sLastError = "no dictionary at " + dictPath;
            return null;
        }
        List<WordData> all = new ArrayList<WordData>();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(dictPath), "UTF-8"));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    // Blank lines are skipped and are not counted as entries.
                    if (line.isEmpty()) {
                        continue;
                    }
                    // Limit -1 keeps trailing empty fields, so "run\t\t\t" still has four fields.
                    // A raw tab inside a field would make a fifth, which is why fields are
                    // escaped.
                    String[] f = line.split("\t", -1);
                    // One malformed line fails the whole read, and nothing read so far is
                    // returned.
                    if (f.length != 4) {
                        sLastError = "bad line in " + dictPath + ": " + line;
                        return null;
                    }
                    // The first argument counts entries from 1 in file order. The file's fields
                    // are passed in the order 0, 2, 3, 1.
                    all.add(new WordData(all.size() + 1, unescape(f[0]), unescape(f[2]), unescape(f[3]), unescape(f[1]),
                            "", "", 0, 0, 0, 0, 0, 0, "", "", "", "", ""));
                }
            } finally {
                // The finally block also closes the reader on the early return for a bad line.
                reader.close();
            }
        } catch (IOException e) {
            sLastError = e.getMessage();
            return null;
        }
        return all;
    }

    private static boolean writeDict(String dictPath, List<WordData> all) {
        try {
            // FileOutputStream truncates on open, so the full list is written back on every edit.
            Writer w = new OutputStreamWriter(new FileOutputStream(dictPath), "UTF-8");
            try {
                for (WordData d : all) {
                    w.write(escape(d.getWord()) + "\t" + escape(d.getWordExt()) + "\t" + escape(d.getExplan())
                            + "\t" + escape(d.getContent()) + "\n");
                }
            } finally {
                w.close();
            }
            return true;
        } catch (IOException e) {
            sLastError = e.getMessage();
            return false;
        }
    }

    private static String escape(String s) {
        // Backslashes are doubled first; doing it after the other two would double the backslash
        // each of them inserts. Example: a field holding backslash then t is written as two
        // backslashes then t, so it reads back unchanged rather than as a tab.
        return s == null ? "" : s.replace("\\", "\\\\").replace("\t", "\\t").replace("\n", "\\n");
    }

    /** A field of a dictionary line as written: \\t, \\n and \\\\ back to tab, newline and backslash. */
    public static String unescape(String s) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // A backslash followed by t or n becomes a tab or newline. Followed by any other
            // character, that character alone is kept, so a doubled backslash gives one. A
            // backslash at the very end stays as it is.
            if (c == '\\' && i + 1 < s.length()) {
                char n = s.charAt(++i);
                b.append(n == 't' ? '\t' : n == 'n' ? '\n' : n);
            } else {
                b.append(c);
            }
        }
        return b.toString();
    }

    public native static void setOfflineWordParams(boolean check1, boolean check2, boolean check3, boolean check4, boolean check5,
                                                   int int1);

    public native static boolean forceReplaceDict(String oldDictPath, String newDictPath);

    public native static String splitToString(String str);

}
