/*
 * Constants for the short field names used as keys in journal records, grouped by blank lines.
 * Each constant's name repeats its own value, so a constant carries no meaning beyond its literal
 * key. Records that write these keys must match the names the receiving side expects exactly.
 */
package com.quavivik.dsp.journal;

/**
 * 日志记录中使用的短字段名
 */
public class JournalKeys {

	public static final String KEY_F0 = "f0";
	public static final String KEY_F1 = "f1";
	public static final String KEY_F2 = "f2";
	/**
	 * No "f3" constant exists, and KEY_F7 appears further down in a later group.
	 */
	public static final String KEY_F4 = "f4";
	public static final String KEY_BV = "bv";
	
	public static final String KEY_G1 = "g1";
	public static final String KEY_G2 = "g2";
	public static final String KEY_G3 = "g3";
	public static final String KEY_G4 = "g4";
	
	/**
	 * KEY_LOG through KEY_TIMEOUT use full words, unlike the short codes around them.
	 */
	public static final String KEY_LOG = "log";
	public static final String KEY_TYPE = "type";
	public static final String KEY_STATUS = "status";
	public static final String KEY_REQUEST = "request";
	public static final String KEY_RESPONSE = "response";
	public static final String KEY_TIMEOUT = "timeout";
	
	public static final String KEY_D1 = "d1";
	public static final String KEY_D10 = "d10";
	public static final String KEY_DZ = "dz";
	public static final String KEY_F7 = "f7";
	
	public static final String KEY_B1 = "b1";
	public static final String KEY_B2 = "b2";
	public static final String KEY_B3 = "b3";
	
	public static final String KEY_B4 = "b4";
	public static final String KEY_BE = "be";
	public static final String KEY_BF = "bf";
	public static final String KEY_BG = "bg";
	public static final String KEY_BH = "bh";
	public static final String KEY_BI = "bi";
	public static final String KEY_BJ = "bj";
	public static final String KEY_BL = "bl";
	public static final String KEY_BM = "bm";
	public static final String KEY_BN = "bn";
	public static final String KEY_BO = "bo";
	public static final String KEY_BP = "bp";
	public static final String KEY_BQ = "bq";
	public static final String KEY_BR = "br";
	
	public static final String KEY_BS = "bs";
	public static final String KEY_BT = "bt";
	public static final String KEY_BU = "bu";
	
	public static final String KEY_D0 = "d0";
	/**
	 * This holds the same string "d1" as KEY_D1, so both constants name one key, and writing both
	 * into one record targets the same field.
	 */
	public static final String KEY_D1_SECOND = "d1";
	public static final String KEY_D2 = "d2";
	public static final String KEY_D3 = "d3";
	public static final String KEY_D4 = "d4";
	
	public static final String KEY_DQ = "dq";
	
}
