package com.quavivik.dict.ui.discovery;

import static org.junit.Assert.assertEquals;

import com.quavivik.dict.framework.AppApplication;
import com.quavivik.dict.source.model.ArticleInfo;
import com.quavivik.dict.utils.LANG_ENUM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The English reading list keeps every article when newer ones arrive on top. */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryReadAdapterTest {

    private static List<ArticleInfo> articles(long from, int count) {
        List<ArticleInfo> list = new ArrayList<>();
        for (long id = from; id < from + count; id++) {
            ArticleInfo article = new ArticleInfo();
            article.setId(id);
            list.add(article);
        }
        return list;
    }

    @Test
    public void newerArticlesOnTopKeepTheLoadedPages() {
        ((AppApplication) RuntimeEnvironment.getApplication()).startApp();
        DiscoveryReadAdapter adapter = new DiscoveryReadAdapter();
        adapter.addArticles(LANG_ENUM.ENGLISH, articles(1, 2), true);
        adapter.addArticles(LANG_ENUM.ENGLISH, articles(3, 10), false);
        adapter.addArticles(LANG_ENUM.ENGLISH, articles(100, 1), true);

        int shown = 0;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItemViewType(i) == DiscoveryReadAdapter.TYPE_ARTICLE) {
                shown++;
            }
        }
        assertEquals(13, shown);
    }
}
