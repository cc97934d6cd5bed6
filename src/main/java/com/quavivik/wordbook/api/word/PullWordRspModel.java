package com.quavivik.wordbook.api.word;

import com.quavivik.wordbook.api.BaseApiRspModel;

import java.util.List;

/**
 * Reply of the word pull for one book.
 */
public class PullWordRspModel extends BaseApiRspModel<PullWordRspModel.Data> {

    public static class Data {
        private List<Word> wordList;

        public List<Word> getWordList() {
            return wordList;
        }
    }

    public static class Word {
        private long id;
        private long wordId;
        private long notebookId;
        private String word;
        private String fromLang;
        private String toLang;
        private String symbol1;
        private String symbol2;
        private String symbol3;
        private int type;
        private long relatedId;
        private String definition;
        private String audio;
        private int status;
        private int level;
        private int isOld;
        private String clientDateAdded;
        private String clientDateUpdated;
        private String pic;
        private String mnemonicDesc;
        private String mnemonicEtyma;
        private String mnemonicPrefix;
        private String mnemonicSuffix;
        private List<Sent> sentList;

        public long getId() {
            return id;
        }

        public long getWordId() {
            return wordId;
        }

        public long getNotebookId() {
            return notebookId;
        }

        public String getWord() {
            return word;
        }

        public String getFromLang() {
            return fromLang;
        }

        public String getToLang() {
            return toLang;
        }

        public String getSymbol1() {
            return symbol1;
        }

        public String getSymbol2() {
            return symbol2;
        }

        public String getSymbol3() {
            return symbol3;
        }

        public int getType() {
            return type;
        }

        public long getRelatedId() {
            return relatedId;
        }

        public String getDefinition() {
            return definition;
        }

        public String getAudio() {
            return audio;
        }

        public int getStatus() {
            return status;
        }

        public int getLevel() {
            return level;
        }

        public int getIsOld() {
            return isOld;
        }

        public String getClientDateAdded() {
            return clientDateAdded;
        }

        public String getClientDateUpdated() {
            return clientDateUpdated;
        }

        public String getPic() {
            return pic;
        }

        public String getMnemonicDesc() {
            return mnemonicDesc;
        }

        public String getMnemonicEtyma() {
            return mnemonicEtyma;
        }

        public String getMnemonicPrefix() {
            return mnemonicPrefix;
        }

        public String getMnemonicSuffix() {
            return mnemonicSuffix;
        }

        public List<Sent> getSentList() {
            return sentList;
        }
    }

    public static class Sent {
        private String sentence;
        private String trans;
        private String audio;

        public String getSentence() {
            return sentence;
        }

        public String getTrans() {
            return trans;
        }

        public String getAudio() {
            return audio;
        }
    }
}
