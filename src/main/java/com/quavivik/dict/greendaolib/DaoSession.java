/*
 * Holds the seven DAOs that work on one database for one session. The constructor copies each
 * table's DaoConfig from the map built by DaoMaster and gives each copy an identity scope of the
 * requested type. It then builds each DAO on its copy and registers it under its entity class. The
 * copies stay in fields so clear can empty every scope, and the DAOs are handed out through
 * getters.
 */
package com.quavivik.dict.greendaolib;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the shared configurations; each carries its own identity scope, so
     * entities cached in one session are not returned by another.
     */
    private final DaoConfig articleDaoConfig;
    private final DaoConfig dUsersDaoConfig;
    private final DaoConfig historyDaoConfig;
    private final DaoConfig hjRawWordDaoConfig;
    private final DaoConfig lexiconDownloadDaoConfig;
    private final DaoConfig lockScreenWordDaoConfig;
    private final DaoConfig translationHistoryDaoConfig;

    private final ArticleDao articleDao;
    private final DUsersDao dUsersDao;
    private final HistoryDao historyDao;
    private final HjRawWordDao hjRawWordDao;
    private final LexiconDownloadDao lexiconDownloadDao;
    private final LockScreenWordDao lockScreenWordDao;
    private final TranslationHistoryDao translationHistoryDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Cloning leaves the shared map's config untouched, so two sessions opened with different
        // scope types keep separate caches; every DAO class must be in the map or get returns null
        // and this line throws.
        articleDaoConfig = daoConfigMap.get(ArticleDao.class).clone();
        articleDaoConfig.initIdentityScope(type);

        dUsersDaoConfig = daoConfigMap.get(DUsersDao.class).clone();
        dUsersDaoConfig.initIdentityScope(type);

        historyDaoConfig = daoConfigMap.get(HistoryDao.class).clone();
        historyDaoConfig.initIdentityScope(type);

        hjRawWordDaoConfig = daoConfigMap.get(HjRawWordDao.class).clone();
        hjRawWordDaoConfig.initIdentityScope(type);

        lexiconDownloadDaoConfig = daoConfigMap.get(LexiconDownloadDao.class).clone();
        lexiconDownloadDaoConfig.initIdentityScope(type);

        lockScreenWordDaoConfig = daoConfigMap.get(LockScreenWordDao.class).clone();
        lockScreenWordDaoConfig.initIdentityScope(type);

        translationHistoryDaoConfig = daoConfigMap.get(TranslationHistoryDao.class).clone();
        translationHistoryDaoConfig.initIdentityScope(type);

        // DAOs are built only after every config copy has its scope, and each receives this
        // session.
        articleDao = new ArticleDao(articleDaoConfig, this);
        dUsersDao = new DUsersDao(dUsersDaoConfig, this);
        historyDao = new HistoryDao(historyDaoConfig, this);
        hjRawWordDao = new HjRawWordDao(hjRawWordDaoConfig, this);
        lexiconDownloadDao = new LexiconDownloadDao(lexiconDownloadDaoConfig, this);
        lockScreenWordDao = new LockScreenWordDao(lockScreenWordDaoConfig, this);
        translationHistoryDao = new TranslationHistoryDao(translationHistoryDaoConfig, this);

        // Keys are entity classes rather than DAO classes, so generic session calls such as
        // insert(entity) find the DAO from the entity's runtime class.
        registerDao(Article.class, articleDao);
        registerDao(DUsers.class, dUsersDao);
        registerDao(History.class, historyDao);
        registerDao(HjRawWord.class, hjRawWordDao);
        registerDao(LexiconDownload.class, lexiconDownloadDao);
        registerDao(LockScreenWord.class, lockScreenWordDao);
        registerDao(TranslationHistory.class, translationHistoryDao);
    }
    
    /**
     * Empties every identity scope so later loads read rows again instead of returning cached
     * objects; entities already held by callers keep their current values.
     */
    public void clear() {
        articleDaoConfig.clearIdentityScope();
        dUsersDaoConfig.clearIdentityScope();
        historyDaoConfig.clearIdentityScope();
        hjRawWordDaoConfig.clearIdentityScope();
        lexiconDownloadDaoConfig.clearIdentityScope();
        lockScreenWordDaoConfig.clearIdentityScope();
        translationHistoryDaoConfig.clearIdentityScope();
    }

    public ArticleDao getArticleDao() {
        return articleDao;
    }

    public DUsersDao getDUsersDao() {
        return dUsersDao;
    }

    public HistoryDao getHistoryDao() {
        return historyDao;
    }

    public HjRawWordDao getHjRawWordDao() {
        return hjRawWordDao;
    }

    public LexiconDownloadDao getLexiconDownloadDao() {
        return lexiconDownloadDao;
    }

    public LockScreenWordDao getLockScreenWordDao() {
        return lockScreenWordDao;
    }

    public TranslationHistoryDao getTranslationHistoryDao() {
        return translationHistoryDao;
    }

}
