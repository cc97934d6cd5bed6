package com.quavivik.framework.env;

/**
 * Implemented by code that reacts when an app's environment is switched.
 */
public interface EnvChangeListener {

	/**
	 * 触发环境改变时
	 * @param packageName 包名
	 * @param env 当前环境
	 */
    void onEnvChanged(String packageName, HJEnvironment env);

}
