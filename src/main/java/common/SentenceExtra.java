package common;

import java.io.Serializable;

/** The query another tab hands to the sentence screen ("currentInfo" extra): its tab, type and query. */
public class SentenceExtra implements Serializable {
	private final int tab;
	private final int type;
	private final SentenceInfo info;

	public SentenceExtra(int tab, int type, SentenceInfo info) {
		this.tab = tab;
		this.type = type;
		this.info = info;
	}

	public int getTab() {
		return tab;
	}

	public int getType() {
		return type;
	}

	public SentenceInfo getInfo() {
		return info;
	}
}
