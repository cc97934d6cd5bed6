package com.quavivik.cshelf.data.model;

/**
 * The shelf page as the backend sends it: page settings in the metadata, its frames in data.items.
 */
public class GalleryModel extends BaseModel<GalleryModel.Metadata>
{
    public static class Metadata extends BaseMetadata
    {
        private boolean loadmore;

        private boolean pullrefresh;

        /** Background colour as hex digits without "#". */
        private String background = "ffffff";

        public boolean isLoadmore()
        {
            return loadmore;
        }

        public boolean isPullrefresh()
        {
            return pullrefresh;
        }

        public String getBackground()
        {
            return background;
        }
    }
}
