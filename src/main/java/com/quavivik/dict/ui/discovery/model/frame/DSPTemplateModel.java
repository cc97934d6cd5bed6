/*
 * Model for a template frame whose item metadata adds a single string, dspId, to the shared
 * element metadata; everything else comes from BaseModel.
 */
package com.quavivik.dict.ui.discovery.model.frame;

import com.quavivik.cshelf.data.model.BaseElementDataItemMetadata;
import com.quavivik.cshelf.data.model.BaseModel;

public class DSPTemplateModel extends BaseModel<DSPTemplateModel.DSPTemplateMetaData> {

    public static class DSPTemplateMetaData extends BaseElementDataItemMetadata {
        private String dspId;

        public String getDspId() {
            return dspId;
        }

        public void setDspId(String dspId) {
            this.dspId = dspId;
        }
    }
}
