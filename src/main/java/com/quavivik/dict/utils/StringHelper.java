/*
 * Static text helpers: null-tolerant case and trim wrappers, URL and JSON string building,
 * GBK-width measuring and truncation, and highlighting text between paired delimiters. They also
 * cover HTML-entity and Unicode-escape conversion, pinyin tone marks, and character-range checks
 * for Chinese, Japanese, Korean and Latin text. Several methods read resources through the static
 * AppApplication.appContext, so it must be set before they are used. Null or empty input gives an
 * empty string in some methods, null in others, and an exception in the rest.
 */
package com.quavivik.dict.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.quavivik.dict.R;
import com.quavivik.dict.framework.AppApplication;
import com.quavivik.share.ShareChannel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringHelper {
    /**
     * Null or empty input gives an empty string; otherwise converts with the default locale.
     */
    public static String toUpperCase(CharSequence charSequence) {
        if (!isEmpty(charSequence)) {
            return charSequence.toString().toUpperCase();
        }

        return "";
    }

    public static String trimSafe(String str) {
        return str != null ? str.trim() : "";
    }

    /**
     * 获取URL编码后的字符串
     *
     * @param segment path segment部分的字符串
     */
    public static String urlEncode(String segment) {
        try {
            // URLEncoder writes spaces as '+', and a literal '+' in the input is already encoded
            // as %2B, so replacing '+' afterwards turns only spaces into %20. Returns null if
            // UTF-8 is unsupported.
            return URLEncoder.encode(segment, "UTF-8").replaceAll("\\+", "%20");
        } catch (UnsupportedEncodingException e) {
            LogUtils2.logErrorWithStack("", "", e);
        }

        return null;
    }

    /**
     * 重新组装JSON数据
     *
     * @param status  状态码
     * @param message 错误信息
     * @param data    JSON数据字符串
     * @return 封装过的完整JSON
     */
    public static String buildJsonResponse(int status, String message, String data) {
        StringBuilder builder = new StringBuilder();
        // message and data go in unquoted, so callers pass ready JSON literals: status 0, message
        // "\"ok\"" and data "[]" give {"status" : 0, "message" : "ok", "data" : []}.
        builder.append("{\"status\" : ").append(status).append(", \"message\" : ").append(message).append(", \"data\" : ").append(data).append("}");
        return builder.toString();
    }

    /**
     * 把一个字符串转成GBK的Byte数组，并用ISO8859-1重新转回字符串
     * <p/>
     * GBK编码是双字节编码，一个中文是两个英文的长度
     *
     * @param str 等待转换的字符串
     * @return 转换后字符串的长度
     */
    public static int gbkLength(String str) {
        try {
            // Each GBK byte becomes exactly one ISO-8859-1 char, so the length equals the GBK byte
            // count: a Chinese character counts 2 and an ASCII letter 1, giving 3 for one of each.
            // Returns 0 if GBK is unsupported.
            return new String(str.getBytes("GBK"), "iso-8859-1").length();
        } catch (UnsupportedEncodingException e) {
            LogUtils2.logErrorWithStack("", "", e);
        }

        return 0;
    }

    public static String capitalize(final String str) {
        // Needs a non-empty string; substring(0, 1) throws on an empty one.
        String firstWord = str.substring(0, 1);
        String otherWords = str.substring(1, str.length());
        return firstWord.toUpperCase() + otherWords;
    }

    public static SpannableStringBuilder highlightBetween(String str, char limit) {
        if (TextUtils.isEmpty(str)) {
            return new SpannableStringBuilder(str);
        } else {
            char[] each = str.toCharArray();
            List<Integer> highlightPos = new ArrayList<>();

            for (int i = 0; i < each.length; i++) {
                if (each[i] == limit) {
                    // 将分隔符的位置存入到ArrayList中
                    highlightPos.add(i);
                }
            }

            // 摘掉所有的分隔符
            String originalStr = str.replace(String.valueOf(limit), "");

            SpannableStringBuilder builder = new SpannableStringBuilder(originalStr);
            // highlightPos 按两个位置一组，成对的分隔符之间的文字着色
            // 位置记录的是原始字符串中的下标，每处理完一组，前面已摘掉两个分隔符，所以 diff 累加 2
            int highLightTextColor = AppApplication.appContext.getResources().getColor(R.color.color_4698fc);
            int diff = 0;
            // Trace for "a#bc#d#e#" with '#': positions 1, 4, 6, 8 and stripped text "abcde"; the
            // first pair spans 1 to 3 ("bc"), the second, after diff 2, spans 4 to 5 ("e"). An
            // unpaired last delimiter is removed but starts no span.
            for (int i = 1; i < highlightPos.size(); i += 2) {
                int first = highlightPos.get(i - 1) - diff;
                int last = highlightPos.get(i) - diff - 1;

                diff += 2;

                builder.setSpan(new android.text.style.ForegroundColorSpan(highLightTextColor), first, last, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            return builder;
        }
    }

    // str为空时返回null
    public static String unescapeHtml(String str) {
        if (!TextUtils.isEmpty(str)) {
            //把html中的转义字符还原
            str = str.replace("&lt;", "<");
            // &quot; becomes a single quote, not a double quote.
            str = str.replace("&quot;", "'");
            str = str.replace("&gt;", ">");
            // This runs after &lt; and &gt;, so "&amp;lt;" ends up as "&lt;". It also deletes
            // "amp;" wherever it appears.
            str = str.replace("amp;", "");
            str = str.replace("&nbsp;", " ");
            return str;
        } else {
            return null;
        }
    }

    public static String removeLineBreaks(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        } else {
            // Every CR and LF is removed, not replaced by a space, before trimming: "a\r\nb "
            // gives "ab". Null or empty input returns null.
            Matcher m = Pattern.compile("(\r\n|\r|\n|\n\r)").matcher(str);
            if (m.find()) {
                str = m.replaceAll("");
            }
            return str.trim();
        }
    }

    /**
     * Keys are a vowel (including ü) followed by a tone digit 1 to 4; values are that vowel with
     * the tone mark.
     */
    public static final Map<String, String> pinyinToneMap = new HashMap<>();

    static {
        pinyinToneMap.put("a1", "ā");
        pinyinToneMap.put("a2", "á");
        pinyinToneMap.put("a3", "ǎ");
        pinyinToneMap.put("a4", "à");

        pinyinToneMap.put("e1", "ē");
        pinyinToneMap.put("e2", "é");
        pinyinToneMap.put("e3", "ě");
        pinyinToneMap.put("e4", "è");

        pinyinToneMap.put("i1", "ī");
        pinyinToneMap.put("i2", "í");
        pinyinToneMap.put("i3", "ǐ");
        pinyinToneMap.put("i4", "ì");

        pinyinToneMap.put("o1", "ō");
        pinyinToneMap.put("o2", "ó");
        pinyinToneMap.put("o3", "ǒ");
        pinyinToneMap.put("o4", "ò");

        pinyinToneMap.put("u1", "ū");
        pinyinToneMap.put("u2", "ú");
        pinyinToneMap.put("u3", "ǔ");
        pinyinToneMap.put("u4", "ù");

        pinyinToneMap.put("ü1", "ǖ");
        pinyinToneMap.put("ü2", "ǘ");
        pinyinToneMap.put("ü3", "ǚ");
        pinyinToneMap.put("ü4", "ǜ");
    }

    // 替换汉语拼音中的声调
    public static String replacePinyinTones(String originalPinyin) {
        // Each key is replaced wherever it occurs, so the mark lands on the vowel right before the
        // digit: "lü4" gives "lǜ" and "ma1" gives "mā". Replacements contain no digits, so the
        // map's iteration order does not change the result.
        for (Map.Entry<String, String> entry : pinyinToneMap.entrySet()) {
            String accentuatedPinyin = entry.getKey();
            String replacement = entry.getValue();
            if (originalPinyin.contains(accentuatedPinyin)) {
                originalPinyin = originalPinyin.replace(accentuatedPinyin, replacement);
            }
        }
        return originalPinyin;
    }

    public static String decodeUnicodeEscapes(String theString) {
        Charset cs = Charset.forName("UTF-16");
        Pattern unicode = Pattern.compile("\\\\u([0-9a-fA-F]{4})");
        Matcher m = unicode.matcher(theString);
        int start = 0;
        int start2 = 0;
        StringBuffer sb = new StringBuffer();
        while (m.find(start)) {
            start2 = m.start();
            if (start2 > start) {
                String before = theString.substring(start, start2);
                sb.append(before);
            }
            int v = Integer.valueOf(m.group(1), 16);
            byte[] encoded = new byte[4];
            encoded[0] = (byte) ((v >> 8) & 0xff);
            encoded[1] = (byte) (v & 0xff);
            CharBuffer cb = cs.decode(ByteBuffer.wrap(encoded));
            sb.append(String.valueOf(cb).trim());
            start = m.end();
        }
        // Appends whatever follows the last escape; a string without escapes comes back unchanged.
        start2 = theString.length();

        if (start2 > start) {
            String end = theString.substring(start, start2);
            sb.append(end);
        }
        return sb.toString();
    }

    public static String encodeUnicodeEscapes(String s) {
        final StringBuilder result = new StringBuilder();
        final int length = s.length();
        for (int i = 0; i < length; i++) {
            final char c = s.charAt(i);
            final String unicodeString = Integer.toHexString(c);
            String hex = unicodeString;
            switch (unicodeString.length()) {
                case 1:
                    hex = "000" + hex;
                    break;
                case 2:
                    hex = "00" + hex;
                    break;
                case 3:
                    hex = '0' + hex;
                    break;
            }
            result.append("\\u").append(hex);
        }
        return result.toString();
    }

    //获取分享渠道名字
    public static String getShareChannelName(ShareChannel channel) {
        String channelStr;
        // Channels not listed fall to Unknown; a null channel throws NullPointerException from the
        // enum switch.
        switch (channel) {
            case CHANNEL_QQ_FRIEND:
                channelStr = AppApplication.appContext.getResources().getString(R.string.qq);
                break;
            case CHANNEL_QQ_ZONE:
                channelStr = AppApplication.appContext.getResources().getString(R.string.qq_space_bar);
                break;
            case CHANNEL_SINA_WEIBO:
                channelStr = AppApplication.appContext.getResources().getString(R.string.sina_weibo);
                break;
            case CHANNEL_TENCENT_WEIBO:
                channelStr = AppApplication.appContext.getResources().getString(R.string.tencent_micro_bo);
                break;
            case CHANNEL_WX_CIRCLE:
                channelStr = AppApplication.appContext.getResources().getString(R.string.circle_of_friends);
                break;
            case CHANNEL_WX_FRIEND:
                channelStr = AppApplication.appContext.getResources().getString(R.string.we_chat);
                break;
            default:
                channelStr = AppApplication.appContext.getResources().getString(R.string.Unknown);
                break;
        }

        return channelStr;
    }

    public static String getStringById(int id) {
        Context context = AppApplication.appContext;

        // Throws instead of returning null when the application context is not yet set.
        if (context != null) {
            return context.getResources().getString(id);
        } else {
            throw new RuntimeException("ApplicationContext is null !");
        }
    }


    public static boolean containsChinese(@androidx.annotation.NonNull CharSequence text) {
        for (int i = 0; i < text.length(); ++i) {
            char c = text.charAt(i);

            // Only the basic CJK Unified Ideographs block counts; extension blocks and CJK
            // punctuation do not. Empty text gives false.
            if (c >= 0x4e00 && c <= 0x9fff) {
                return true; // 当且仅当某个字符的Unicode编码处于这个范围中，则判定为是中文了。
            }
        }

        return false;
    }

    public static boolean isJapanese(String sentence) {
        return containsLanguageChars(sentence, "jp");
    }

    public static boolean isKorean(String sentence) {
        return containsLanguageChars(sentence, "kr");
    }

    public static boolean isChineseOnly(String sentence) {
        if (sentence == null) return false;
        // Every character must lie in the same block containsChinese checks, and at least one must
        // be present, so an empty string gives false.
        return sentence.matches("[\u4E00-\u9FFF]+");
    }

    /**
     * 判断是否为普通文本：非空、不超过100个字符、不是URL、纯数字或邮箱地址
     *
     * @param word 需要判断的词汇
     * @return 判断结果
     */
    public static boolean isPlainText(String word) {
        return word != null
                && word.length() <= 100
                && !word.matches("[a-zA-z]+://[^\\s]*") // URL
                && !StringUtils2.isAllDigits(word)
                && !word.matches("[\\w!#$%&'*+/=?^_`{|}~-]+(?:\\.[\\w!#$%&'*+/=?^_`{|}~-]+)*@(?:[\\w](?:[\\w-]*[\\w])?\\.)+[\\w](?:[\\w-]*[\\w])?"); // email address
    }


    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isAsciiText(String text) {
        if (text == null) return false;
        // Allows letters, digits, whitespace, straight and curly apostrophes, '.', '!' and '-';
        // empty text does not match.
        return text.matches("[A-Za-z0-9\\s'’.!-]+");
    }

    public static boolean isLatinText(String text) {
        if (text == null) return false;
        return text.matches("[A-Za-z0-9\\s'’.!-\u00A0-\u024F]+");
    }

    /**
     * 判断是不是数字
     */
    public static boolean isNumeric(String w) {

        String str = "^[-\\+]?[\\d]*$";
        // The sign and the digits are both optional, so "", "-" and "+" all count as numeric; a
        // null w throws.
        return Pattern.compile(str).matcher(w).matches();
    }


    /**
     * 判断是否全部由 U+0800 到 U+4E00 之间的字符组成
     */
    public static boolean isCjkText(String word) {
        if (word == null) return false;
        // The range ends at U+4E00, so kana and CJK Extension A fall inside but ideographs from
        // U+4E01 up fail.
        return word.matches("[\u0800-\u4E00]+");
    }

    /**
     * 判断单个字符是否为英文字母
     */
    public static boolean isAsciiLetter(char ch) {
        return (ch >= 'A' && ch <= 'Z') // ASCII
                || (ch >= 'a' && ch <= 'z');
    }

    /**
     * 检查指定文本内是否包含指定国籍的文字
     */
    public static boolean containsLanguageChars(String text, String lang) {
        // Each branch returns true on the first character in its range and false after a full
        // scan. A null text throws, and an unknown lang throws IllegalArgumentException with a
        // localized message.
        if ("cn".equals(lang)) {
            for (int i = 0; i < text.length(); ++i) {
                char c = text.charAt(i);

                if (c >= 0x4e00 && c <= 0x9fff) {
                    return true; // 当且仅当某个字符的Unicode编码处于这个范围中，则判定为是中文了。
                }
            }

            return false;
        } else if ("ja".equals(lang) || "jp".equals(lang)) {
            for (int i = 0; i < text.length(); ++i) {
                char c = text.charAt(i);

                // This range starts at U+0800 and runs through the CJK ideographs, so Chinese-only
                // text also counts as Japanese here.
                if (c >= 0x0800 && c <= 0x9fff) {
                    return true; // 当且仅当某个字符的Unicode编码处于这个范围中，则判定为是日文了。
                }
            }

            return false;
        } else if ("kr".equals(lang)) {
            for (int i = 0; i < text.length(); ++i) {
                char c = text.charAt(i);

                // U+AC00 to U+D7AF is the Hangul syllables block, so separate jamo outside it are
                // not detected.
                if (c >= '\uac00' && c <= '\uD7AF') {
                    return true; // 当且仅当某个字符的Unicode编码处于这个范围中，则判定为是韩文了。
                }
            }

            return false;
        } else {
            throw new IllegalArgumentException(AppApplication.appContext.getResources().getString(R.string.unsupported_language) + lang);
        }
    }

    public static String replaceAll(String text, String repl, String with) {
        if (isEmpty(text) || isEmpty(repl) || with == null) {
            return text;

        }
        int start = 0;
        int end = text.indexOf(repl, start);
        if (end == -1) {
            return text;

        }
        int replLength = repl.length();
        // Capacity grows by 16 times the per-match growth, or by nothing when with is shorter:
        // replacing "a" with "abc" in a 10-char text starts at 10 + 2 * 16 = 42.
        int increase = with.length() - replLength;
        increase = (increase < 0 ? 0 : increase);
        increase *= 16;
        StringBuilder buf = new StringBuilder(text.length() + increase);
        while (end != -1) {
            buf.append(text.substring(start, end)).append(with);
            // Searching resumes after the match, so inserted text is never rescanned: replacing
            // "a" with "aa" in "aa" gives "aaaa".
            start = end + replLength;
            end = text.indexOf(repl, start);

        }
        buf.append(text.substring(start));
        return buf.toString();

    }

    /**
     * 截断字符串，并根据长度显示...
     */
    public static String truncateGbk(String mSource, int len) {
        if (isEmpty(mSource))
            return "";
        try {
            int i, j;
            int length = mSource.length();
            for (i = 0, j = 0; i < mSource.length(); i++) {

                String tempStr = mSource.substring(i, i + 1);

                // A char taking more than one GBK byte counts 2, otherwise 1. The loop stops on
                // the first char that would pass len, so i is the number of chars kept. For "中文ab"
                // with len 3, 中 makes 2 and 文 makes 4, which stops the loop and gives "中...".
                if (tempStr.getBytes("gbk").length > 1)
                    j += 2;
                else
                    j++;
                if (j > len)
                    break;

            }

            mSource = mSource.substring(0, i);
            if (i < length)
                mSource += "...";
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return mSource;
    }

    public static char toLowerChar(char chars) {
        int i = (int) chars;
        // Only ASCII 'A' to 'Z' (65 to 90) shift by 32 to lowercase; every other char comes back
        // unchanged.
        if (i >= 65 && i <= 90) // A~Z之间才是大写
            chars = (char) (chars + 32);
        return chars;
    }

    public static String toLowerCase(CharSequence charSequence) {
        if (!isEmpty(charSequence)) {
            return charSequence.toString().toLowerCase();
        }
        return "";
    }

}
