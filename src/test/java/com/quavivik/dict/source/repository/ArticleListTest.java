package com.quavivik.dict.source.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.quavivik.account.AccountManager;
import com.quavivik.backend.StandInBackend;
import com.quavivik.dict.framework.AppApplication;
import com.quavivik.dict.source.model.ArticleInfo;
import com.quavivik.dict.source.model.ArticleRspModel;
import com.quavivik.dict.utils.LANG_ENUM;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import callback.ListResultCallback;
import db.dao.ReaderLogRepository2;
import callback.ResultCallback;

@RunWith(RobolectricTestRunner.class)
public class ArticleListTest {
    @Rule
    public StandInBackend backend = new StandInBackend();

    /** Data: the reading list loads a page of articles in the chosen language and keeps them for the screen. */
    @Test
    public void articlesOfTheLanguageAreLoadedAndKept() throws Exception {
        AppApplication.started = false;
        ((AppApplication) RuntimeEnvironment.getApplication()).startApp();
        AtomicReference<Object> result = new AtomicReference<>();
        ArticleDataRepository.INSTANCE.loadArticleList(1, new ListResultCallback<List<ArticleInfo>>() {
            @Override public void onNewResult(List<ArticleInfo> list) { result.set(list); }
            @Override public void onFailure(Throwable e) { result.set(e == null ? "failed" : e); }
            @Override public void onNoMoreResult() { result.set("no more"); }
        }, LANG_ENUM.ENGLISH);
        for (int i = 0; i < 300 && result.get() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(30);
        }

        List<ArticleInfo> kept = ArticleDataRepository.INSTANCE.getCachedArticleList("en");
        assertEquals(String.valueOf(result.get()), kept, result.get());
        assertEquals(3, kept.size());
        assertEquals("An apple a day", kept.get(0).getTitle());
    }

    /** Reader: an article's text comes with the listed words found in it as keywords, and is kept for reading again. */
    @Test
    public void articleComesWithItsKeywordsAndIsKept() throws Exception {
        ((AppApplication) RuntimeEnvironment.getApplication()).startApp();
        AtomicReference<Object> result = new AtomicReference<>();
        ArticleDataRepository.INSTANCE.loadArticleDetail(101, new ResultCallback<ArticleRspModel.ArticleData>() {
            @Override public void onNewResult(ArticleRspModel.ArticleData article) { result.set(article); }
            @Override public void onFailure(Throwable e) { result.set(String.valueOf(e)); }
        });
        for (int i = 0; i < 300 && result.get() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(30);
        }

        ArticleRspModel.ArticleData article = (ArticleRspModel.ArticleData) result.get();
        assertEquals("I like an apple with my book.", article.getContents().get(0).getValue());
        assertEquals(3, article.getKeywords().size());
        assertEquals("苹果", article.getKeywords().get(0).getFirstExplan());
        assertEquals("An apple a day", ArticleDataRepository.INSTANCE.getCachedArticle(101).getTitle());
    }

    /** Reading log: a signed-in reader's minute on an article goes up to the server, whose totals replace the local log. */
    @Test
    public void readingLogIsUploaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ((AppApplication) app).startApp();
        StandInBackend.login(app, 1002);
        ReaderLogRepository.INSTANCE.setSessionWordCount(120);
        ReaderLogRepository.INSTANCE.setSessionStart(new Date(System.currentTimeMillis() - 60_000));
        ReaderLogRepository.INSTANCE.saveReadRecord(101);

        ReaderLogRepository.INSTANCE.uploadReadRecords();
        for (int i = 0; i < 300 && !new ReaderLogRepository2().loadAll().isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(30);
        }
        List<Long> read = ReaderLogRepository.INSTANCE.getLastReadRecord().getReadList();
        boolean uploaded = new ReaderLogRepository2().loadAll().isEmpty();
        AccountManager.getInstance().logout(app);

        assertTrue(uploaded);
        assertEquals(List.of(101L), read);
    }
}
