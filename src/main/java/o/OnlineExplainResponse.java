package o;

import java.util.List;

/**
 * A word's online explanation as the empty-result fragment reads it (lost package root): a code,
 * negative with its reason when the lookup failed, the explanation as html, and the entries,
 * senses and units found.
 */
public class OnlineExplainResponse {

    private int code;
    private String reason;
    private String html;
    private Data data;

    public int getCode() {
        return code;
    }

    public String getReason() {
        return reason;
    }

    public String getHtml() {
        return html;
    }

    public Data getData() {
        return data;
    }

    public static class Data {

        private List<Entry> entries;
        private List<Sense> senses;
        private List<Entry.Item.Detail.Part.Unit> units;

        public List<Entry> getEntries() {
            return entries;
        }

        public List<Sense> getSenses() {
            return senses;
        }

        public List<Entry.Item.Detail.Part.Unit> getUnits() {
            return units;
        }

        public static class Entry {

            private int type;
            private List<Item> items;

            public boolean hasType(int type) {
                return this.type == type;
            }

            public List<Item> getItems() {
                return items;
            }

            public static class Item {

                public static class Detail {

                    public static class Part {

                        public static class Unit {
                        }
                    }
                }
            }
        }

        public static class Sense {
        }
    }
}
