package com.quavivik.dict.framework.http.RspModel;

import com.quavivik.dict.framework.http.BaseRspModel;

import java.util.List;

/** The packs the server offers for each language pair of the offline version check. */
public class VersionRspModel extends BaseRspModel<List<VersionRspModel.VersionModel>> {

    public static class VersionModel {
        private String fromLang;
        private String toLang;
        private int dictId;
        private List<NewVersionModel> data;

        public String getFromLang() {
            return fromLang;
        }

        public String getToLang() {
            return toLang;
        }

        public int getDictId() {
            return dictId;
        }

        public List<NewVersionModel> getData() {
            return data;
        }
    }

    /** One downloadable pack: a whole dictionary, an increment or pronunciation audio. */
    public static class NewVersionModel {
        private String address;
        private long size;
        private long decompressionSize;
        private int wordCount;
        private int version;
        private String dictType;
        private String dictName;

        public String getAddress() {
            return address;
        }

        public long getSize() {
            return size;
        }

        public long getDecompressionSize() {
            return decompressionSize;
        }

        public int getWordCount() {
            return wordCount;
        }

        public int getVersion() {
            return version;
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
    }
}
