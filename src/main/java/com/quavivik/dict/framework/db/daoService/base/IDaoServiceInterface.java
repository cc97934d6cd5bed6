/*
 * Declares the contract of the services DaoServiceInterfaceFactory hands out. A service receives a
 * context and a DAO through setters and exposes that DAO. It offers lookup by id, listing, and
 * single or batch insert, save-or-update and delete for entities of type T.
 */
package com.quavivik.dict.framework.db.daoService.base;

import android.content.Context;

import com.quavivik.dict.framework.db.dao.base.IDaoInterface;

import java.io.Serializable;
import java.util.List;

public interface IDaoServiceInterface<T> {

    public void setContext(Context context);

    public void setDaoInterface(IDaoInterface<T> t);

    public IDaoInterface<T> getDaoInterface();

    public T findById(Serializable id);

    public List<T> findAll();

    public void add(T t);

    public void addBatch(List<T> list);

    public void saveOrUpdate(T t);

    public void saveOrUpdateBatch(List<T> list);

    public void deleteBatch(List<T> list);

    public void deleteBatch(T[] ts);

    public void delete(T t);

}
