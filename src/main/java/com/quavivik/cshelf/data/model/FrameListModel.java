package com.quavivik.cshelf.data.model;

/**
 * A frame that lists its elements one below the other.
 */
public class FrameListModel extends BaseModel<FrameListModel.Metadata>
{
    public static class Metadata extends BaseMetadata
    {
    }
}
