/*
 * Display model for one review group: its id, the latest update time in the group and the group's
 * word models, all set once in the constructor and read through getters.
 */
package com.quavivik.dict.bean;

import com.quavivik.wordbook.db.table.RawWordTable;

import java.util.List;

/**
 * 前端用来显示复习计划的实体类
 */
public class WordSelectionInfo {

    /**
     * 组id
     */
    private long id;

    /**
     * 组对应的最大的updateTime
     */
    private long updateTime;

    /**
     * 指定组的important过的单词列表
     */
    private List<RawWordTable.DbWordModel> words;

    public WordSelectionInfo(long id, long updateTime, List<RawWordTable.DbWordModel> words) {
        this.id = id;
        this.updateTime = updateTime;
        // The list is stored as passed, with no copy made here.
        this.words = words;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public List<RawWordTable.DbWordModel> getWords() {
        return words;
    }

    public long getId() {
        return id;
    }

    @Override
    public String toString() {
        // Joins fields with four underscores and words with one; for example, id 3, updateTime 100
        // and words "a" and "b" give "3____100____a_b_".
        StringBuilder builder = new StringBuilder();
        builder.append(id).append("____").append(updateTime).append("____");
        for (RawWordTable.DbWordModel model : words) {
            builder.append(model.getWord()).append("_");
        }
        return builder.toString();
    }
}
