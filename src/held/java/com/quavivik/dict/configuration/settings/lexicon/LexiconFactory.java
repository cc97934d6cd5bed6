/*
 * Keeps a shared list of system lexicons and finds entries in it by name, type or language codes.
 * refreshSysLexiconStatus has the update service initialize records for that list, then starts an
 * online request whose reply goes to LexiconUpdateHandler. The handler parses the JSON reply. For
 * each language pair it builds LexiconDelta records, passes them to the delta service, and
 * attaches the reloaded LexiconUpdate to the lexicon. setSysLexicons must run first, because every
 * lookup loops over the list directly, and each lookup returns the first match or null.
 */
package com.quavivik.dict.configuration.settings.lexicon;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.quavivik.dict.R;
import com.quavivik.dict.daoService.ILexiconDeltaService;
import com.quavivik.dict.daoService.ILexiconUpdateService;
import com.quavivik.dict.green.beans.LexiconDelta;
import com.quavivik.dict.green.beans.LexiconUpdate;

import java.util.ArrayList;
import java.util.List;

import o.JsonParser;
import o.LogUtil;
import o.OnlineExplainRequest;
import o.ServiceManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LexiconFactory {
	private static List<Lexicon> sSysLexicons;

	/** 查询服务器更新程序中所用到的handler */
	static class LexiconUpdateHandler extends Handler {

		/**
		 * The context is not kept; both services are fetched from ServiceManager when the handler
		 * object is built.
		 */
		public LexiconUpdateHandler(Context context) {
		}

		/** 词库增量服务 */
		private final ILexiconDeltaService mLexDeltaService = (ILexiconDeltaService) ServiceManager
				.getInstance().getService("lexiconDeltaService");

		/** 词库更新服务 */
		private final ILexiconUpdateService mLexUpdateService = (ILexiconUpdateService) ServiceManager
				.getInstance().getService("lexiconUpdateService");

		@Override
		public void handleMessage(Message msg) {
			// The reply text is read from the "HTTP_REQUEST" key of the message's data bundle.
			String result = msg.getData().getString("HTTP_REQUEST");
			JSONObject json;
			// A JSONException, whether from parsing or from dealData partway through, ends
			// handling with nothing logged; any other exception is logged together with the raw
			// reply text.
			try {
				json = JsonParser.parse(result);
				// Only a reply whose "status" is 0 is processed; any other status is ignored.
				if (json.getInt("status") == 0) {
					dealData(json.getJSONArray("data"));
				}
			} catch (JSONException e) {
			} catch (Exception e) {
				LogUtil.error("", result, e);
				return;
			}
		}

		/**
		 * Each element of data is an object with "fromLang", "toLang" and a nested "data" array of
		 * deltas, each holding "address", "size" and "version"; a pair with no matching lexicon is
		 * logged and skipped.
		 */
		private void dealData(JSONArray data) throws JSONException {
			int count = data.length();
			for (int i = 0; i < count; i++) {
				JSONObject jObj = (JSONObject) data.get(i);
				JSONArray deltaArr = (JSONArray) jObj.get("data");
				// Codes are normalized by the overload below, so fromLang "JP" with toLang "zh"
				// matches a lexicon whose from short name is "ja" and to short name is "zh".
				Lexicon lex = getSysLexiconByLangs(
						jObj.getString("fromLang"),
						jObj.getString("toLang"));
				if (lex == null) {
					LogUtil.info("",
							"dealData lex is null");
					continue;
				}
				// This existing update record becomes the parent of every delta built below, and
				// it is passed along with the list to the delta service.
				LexiconUpdate update = lex.getLexiconUpdate();
				List<LexiconDelta> deltas = new ArrayList<LexiconDelta>();
				for (int j = 0, l = deltaArr.length(); j < l; j++) {
					JSONObject delta = (JSONObject) deltaArr.get(j);
					String address = delta.getString("address");
					Long size = delta.getLong("size");
					Integer version = delta.getInt("version");
					// The size is stored as its decimal string, so 1048576 becomes "1048576".
					String excutionTime = String.valueOf(size);
					LexiconDelta del = new LexiconDelta();
					del.setLexiconName(lex.getName());
					del.setLexiconSize(excutionTime);
					del.setLexiconUrl(address);
					del.setLexiconVer(version);
					del.setLexiconUpdate(update);
					deltas.add(del);
				}
				mLexDeltaService.refreshLexiconUpdate(update, deltas);
				// After the delta service has run, the update record is reloaded by lexicon name
				// and replaces the one the lexicon held.
				LexiconUpdate fixedUpdate = mLexUpdateService.findById(update
						.getLexiconName());
				lex.setLexiconUpdate(fixedUpdate);
			}
		}
	}

	public static List<Lexicon> getSysLexicons() {
		return sSysLexicons;
	}

	public static void setSysLexicons(List<Lexicon> lexicons) {
		sSysLexicons = lexicons;
	}

	/**
	 * Linear search by exact, case-sensitive name.
	 */
	public static Lexicon getSysLexiconByName(String name) {
		for (Lexicon lex : sSysLexicons) {
			if (lex.getName().equals(name)) {
				return lex;
			}
		}
		return null;
	}

	/**
	 * 通过isForeignFrom 和 shortName找词库
	 * isForeignFrom取true或false,不随意
	 */
	public static Lexicon getSysLexiconByLangs(String shortName,
			boolean isForeignFrom) {
		// The code is lower-cased and "jp" is mapped to "ja", then compared with each lexicon's
		// foreign language; the direction flag must also match, so one foreign code can yield
		// either direction's lexicon.
		shortName = shortName.toLowerCase();
		if ("jp".equals(shortName)) {
			shortName = "ja";
		}
		for (Lexicon lex : sSysLexicons) {
			String sn = lex.getForeignLan().getShortName();
			boolean isFrom = lex.isForeignFrom();
			if (sn.equals(shortName) ) {
				if(isFrom==isForeignFrom){
				return lex;
				}
			}
		}
		return null;
	}

	/**
	 * Both codes are normalized as in the overload above, then compared exactly with the lexicon's
	 * from and to short names.
	 */
	public static Lexicon getSysLexiconByLangs(String fromLang, String toLang) {
		fromLang = fromLang.toLowerCase();
		toLang = toLang.toLowerCase();
		if ("jp".equals(fromLang)) {
			fromLang = "ja";
		}
		if ("jp".equals(toLang)) {
			toLang = "ja";
		}
		for (Lexicon lex : sSysLexicons) {
			String fromShortName = lex.getFromLang().getShortName();
			String toShortName = lex.getToLang().getShortName();

			if (fromShortName.equals(fromLang) && toShortName.equals(toLang)) {
				return lex;
			}
		}
		return null;
	}

	/**
	 * Throws before any service call when the list is unset; otherwise initializes update records
	 * for all system lexicons and then sends the request that LexiconUpdateHandler answers.
	 */
	public static void refreshSysLexiconStatus(Context context) {
		if (sSysLexicons == null) {
			throw new NullPointerException(context.getResources().getString(R.string.initialize_word_system));
		}
		ILexiconUpdateService lexService = (ILexiconUpdateService) ServiceManager
				.getInstance().getService("lexiconUpdateService");
		lexService.initializeLexicons(sSysLexicons);
		Handler handler = new LexiconUpdateHandler(context);
		OnlineExplainRequest.request(handler, null);
	}

	/**
	 * Copies version, size, state and URL into the lexicon's existing update object, so holders of
	 * that object see the change; psql itself is attached only when the lexicon has none yet, and
	 * unknown names are logged and ignored.
	 */
	public static void refreshLexiconUpdate(LexiconUpdate psql) {
		Lexicon lex = getSysLexiconByName(psql.getLexiconName());
		if (lex == null) {
			LogUtil.info("",
					"refreshLexiconUpdate lex is null");
			return;
		}
		LexiconUpdate lu = lex.getLexiconUpdate();
		if (lu == null) {
			lex.setLexiconUpdate(psql);
		} else {
			lu.setLexiconCurrentVer(psql.getLexiconCurrentVer());
			lu.setLexiconSize(psql.getLexiconSize());
			lu.setLexiconUpdateState(psql.getLexiconUpdateState());
			lu.setLexiconUrl(psql.getLexiconUrl());
		}
	}

	public static Lexicon getLexiconByType(int type) {
		for (Lexicon lex : sSysLexicons) {
			if (lex.getType() == type)
				return lex;
		}
		return null;
	}
}
