package core;

import java.io.Serializable;

/** A dictionary word offered while typing, with where its entry stands in the dictionary's text. */
public class SuggestItem implements Serializable {
	private final String word;
	private final int start;
	private final int end;

	public SuggestItem(String word, int start, int end) {
		this.word = word;
		this.start = start;
		this.end = end;
	}

	public String getWord() {
		return word;
	}

	public int getStart() {
		return start;
	}

	public int getEnd() {
		return end;
	}

	@Override
	public String toString() {
		return word;
	}
}
