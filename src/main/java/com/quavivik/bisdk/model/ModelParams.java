/*
 * Holds a string map filled through a builder. build hands the builder's own map to the new
 * object, so later put or putEntry calls on that builder, and changes made through getParams, show
 * in the built object.
 */
package com.quavivik.bisdk.model;

import java.util.HashMap;

/**
 * 参数构建器，用于扩展参数
 *
 */
@Deprecated
public class ModelParams {

    private final HashMap<String, String> params;

    private ModelParams(ModelParamsBuilder builder) {
        this.params = builder.params;
    }

    public static ModelParamsBuilder builder() {
        return new ModelParamsBuilder();
    }

    public HashMap<String, String> getParams() {
        return params;
    }

    public static class ModelParamsBuilder {
        private HashMap<String, String> params = new HashMap<>();

        /**
         * put and putEntry do the same thing; a repeated key keeps the last value.
         */
        public ModelParamsBuilder put(String key, String value) {
            params.put(key, value);
            return this;
        }

        public ModelParams build() {
            return new ModelParams(this);
        }

        public ModelParamsBuilder putEntry(String key, String value) {
            params.put(key, value);
            return this;
        }


        /**
         * Replaces the builder's map with the caller's map, so entries set before are dropped. The
         * caller's map becomes the one the built object holds.
         */
        public ModelParamsBuilder setParams(HashMap<String, String> params) {
            this.params = params;
            return this;
        }
    }
}
