/*
 * Stores badge state as JSON: the tab badge plus a map of wiped badges keyed by integer. persist
 * serializes this whole object, and the string constructor parses such a string and copies both
 * fields back.
 */
package com.quavivik.dict.ui.discovery.reddot;

import java.io.Serializable;
import java.util.Map;

import com.quavivik.dict.utils.JsonUtils;

import o.LogUtil;

public class DiscoveryRedDotRecord implements Serializable {

    private static final String LOG_TAG = "discovery_red_dot_record";

    public DiscoveryRedDot tabDot;
    public Map<Integer, DiscoveryRedDot> wipedRedDotMap;

    /**
     * If parsing throws, or yields null so that reading its fields throws, the failure is logged
     * with the input string and both fields stay null.
     */
    public DiscoveryRedDotRecord(final String snapshotString) {
        try {
            final DiscoveryRedDotRecord snapshot = JsonUtils.fromJson(snapshotString, DiscoveryRedDotRecord.class);
            tabDot = snapshot.tabDot;
            wipedRedDotMap = snapshot.wipedRedDotMap;
            LogUtil.log(LOG_TAG, "db str switch to snapshot class,success");

        } catch (Exception e) {
            LogUtil.log(LOG_TAG, "get Snapshot={0}, BUT failed={1}", snapshotString, e.getMessage());
        }
    }

    public DiscoveryRedDotRecord() {
    }

    public String persist() {
        return JsonUtils.toJson(this);
    }
}
