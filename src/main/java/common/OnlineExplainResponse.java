package common;

import java.util.List;

/**
 * A word's online explanation as the word info fragment reads it (lost package root): a code,
 * negative with a message when the lookup failed, and the explanation items with their details.
 */
public class OnlineExplainResponse {

    private int code;
    private String message;
    private ResponseData data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public ResponseData getData() {
        return data;
    }

    public static class ResponseData {

        private List<ExplainItem> items;

        public List<ExplainItem> getItems() {
            return items;
        }

        public static class ExplainItem {

            private List<ExplainDetail> details;

            public List<ExplainDetail> getDetails() {
                return details;
            }

            public static class ExplainDetail {
            }
        }
    }
}
