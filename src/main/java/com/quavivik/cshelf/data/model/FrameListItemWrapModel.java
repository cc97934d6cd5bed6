/*
 * Wraps one image element as a frame-list item model so it carries the FrameListModel metadata and
 * the frame-list item template.
 */
package com.quavivik.cshelf.data.model;

import common.Templates;

public class FrameListItemWrapModel extends BaseModel<FrameListModel.Metadata>
{

    private BaseElementImageModel<BaseElementDataItemMetadata> elementImageModel;


    /**
     * Sets the id, element and metadata as given, and always sets the template to the
     * FRAME_LIST_ITEM template, so every instance built here renders as a frame-list item.
     */
    public FrameListItemWrapModel(String id, BaseElementImageModel<BaseElementDataItemMetadata> elementModel, FrameListModel.Metadata metadata)
    {
        this.setId(id);
        this.setElementImageModel(elementModel);
        this.setMetadata(metadata);
        this.setTemplate(Templates.Type.FRAME_LIST_ITEM.getTemplate());
    }

    public BaseElementImageModel<BaseElementDataItemMetadata> getElementImageModel()
    {
        return elementImageModel;
    }

    public void setElementImageModel(BaseElementImageModel<BaseElementDataItemMetadata> elementImageModel)
    {
        this.elementImageModel = elementImageModel;
    }
}
