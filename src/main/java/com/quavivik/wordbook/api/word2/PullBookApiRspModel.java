package com.quavivik.wordbook.api.word2;

import com.quavivik.wordbook.api.BaseApiRspModel;

import java.util.List;

/**
 * Reply of the v2 book pull.
 */
public class PullBookApiRspModel extends BaseApiRspModel<PullBookApiRspModel.Data> {

    public static class Data {
        private String syncDate;
        private List<Note> noteList;

        public String getSyncDate() {
            return syncDate;
        }

        public List<Note> getNoteList() {
            return noteList;
        }
    }

    public static class Note {
        private long nbookId;
        private String nbookName;
        private String nbookLang;
        private int status;
        private int capacity;
        private String lastModifiedDate;

        public long getNbookId() {
            return nbookId;
        }

        public String getNbookName() {
            return nbookName;
        }

        public String getNbookLang() {
            return nbookLang;
        }

        public int getStatus() {
            return status;
        }

        public int getCapacity() {
            return capacity;
        }

        public String getLastModifiedDate() {
            return lastModifiedDate;
        }
    }
}
