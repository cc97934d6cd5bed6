package com.quavivik.wordbook.api.word;

import com.quavivik.wordbook.api.BaseApiRspModel;

import java.util.List;

/**
 * Reply of the book pull: the books changed since the sync date.
 */
public class PullBookRspModel extends BaseApiRspModel<PullBookRspModel.Data> {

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
        private long oldnbookId;
        private String nbookName;
        private String nbookLang;
        private int status;
        private int capacity;
        private String lastModifiedDate;
        private long sharedNotebookId;

        public long getNbookId() {
            return nbookId;
        }

        public long getOldnbookId() {
            return oldnbookId;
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

        public long getSharedNotebookId() {
            return sharedNotebookId;
        }
    }
}
