/*
 * Frame model with no members of its own, extending BaseModel without a type argument.
 */
package com.quavivik.dict.ui.discovery.model.frame;

import com.quavivik.cshelf.data.model.BaseModel;

public class StudyToolModel extends BaseModel {
}
