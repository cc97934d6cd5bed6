/*
 * Declares the DAO type for DUsers records, adding nothing to BaseDao.
 */
package com.quavivik.dict.dao;

import com.quavivik.dict.green.beans.DUsers;

import o.BaseDao;

public interface IDUsersDao extends BaseDao<DUsers>
{
}
