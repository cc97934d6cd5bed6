/*
 * Fetches promotional app ads in the background and opens a full-screen ad screen with content
 * saved by an earlier run. run() checks the network, posts a show request to mHandler, sleeps, and
 * then posts device details to the update URL; the reply goes back to mHandler. mHandler stores
 * the parsed ad JSON in shared preferences and starts one download thread for each missing image.
 * The EventBus subscription made in the constructor carries the stored content to
 * onEventMainThread, which opens the ad screen at most once. A delayed message drops the
 * subscription.
 */
package com.hj.function.spread;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.hj.function.spread.model.AppListItem;
import com.hj.function.spread.model.Content;
import com.hj.function.spread.model.SpreadReceiveData;
import com.hj.function.spread.model.SpreadSubmitData;
import com.hj.function.spread.model.SubData;
import com.hj.spread.R;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import o.HttpClient;
import o.DeviceInfo;
import o.ImageFileUtils;
import o.Logger;
import o.NetworkUtils;

public class SpreadThread extends Thread {
	
	private static final String TAG = "spread";
	
	/** 线程存活时间，单位毫秒 */
	public static final int TREAD_ALIVE_TIME = 10 * 1000;
	
  /** 消息，更新广告内容*/
  public static final int MESSAGE_WHAT_UPDATE_AD             = 0x65;
  
  /** 消息，显示弹出窗口*/
  public static final int MESSAGE_WHAT_SHOW_ACTIVITY     = 0x67;
  
  /** 消息，取消注册事件*/
  public static final int MESSAGE_WHAT_UNRIGISTER_EVENTBUS     = 0x68;

  /**
   * Must be an Activity, because onEventMainThread casts it to apply the fade transition.
   */
  private Context        mContext;
  
  private String mUA = null;
  
  public int mDownloadIconNum = 0;
  
  /**
   * Set by the first showActivityEvent, so any later event is ignored even before unregistering.
   */
  private boolean mHasEventbus = false;

	private SpreadThread() {

	}
  
  /**
   * A null agent throws before anything is registered. Registering here means the subscriber is
   * live before run() posts its show request.
   */
  public SpreadThread(Context context, String UA, IAnalyticsAgent agent) {
		super();
		if (agent==null)  throw new ExceptionInInitializerError();
		
		this.mContext = context;
		this.mUA = UA;
		// 注册事件，当广告准备好时显示弹出窗口
		EventBus.getDefault().register(this);
		// 初始化分析管理器
		HJAnalyticsAgentManger.initAgentManger(agent);
		//初始化FileManager
		FileManager.init(mContext);
	}

  @Override
  public void run() {
    // 网络不可用时直接返回
    if (!NetworkUtils.isNetworkAvailable(mContext)) {
    	return;
    }
    
    Log.d(TAG, "spread thread start...");
    
    // The show request goes out before the update, so the ad shown is the content cached by an
    // earlier run, not the reply fetched below.
    mHandler.sendEmptyMessage(MESSAGE_WHAT_SHOW_ACTIVITY);
    
    // The sleep blocks only this worker thread. The 10 s unregister timer starts after
    // startUpdate's blocking request returns, not from thread start.
    try {
      Thread.sleep(2000);
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
    //开始更新广告内容
    startUpdate();
    //10秒后解注册事件，即广告不出来
    mHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_UNRIGISTER_EVENTBUS, TREAD_ALIVE_TIME);
    super.run();
  }
  
  private void startSpreadActivityByEventBus(){
    // Holds what an earlier UPDATE_AD stored. It is null on the first run, and the event handler
    // then opens nothing.
    String content = SharePreferenceController.getInstance(mContext).getSharedPref().getString("spread_ad_content", null);
    Logger.info("startSpreadActivityByEventBus start");
    EventBus.getDefault().post(new showActivityEvent(content));
  }
  
  // 更新广告内容
  private void startUpdate(){
    // Runs on the worker thread. The reply is parsed on mHandler's thread, not here.
    EnvironmenInit.init();
    
    String url = EnvironmenInit.HTTP_UPDATE_SPREAD_URL;
    SpreadSubmitData time = new SpreadSubmitData();
    SubData subdata = time.getData();
    subdata.setChannel(DeviceInfo.getChannel(mContext));
    subdata.setVersion(DeviceInfo.getVersionName(mContext));
    subdata.setPackage_name(mContext.getPackageName());
    // Sends back the ad_lastupdate value saved from the previous successful reply.
    subdata.setTime_stamp(SharePreferenceController.getInstance(mContext).getLastUpdateTime());
    // A non-empty UA passed to the constructor wins; a null or empty one falls back to
    // DeviceInfo.getAppInfo.
    if (TextUtils.isEmpty(mUA)) {
    	subdata.setApp_info(DeviceInfo.getAppInfo(mContext));
    } else {
    	subdata.setApp_info(mUA);
    }
    
    String data = SpreadReceiveData.toJSON(time);
    String result = HttpClient.getInstance().post(url, data);
    Logger.info("spread data result:" + result);
    // An empty reply posts nothing, so the cached content and timestamp stay as they were.
    if(!TextUtils.isEmpty(result)){
      Message msg = mHandler.obtainMessage();
      msg.obj = result;
      msg.what = MESSAGE_WHAT_UPDATE_AD;
      mHandler.sendMessage(msg);
    }
  }
  
  /**
   * Starts one thread for each image and reports no result; the file is written only when a bitmap
   * comes back non-null.
   */
  private void startDownloadPic(final String downloadUrl,final String sdcardTarget){
    new Thread(new Runnable() {
      @Override
      public void run() {
        Logger.debug("downloadUrl:" + downloadUrl);
        Logger.debug("sdcardTarget:" + sdcardTarget);
        Bitmap bitmap = HttpClient.getInstance().downloadBitmap(downloadUrl);
        if(bitmap != null){
          ImageFileUtils.saveBitmap(new File(sdcardTarget), bitmap);
        }
      }
    }).start();
  }

  // 判断当天是否已经显示过，显示过返回true
  @SuppressLint("SimpleDateFormat")
  private boolean isWaiting() {
    // Returns true to skip showing. A null or "-1" value is rewritten to "0" and skips this time.
    // "0" allows showing. A value equal to today's date in yyyy-MM-dd form skips, and any other
    // value allows showing.
    String lastShowTime = SharePreferenceController.getInstance(mContext).getLastShowTime();
    if (lastShowTime == null || lastShowTime.trim().equals("-1") ) {
      SharePreferenceController.getInstance(mContext).setLastShowTime("0");
      return true;
    }
    String currentTime = new SimpleDateFormat("yyyy-MM-dd").format(
        new Date()).toString();
    if (lastShowTime.equals("0")) {
      return false;
    } else if (lastShowTime.equals(currentTime)) {
      return true;
    } else {
      return false;
    }
  }
  
  /**
   * The no-arg Handler binds to the Looper of the thread that constructs this object, so parsing
   * and preference writes run there. That thread must have a Looper.
   */
  private Handler mHandler = new Handler(){
    public void handleMessage(android.os.Message msg) {
      switch (msg.what) {
      // 调用更新广告内容
      case MESSAGE_WHAT_UPDATE_AD:
        //解析广告json内容
        SpreadReceiveData data = SpreadReceiveData.fromJSON((String)msg.obj);
        if(data != null){
          String content = Content.toJSON(data.getContent());
          // Only status 0 is accepted; any other status leaves the stored data untouched.
          if (data.getStatus() == 0) {
            if(!TextUtils.isEmpty(content)){
              // The timestamp is saved even when the app list is empty.
              SharePreferenceController.getInstance(mContext).setLastUpdateTime(data.getContent().getAd_lastupdate());
              if(data.getContent().getAd_app_list() != null && data.getContent().getAd_app_list().size() > 0){
                // The content is cached only when the list has at least one item, so an empty list
                // keeps the previous ad.
                SharePreferenceController.getInstance(mContext).setPrefValue("spread_ad_content", content);
                for(AppListItem item : data.getContent().getAd_app_list()){
                  String picUrl = item.getApp_imageurl();
                  if(picUrl != null && picUrl.lastIndexOf("/") != -1){
                    // The file name is the text after the last "/", so a URL whose last segment is
                    // b.png is saved as b.png under the ad background path.
                    String sdcardTarget = FileManager.getPirtureADBgPath(picUrl.substring(picUrl.lastIndexOf("/")+1, picUrl.length()));
                    File checkFile = new File(sdcardTarget);
                    // An existing file counts as downloaded; a partial or stale file with the same
                    // name is not fetched again.
                    if(!checkFile.exists()){
                      Log.d(TAG, "Start to download pic!");
                      startDownloadPic(picUrl,sdcardTarget);
                    } else {
                			Log.d(TAG, "img has downloaded!");
                		}
                  }
                }
              }
            }
          }
        }
        break;
        
      case MESSAGE_WHAT_SHOW_ACTIVITY:
        startSpreadActivityByEventBus();
        break;
        
      case MESSAGE_WHAT_UNRIGISTER_EVENTBUS:
    	  Log.w(TAG, "Add AD Arraive Time!");
        // Checks first because onEventMainThread may already have unregistered after opening the
        // ad.
        if(EventBus.getDefault().isRegistered(SpreadThread.this))EventBus.getDefault().unregister(SpreadThread.this);
        break;
      }
      super.handleMessage(msg);
    }
  };
  
  /**
   * Carries the cached ad JSON string from the worker to the main-thread subscriber.
   */
  class showActivityEvent{
    public String content;

    showActivityEvent(String content){
      this.content = content;
    }
  }

  /**
   * 广告推广
   */
  public void onEventMainThread(showActivityEvent event) {
	  // EventBus delivers this on the main thread, matched by the method name. The flag is set
	  // before the checks, so a skipped event also blocks later ones.
	  if (mHasEventbus) return;
	  mHasEventbus = true;
    // Returning here skips the unregister below, which leaves it to the delayed handler message.
    if(isWaiting()){
      Logger.info("Waiting ......");
      return;
    }
    Log.d(TAG, "Received ItemListEvent, is main thread:" + (Looper.myLooper() == Looper.getMainLooper()));
    if(TextUtils.isEmpty(event.content)){
      return;
    }
    Intent intent = new Intent();
    // The screen is started by class name with the raw content JSON under
    // SpreadActivity.APP_CONTENT.
    intent.setClassName(mContext, "com.hj.function.spread.SpreadActivity");
    intent.putExtra(SpreadActivity.APP_CONTENT, event.content);
    mContext.startActivity(intent);
    // 淡入
    ((Activity) mContext).overridePendingTransition(R.anim.ad_fade_in, android.R.anim.fade_out);

    // Unregisters right after launching so no further event reaches this thread object.
    EventBus.getDefault().unregister(this);
  }
}
