/*
 * Opens the SQLite database of each user, named dict_user_ plus the user id, with 0 used when no
 * one is logged in. getInstance lazily creates one shared helper for the current account using
 * double-checked locking on a volatile field. A static account listener clears that field on login
 * or logout, so the next call opens the new user's file. getUnloginInstance keeps a separate
 * helper for the user-0 file.
 */
package com.quavivik.dict.framework.db.userdb;

import android.content.Context;

import com.quavivik.account.AccountManager;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.dict.framework.AppApplication;
import com.quavivik.dict.utils.FileUtils2;
import com.quavivik.dictuserdblib.DaoMaster;
import com.quavivik.dictuserdblib.PhoneMeElementDao;
import com.quavivik.dictuserdblib.PhoneMeExampleDao;
import com.quavivik.dictuserdblib.ReaderLogDao;

import org.greenrobot.greendao.database.Database;

/**
 * 用户数据库OpenDBHelper
 */
public class UserDbOpenDBHelper extends DaoMaster.DevOpenHelper {

    private static final String TAG = "UserDbOpenDBHelper";
    public static final String USER_DB_NAME = "dict_user_";
    /**
     * ReviewLogHelper uses this as the upper bound on values per IN clause when it splits large id
     * lists.
     */
    public static final int MAX_SQLITE_PARAM_LENGTH = 800;
    private static volatile UserDbOpenDBHelper sHelper, sUnloginHelper;

    private UserDbOpenDBHelper(Context context, long userID) {
        super(context, USER_DB_NAME + userID, null);
        AccountManager.getInstance().addListener(accountObserver);
    }

    private static com.quavivik.account.AccountManager.AccountListener accountObserver = new AccountManager.AccountListener() {
        @Override
        public void onLogin(UserInfo userInfo) {
            // This only drops the reference; the next getInstance call builds a helper for the new
            // account.
            sHelper = null;
        }

        @Override
        public void onLogout() {
            sHelper = null;
        }

        @Override
        public void onModifyAccount(UserInfo userInfo) {

        }
    };

    /**
     * 删除未登陆用户数据库
     */
    public static void deleteUnLoginUserDB() {

        // Deletes the user-0 database file under the same name the constructor builds.
        FileUtils2.deleteFile(AppApplication.appContext.getDatabasePath(USER_DB_NAME + 0));
    }

    public static UserDbOpenDBHelper getInstance() {
        if (sHelper == null) {
            synchronized (UserDbOpenDBHelper.class) {
                if (sHelper == null) {
                    if (AccountManager.getInstance().isLogin()) {
                        sHelper = new UserDbOpenDBHelper(AppApplication.appContext, AccountManager.getInstance().getUserInfo().getUserId());
                    } else {
                        sHelper = new UserDbOpenDBHelper(AppApplication.appContext, 0);
                    }
                }
            }
        }
        return sHelper;
    }

    /**
     * 获取未登陆用户数据库
     */
    public static UserDbOpenDBHelper getUnloginInstance() {
        if (sUnloginHelper == null) {
            synchronized (UserDbOpenDBHelper.class) {
                if (sUnloginHelper == null) {
                    sUnloginHelper = new UserDbOpenDBHelper(AppApplication.appContext, 0);
                }
            }
        }
        return sUnloginHelper;
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // Case 1 has no break, so an upgrade from version 1 creates the phoneme tables and then
        // the reader log table. An upgrade from version 2 creates only the reader log table, and
        // other versions do nothing. Not calling super skips DevOpenHelper's drop-and-recreate of
        // all tables, so existing rows are kept.
        switch (oldVersion) {
            case 1:
                PhoneMeElementDao.createTable(db, false);
                PhoneMeExampleDao.createTable(db, false);
            case 2:
                ReaderLogDao.createTable(db, true);
                break;
        }
    }
}
