package com.quavivik.dict.framework.http.RspModel;

import java.util.List;

/** The phonetics course as the server and assets/local/phone_me describe it: the phonemes, each
 * with groups of example words and phrases. */
public class PhoneMeRspModel {

    public static class PhoneMeList {
        private String id;
        private String name;
        private String skills;
        private int type;
        private int sort;
        private String audioUrl;
        private List<PhoneMeGroup> group;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getSkills() {
            return skills;
        }

        public int getType() {
            return type;
        }

        public int getSort() {
            return sort;
        }

        public String getAudioUrl() {
            return audioUrl;
        }

        public List<PhoneMeGroup> getGroup() {
            return group;
        }
    }

    public static class PhoneMeGroup {
        private String groupName;
        private List<PhoneMeGroupWord> words;
        private List<PhoneMeGroupPhrase> phrases;

        public String getGroupName() {
            return groupName;
        }

        public List<PhoneMeGroupWord> getWords() {
            return words;
        }

        public List<PhoneMeGroupPhrase> getPhrases() {
            return phrases;
        }
    }

    public static class PhoneMeGroupWord {
        private String id;
        private String text;
        private String url;

        public String getId() {
            return id;
        }

        public String getText() {
            return text;
        }

        public String getUrl() {
            return url;
        }
    }

    public static class PhoneMeGroupPhrase extends PhoneMeGroupWord {
    }
}
