/*
 * Watches the SMS content provider and, when it changes, reads recent message bodies to find a
 * verification code, which it hands to a listener. start registers a ContentObserver on the SMS
 * URI, and stop unregisters it; both must use the same Context. The observer runs extractCode on
 * the Handler created along with this object. extractCode queries only messages newer than the
 * timeout window, newest first. It reports a fixed substring of the first regex match, or an empty
 * string when no message yields a code.
 */
package com.quavivik.framework;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Deprecated
public class SmsCodeObserver
{
    /**
     * 默认的验证码正则表达式
     */
    public static String codePattern = "【示例站】[0-9]{6}";
    
    /**
     * 默认的超时时间
     */
    private static final long defaultTimeout = 10 * 60 * 1000;
    
    private static Uri smsUri = Uri.parse("content://sms/");
    /**
     * With the default pattern, the indices 5 and 11 select six characters of the match, the range
     * [5, 11). These are the six digits that follow the five-character bracketed prefix.
     */
    private static int defaultStartIndex = 5;
    private static int defaultEndIndex = 11;
    
    /**
     * These four settings are overwritten by the six-argument constructor, which both constructors
     * reach.
     */
    private String pattern = codePattern;
    private long timeoutMillis = defaultTimeout;
    private int startIndex = defaultStartIndex;
    private int endIndex = defaultEndIndex;
    private Context context;
    private SmsCodeListener listener;
    
    /**
     * Created as a field, so it is bound to the looper of the thread that constructs this object,
     * and onChange runs there.
     */
    private Handler handler = new Handler();
    
    private ContentObserver observer = new ContentObserver(handler)
    {
        @Override
        public void onChange(boolean selfChange)
        {
            super.onChange(selfChange);
            // Each change notification runs a new query and a new round of listener callbacks.
            extractCode();
        }
    };

    public SmsCodeObserver(Context context, SmsCodeListener listener)
    {
        // Reads the public static codePattern at construction time, so changing it only affects
        // observers built afterwards.
        this(context, listener, codePattern, defaultTimeout, defaultStartIndex, defaultEndIndex);
    }
    
    public SmsCodeObserver(Context context, SmsCodeListener listener, String pattern, long timeoutMillis, int startIndex, int endIndex)
    {
        super();
        this.context = context;
        this.listener = listener;
        this.pattern = pattern;
        this.timeoutMillis = timeoutMillis;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }
    
    public void stop()
    {
        context.getContentResolver().unregisterContentObserver(observer);
    }
    
    public void extractCode()
    {
        String[] projection = {
                "body"
        };
        
        // Keeps only messages whose date is later than now minus the timeout. With the default 10
        // * 60 * 1000 = 600000 ms and now = 1,000,000,000, the cutoff is 999,400,000.
        String where = " date >  "
                + (System.currentTimeMillis() - timeoutMillis);
        
        Cursor cursor = this.context.getContentResolver()
                .query(smsUri, projection, where, null, "date desc");
        
        if (null == cursor)
        {
            return;
        }
        
        String code = "";
        // On an empty result, isAfterLast is already true, so the loop is skipped and the listener
        // gets the empty string.
        cursor.moveToFirst();
        
        while (cursor.isAfterLast() == false)
        {
            String body = cursor.getString(0);
            // Compiled from the instance pattern, so a pattern passed to the constructor takes
            // effect here rather than the static default.
            Pattern p = Pattern.compile(pattern);
            if (!TextUtils.isEmpty(body))
            {
                Matcher matcher = p.matcher(body);
                if (matcher.find())
                {
                    body = matcher.group();
                    // A match shorter than endIndex is skipped, and the loop goes on to the next,
                    // older message.
                    if (!TextUtils.isEmpty(body) && startIndex >= 0
                            && endIndex <= body.length())
                    {
                        code = body.substring(startIndex, endIndex);
                        if (null != listener)
                        {
                            listener.onCodeExtracted(code);
                        }
                        // Stops at the newest message that yields a code, so older messages are
                        // never examined.
                        break;
                    }
                }
            }
            cursor.moveToNext();
        }
        
        // When no code was found, the listener is still notified, with an empty string.
        if (TextUtils.isEmpty(code) && null != listener)
        {
            // 未找到，仍然通知
            listener.onCodeExtracted(code);
        }
        
        cursor.close();
    }
    
    public void start()
    {
        context.getContentResolver().registerContentObserver(smsUri, true, observer);
    }
    
    public interface SmsCodeListener
    {
        /**
         * 验证码事件回调
         * @param value 获取的验证码内容
         */
        public void onCodeExtracted(String value);
    }
}
