package com.quavivik.framework.account;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.common.util.JsonUtils;
import com.quavivik.framework.app.AppConfig;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用账号的管理类（即一个应用内测登录的用户账号）
 *
 * @param <USERINFO>
 */
public abstract class AccountManager<USERINFO extends AccountUserInfo>
{
    /**
     * 日志TAG
     */
    private static final String TAG = "AccountManager";
    
    /**
     * 用户信息存储的key
     */
    private static final String USER_INFO_KEY = "accountmanager_userinfo";
    
    /**
     * 最近登陆用户列表的key
     */
    private static final String USER_NAME_LIST_KEY = "accountmanager_user_name_list";
    
    /**
     * USER_INFO_KEY默认值
     */
    private static final String DEFAULT_VALUE = null;
    
    /**
     * 最大登录用户累计默认存储数量
     */
    private static final int DEFAULT_MAX_RECENT = 5;
    
    /**
     * 登陆用户的事件接收器，通过{@link #addListener(AccountListener)}添加为自己的。
     */
    private List<AccountListener<USERINFO>> listeners = new ArrayList<AccountListener<USERINFO>>();
    
    /**
     * 最多保留的最大登陆用户数
     */
    private int maxRecentUsers = DEFAULT_MAX_RECENT;
    
    /**
     * 当前用户信息
     */
    private USERINFO currentUser;
    
    /**
     * APP环境上下文
     */
    private Context context = AppConfig.getInstance().getContext();
    
    /**
     * 构建一个账户管理的实体
     *
     * @param dataClass 当前帐号的用户信息，对应json解析的类。详细实体参考{@link AccountUserInfo}
     */
    @SuppressWarnings("unchecked")
    protected AccountManager(Class<USERINFO> dataClass)
    {
        // Restores the user written by saveCurrentUser. With nothing stored the lookup yields
        // null.
        String obj = PreferenceHelper.getInstance(context)
                .getString(USER_INFO_KEY, DEFAULT_VALUE);
        currentUser = (USERINFO) JsonUtils.fromJson(obj, dataClass);
    }
    
    /**
     * 保存当前用户信息
     */
    private void saveCurrentUser()
    {
        // Stored under USER_INFO_KEY and read back by the constructor on the next start.
        String value = JsonUtils.toJson(currentUser);
        PreferenceHelper.getInstance(context).putString(USER_INFO_KEY, value);
    }
    
    /**
     * 添加一个最近登录用户，并存入存储器，(存储器这边默认为5个) 如果超过最大存储量，则删除最早的用户<br>
     * 使用{@link #setMaxRecentUsers(int)}来设置用户存储量
     *
     * @param userName 需要记录的用户名
     */
    public void addRecentUserName(String userName)
    {
        // Null when nothing has been stored yet.
        List<String> userNames = getRecentUserNames();
        if (null == userNames)
        {
            userNames = new ArrayList<String>();
        }
        
        // A repeated name moves to the end, so the list runs from oldest to newest.
        if (userNames.contains(userName))
        {
            // 如果已经存在，删除之前的，
            // 将其放到最后面
            userNames.remove(userName);
        }
        userNames.add(userName);
        // Removes the oldest entries until the list fits the limit. With the default of 5, adding
        // a sixth name drops the one at index 0.
        while (userNames.size() > maxRecentUsers)
        {
            userNames.remove(0);
        }
        
        String value = JsonUtils.toJson(userNames);
        PreferenceHelper.getInstance(context).putString(USER_NAME_LIST_KEY,
                value);
    }
    
    /**
     * Check if the current login user is valid and the token is effective.
     *
     * @param context The android context.
     * @return
     */
    public abstract boolean isAccountValid(Context context);
    
    /**
     * 清除当前已设置的监听器
     *
     * @see #addListener(AccountListener)
     */
    public void clearListeners()
    {
        listeners.clear();
    }
    
    /**
     * 获取这批的最近存储登录的用户列表
     *
     * @return 返回用户的名称列表（通过{@link #addRecentUserName(String)}添加的用户名）
     */
    @SuppressWarnings("unchecked")
    public List<String> getRecentUserNames()
    {
        // Returns null, not an empty list, when nothing is stored, so callers must check.
        String value = PreferenceHelper.getInstance(context).getString(
                USER_NAME_LIST_KEY, "");
        if (TextUtils.isEmpty(value))
        {
            return null;
        }
        else
        {
            // The TypeToken keeps the String element type that a plain class literal would lose.
            Type type = new TypeToken<ArrayList<String>>() {}.getType();
            return (List<String>) JsonUtils.fromJsonType(value, type);
        }
    }
    
    /**
     * 获取当前账号session过期的时间
     *
     * @return
     */
    public abstract long getSessionTimeout();
    
    /**
     * 获取当前登录用户的信息
     * 
     * @return
     */
    public USERINFO getCurrentUser()
    {
        return currentUser;
    }
    
    /**
     * 获取帐号类型，你可以通过此类型来区分其他类型的账号
     *
     * @return 返回你对应的账号类型
     */
    public abstract String getAccountType();
    
    /**
     * 获取当前用户登录名称
     * 
     * @return
     */
    public abstract String getAccountName();
    
    /**
     * 当前是否有用户登录
     * 
     * @return
     */
    public abstract boolean isLoggedIn();
    
    /**
     * 检测当前用户是否已登陆
     *
     * @param userId 用户的id
     * @return
     */
    public abstract boolean checkUserValid(long userId);
    
    /**
     * 登录
     *
     * @param userInfo
     */
    public void login(USERINFO userInfo)
    {
        // userInfo must not be null, since its id and token are read below. Listeners run before
        // the user is saved and before AppConfig is updated, so during onLogin AppConfig still
        // holds the previous values.
        currentUser = userInfo;
        // Listeners must not add or remove listeners inside a callback. The for-each over the
        // ArrayList would throw ConcurrentModificationException.
        for (AccountListener<USERINFO> listener : listeners)
        {
            listener.onLogin(currentUser);
        }
        saveCurrentUser();
        AppConfig.getInstance().setUserId(currentUser.getUserId());
        AppConfig.getInstance().setAccessToken(currentUser.getToken());
    }
    
    /**
     * 注销，并通知所有的监听器
     */
    public void logout()
    {
        // Listeners run before the stored user is removed and AppConfig is reset.
        currentUser = null;
        for (AccountListener<USERINFO> listener : listeners)
        {
            listener.onLogout();
        }
        PreferenceHelper.getInstance(context).remove(USER_INFO_KEY);
        AppConfig.getInstance().setUserId(0);
        AppConfig.getInstance().setAccessToken(null);
    }
    
    /**
     * 当用户信息改变时，在通知监听器之前调用
     * @param previous 当前的用户信息
     * @param current 新的用户信息
     */
    protected abstract void onUserChanged(USERINFO previous, USERINFO current);
    
    /**
     * 添加用户监听器，监听用户登陆、注销、个人信息更新等事件<br>
     * 添加的监听器将在{@link #login(USERINFO)}、{@link #updateUser(USERINFO)}以及{@link #logout()}时回调<br>
     * 监听器可以通过{@link #removeListener(AccountListener)}、{@link #clearListeners()}一次性清除
     *
     * @param listener
     */
    public void addListener(AccountListener<USERINFO> listener)
    {
        // Null and already-registered listeners are ignored, compared with equals.
        if (listener != null && !this.listeners.contains(listener))
        {
            this.listeners.add(listener);
        }
    }
    
    /**
     * 设置最大登录用户累计默认存储数量，默认为5
     *
     * @param maxRecentUsers
     */
    public void setMaxRecentUsers(int maxRecentUsers)
    {
        // Zero and negative values are ignored and the previous limit stays.
        if (maxRecentUsers > 0)
        {
            this.maxRecentUsers = maxRecentUsers;
        }
    }
    
    /**
     * 网络加载当前账户信息
     *
     * @param callback 用户信息封装回调类，参考{@link UserLoadCallback}
     */
    public abstract void loadUser(UserLoadCallback<USERINFO> callback);
    
    /**
     * 移除用户事件监听器
     * @param listener 事件监听器
     * 
     * @see #addListener(AccountListener)
     */
    public void removeListener(AccountListener<USERINFO> listener)
    {
        this.listeners.remove(listener);
    }
    
    /**
     * 更新用户信息，一般用户信息瞟面板更新或者用户在用户设置界面点击完成时调用此API
     *
     * @param userInfo
     */
    public void updateUser(USERINFO userInfo)
    {
        // onUserChanged sees the previous and the new user before currentUser is replaced.
        // Listeners receive, and saveCurrentUser stores, the new currentUser.
        onUserChanged(currentUser, userInfo);
        currentUser = userInfo;
        
        for (AccountListener<USERINFO> listener : listeners)
        {
            listener.onUserUpdated(currentUser);
        }
        saveCurrentUser();
    }
    
    /**
     * A callback when load user finishes.
     * 
     *
     * @param <DATA> The user info that want to load.
     *            
     * @see #loadUser(UserLoadCallback)
     */
    public interface UserLoadCallback<DATA extends AccountUserInfo>
    {
        /**
         * The callback method to inform the user info wants to load finish.
         * @param data The user info that has loaded.
         */
        public void onUserLoaded(DATA data);
    }
    
    /**
     * 用户登陆、注销、个人信息更新事件执监听器<br>
     * 详细请参考{@link AccountManager#addListener(AccountListener)}
     * 
     *
     * @param <DATA> 实现{@link AccountUserInfo}的用户信息
     * @see AccountManager#addListener(AccountListener)
     */
    public interface AccountListener<DATA extends AccountUserInfo>
    {
        /**
         * 当用户已登录时回调
         * 
         * @param data 对应登陆的用户信息
         */
        public void onLogin(DATA data);
        
        /**
         * 登出成功时通知
         */
        public void onLogout();
        
        /**
         * 用户信息更新时通知
         * @param data
         */
        public void onUserUpdated(DATA data);
    }
}
