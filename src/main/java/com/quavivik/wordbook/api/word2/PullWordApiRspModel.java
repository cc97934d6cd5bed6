package com.quavivik.wordbook.api.word2;

import com.quavivik.wordbook.api.BaseApiRspModel;

import java.util.List;

/**
 * Reply of the v2 word pull.
 */
public class PullWordApiRspModel extends BaseApiRspModel<PullWordApiRspModel.Data> {

    public static class Data {
        private List<Word> wordList;

        public List<Word> getWordList() {
            return wordList;
        }
    }

    public static class Word {
        private String word;
        private String lang;
        private String trans;
        private int level;
        private int status;
        private String audio;
        private String symbol;
        private String lastModifiedDate;
        private List<Sent> sentList;

        public String getWord() {
            return word;
        }

        public String getLang() {
            return lang;
        }

        public String getTrans() {
            return trans;
        }

        public int getLevel() {
            return level;
        }

        public int getStatus() {
            return status;
        }

        public String getAudio() {
            return audio;
        }

        public String getSymbol() {
            return symbol;
        }

        public String getLastModifiedDate() {
            return lastModifiedDate;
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
