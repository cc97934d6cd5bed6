/*
 * An abstract AsyncTask that posts a JSON request and sorts the reply into a result code and
 * message. doInBackground checks the parameters and the network, serializes the first table
 * through BBSUtil and posts it. It then parses the reply into HttpResultDataModel and checks its
 * status. onPostExecute sends code 100 to onRequestSucess with the raw reply and every other code
 * to onRequestFailed. The static mUrl is shared by all tasks, and a task built without a URL falls
 * back to the last one set.
 */
package com.quavivik.coolbar.net;

import android.content.Context;
import android.os.AsyncTask;

import com.quavivik.coolbar.R;
import com.quavivik.coolbar.utils.BBSUtil;
import com.quavivik.coolbar.utils.DeviceUtils;
import com.quavivik.coolbar.utils.JsonMaker;
import com.quavivik.coolbar.utils.LogUtils;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * 
 * 此类用于网络请求，请求结果为Json
 * 
 */
public abstract class HttpAsynTask extends AsyncTask<Hashtable<String, Serializable>, Integer, HttpInnerData> {

	public static final String TAG = "HttpAsynTask";
	
	/**
	 * Holds the raw reply, so onPostExecute can pass the whole string to onRequestSucess.
	 */
	private String postResult;
	
	/**
	 * The success code equals the server's success status of 100.
	 */
	private final int REQUEST_SUCCESS = 100;// 网络请求成功

	private final int PARAM_NULL = 101;// 网络请求参数为空
	
	private final int NO_NET = 102;// 网络请求时没网
	
	private final int TIME_OUT = 104;// 网络请求失败返回"timeout"

	private final int DATA_NULL = 105;// 网络请求统一结果类型为空
	
	/**
	 * Static, so shared by every task; set by the URL constructor and used when a task has no URL
	 * of its own.
	 */
	public static String mUrl;
	
	private String mTaskUrl;
	
	private Context mContext;
	public HttpAsynTask(Context context){
		super();
		mContext = context;
	}
	
	/**  
	 * 构造器中带url地址
	 * 
	 * @param context
	 * @param  url 地址
	 *  
	 */ 

	public HttpAsynTask(Context context, String url){
		super();
		mContext = context;
		mUrl = url;
		mTaskUrl = url;
	}

	@Override
	protected HttpInnerData doInBackground(Hashtable<String, Serializable>... params) {
		
		HttpInnerData bbsInnerData = new HttpInnerData();
		
		// The checks run in order: missing parameters, then no network, then the request itself.
		// Each failure returns early with its code and a message from resources.
		if (params == null) {
			bbsInnerData.setResultCode(PARAM_NULL);
			bbsInnerData.setResultDataString(mContext.getResources().getString(R.string.bbs_params_null));
			return bbsInnerData;// 返回空参数
		}
		
		if (!DeviceUtils.isNetwork(mContext)) {// 网络未连接
			bbsInnerData.setResultCode(NO_NET);
			bbsInnerData.setResultDataString(mContext.getResources().getString(R.string.no_network));
			return bbsInnerData;// 返回无网络
		}
		
		// Only the first table is sent; any further tables passed to execute are ignored.
		String postData = BBSUtil.generateClassJSonParams(params[0]);
		
		// Example: a task built with only a Context has a null mTaskUrl and posts to the URL that
		// the most recent URL-constructed task stored in mUrl.
		String url = mTaskUrl != null ? mTaskUrl : mUrl;
		this.postResult = BBSUtil.postContentBody(url, postData);
		
		LogUtils.d(TAG, "postData mUrl" + url);
		LogUtils.d(TAG, "postData" + postData);
		LogUtils.d(TAG, "postResult" + postResult);
		// A null reply and the text timeout in any letter case are both reported as code 104.
		if (postResult == null || postResult.equalsIgnoreCase("timeout")) {// 网络超时
			LogUtils.d(TAG, "postResultpostResult == null");
			bbsInnerData.setResultCode(TIME_OUT );
			bbsInnerData.setResultDataString(mContext.getResources().getString(R.string.bbs_net_work_time_out));
			return bbsInnerData;// 返回统一为请求失败类型
		}else{
			// A reply that cannot be mapped to the base result shape yields null and is reported
			// as code 105.
			HttpResultDataModel  httpResultDataModel = (HttpResultDataModel) JsonMaker.fromJson(postResult, HttpResultDataModel.class);// 根据基类统一返回
			
			if (httpResultDataModel == null ) {// 此类为基类，以后都会赋值，除非返回类型非基类格式
				LogUtils.d(TAG, "postResulthttpResultDataModel == null");
				bbsInnerData.setResultCode(DATA_NULL);
				bbsInnerData.setResultDataString(mContext.getResources().getString(R.string.bbs_net_not_found));
				return bbsInnerData;// 返回统一为请求失败类型
			}
			//以下网络请求都不为空，通过Status判断结果
			if (httpResultDataModel.getStatus() != 100) {
				LogUtils.d(TAG, "postResulthttpResultDataModel.getStatus() != 100");
				// The server's own status and msg become the code and message, so onRequestFailed
				// can receive codes beyond the local ones.
				bbsInnerData.setResultCode(httpResultDataModel.getStatus());
				bbsInnerData.setResultDataString(httpResultDataModel.getMsg());
				return bbsInnerData;// 返回Status非100的类型
			}else {
				bbsInnerData.setResultCode(REQUEST_SUCCESS);
				// getDataByCustom runs here on the background thread, and its string is kept in
				// the result data.
				bbsInnerData.setResultDataString(getDataByCustom(httpResultDataModel));
				return bbsInnerData;// 返回Status = 100的类型，并根据获取DATA内容
			}
		}
	}

	@Override
	protected void onPostExecute(HttpInnerData bbsInnerData) {
		LogUtils.d(TAG, "postResult" + bbsInnerData.getResultCode());
		// Runs on the UI thread after doInBackground. Code 100 goes to the success callback with
		// the full reply, and every other code goes to the failure callback.
		switch (bbsInnerData.getResultCode()) {
		case REQUEST_SUCCESS:
			onRequestSucess(postResult);
			break;
		case DATA_NULL:
			onRequestFailed(bbsInnerData.getResultCode(), bbsInnerData.getResultDataString());
			break;
		default:
			onRequestFailed(bbsInnerData.getResultCode(), bbsInnerData.getResultDataString());
			break;
		}
	}

	/**
	 * 
	 * 以下抽象方法都是网络请求最外层数据结果时执行，在实现中处理，不用管是否在线程中
	 * 
	 */
	/**
	 * 请求成功，传入返回的json，子类实现该方法即可
	 */
	protected abstract void onRequestSucess(String successContent);

	/**
	 * 网络请求失败
	 */
	protected abstract void onRequestFailed(int errCode, String errMsg);

	/**
	 * 根据自定义格式处理DATA
	 */
	protected abstract String getDataByCustom(HttpResultDataModel httpResultDataModel);
}
