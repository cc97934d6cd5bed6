package com.quavivik.wordbook.agent.callback;

import java.util.List;

/**
 * 获取学习语言
 */
public interface ILoadWordLangsCallback {

    /**
     * 
     * @param languages 语言
     */
    void loadLangsCallback(List<String> languages);
}
