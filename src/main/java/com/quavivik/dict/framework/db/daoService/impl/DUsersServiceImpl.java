/*
 * Binds the DUsers entity to the base DAO service by handing it the shared database helper,
 * fetched once when the instance is built.
 */
package com.quavivik.dict.framework.db.daoService.impl;

import com.quavivik.dict.framework.db.dao.OpenDBHelper;
import com.quavivik.dict.framework.db.daoService.base.BasicDaoService;
import com.quavivik.dict.greendaolib.DUsers;
import com.quavivik.dict.greendaolib.DaoMaster;

public class DUsersServiceImpl extends BasicDaoService<DUsers> {
    private final DaoMaster.OpenHelper mHelper = OpenDBHelper.getInstance();

	@Override
	protected DaoMaster.OpenHelper getDBHelper() {
		return mHelper;
	}
}
