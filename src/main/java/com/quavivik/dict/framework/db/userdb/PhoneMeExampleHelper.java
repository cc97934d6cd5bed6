/*
 * Writes phoneme example sentence rows into the current user's database in bulk.
 */
package com.quavivik.dict.framework.db.userdb;

import com.quavivik.dict.utils.CostLogUtil;
import com.quavivik.dictuserdblib.DaoMaster;
import com.quavivik.dictuserdblib.DaoSession;
import com.quavivik.dictuserdblib.PhoneMeExample;
import com.quavivik.dictuserdblib.PhoneMeExampleDao;

import java.util.List;

import org.greenrobot.greendao.database.Database;

/**
 * Description: 音标单词对应的例句的Helper
 */
public class PhoneMeExampleHelper {
    private static final String TAG = "PhoneMeElementHelper";
    
    /**
     * 获取表的操作类
     */
    private PhoneMeExampleDao getGreenDao() {
        Database db = UserDbOpenDBHelper.getInstance().getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        DaoSession daoSession = daoMaster.newSession();
        // The session is rebuilt on every call over the database that getInstance() returns at
        // that moment.
        return daoSession.getPhoneMeExampleDao();
    }
    
    /**
     * 插入或者替换音标单词对应的例句数据
     */
    public void insertPhoneMeExamples(List<PhoneMeExample> phoneMeExamples) {
        // Null or empty lists are ignored; otherwise one transaction inserts the rows and replaces
        // any with an existing key.
        if (phoneMeExamples != null && phoneMeExamples.size() != 0) {
            CostLogUtil.recordStart("insertPhoneMeExamples");
            getGreenDao().insertOrReplaceInTx(phoneMeExamples);
            CostLogUtil.stopTiming("insertPhoneMeExamples");
        }
    }
}
