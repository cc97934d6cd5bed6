/*
 * Base activity class that sets shared window options and shared lifecycle behaviour. onCreate
 * sets RGBA_8888 with dithering, stores screen scale factors in DisplayScale, hides the title bar
 * and builds the media-removal filter. onStart uses that filter to register an
 * SdcardRemoveReceiver, and onStop unregisters it. Pause and resume are reported to SessionTracker
 * and PushLifecycleHelper, and the toast helpers show resource or text messages.
 */
package com.quavivik.dict;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import common.AppDataManager;
import common.DisplayScale;
import common.PushLifecycleHelper;
import common.SdcardRemoveReceiver;
import common.SessionTracker;

public class BaseActivity extends Activity{
	
	public static boolean isExiting=false;
	private SharedPreferences sp=null;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.RGBA_8888);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
        
        int height=getWindowManager().getDefaultDisplay().getHeight();
		// Factors are relative to a 320 by 480 layout, so a 720 by 1280 screen gives scaleX 2.25
		// and scaleY about 2.67.
		DisplayScale.scaleX=(float) getWindowManager().getDefaultDisplay().getWidth() / (float) 320;
		DisplayScale.scaleY=(float) height/ (float) 480 ; 
	
		//去除窗口标题栏	
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    
	    sp=this.getSharedPreferences("user",MODE_PRIVATE); 
	    
		intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
		intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
		intentFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
		intentFilter.addAction(Intent.ACTION_MEDIA_SHARED);
		intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		// Media broadcasts carry a file URI, so without this scheme the filter would match none of
		// them.
		intentFilter.addDataScheme("file");
	}

	/**=========== SD卡被卸载时的处理  start =====================*/
	IntentFilter intentFilter;
	private BroadcastReceiver sdcardRemove=new SdcardRemoveReceiver(this);
	@Override
	protected void onStart() { 
		// Relies on onCreate having built intentFilter, and registration lasts only while the
		// activity is started.
		registerReceiver(sdcardRemove, intentFilter);
		super.onStart();
	}
	public final void doByUnmountSDCard(){
		this.longToast(R.string.sdcardIsBeenUnmounted);
		// AppDataManager is a singleton, so this clears data shared by every activity, not just
		// this one.
		AppDataManager.getInstance().clear(); 
	}
	@Override
	protected void onStop() { 
		unregisterReceiver(sdcardRemove);
		super.onStop();
	}
	
	/**=========== SD卡被卸载时的处理  end  =====================*/
	@Override
	protected void onPause() { 
		super.onPause();
		SessionTracker.onPaused(this);
		PushLifecycleHelper.pause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		SessionTracker.onResumed(this);
		PushLifecycleHelper.resume(this);
	}


	 
	public void shortToast(int id){
		Toast.makeText(BaseActivity.this, id, Toast.LENGTH_SHORT).show();
	}
	protected void shortToast(String msg){
		Toast.makeText(BaseActivity.this, msg, Toast.LENGTH_SHORT).show();
	}
	protected void longToast(int id){
		Toast.makeText(BaseActivity.this, id, Toast.LENGTH_LONG).show();
	}
	protected void longToast(String msg){
		Toast.makeText(BaseActivity.this, msg, Toast.LENGTH_LONG).show();
	}
	 
 
}
