package core;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/** What the query screen shows: the dictionary type, the settings it reads, the hot words and the looked-up entry. */
public class QueryState implements Serializable {

	/** The looked-up word: the query as typed, the entry's word, pronunciation and meanings. */
	public static class Entry implements Serializable {
		private String query = "";
		private String word = "";
		private String pronounce = "";
		private String comment = "";
		private int rank;
		private int level;

		public void clear() {
			query = word = pronounce = comment = "";
			rank = level = 0;
		}

		/** The query is also the word looked up until an entry gives its own. */
		public void setQuery(String query) {
			this.query = query;
			this.word = query;
		}

		public String getQuery() {
			return query;
		}

		public String getWord() {
			return word;
		}

		public void setWord(String word) {
			this.word = word;
		}

		public String getPronounce() {
			return pronounce;
		}

		public void setPronounce(String pronounce) {
			this.pronounce = pronounce;
		}

		public String getComment() {
			return comment;
		}

		public void setComment(String comment) {
			this.comment = comment;
		}

		public int getRank() {
			return rank;
		}

		public int getLevel() {
			return level;
		}
	}

	private int type;
	private int typeIndex;
	private int fontSizeIndex;
	private boolean online;
	private boolean directInput = true;
	private SuggestItem selectedSuggestion;
	private String[] allHotwords = new String[0];
	private String hotwords = "";
	private final Entry result = new Entry();

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getTypeIndex() {
		return typeIndex;
	}

	public void setTypeIndex(int typeIndex) {
		this.typeIndex = typeIndex;
	}

	public int getFontSizeIndex() {
		return fontSizeIndex;
	}

	public void setFontSizeIndex(int fontSizeIndex) {
		this.fontSizeIndex = fontSizeIndex;
	}

	public boolean isOnline() {
		return online;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}

	/** False while the text in the box comes from a picked word rather than from typing. */
	public boolean isDirectInput() {
		return directInput;
	}

	public void setDirectInput(boolean directInput) {
		this.directInput = directInput;
	}

	public SuggestItem getSelectedSuggestion() {
		return selectedSuggestion;
	}

	/** A picked suggestion is looked up by its place in the dictionary; none means the typed text is. */
	public void setSelectedSuggestion(SuggestItem item) {
		this.selectedSuggestion = item;
		this.directInput = item == null;
	}

	public Entry getResult() {
		return result;
	}

	public Entry getCurrentEntry() {
		return result;
	}

	/** The hot words of each language, in the order of the hot word file. */
	public void setHotwords(String[] all) {
		this.allHotwords = all;
	}

	/** The hot words the home page shows. */
	public void setHotwords(String hotwords) {
		this.hotwords = hotwords;
	}

	public String getHotwords(int language) {
		return language < allHotwords.length ? allHotwords[language] : "";
	}

	/** What the home page's script reads: the type and the hot words it shows. */
	public String toJson() {
		try {
			return new JSONObject().put("type", type).put("hotwords", hotwords).toString();
		} catch (JSONException e) {
			return "{}";
		}
	}
}
