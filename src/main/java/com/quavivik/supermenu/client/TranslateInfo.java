package com.quavivik.supermenu.client;

import java.util.List;

/**
 * A word look-up result as the selection menu's popups show it: the head word, its languages and
 * one entry per meaning group, each with pronunciations and parts of speech.
 */
public class TranslateInfo {
    private int status;
    private DataBean data;

    public TranslateInfo(int status, DataBean data) {
        this.status = status;
        this.data = data;
    }

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String headWord;
        private String fromLang;
        private String toLang;
        private List<SubEntriesBean> entries;

        public DataBean(String headWord, String fromLang, String toLang, List<SubEntriesBean> entries) {
            this.headWord = headWord;
            this.fromLang = fromLang;
            this.toLang = toLang;
            this.entries = entries;
        }

        public String getHeadWord() {
            return headWord;
        }

        public String getFromLang() {
            return fromLang;
        }

        public String getToLang() {
            return toLang;
        }

        public List<SubEntriesBean> getEntries() {
            return entries;
        }

        public static class SubEntriesBean {
            private String queryWord;
            private List<PronouncesBean> pronounces;
            private List<PartOfSpeechesBean> partOfSpeeches;

            public String getQueryWord() {
                return queryWord;
            }

            public void setQueryWord(String queryWord) {
                this.queryWord = queryWord;
            }

            public List<PronouncesBean> getPronounces() {
                return pronounces;
            }

            public List<PartOfSpeechesBean> getPartOfSpeeches() {
                return partOfSpeeches;
            }

            public static class PronouncesBean {
                private int type;
                private String value;
                private String audioUrl;

                public int getType() {
                    return type;
                }

                public String getValue() {
                    return value;
                }

                public String getAudioUrl() {
                    return audioUrl;
                }
            }

            public static class PartOfSpeechesBean {
                private String typeString;
                private List<DefinitionsBean> definitions;

                public String getTypeString() {
                    return typeString;
                }

                public List<DefinitionsBean> getDefinitions() {
                    return definitions;
                }

                public static class DefinitionsBean {
                    private String value;

                    public String getValue() {
                        return value;
                    }
                }
            }
        }
    }
}
