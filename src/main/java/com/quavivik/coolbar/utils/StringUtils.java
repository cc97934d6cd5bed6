/*
 * Small string helpers, chiefly turning a Unix timestamp in seconds into a display string of how
 * long ago it was.
 */
package com.quavivik.coolbar.utils;

import android.content.Context;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

public class StringUtils {
	
	public static boolean isBlank(String str) {
		return (str == null) || (str.trim().length() == 0);
	}
	
	
	/**
	 *
	 * @param secondFrom1970 seconds from (1970-01-01 00:00:00),Such as "1408435298"
	 * @return "yyyy-MM-dd" if more than 14 days ago, otherwise a relative time such as "3天前"
	 */
	public static String secondToTime(String secondFrom1970 ,Context ctx) {
		if(isBlank(secondFrom1970)){
			return "";
		}
		Date date = new Date();  
		// Throws NumberFormatException for non-numeric text; fractional seconds are dropped by
		// longValue.
		BigDecimal secondsFrom = new BigDecimal(secondFrom1970);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");  
		String createTime = format.format((long)(secondsFrom.longValue() * (long)1000)); 
		long currentSecondsFrom1970 = date.getTime()/1000;
		//相差
		long offSet = currentSecondsFrom1970 - secondsFrom.longValue();
		long day   = offSet / 86400;
		long hour  = (offSet % 86400) / 3600;
		long minute= (offSet % 3600) / 60;
		long second= offSet%60;
		String result = "";
		// Example: an offset of 93,784 s gives day 1 and hour 2, so the result is "1天前"; 7,300 s
		// gives "2小时前". More than 14 whole days shows the date in the default time zone. A zero or
		// future offset yields an empty string.
		if(day > 14){
			result = createTime;
		}else if(day <= 14 && day > 0){
			result = String.valueOf(day)+"天前";
		}else{
			if(hour > 0)
				result = String.valueOf(hour)+"小时前";
			else{
				if(minute > 0){
					result = String.valueOf(minute)+"分钟前";
				}else{
					if(second > 0){
						result = String.valueOf(second)+"秒前";
					}
				}
			}
		}
		return result;
	}
}
