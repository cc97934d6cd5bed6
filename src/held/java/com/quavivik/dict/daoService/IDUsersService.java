package com.quavivik.dict.daoService;

import com.quavivik.dict.green.beans.DUsers;

import o.BaseService;

/**
 * 用户信息表Service
 * 
 */
public interface IDUsersService extends BaseService<DUsers> {

}
