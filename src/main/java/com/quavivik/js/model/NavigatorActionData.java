package com.quavivik.js.model;

import com.quavivik.js.BaseJSModelData;
import java.util.List;

/** Arguments of an HJApp bridge call, parsed from its JSON. */
public class NavigatorActionData implements BaseJSModelData {

    private List<NavigatorInfo> navigatorInfoList;
    private List<List<NavigatorInfo>> newActionList;

    public List<NavigatorInfo> getNavigatorInfoList() {
        return navigatorInfoList;
    }

    public List<List<NavigatorInfo>> getNewActionList() {
        return newActionList;
    }
}
