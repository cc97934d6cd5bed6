/*
 * Holds the response for a request that returns notebooks with their words: Data carries the last
 * sync date and a list of Note, each Note a list of Word, and each Word a list of Senc example
 * sentences. Gson fills fields by the keys in @SerializedName, and WordsSaxHandler builds the same
 * Note, Word and Senc objects from XML through their setters.
 */
package com.quavivik.wordbook.api.word;

import com.quavivik.wordbook.api.BaseApiRspModel;

import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * Description: 请求笔记本及其中单词的返回模型 <br>
 */
public class Words extends BaseApiRspModel {
    /**
     * Gson binds the "data" key to this field; the Java field name plays no part in the mapping.
     */
    @SerializedName("data")
    private Data mData;

    /**
     * Narrows the base class's return type to Data, so callers need no cast.
     */
    @Override
    public Data getData() {
        return mData;
    }

    public void setData(Data data) {
        this.mData = data;
    }


    public static class Data {
        /**
         * Kept as the string the server sent; nothing here parses it into a date.
         */
        @SerializedName("lastSyncDate")
        private String mSyncDate;

        /**
         * Null, not empty, when the key is absent.
         */
        @SerializedName("noteList")
        private List<Note> mNoteList;
        public String getSyncDate() {
            return mSyncDate;
        }
        public void setSyncDate(String syncDate) {
            this.mSyncDate = syncDate;
        }
        public List<Note> getNoteList() {
            return mNoteList;
        }
        public void setNoteList(List<Note> noteList) {
            this.mNoteList = noteList;
        }

    }

    /**
     * Description: 笔记本 <br>
     */
    public static class Note {

        /**
         * 笔记本id
         */
        @SerializedName("nbookId")
        private int mNbookId;

        /**
         * 笔记本名
         */
        @SerializedName("nbookName")
        private String mNbookName;

        /**
         * 笔记本所属语言
         */
        @SerializedName("nbookLang")
        private String mNbookLang;

        /**
         * Raw string as received; compared or parsed elsewhere, if at all.
         */
        @SerializedName("lastModifiedDate")
        private String mLastModifiedDate;

        /**
         * Numeric code taken as given; an absent key leaves it at 0, like the other int fields.
         */
        @SerializedName("status")
        private int mStatus;

        /**
         * Null when deserialized without the key; the XML handler instead always starts it as an
         * empty LinkedList and appends each WordInfo.
         */
        @SerializedName("wordList")
        private List<Word> mWordList;



        public int getNbookId() {
            return mNbookId;
        }



        public void setNbookId(int nbookId) {
            this.mNbookId = nbookId;
        }



        public String getNbookName() {
            return mNbookName;
        }



        public void setNbookName(String nbookName) {
            this.mNbookName = nbookName;
        }



        public String getNbookLang() {
            return mNbookLang;
        }



        public void setNbookLang(String nbookLang) {
            this.mNbookLang = nbookLang;
        }



        public List<Word> getWordList() {
            return mWordList;
        }



        public void setWordList(List<Word> wordList) {
            this.mWordList = wordList;
        }



        public String getLastModifiedDate() {
            return mLastModifiedDate;
        }



        public void setLastModifiedDate(String lastModifiedDate) {
            this.mLastModifiedDate = lastModifiedDate;
        }



        public int getStatus() {
            return mStatus;
        }



        public void setStatus(int status) {
            this.mStatus = status;
        }



    }

    /**
     * One vocabulary entry; when built from XML its fields come from the children of a WordInfo
     * element.
     */
    public static class Word {

        /**
         * 单词
         */
        @SerializedName("word")
        private String mWord;

        /**
         * 单词翻译
         */
        @SerializedName("trans")
        private String mTrans;

        @SerializedName("lang")
        private String mLang;

        /**
         * 音标
         */
        @SerializedName("symbol")
        private String mSymbol;

        /**
         * Stored as the string received; nothing here fetches or checks it.
         */
        @SerializedName("audio")
        private String mAudio;

        /**
         * The XML handler converts the text with Integer.valueOf; a non-numeric value leaves it 0.
         */
        @SerializedName("level")
        private int mLevel;

        @SerializedName("lastModifiedDate")
        private String mLastModifiedDate;

        /**
         * Separate from the notebook status; in XML both use a Status tag, told apart by the
         * enclosing element.
         */
        @SerializedName("status")
        private int mStatus;

        /**
         * JSON key is sentList, while the XML handler sets it from a SentList element only when
         * that element closes.
         */
        @SerializedName("sentList")
        private List<Senc> mSentList;

        public String getWord() {
            return mWord;
        }

        public void setWord(String word) {
            this.mWord = word;
        }

        public String getTrans() {
            return mTrans;
        }

        public void setTrans(String trans) {
            this.mTrans = trans;
        }

        public String getLang() {
            return mLang;
        }

        public void setLang(String lang) {
            this.mLang = lang;
        }

        public String getSymbol() {
            return mSymbol;
        }

        public void setSymbol(String symbol) {
            this.mSymbol = symbol;
        }

        public String getAudio() {
            return mAudio;
        }

        public void setAudio(String audio) {
            this.mAudio = audio;
        }

        public int getLevel() {
            return mLevel;
        }

        public void setLevel(int level) {
            this.mLevel = level;
        }

        public String getLastModifiedDate() {
            return mLastModifiedDate;
        }

        public void setLastModifiedDate(String lastModifiedDate) {
            this.mLastModifiedDate = lastModifiedDate;
        }

        public int getStatus() {
            return mStatus;
        }

        public void setStatus(int status) {
            this.mStatus = status;
        }

        public List<Senc> getSentList() {
            return mSentList;
        }

        public void setSentList(List<Senc> sentList) {
            this.mSentList = sentList;
        }

    }

    /**
     * One example sentence with its translation and audio, built from a SentenceInfo element in
     * XML.
     */
    public static class Senc {
        @SerializedName("sentence")
        private String mSentence;

        /**
         * Shares the Trans tag name with Word's translation in XML; the enclosing element decides
         * which object receives it.
         */
        @SerializedName("trans")
        private String mTrans;

        @SerializedName("audio")
        private String mAudio;

        public String getSentence() {
            return mSentence;
        }

        public void setSentence(String sentence) {
            this.mSentence = sentence;
        }

        public String getTrans() {
            return mTrans;
        }

        public void setTrans(String trans) {
            this.mTrans = trans;
        }

        public String getAudio() {
            return mAudio;
        }

        public void setAudio(String audio) {
            this.mAudio = audio;
        }


    }

}
