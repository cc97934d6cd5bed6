package com.quavivik.dict.green.beans;

/**
 * Entity mapped to table "LEXICON_UPDATE": the downloaded state of one incremental lexicon, keyed
 * by its name.
 */
public class LexiconUpdate {

    private String lexiconName;
    private Integer lexiconCurrentVer;
    private String lexiconSize;
    private String lexiconUpdateState;
    private String lexiconUrl;

    public LexiconUpdate() {
    }

    public LexiconUpdate(String lexiconName) {
        this.lexiconName = lexiconName;
    }

    public String getLexiconName() {
        return lexiconName;
    }

    public void setLexiconName(String lexiconName) {
        this.lexiconName = lexiconName;
    }

    public Integer getLexiconCurrentVer() {
        return lexiconCurrentVer;
    }

    public void setLexiconCurrentVer(Integer lexiconCurrentVer) {
        this.lexiconCurrentVer = lexiconCurrentVer;
    }

    public String getLexiconSize() {
        return lexiconSize;
    }

    public void setLexiconSize(String lexiconSize) {
        this.lexiconSize = lexiconSize;
    }

    public String getLexiconUpdateState() {
        return lexiconUpdateState;
    }

    public void setLexiconUpdateState(String lexiconUpdateState) {
        this.lexiconUpdateState = lexiconUpdateState;
    }

    public String getLexiconUrl() {
        return lexiconUrl;
    }

    public void setLexiconUrl(String lexiconUrl) {
        this.lexiconUrl = lexiconUrl;
    }
}
