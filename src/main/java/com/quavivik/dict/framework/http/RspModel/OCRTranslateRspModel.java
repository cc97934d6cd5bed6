package com.quavivik.dict.framework.http.RspModel;

import com.quavivik.dict.framework.http.BaseRspModel;

import java.util.List;

/** The text recognised in a photo, as a whole and line by line with each line's translation. */
public class OCRTranslateRspModel extends BaseRspModel<OCRTranslateRspModel.OCRTranslateModel> {

    public static class OCRTranslateModel {
        public String source;
        private List<OriginalText> group;

        public List<OriginalText> getGroup() {
            return group;
        }
    }

    public static class OriginalText {
        private String originalText;
        private String translationText;

        public String getOriginalText() {
            return originalText;
        }

        public void setOriginalText(String originalText) {
            this.originalText = originalText;
        }

        public String getTranslationText() {
            return translationText;
        }

        public void setTranslationText(String translationText) {
            this.translationText = translationText;
        }
    }
}
