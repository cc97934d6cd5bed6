package com.quavivik.dict.greendaolib;

/**
 * Entity mapped to table "ARTICLE".
 */
public class Article {

    private Long id;

    public Article() {
    }

    public Article(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
