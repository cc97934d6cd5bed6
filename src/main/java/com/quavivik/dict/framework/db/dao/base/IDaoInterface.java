/*
 * Declares the persistence operations the DAOs share for entity type T: single and batch create,
 * read, update and delete, insert-or-replace, reloading an entity, and binding to a database.
 */
package com.quavivik.dict.framework.db.dao.base;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.greendao.database.Database;

/**
 * 基础数据库操作接口
 * 
 * <T> 具体的对象类型
 * 
 */
public interface IDaoInterface<T> {

	public void add(T obj);

	public void delete(T obj);

	public void update(T obj);

	public T findById(Serializable id);

	public List<T> findAll();

	public void addBatch(T[] objs);

	public void deleteBatch(T[] objs);

	public void updateBatch(T[] objs);

	public void addBatch(List<T> objs);

	public void deleteBatch(List<T> objs);

	public void updateBatch(List<T> objs);

	public void saveOrUpdate(T obj);

	public void saveOrUpdateBatch(List<T> objs);

	public void saveOrUpdateBatch(T[] objs);

	public void setFilePath(String path);

	public String getFilePath();
	
	/**
	 * BasicGreenDao builds its session here, so this must be called before any data operation.
	 */
	public void setDataBase(Database db);
	
	public Database getDataBase();
	
	public void refresh(T obj);
	
}
