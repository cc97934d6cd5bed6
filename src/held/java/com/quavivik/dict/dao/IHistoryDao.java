package com.quavivik.dict.dao;

import com.quavivik.dict.green.beans.History;

import java.util.List;

import o.BaseDao;

/**
 * 查词历史的dao接口
 **/
public interface IHistoryDao extends BaseDao<History>
{
    /**
     * <pre>
     * 根据词id查询历史。
     * </pre>
     * @param wordId
     *     词id
     * @param lexiconType
     *     词库类型
     * @return
     *      历史
     */
    History findById(String wordId, int lexiconType);
    /**
     * <pre>
     * 根据源语言和目标语言查询查词历史。
     * </pre>
     * @param parms
     *      查询参数
     * @return
     *      历史。
     */
    List<History> findByWhatToWhat(Integer ...parms);
}
