/*
 * Empty model type that fixes BaseJsonModel's data type to ModelData for a given metadata type.
 */
package com.quavivik.cshelf.data.model;

import common.ModelData;

public class BaseModel<Metadata extends BaseMetadata> extends BaseJsonModel<Metadata, ModelData>
{
}
