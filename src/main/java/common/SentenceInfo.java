package common;

import java.io.Serializable;

/** What the first version's sentence screen shows: language type (11 English, 21 Japanese), query, font size index. */
public class SentenceInfo implements Serializable {
	private int type = 11;
	private int fontSize;
	private String query = "";

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getFontSize() {
		return fontSize;
	}

	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

	public String getQuery() {
		return query;
	}
}
