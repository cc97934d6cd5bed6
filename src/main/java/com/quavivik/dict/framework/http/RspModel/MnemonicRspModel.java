package com.quavivik.dict.framework.http.RspModel;

import com.quavivik.dict.framework.http.BaseRspModel;

import java.util.List;

/** A word root, prefix or suffix with the words built on it. */
public class MnemonicRspModel extends BaseRspModel<MnemonicRspModel.MnemonicModel> {

    public static class MnemonicModel {
        private int mnemonicID;
        private String title;
        private String typeCode;
        private String desc;
        private List<MnemonicItems> mnemonicItems;
        private List<Words> words;

        public int getMnemonicID() {
            return mnemonicID;
        }

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        public List<MnemonicItems> getMnemonicItems() {
            return mnemonicItems;
        }

        public List<Words> getWords() {
            return words;
        }

        /** The label of the type code, as Mnemonic gives it: empty for an unknown code. */
        public String getNameByTypeCode() {
            Mnemonic mnemonic = new Mnemonic();
            mnemonic.setTypeCode(typeCode);
            return mnemonic.getNameByTypeCode();
        }

        /** The label's first character (前, 词, 后), or empty. */
        public String getShortNameByTypeCode() {
            String name = getNameByTypeCode();
            return name.isEmpty() ? name : name.substring(0, 1);
        }

        public static class MnemonicItems {
            private String title;

            public String getTitle() {
                return title;
            }
        }

        public static class Words {
            private String wordText;
            private List<Definitions> definitions;
            private List<Tags> tags;

            public String getWordText() {
                return wordText;
            }

            public List<Definitions> getDefinitions() {
                return definitions;
            }

            public List<Tags> getTags() {
                return tags;
            }

            public static class Definitions {
                private String value;

                public String getValue() {
                    return value;
                }
            }

            public static class Tags {
                private String value;

                public String getValue() {
                    return value;
                }
            }
        }
    }
}
