package com.quavivik.framework.api.request;

/**
 * T is the type returned by setCacheEnable, so calls can be chained on the concrete request.
 */
@Deprecated  
public interface CacheableRequest<T> extends RequestBody
{
	/**
	 * 获取请求是否可缓存
	 */
	public boolean isCacheEnable();

	/**
	 * 设置是否可缓存
	 * 
	 * @param __cache true 启用缓存
	 * 
	 * @return 当前对象
	 */
	public T setCacheEnable(boolean __cache);
}
