/*
 * Holds one DAO per table for a single greenDAO session, built from the config map that DaoMaster
 * fills. The constructor clones each shared DaoConfig and sets up its identity scope. It creates
 * the DAO on that clone and registers the DAO under its entity class, so the base session can
 * route generic calls by entity type. Callers get the typed DAOs through the getters, and clear
 * empties every entity cache.
 */
package com.quavivik.dictuserdblib;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    /**
     * These are per-session copies, so each session's identity scope, its entity cache, is
     * separate from other sessions.
     */
    private final DaoConfig phoneMeElementDaoConfig;
    private final DaoConfig phoneMeExampleDaoConfig;
    private final DaoConfig readerLogDaoConfig;
    private final DaoConfig reviewConfigDaoConfig;
    private final DaoConfig reviewLogDaoConfig;
    private final DaoConfig reviewWordDaoConfig;

    private final PhoneMeElementDao phoneMeElementDao;
    private final PhoneMeExampleDao phoneMeExampleDao;
    private final ReaderLogDao readerLogDao;
    private final ReviewConfigDao reviewConfigDao;
    private final ReviewLogDao reviewLogDao;
    private final ReviewWordDao reviewWordDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps the master's config unchanged. The map must hold all six DAO classes, as
        // DaoMaster's constructor provides.
        phoneMeElementDaoConfig = daoConfigMap.get(PhoneMeElementDao.class).clone();
        phoneMeElementDaoConfig.initIdentityScope(type);

        phoneMeExampleDaoConfig = daoConfigMap.get(PhoneMeExampleDao.class).clone();
        phoneMeExampleDaoConfig.initIdentityScope(type);

        readerLogDaoConfig = daoConfigMap.get(ReaderLogDao.class).clone();
        readerLogDaoConfig.initIdentityScope(type);

        reviewConfigDaoConfig = daoConfigMap.get(ReviewConfigDao.class).clone();
        reviewConfigDaoConfig.initIdentityScope(type);

        reviewLogDaoConfig = daoConfigMap.get(ReviewLogDao.class).clone();
        reviewLogDaoConfig.initIdentityScope(type);

        reviewWordDaoConfig = daoConfigMap.get(ReviewWordDao.class).clone();
        reviewWordDaoConfig.initIdentityScope(type);

        // Each DAO gets its own config and this session, which it can attach to the entities it
        // loads.
        phoneMeElementDao = new PhoneMeElementDao(phoneMeElementDaoConfig, this);
        phoneMeExampleDao = new PhoneMeExampleDao(phoneMeExampleDaoConfig, this);
        readerLogDao = new ReaderLogDao(readerLogDaoConfig, this);
        reviewConfigDao = new ReviewConfigDao(reviewConfigDaoConfig, this);
        reviewLogDao = new ReviewLogDao(reviewLogDaoConfig, this);
        reviewWordDao = new ReviewWordDao(reviewWordDaoConfig, this);

        // Maps each entity class to its DAO for the base session's generic insert, load and delete
        // calls.
        registerDao(PhoneMeElement.class, phoneMeElementDao);
        registerDao(PhoneMeExample.class, phoneMeExampleDao);
        registerDao(ReaderLog.class, readerLogDao);
        registerDao(ReviewConfig.class, reviewConfigDao);
        registerDao(ReviewLog.class, reviewLogDao);
        registerDao(ReviewWord.class, reviewWordDao);
    }

    /**
     * Empties each cached entity map; the next query reads rows from the database again.
     */
    public void clear() {
        phoneMeElementDaoConfig.clearIdentityScope();
        phoneMeExampleDaoConfig.clearIdentityScope();
        readerLogDaoConfig.clearIdentityScope();
        reviewConfigDaoConfig.clearIdentityScope();
        reviewLogDaoConfig.clearIdentityScope();
        reviewWordDaoConfig.clearIdentityScope();
    }

    public PhoneMeElementDao getPhoneMeElementDao() {
        return phoneMeElementDao;
    }

    public PhoneMeExampleDao getPhoneMeExampleDao() {
        return phoneMeExampleDao;
    }

    public ReaderLogDao getReaderLogDao() {
        return readerLogDao;
    }

    public ReviewConfigDao getReviewConfigDao() {
        return reviewConfigDao;
    }

    public ReviewLogDao getReviewLogDao() {
        return reviewLogDao;
    }

    public ReviewWordDao getReviewWordDao() {
        return reviewWordDao;
    }

}
