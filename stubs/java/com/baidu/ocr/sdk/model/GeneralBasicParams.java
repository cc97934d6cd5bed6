/* Stand-in for the Baidu OCR SDK (vendor aar, not served): the cloud recognizer cannot be reached here; com.baidu.ocr.sdk.OCR says what it answers. */
package com.baidu.ocr.sdk.model;

import java.io.File;

public class GeneralBasicParams {
    private String languageType;
    private boolean detectDirection;
    private File imageFile;

    public void setLanguageType(String languageType) {
        this.languageType = languageType;
    }

    public void setDetectDirection(boolean detectDirection) {
        this.detectDirection = detectDirection;
    }

    public void setImageFile(File imageFile) {
        this.imageFile = imageFile;
    }
}
