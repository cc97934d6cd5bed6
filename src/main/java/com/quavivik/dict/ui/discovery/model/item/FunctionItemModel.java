package com.quavivik.dict.ui.discovery.model.item;

import com.quavivik.cshelf.data.model.BaseElementDataItemMetadata;
import com.quavivik.cshelf.data.model.BaseModel;

/**
 * A function entry of the discovery shelf; its metadata may carry a red dot or tag to show on it.
 */
public class FunctionItemModel extends BaseModel<FunctionItemModel.FunctionMetadata>
{
    public static class FunctionMetadata extends BaseElementDataItemMetadata
    {
        private long id;

        private String content;

        private int type;

        private int position;

        private String showStartTime;

        private String showEndTime;

        private boolean clickDisappears;

        public long getId()
        {
            return id;
        }

        public String getContent()
        {
            return content;
        }

        public int getType()
        {
            return type;
        }

        public int getPosition()
        {
            return position;
        }

        public String getShowStartTime()
        {
            return showStartTime;
        }

        public String getShowEndTime()
        {
            return showEndTime;
        }

        public boolean isClickDisappears()
        {
            return clickDisappears;
        }
    }
}
