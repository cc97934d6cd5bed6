package com.quavivik.cshelf.data.model;

/**
 * An image element of a frame.
 */
public class BaseElementImageModel<Metadata extends BaseMetadata> extends BaseModel<Metadata>
{
}
