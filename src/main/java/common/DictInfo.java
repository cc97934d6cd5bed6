package common;

/** One installed dictionary file of the first app version. */
public class DictInfo {

	public static final int STATE_INACTIVE = 0;
	public static final int STATE_ACTIVE = 1;

	private int id;
	private String wordstore;
	private String path;
	private int state;
	private String downloadUrl;
	private String md5;

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getWordstore() {
		return wordstore;
	}

	public void setWordstore(String wordstore) {
		this.wordstore = wordstore;
	}

	public String getPath() {
		return path;
	}

	public void setFilePath(String path) {
		this.path = path;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
