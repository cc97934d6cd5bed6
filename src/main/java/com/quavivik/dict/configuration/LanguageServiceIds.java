/*
 * Maps languages to fixed string identifiers. getLanguageCode and getLanguageServiceId each pick
 * one constant per language through a switch, the first from a LANG_ENUM and the second from a
 * language code string converted with LANG_ENUM.get. getEnvironmentIds returns one of two
 * three-element arrays per language, chosen by whether the current environment is the alpha one.
 * Of the public ServiceKey constants, only six, ServiceKeyLowerM through ServiceKeyLowerR, are
 * used here.
 */
package com.quavivik.dict.configuration;

import com.quavivik.dict.framework.AppApplication;
import com.quavivik.dict.utils.LANG_ENUM;
import com.quavivik.framework.env.HJEnvironment;

public class LanguageServiceIds {
	/**
	 * ServiceKeyL3 is the only int constant; all the others are Strings, so they are compared with
	 * equals, not ==.
	 */
	public final static String ServiceKeyA = "591";
	public final static String ServiceKeyA0 = "1459";
	public final static String ServiceKeyA5 = "130";
	public final static String ServiceKeyB = "1341";
	public final static String ServiceKeyB0 = "736";
	public final static String ServiceKeyC = "774";
	public final static String ServiceKeyC0 = "1461";
	public final static String ServiceKeyD = "1500";
	public final static String ServiceKeyD0 = "738";
	public final static String ServiceKeyE = "596";
	public final static String ServiceKeyF = "1351";
	public final static String ServiceKeyG = "19";
	public final static String ServiceKeyH = "568";
	public final static String ServiceKeyI = "569";
	public final static String ServiceKeyJ = "570";
	public final static String ServiceKeyK = "571";
	public final static String ServiceKeyL = "572";
	public final static int ServiceKeyL3 = 3;
	public final static String ServiceKeyM = "53";
	public final static String ServiceKeyN = "1319";
	public final static String ServiceKeyO = "1320";
	public final static String ServiceKeyP = "1321";
	public final static String ServiceKeyQ = "1322";
	public final static String ServiceKeyR = "1323";
	public final static String ServiceKeyS = "578";
	public final static String ServiceKeyT = "579";
	public final static String ServiceKeyU = "1329";
	public final static String ServiceKeyV = "1330";
	public final static String ServiceKeyW = "598";
	public final static String ServiceKeyX = "1348";
	public final static String ServiceKeyY = "586";
	public final static String ServiceKeyZ = "1344";
	
	public final static String ServiceKeyLowerA0 = "588";
	public final static String ServiceKeyLowerB = "241";
	public final static String ServiceKeyLowerB0 = "1346";
	public final static String ServiceKeyLowerC = "619";
	public final static String ServiceKeyLowerC0 = "700";
	public final static String ServiceKeyLowerD = "1383";
	public final static String ServiceKeyLowerD0 = "702";
	public final static String ServiceKeyLowerE = "600";
	public final static String ServiceKeyLowerE0 = "704";
	public final static String ServiceKeyLowerF = "1360";
	public final static String ServiceKeyLowerF0 = "706";
	public final static String ServiceKeyLowerG = "689";
	public final static String ServiceKeyLowerG0 = "708";
	public final static String ServiceKeyLowerH = "1475";
	public final static String ServiceKeyLowerH0 = "710";
	public final static String ServiceKeyLowerI = "718";
	public final static String ServiceKeyLowerI0 = "712";
	public final static String ServiceKeyLowerJ = "720";
	public final static String ServiceKeyLowerJ0 = "714";
	public final static String ServiceKeyLowerK = "691";
	public final static String ServiceKeyLowerK0 = "1437";
	public final static String ServiceKeyLowerL0 = "1439";
	public final static String ServiceKeyLowerM = "2007017";
	public final static String ServiceKeyLowerM0 = "1441";
	public final static String ServiceKeyLowerN = "2007018";
	public final static String ServiceKeyLowerN0 = "1443";
	public final static String ServiceKeyLowerO = "2007019";
	public final static String ServiceKeyLowerO0 = "1445";
	public final static String ServiceKeyLowerP = "2007020";
	public final static String ServiceKeyLowerP0 = "1447";
	public final static String ServiceKeyLowerQ = "2007016";
	public final static String ServiceKeyLowerQ0 = "1449";
	public final static String ServiceKeyLowerR = "2007005";
	public final static String ServiceKeyLowerR0 = "1451";
	public final static String ServiceKeyLowerS = "561";
	public final static String ServiceKeyLowerS0 = "1431";
	public final static String ServiceKeyLowerT = "1313";
	public final static String ServiceKeyLowerT0 = "728";
	public final static String ServiceKeyLowerU = "562";
	public final static String ServiceKeyLowerU0 = "1517";
	public final static String ServiceKeyLowerV = "1314";
	public final static String ServiceKeyLowerV0 = "821";
	public final static String ServiceKeyLowerW = "563";
	public final static String ServiceKeyLowerW0 = "675";
	public final static String ServiceKeyLowerX = "1315";
	public final static String ServiceKeyLowerX0 = "722";
	public final static String ServiceKeyLowerY = "565";
	public final static String ServiceKeyLowerY0 = "1418";
	public final static String ServiceKeyLowerZ = "1316";	
	public final static String ServiceKeyLowerZ0 = "667";
	
	/**
	 * Read only by getEnvironmentIds: each holds three entries, the IdPairs array being returned
	 * in the alpha environment and the IdTriples array otherwise.
	 */
	private final static String[] EnglishIdPairs = { "1523", "1524", "1525" };
	private final static String[] JapaneseIdPairs = { "1529", "1530", "1531" };
	private final static String[] KoreanIdPairs = { "1535", "1536", "1537" };
	private final static String[] EnglishIdTriples = { "819", "822", "823" };
	private final static String[] JapaneseIdTriples = { "827", "828", "829" };
	private final static String[] KoreanIdTriples = { "833", "834", "835" };

	/**
	 * Japanese, Korean, French, German and Spanish have their own cases; every other value,
	 * English included, takes the default branch. A null argument throws NullPointerException at
	 * the switch.
	 */
	public static String getLanguageCode(LANG_ENUM lang_enum){
		String langcode = "";
		switch (lang_enum) {
		case JAPANESE:
			langcode = "650";
			break;
		case KOREAN:
			langcode = "654";
			break;
		case FRENCH:
			langcode = "652";
			break;
		case GERMANY:
			langcode = "656";
			break;
		case SPANISH:
			langcode = "658";
			break;
		default:
			langcode = "648";
			break;
		}

		return langcode;
	}
	
	
	/**
	 * Only the six listed languages set a value; any other LANG_ENUM reaches the default branch
	 * and the initial value is returned unchanged. If LANG_ENUM.get returned null, the switch
	 * would throw NullPointerException.
	 */
	public static String getLanguageServiceId(String languagecode){
		String servicedId = "";
		LANG_ENUM lang_id = LANG_ENUM.get(languagecode) ;
		switch (lang_id) {
		case ENGLISH:
			servicedId =  ServiceKeyLowerM ;
			break;
		case JAPANESE:
			servicedId = ServiceKeyLowerN ;
			break;
		case FRENCH:
			servicedId = ServiceKeyLowerO ;
			break;
		case KOREAN:
			servicedId = ServiceKeyLowerP ;
			break;
		case GERMANY:
			servicedId = ServiceKeyLowerQ ;
			break;
		case SPANISH:
			servicedId = ServiceKeyLowerR ;
			break;

		default:
			break;
		}
		
		return servicedId;
	}
	
	
	public static String[] getEnvironmentIds(LANG_ENUM lang_enum) {
		// Evaluated on every call, so the chosen array follows the current environment code rather
		// than a cached one.
		boolean isDebug = HJEnvironment.getEnvCode(AppApplication.appContext) == HJEnvironment.ENV_ALPHA;
		String[] ids = null;
		// Only English, Japanese and Korean have cases; for any other language nothing matches and
		// null is returned.
		switch (lang_enum) {
		case ENGLISH:
			ids = isDebug ? EnglishIdPairs : EnglishIdTriples;
			break;
		case JAPANESE:
			ids = isDebug ? JapaneseIdPairs : JapaneseIdTriples;
			break;
		case KOREAN:
			ids = isDebug ? KoreanIdPairs : KoreanIdTriples;
			break;
		}
		return ids;
	}
}
