package common;

/** One installed dictionary file of the first app version. */
public class DictInfo {

	public static final int STATE_INACTIVE = 0;
	public static final int STATE_ACTIVE = 1;
	public static final int STATUS_NONE = 0;
	public static final int STATUS_DOWNLOADING = 1;
	public static final int STATUS_FINISHED = 2;

	private int id;
	private String wordstore;
	private String path;
	private int state;
	private String downloadUrl;
	private String md5;
	private int status;
	private int priority;
	private int wordcount;
	private int wordtype;
	private int fileSize;
	private long addTime;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setWordcount(int wordcount) {
		this.wordcount = wordcount;
	}

	public void setWordtype(int wordtype) {
		this.wordtype = wordtype;
	}

	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}

	public void setAddTime(long addTime) {
		this.addTime = addTime;
	}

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
