/*
 * Gson-mapped reply to a file upload: a status, a message and a list of per-file entries, each
 * with an id, a publish URL and nested metadata. It extends AbsRequestData, and its generic code
 * getter and setter are mapped onto the status field, so code that only knows the base type reads
 * and sets the upload status. The toString methods build debug text for the whole tree.
 */
package com.quavivik.js.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.interfaces.http.hjrequest.AbsRequestData;

import java.util.ArrayList;
import java.util.List;

public class UploadResult extends AbsRequestData {

    @SerializedName("status")
    private int mStatus;
    @SerializedName("message")
    private String mMessage;
    /**
     * Starts as an empty list, so a reply without a "data" key yields an empty list rather than
     * null; setData can still replace it with null.
     */
    @SerializedName("data")
    private List<UploadFileInfo> mData = new ArrayList<>();

    /**
     * The generic code is the JSON "status"; for example a reply with status 200 gives getCode()
     * == 200.
     */
    @Override
    public int getCode() {
        return getStatus();
    }

    public List<UploadFileInfo> getData() {
        return mData;
    }

    @Override
    public String getMessage() {
        return mMessage;
    }

    public int getStatus() {
        return mStatus;
    }

    /**
     * Writes through to mStatus, so after setCode(5) both getCode and getStatus return 5.
     */
    @Override
    public void setCode(int code) {
        setStatus(code);
    }

    public void setData(List<UploadFileInfo> data) {
        this.mData = data;
    }

    @Override
    public void setMessage(String message) {
        this.mMessage = message;
    }

    public void setStatus(int status) {
        this.mStatus = status;
    }

    /**
     * One uploaded file as returned under "data"; metadata is null when the entry has no
     * "metadata" object.
     */
    public static class UploadFileInfo {

        @SerializedName("fileId")
        private String fileId;
        @SerializedName("metadata")
        private UploadMetadata metadata;
        @SerializedName("publishUrl")
        private String publishUrl;

        public String getFileId() {
            return fileId;
        }

        public UploadMetadata getMetadata() {
            return metadata;
        }

        public String getPublishUrl() {
            return publishUrl;
        }

        public void setFileId(String fileId) {
            this.fileId = fileId;
        }

        public void setMetadata(UploadMetadata metadata) {
            this.metadata = metadata;
        }

        public void setPublishUrl(String publishUrl) {
            this.publishUrl = publishUrl;
        }

        /**
         * The labels in this text differ from the field names (for example "DataBean" and
         * "mFileId"), so search logs by these labels.
         */
        @Override
        public String toString() {
            return "DataBean{" +
                    "mFileId='" + fileId + '\'' +
                    ", mPublishUrl='" + publishUrl + '\'' +
                    ", mMetadata=" + metadata +
                    '}';
        }

        /**
         * Details of one stored file; duration and size are ints defaulting to 0, while hash,
         * name, content type and upload time default to null when absent.
         */
        public static class UploadMetadata {

            @SerializedName("duration")
            private int duration;
            /**
             * Gson maps "isPrivate" here; isPrivate() and setPrivate(boolean) are its accessors.
             */
            @SerializedName("isPrivate")
            private boolean isPrivate;
            @SerializedName("rawFileName")
            private String rawFileName;
            @SerializedName("size")
            private int size;
            @SerializedName("hash")
            private String hash;
            @SerializedName("contentType")
            private String contentType;
            @SerializedName("uploadTime")
            private String uploadTime;

            public String getContentType() {
                return contentType;
            }

            public int getDuration() {
                return duration;
            }

            public String getHash() {
                return hash;
            }

            public String getRawFileName() {
                return rawFileName;
            }

            public int getSize() {
                return size;
            }

            public String getUploadTime() {
                return uploadTime;
            }

            public boolean isPrivate() {
                return isPrivate;
            }

            public void setContentType(String contentType) {
                this.contentType = contentType;
            }

            public void setDuration(int duration) {
                this.duration = duration;
            }

            public void setHash(String hash) {
                this.hash = hash;
            }

            public void setPrivate(boolean aPrivate) {
                isPrivate = aPrivate;
            }

            public void setRawFileName(String rawFileName) {
                this.rawFileName = rawFileName;
            }

            public void setSize(int size) {
                this.size = size;
            }

            public void setUploadTime(String uploadTime) {
                this.uploadTime = uploadTime;
            }

            /**
             * Joined into UploadFileInfo.toString by string concatenation, so a null metadata
             * prints there as "null".
             */
            @Override
            public String toString() {
                return "MetadataBean{" +
                        "mDuration=" + duration +
                        ", mIsPrivate=" + isPrivate +
                        ", mRawFileName='" + rawFileName + '\'' +
                        ", mSize=" + size +
                        ", mHash='" + hash + '\'' +
                        ", mContentType='" + contentType + '\'' +
                        ", mUploadTime='" + uploadTime + '\'' +
                        '}';
            }
        }
    }

    /**
     * mData prints through the list's own toString, which calls UploadFileInfo.toString for each
     * entry.
     */
    @Override
    public String toString() {
        return "UploadResult{" +
                "mStatus=" + mStatus +
                ", mMessage='" + mMessage + '\'' +
                ", mData=" + mData +
                '}';
    }
}
