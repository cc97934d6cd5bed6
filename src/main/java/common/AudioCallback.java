package common;

/** Receives the sound bytes an AudioDownloadTask fetched (null when the download failed). */
public interface AudioCallback {

	void audioDownComplete(byte[] audiobyte, String entryName, int type);

	void audioSentenceDownComplete(byte[] audiobyte, String entryName, int type);
}
