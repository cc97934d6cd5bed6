/*
 * A splash screen that posts the quick-search notification when its preference is on (the
 * default), starts the splash loader and background, and runs LoadDataTask. The task copies
 * bundled assets, creates the account table, prepares the data folder and downloads every
 * dictionary in the stored list, then saves the list. The back key is ignored while isWriteData is
 * true. Once the task finishes, a NavigateRunnable is posted after 1500 ms. Setup of push and
 * session tracking is wrapped so that a failure is only printed.
 */
package com.quavivik.dict;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import common.AccountDbAdapter;
import common.AssetCopier;
import common.DictDbAdapter;
import common.DictInfo;
import common.DisplayScale;
import common.DownloadUtils;
import common.FileUtils;
import common.NavigateRunnable;
import common.PushLifecycleHelper;
import common.SessionTracker;
import common.SplashCallback;
import common.SplashHelper;
import common.SplashLoadCallback;
import common.SplashLoader;
import common.SplashView;

/**
 * 欢迎界面Activity
 * 
 */
public class WelcomeActivity extends BaseActivity {
	/**
	 * Set in onPreExecute and cleared in onDataLoaded, both on the UI thread; onKeyDown reads it
	 * to block the back key during loading.
	 */
	private boolean isWriteData = false;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		boolean isNotify = preferences.getBoolean(getString(R.string.fastSearchSetKey), true);
		NotificationManager noti_manager = (NotificationManager) getSystemService(
				android.content.Context.NOTIFICATION_SERVICE);
		if (Boolean.valueOf(isNotify)) {
			Intent notificationIntent = new Intent(this, QuickDictActivity.class);
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
			Notification notification = new Notification.Builder(this).setSmallIcon(R.drawable.notify_icon)
					.setTicker(getString(R.string.quick_query)).setWhen(System.currentTimeMillis())
					.setContentTitle(getString(R.string.app_name)).setContentText(getString(R.string.quick_query_set))
					.setContentIntent(contentIntent).build();
			// Uses the same id 100 as SettingActivity.setQuickSearchNotify, so a notification
			// already showing is replaced rather than duplicated.
			noti_manager.notify(100, notification);
		}
		// The splash loader and background are started before the data task. The push and session
		// calls below run last, inside a try, so an exception there only prints a stack trace.
		new SplashLoader(this).start();
		changeSplashBackground();
		new LoadDataTask().execute();
		try{
			PushLifecycleHelper.init(this);
			SessionTracker.setEnabled(true);
			SessionTracker.init(this);
			SessionTracker.start(this);			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key while data is being written; otherwise default
		// handling applies.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && this.isWriteData) {
			
			//在写数据的时候，按返回键，无操作
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * 手动跳转到主页面
	 * 
	 */
	public final void finishActivity() {
    	Intent intent = new Intent();
    	intent.setClass(this, MainTabActivity.class);
    	startActivity(intent);
		// Finishing after starting MainTabActivity removes this splash screen from the back stack.
		finish();
	}
	
	@Override
    protected void onPause() {
        super.onPause();
        
    }

	@Override
    protected void onResume() {
        super.onResume();
                
    }
    
    public boolean isFirstStart() {
    	// Reads a per-user flag from the private "Settings" file, keyed by "userGuide" plus the
    	// user id, and defaults to true when that key has never been written.
    	return getSharedPreferences("Settings", MODE_PRIVATE).getBoolean("userGuide" + DownloadUtils.getUserId(getApplicationContext()), true);
    }
    
    /**
     * 改变欢迎界面背景
     * 
     */
    private void changeSplashBackground(){
    	SplashView splashView = (SplashView) findViewById(R.id.splashView);
    	// Splash display callbacks go to SplashCallback, and SplashHelper loads new splash content
    	// through SplashLoadCallback; both are bound to this activity.
    	splashView.setBISplashCallback(new SplashCallback(this));
    	
    	// 加载新的信息
    	SplashHelper.load(this, new SplashLoadCallback(this));
    }
    
	/**
     * LoadDataTask
     * 
     */
	public class LoadDataTask extends AsyncTask<String, Void, Integer> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isWriteData = true;
		}

		@Override
		protected Integer doInBackground(String... args) {
			return loadData(args);
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			onDataLoaded(result);
		}
		
		/**
		 * All of the work is skipped when storage is not ready. The method always returns null,
		 * which onDataLoaded receives as its result.
		 */
		protected Integer loadData(String... args) {
			// 检测内存卡的状态
			if (DownloadUtils.isStorageReady()) {
				// 把Assets文件中的词库和Scheme拷贝到内存卡中
				AssetCopier.copyAssets(DisplayScale.ASSET_DIR,DisplayScale.ASSET_ZIP);
				
				//生成AccountDb表格
				AccountDbAdapter accountDb = new AccountDbAdapter();
				accountDb.createTable();
				// The account adapter is used only to create its table and is closed at once.
				accountDb.close();
				
				// 初始化文件系统
				FileUtils.prepareDir(DisplayScale.DATA_PATH);
				
				DictDbAdapter dictDb = new DictDbAdapter(WelcomeActivity.this);
				
				List<DictInfo> dictList = new ArrayList<DictInfo>();
				
				// The database must be opened before loadDicts fills dictList in place; it is
				// closed only after saveDicts.
				dictDb.open();
				
				dictDb.loadDicts(dictList);
				
				// 下载列表中的词库
				for (DictInfo dictInfo : dictList) {
					// Each dictionary is downloaded on its own. An exception is printed and the
					// loop moves on, so saveDicts still receives every entry, including those
					// whose download threw.
					try {
						DownloadUtils.downloadDict(dictInfo);
					} catch (NoSuchAlgorithmException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				
				dictDb.saveDicts(dictList);
				dictDb.close();
			}
			return null;
		}
		
		protected void onDataLoaded(Integer result) {
			// Runs on the UI thread. Clearing the flag here lets the back key work again during
			// the 1500 ms delay before navigation.
			super.onPostExecute(result);
			isWriteData = false;

			// 延迟1500ms后跳转
			Handler handler = new Handler();
			// The Handler is created on the UI thread, so NavigateRunnable runs there after 1500
			// ms.
			handler.postDelayed(new NavigateRunnable(WelcomeActivity.this), 1500);
		}
	}

	
}
