/*
 * Reads and writes phoneme word rows in the current user's database through greenDAO. Each method
 * gets its DAO from a fresh session over whichever database UserDbOpenDBHelper.getInstance()
 * currently returns, so results follow the logged-in account. Callers can read the whole table
 * sorted by type and then sort order, read one row by phoneme id, or look up a list of scored
 * sub-words by name, with each score copied onto the returned entity.
 */
package com.quavivik.dict.framework.db.userdb;

import com.quavivik.dict.framework.http.RspModel.EvaluateRspModel;
import com.quavivik.dict.utils.CostLogUtil;
import com.quavivik.dictuserdblib.DaoMaster;
import com.quavivik.dictuserdblib.DaoSession;
import com.quavivik.dictuserdblib.PhoneMeElement;
import com.quavivik.dictuserdblib.PhoneMeElementDao;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.database.Database;

/**
 * Description: 音标单词Helper
 */
public class PhoneMeElementHelper {
    private static final String TAG = "PhoneMeElementHelper";
    
    /**
     * 获取表的操作类
     */
    private PhoneMeElementDao getGreenDao() {
        // A new DaoMaster and session are built on every call, so each call has its own identity
        // cache and sees a helper swapped in after a login or logout.
        Database db = UserDbOpenDBHelper.getInstance().getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        DaoSession daoSession = daoMaster.newSession();
        return daoSession.getPhoneMeElementDao();
    }
    
    /**
     * 插入或者替换音标单词
     */
    public void insertPhoneMeElements(List<PhoneMeElement> phoneMeElements) {
        if (phoneMeElements != null && phoneMeElements.size() != 0) {
            CostLogUtil.recordStart("insertPhoneMeElements");
            // All rows are written in one transaction, and a row whose key already exists is
            // replaced instead of raising a conflict.
            getGreenDao().insertOrReplaceInTx(phoneMeElements);
            CostLogUtil.stopTiming("insertPhoneMeElements");
        }
    }
    
    /**
     * 获取所有的音标单词
     *
     * @return 所有的音标单词
     */
    public List<PhoneMeElement> getAllPhoneMeElements() {
        CostLogUtil.recordStart("getAllPhoneMeElements");
        try {
            return getGreenDao().queryBuilder()
                    .orderAsc(PhoneMeElementDao.Properties.Type)
                    .orderAsc(PhoneMeElementDao.Properties.Sort)
                    .list();
        } finally {
            CostLogUtil.stopTiming("getAllPhoneMeElements");
        }
    }
    
    /**
     * 获取音标单词
     *
     * @param phonemeId 音标id
     * @return 指定的音标单词
     */
    public PhoneMeElement getPhoneMeElement(long phonemeId) {
        CostLogUtil.recordStart("getPhoneMeElement");
        try {
            // unique() returns null when no row has this phoneme id and throws if more than one
            // does.
            return getGreenDao().queryBuilder()
                    .where(PhoneMeElementDao.Properties.Phoneme_id
                            .eq(phonemeId))
                    .unique();
        } finally {
            CostLogUtil.stopTiming("getPhoneMeElement");
        }
    }
    
    /**
     * 获取指定范围的音标单词
     *
     * @param words 音标内容结合（单词和分数）
     * @return 指定范围的音标单词
     */
    public List<PhoneMeElement> getSpecifyPhoneMeElements(List<EvaluateRspModel.subWords> words) {
        CostLogUtil.recordStart("getSpecifyPhoneMeElements");
        // Null or empty input yields null, while input whose words all miss the table yields an
        // empty list, so callers must handle both.
        if (words == null || words.size() == 0) {
            CostLogUtil.stopTiming("getSpecifyPhoneMeElements");
            return null;
        }
        try {
            PhoneMeElementDao greenDao = getGreenDao();
            List<PhoneMeElement> phoneMeElements = new ArrayList<PhoneMeElement>();
            for (EvaluateRspModel.subWords subWord : words) {
                // Each sub-word gets its own entity object, so the same text can carry different scores.
                greenDao.detachAll();
                List<PhoneMeElement> queryDatas = greenDao.
                        queryBuilder()
                        .where(PhoneMeElementDao.Properties.Name
                                .eq(subWord.getSubText()))
                        .list();
                // Sub-words with no matching name are skipped, so the result can be shorter than
                // the input; when several rows share a name, only the first one listed is used.
                if (queryDatas != null && queryDatas.size() > 0) {
                    PhoneMeElement phonemeElement = queryDatas.get(0);
                    phonemeElement.setScore(subWord.getScore());
                    phoneMeElements.add(phonemeElement);
                }
            }
            return phoneMeElements;
        } finally {
            CostLogUtil.stopTiming("getSpecifyPhoneMeElements");
        }
    }
}
