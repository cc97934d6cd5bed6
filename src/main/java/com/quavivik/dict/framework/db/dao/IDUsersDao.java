/*
 * Data access contract for DUsers with only the generic IDaoInterface operations.
 */
package com.quavivik.dict.framework.db.dao;

import com.quavivik.dict.framework.db.dao.base.IDaoInterface;
import com.quavivik.dict.greendaolib.DUsers;

public interface IDUsersDao extends IDaoInterface<DUsers> {
}
