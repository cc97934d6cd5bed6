/*
 * Gson-mapped model of the study tool configuration. StudyToolLayout parses the loaded JSON into
 * it and hands the nested Config to its subclasses. The grid view reads the "study_tool" Group and
 * the horizontal row reads the "study_tool_h" Section. The getters return the stored lists
 * directly, so any change a layout makes to a list it reads is a change to the model itself.
 */
package com.quavivik.studytool.api;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StudyToolDoraemonBean implements Serializable {
    /**
     * Root key. If the JSON has no "config", this stays null and StudyToolLayout.loadConfig binds
     * nothing.
     */
    @SerializedName("config")
    private Config mConfig;

    public Config getConfig() {
        return mConfig;
    }

    public void setConfig(Config mConfig) {
        this.mConfig = mConfig;
    }

    public static class Config {
        /**
         * Read by StudyToolGrid.bindConfig, which uses its display flag and items.
         */
        @SerializedName("study_tool")
        private Group studyTool;
        /**
         * Read by StudyToolHorizontal.bindConfig.
         */
        @SerializedName("study_tool_h")
        private Section studyToolH;

        public Group getStudyTool() {
            return studyTool;
        }

        public Section getStudyToolH() {
            return studyToolH;
        }

        public void setStudyTool(Group studyTool) {
            this.studyTool = studyTool;
        }

        public void setStudyToolH(Section studyToolH) {
            this.studyToolH = studyToolH;
        }

        /**
         * Entry set for the three-cell horizontal row. Unlike Group entries, its items have no
         * subtitle.
         */
        public static class Section {
            @SerializedName("display")
            private boolean display;
            /**
             * Stays null until set or parsed. getItems returns this same list, and
             * StudyToolHorizontal pads it in place with copies of its first entry.
             */
            @SerializedName("items")
            private List<Item> items;

            public List<Item> getItems() {
                return items;
            }

            public boolean getDisplay() {
                return display;
            }

            public void setDisplay(boolean display) {
                this.display = display;
            }

            public void setItems(List<Item> items) {
                this.items = items;
            }

            public static class Item {
                @SerializedName("id")
                private String id;
                @SerializedName("name")
                private String name;
                @SerializedName("icon")
                private String icon;
                @SerializedName("scheme")
                private String scheme;
                @SerializedName("url")
                private String url;

                public String getIcon() {
                    return icon;
                }

                public String getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }

                public String getScheme() {
                    return scheme;
                }

                public String getUrl() {
                    return url;
                }

                public void setIcon(String icon) {
                    this.icon = icon;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public void setScheme(String scheme) {
                    this.scheme = scheme;
                }

                public void setUrl(String url) {
                    this.url = url;
                }
            }
        }

        /**
         * Entry set for the four-cell grid. Its items carry the same fields as Section.Item plus a
         * subtitle.
         */
        public static class Group {
            @SerializedName("display")
            private boolean display;
            /**
             * Starts as an empty list rather than null. The grid still rejects an empty list
             * through checkItemCount.
             */
            @SerializedName("items")
            private List<GroupItem> items = new ArrayList<>();

            public List<GroupItem> getItems() {
                return items;
            }

            public boolean getDisplay() {
                return display;
            }

            public void setDisplay(boolean display) {
                this.display = display;
            }

            public void setItems(List<GroupItem> items) {
                this.items = items;
            }

            /**
             * The layouts use name as the key in StudyToolHelper's per-view maps. If two entries
             * share a name, only the later cell stays mapped.
             */
            public static class GroupItem {
                @SerializedName("id")
                private String id;
                @SerializedName("subtitle")
                private String subtitle;
                @SerializedName("icon")
                private String icon;
                @SerializedName("scheme")
                private String scheme;
                @SerializedName("url")
                private String url;
                @SerializedName("name")
                private String name;

                public String getIcon() {
                    return icon;
                }

                public String getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }

                public String getScheme() {
                    return scheme;
                }

                public String getSubtitle() {
                    return subtitle;
                }

                public String getUrl() {
                    return url;
                }

                public void setIcon(String icon) {
                    this.icon = icon;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public void setScheme(String scheme) {
                    this.scheme = scheme;
                }

                public void setSubtitle(String subtitle) {
                    this.subtitle = subtitle;
                }

                public void setUrl(String url) {
                    this.url = url;
                }
            }
        }
    }
}
