/*
 * Holds one review group: an id and the word models in that group. The no-argument constructor
 * gives id 0 and an empty ArrayList.
 */
package com.quavivik.dict.bean;

import com.quavivik.wordbook.db.table.RawWordTable;

import java.util.ArrayList;
import java.util.List;

/**
 * 复习计划组
 */
public class WordSelection {

    /**
     * 组id
     */
    private long id;

    /**
     * 指定组的important过的单词列表
     */
    private List<RawWordTable.DbWordModel> words;

    public WordSelection() {
        this(0, new ArrayList<>());
    }

    public WordSelection(long id, List<RawWordTable.DbWordModel> words) {
        this.id = id;
        // Stores the list as given, so the caller and this object share it.
        this.words = words;
    }

    public List<RawWordTable.DbWordModel> getWords() {
        return words;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public String toString() {
        // Joins the id and each word with underscores, ending in one; for example, id 3 with words
        // "a" and "b" gives "3_a_b_".
        StringBuilder wordBuilder = new StringBuilder();
        for (RawWordTable.DbWordModel model : words) {
            wordBuilder.append(model.getWord()).append("_");
        }
        return id + "_" + wordBuilder.toString();
    }
}
