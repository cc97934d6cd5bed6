package com.quavivik.cshelf.data.model;

/**
 * A frame whose elements swipe sideways.
 */
public class FrameSwiperModel extends BaseModel<BaseMetadata>
{
}
