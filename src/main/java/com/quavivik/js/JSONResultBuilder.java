package com.quavivik.js;

/**
 * Builds a bridge result ({"status", "message", "data"}) through {@link JsonResponseBuilder}.
 */
public class JSONResultBuilder {

    private final JsonResponseBuilder builder = JsonResponseBuilder.create();

    public static JSONResultBuilder create() {
        return new JSONResultBuilder();
    }

    public JSONResultBuilder code(int code) {
        builder.setStatus(code);
        return this;
    }

    public JSONResultBuilder message(String message) {
        builder.setMessage(message);
        return this;
    }

    public JSONResultBuilder data(String key, Object value) {
        builder.put(key, value);
        return this;
    }

    public String build() {
        return builder.toJson();
    }
}
