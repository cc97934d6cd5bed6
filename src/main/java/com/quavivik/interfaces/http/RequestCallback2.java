package com.quavivik.interfaces.http;

/**
 * 接口请求回调
 */
public interface RequestCallback2 {
  /**
   * 请求开始
   */
  void onRequestStart();

  /**
   * 请求结束
   */
  void onRequestEnd();

  /**
   * 请求出错
   */
  void onError(int code, String result);

  /**
   * 请求失败
   */
  void onFailure(int code, String message, Throwable data);
}
