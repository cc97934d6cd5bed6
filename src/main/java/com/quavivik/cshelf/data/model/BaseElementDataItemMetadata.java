package com.quavivik.cshelf.data.model;

/**
 * Metadata of one element (an item inside a frame).
 */
public class BaseElementDataItemMetadata extends BaseMetadata
{
}
