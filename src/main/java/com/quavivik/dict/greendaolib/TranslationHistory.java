package com.quavivik.dict.greendaolib;

/**
 * Entity mapped to table "TRANSLATION_HISTORY".
 */
public class TranslationHistory {

    private Long id;
    private String langFrom;
    private String langTo;
    private String text;
    private java.util.Date time;
    private String translation;
    private String pronounce;
    private String diglossia;

    public TranslationHistory() {
    }

    public TranslationHistory(Long id, String langFrom, String langTo, String text, java.util.Date time, String translation, String pronounce, String diglossia) {
        this.id = id;
        this.langFrom = langFrom;
        this.langTo = langTo;
        this.text = text;
        this.time = time;
        this.translation = translation;
        this.pronounce = pronounce;
        this.diglossia = diglossia;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getLangFrom() {
        return langFrom;
    }

    public void setLangFrom(String langFrom) {
        this.langFrom = langFrom;
    }

    public String getLangTo() {
        return langTo;
    }

    public void setLangTo(String langTo) {
        this.langTo = langTo;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public java.util.Date getTime() {
        return time;
    }

    public void setTime(java.util.Date time) {
        this.time = time;
    }

    public String getTranslation() {
        return translation;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }

    public String getPronounce() {
        return pronounce;
    }

    public void setPronounce(String pronounce) {
        this.pronounce = pronounce;
    }

    public String getDiglossia() {
        return diglossia;
    }

    public void setDiglossia(String diglossia) {
        this.diglossia = diglossia;
    }

}
