/*
 * Holds one discovery badge: its id, content, type code, position code, display window and click
 * behaviour. fromResult fills it from a server response, and fromItemModel fills it from a
 * function item's metadata. Both methods turn a missing start or end time into an open bound.
 * Callers use the position and type predicates and isInValidTerm to decide where a badge goes and
 * whether it is drawn now.
 */
package com.quavivik.dict.ui.discovery.reddot;

import android.text.TextUtils;

import com.quavivik.dict.framework.http.RspModel.DiscoveryRedDotModel;
import com.quavivik.dict.ui.discovery.model.item.FunctionItemModel;
import com.quavivik.wordbook.utils.TimeUtil;

import java.io.Serializable;

public class DiscoveryRedDot implements Serializable {

    /**
     * Position code 1 means tab and 2 means business; type code 1 means dot and 2 means tag. Any
     * other value fails all four predicates.
     */
    private static final int POS_TAB = 1;
    private static final int POS_BUSINESS = 2;
    private static final int TYPE_DOT = 1;
    private static final int TYPE_TAG = 2;

    public DiscoveryRedDot() {
    }

    public DiscoveryRedDot(DiscoveryRedDotModel.DiscoveryRedDotData data) {
        this();
        fromResult(data);
    }

    public int id;
    public long showStartTime;
    public long showEndTime;
    public String content;
    public boolean clickDisappears;
    public int type;
    /**
     * Neither fill method touches this flag, so it keeps its value when the badge is filled again.
     */
    public boolean isWiped = false;
    public int position;

    public void fromResult(final DiscoveryRedDotModel.DiscoveryRedDotData result) {
        if (result == null) {
            return;
        }

        id = result.id;
        type = result.type;
        clickDisappears = result.clickDisappears;
        content = result.content;

        // An empty start time becomes Long.MIN_VALUE, so the badge counts as already started;
        // empty start and end times together give a window that is open on both sides.
        if (TextUtils.isEmpty(result.showStartTime))
            showStartTime = Long.MIN_VALUE;
        else
            showStartTime = TimeUtil.cvtRemote2Local(result.showStartTime);

        if (TextUtils.isEmpty(result.showEndTime)) {
            showEndTime = Long.MAX_VALUE;
        } else {
            showEndTime = TimeUtil.cvtRemote2Local(result.showEndTime);
        }

        position = result.position;
    }

    public void fromItemModel(FunctionItemModel.FunctionMetadata md) {
        // Metadata with a zero id, type or position is rejected as a whole, and every field is
        // left unchanged.
        if (md == null || md.getId() == 0 || md.getType() == 0 || md.getPosition() == 0) {
            return;
        }
        id = (int) md.getId();
        content = md.getContent();
        type = md.getType();
        position = md.getPosition();

        if (TextUtils.isEmpty(md.getShowStartTime()))
            showStartTime = Long.MIN_VALUE;
        else
            showStartTime = TimeUtil.cvtRemote2Local(md.getShowStartTime());

        if (TextUtils.isEmpty(md.getShowEndTime())) {
            showEndTime = Long.MAX_VALUE;
        } else {
            showEndTime = TimeUtil.cvtRemote2Local(md.getShowEndTime());
        }

        clickDisappears = md.isClickDisappears();
    }

    public boolean posIsTab() {
        return POS_TAB == position;
    }

    public boolean posIsBusiness() {
        return POS_BUSINESS == position;
    }

    public boolean typeIsDot() {
        return TYPE_DOT == type;
    }

    public boolean typeIsTag() {
        return TYPE_TAG == type;
    }

    /**
     * Both bounds are exclusive. With the open bounds Long.MIN_VALUE and Long.MAX_VALUE the result
     * is true at any moment, while a start time equal to the current millisecond gives false.
     */
    public boolean isInValidTerm() {
        return showStartTime < System.currentTimeMillis() && showEndTime > System.currentTimeMillis();
    }

}
