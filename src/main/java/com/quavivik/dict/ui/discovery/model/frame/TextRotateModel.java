/*
 * Frame model that binds BaseModel to the plain element metadata type, with no members of its own.
 */
package com.quavivik.dict.ui.discovery.model.frame;

import com.quavivik.cshelf.data.model.BaseElementDataItemMetadata;
import com.quavivik.cshelf.data.model.BaseModel;

public class TextRotateModel extends BaseModel<BaseElementDataItemMetadata> {
}
