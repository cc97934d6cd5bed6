/*
 * Base tab activity in which the back key and the exit menu item both end in finishActivity. That
 * method broadcasts an app-quit intent, starts the word-book update service unless the setting is
 * off, and finishes. Other menu items open settings (request code 99), the about screen,
 * recommendations, or a share chooser.
 */
package com.quavivik.dict;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.quavivik.dict.service.UpdateRawWordService;

public class BaseActivityForTab extends BaseActivityWithSound{
	/**
	 * Indexed by the font size index, so only 0 to 2 are valid.
	 */
	protected static final int[] FONT_SIZEs={16,19,22};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		if(keyCode==KeyEvent.KEYCODE_BACK){
			quitApp();
			// Back is consumed here, so the default back handling never runs. Home finishes the
			// screen but still passes the key to the superclass.
			return true;
		}
		else if(keyCode==KeyEvent.KEYCODE_HOME){
			finishActivity();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void quitApp() {
		finishActivity();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){
			case R.id.dict_menu_options:
				Intent i = new Intent();
				i.setClass(this, SettingActivity.class);
				startActivityForResult(i, 99);
				break;
			case R.id.dict_menu_aboutus:
				startActivity(new Intent(this, AboutActivity.class));
				break;
			case R.id.dict_menu_goodApps:
				startActivity(new Intent(this,RecommendMoreActivity.class));
				break;
			case R.id.dict_menu_recommend:
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.RecommendContent));  
				intent.setType("text/plain");  
				startActivity(Intent.createChooser(intent, getString(R.string.ChooseAShareClient)));  
				break;
			case R.id.dict_menu_exit:
				quitApp();
				break;
			default:
				break;
		}
		// Every item, handled or not, is also passed to the superclass.
		return super.onOptionsItemSelected(item);
	}
	
	private void finishActivity(){
		Intent intent=new Intent("android.hjdict.noservice");
		intent.putExtra("app_quit", true);
		sendBroadcast(intent);
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		// The update service starts when this preference is unset, since it defaults to true.
		if(settings.getBoolean(getString(R.string.updateRawwordSetKey), true)){
			startService(new Intent(this,UpdateRawWordService.class));
		}
		finish();
	}

}
