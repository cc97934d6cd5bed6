/*
 * Source of word-book items of type T. It exposes the origin book id, the target data, the current
 * levels and languages, and a lookup of one item by position.
 */
package app.wordbook.callback;

import com.quavivik.wordbook.agent.HJRawWordLevel;

import java.util.List;

public interface WordBookDataSource<T> {
    public long getOriginBookId();
    public List<T> getTargetData();
    public List<HJRawWordLevel> getCurrentLevels();
    public List<String> getCurrentLangs();
    public T getItem(int position);
}
