/*
 * Holds the metadata and progress counters of one dictionary package download and implements
 * Parcelable so the record can travel between Android components in Intents or Bundles. The Parcel
 * constructor and writeToParcel read and write the same seventeen fields in one fixed order, which
 * differs from field declaration order but matches the full constructor's parameter order. Boxed
 * fields go through writeValue and readValue so null survives the trip, while the primitive
 * wordCount uses writeInt. Everything else is plain getters and setters with no checks.
 */
package com.quavivik.dict.greendaolib;

import android.os.Parcel;
import android.os.Parcelable;

public class LexiconDownload implements Parcelable {
    /**
     * Boxed types let these fields be null until known; a primitive would force a default of zero.
     */
    private Long id;
    private Integer dictId;
    private String dictType;
    private String name;
    private String dictName;
    private Integer version;//词库版本号
    /**
     * Kept as a String, separate from the numeric size fields, and passed through unchanged.
     */
    private String fileSize;
    private Long totalSize;//压缩包总大小
    private Long downloadSize;//已下载大小
    private Long unzipSize;//解压后大小
    /**
     * The only primitive field: it is 0 on a fresh instance and cannot be null, so it is parceled
     * with writeInt rather than writeValue.
     */
    private int wordCount;//词库总词条数
    private String downloadUrl;
    private String path;//下载后放置的路径
    private String fromLang;
    private String toLang;
    private Integer status;
    private String tag;

    /**
     * Leaves every object field null and wordCount 0, for callers that fill the record through
     * setters.
     */
    public LexiconDownload() {

    }

    /**
     * Must read exactly in writeToParcel's order; a single swap would shift every later value into
     * the wrong field or fail on a type mismatch.
     */
    protected LexiconDownload(Parcel in) {
        // readValue returns the null written by writeValue for a missing id, so an unset id stays
        // null after unparceling.
        id = (Long) in.readValue(Long.class.getClassLoader());
        version = (Integer) in.readValue(Integer.class.getClassLoader());
        name = in.readString();
        fileSize = in.readString();
        downloadSize = (Long) in.readValue(Long.class.getClassLoader());
        totalSize = (Long) in.readValue(Long.class.getClassLoader());
        wordCount = in.readInt();
        path = in.readString();
        downloadUrl = in.readString();
        fromLang = in.readString();
        toLang = in.readString();
        status = (Integer) in.readValue(Integer.class.getClassLoader());
        tag = in.readString();
        dictType = in.readString();
        unzipSize = (Long) in.readValue(Long.class.getClassLoader());
        dictId = (Integer) in.readValue(Integer.class.getClassLoader());
        dictName = in.readString();
    }

    /**
     * The Android framework looks up this static field to rebuild instances from a Parcel and to
     * allocate typed arrays of them.
     */
    public static final Creator<LexiconDownload> CREATOR = new Creator<LexiconDownload>() {
        @Override
        public LexiconDownload createFromParcel(Parcel in) {
            return new LexiconDownload(in);
        }

        @Override
        public LexiconDownload[] newArray(int size) {
            return new LexiconDownload[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors or other special objects.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order, not declaration order, is the contract with the Parcel constructor; a new
        // field must be appended in the same position in both methods.
        dest.writeValue(id);
        dest.writeValue(version);
        dest.writeString(name);
        dest.writeString(fileSize);
        dest.writeValue(downloadSize);
        dest.writeValue(totalSize);
        // writeInt is fine here only because wordCount is primitive; the boxed fields around it
        // would fail on null with writeInt, so they use writeValue.
        dest.writeInt(wordCount);
        dest.writeString(path);
        dest.writeString(downloadUrl);
        dest.writeString(fromLang);
        dest.writeString(toLang);
        dest.writeValue(status);
        dest.writeString(tag);
        dest.writeString(dictType);
        dest.writeValue(unzipSize);
        dest.writeValue(dictId);
        dest.writeString(dictName);
    }

    /**
     * Parameters follow the Parcel order (id, version, name, fileSize, and so on) rather than
     * field declaration order, so positional calls must use this sequence.
     */
    public LexiconDownload(Long id, Integer version, String name, String fileSize, Long downloadSize,
                           Long totalSize, int wordCount, String path, String downloadUrl, String fromLang, String
                                   toLang, Integer status, String tag, String dictType, Long unzipSize, Integer dictId, String dictName) {
        this.id = id;
        this.version = version;
        this.name = name;
        this.fileSize = fileSize;
        this.downloadSize = downloadSize;
        this.totalSize = totalSize;
        this.wordCount = wordCount;
        this.path = path;
        this.downloadUrl = downloadUrl;
        this.fromLang = fromLang;
        this.toLang = toLang;
        this.status = status;
        this.tag = tag;
        this.dictType = dictType;
        this.unzipSize = unzipSize;
        this.dictId = dictId;
        this.dictName = dictName;
    }

    public Integer getDictId() {
        return dictId;
    }

    public void setDictId(Integer dictId) {
        this.dictId = dictId;
    }

    public String getDictType() {
        return dictType;
    }

    public void setDictType(String dictType) {
        this.dictType = dictType;
    }

    public String getDictName() {
        return dictName;
    }

    public void setDictName(String dictName) {
        this.dictName = dictName;
    }

    public Long getDownloadSize() {
        return downloadSize;
    }

    public void setDownloadSize(Long downloadSize) {
        this.downloadSize = downloadSize;
    }

    public Long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(Long totalSize) {
        this.totalSize = totalSize;
    }

    public Long getUnzipSize() {
        return unzipSize;
    }

    public void setUnzipSize(Long unzipSize) {
        this.unzipSize = unzipSize;
    }

    public int getWordCount() {
        return wordCount;
    }

    public void setWordCount(int wordCount) {
        this.wordCount = wordCount;
    }


    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFromLang() {
        return fromLang;
    }

    public void setFromLang(String fromLang) {
        this.fromLang = fromLang;
    }

    public String getToLang() {
        return toLang;
    }

    public void setToLang(String toLang) {
        this.toLang = toLang;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
