package core;

/** Told the pronunciation of each word that a lookup finds. */
public interface PronounceListener {
	void wordPronounceExchange(String word, String pronounce);
}
