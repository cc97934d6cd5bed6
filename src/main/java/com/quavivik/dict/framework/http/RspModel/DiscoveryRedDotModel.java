/*
 * Response model whose payload describes one red-dot badge: an id, a show window as start and end
 * strings, text content, position, type and a clickDisappears flag.
 */
package com.quavivik.dict.framework.http.RspModel;

import com.quavivik.dict.framework.http.BaseRspModel;

public class DiscoveryRedDotModel extends BaseRspModel<DiscoveryRedDotModel.DiscoveryRedDotData> {

    public static class DiscoveryRedDotData {
        public int id;
        public String showStartTime;
        public String showEndTime;
        public boolean clickDisappears;
        public String content;
        public int position;
        public int type;
    }

}
