/*
 * Lists the locally stored accounts from AccountDbAdapter and lets the user switch to, add or
 * delete one, then returns a result code to the caller. onCreate opens the database adapter, adds
 * a clickable footer for adding accounts, creates the handler and fills the list, and onDestroy
 * closes the adapter. Choosing another account copies its row into the "user" preferences and
 * returns 200. Choosing the current account returns 203, and back returns 203, or 202 when
 * backFlags is 1.
 */
package com.quavivik.dict;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import common.AccountListAdapter;
import common.AccountDbAdapter;
import common.AccountManageHandler;
import common.AddAccountClickListener;
import common.DeleteAccountListener;
import common.UserSession;

public class AccountManageActivity extends BaseActivity{
	
	private AlertDialog deleteAlertDialog;
	private ListView accountList;
	/**
	 * Read from the session in onCreate and compared in handleMsgClick to tell the active account
	 * from the others.
	 */
	public String currentUserId;
	/**
	 * Stays 0 unless set elsewhere, and back returns 202 instead of 203 only when it is 1.
	 */
	public int backFlags=0;
	/**
	 * Opened in onCreate and closed in onDestroy, so queries are valid only between the two.
	 */
	public AccountDbAdapter dbAdapter;
	
	private Handler handler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_manage); 
		currentUserId=UserSession.getUserId(AccountManageActivity.this);
		accountList = (ListView) findViewById(R.id.account_listView);
		
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		View footer=inflater.inflate(R.layout.account_list_footer,null);
		accountList.addFooterView(footer); 
		footer.setOnClickListener(new AddAccountClickListener(this));
		
		dbAdapter = new AccountDbAdapter(); 
		dbAdapter.open();
		// Must exist before userListToShow, which hands it to the list adapter.
		handler=new AccountManageHandler(this);
		userListToShow();
	}
	
	public final void handleMsgLongClick(String message){ 
		// The dialog is built on the first long click only and is reused for later ones, with its confirm action updated.
		if(deleteAlertDialog==null){
			deleteAlertDialog = new AlertDialog.Builder(this)
			.setTitle(R.string.Remind)
			.setMessage(R.string.reallyDeleteAccount)
			.setPositiveButton(R.string.Confirm,new DeleteAccountListener(this,message))
			.setNegativeButton(R.string.Cancel, null)
			.create(); 
		}else{
			// Swapping the positive button binds confirm to this click's message instead of the
			// one the dialog was first built with.
			deleteAlertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.Confirm), new DeleteAccountListener(this,message));
		}
		deleteAlertDialog.show();
	}
	public final void handleMsgClick(String userId){
		Intent i=new Intent();
		if(!currentUserId.equals(userId)){
			Cursor cu = dbAdapter.queryUser(userId);
			startManagingCursor(cu);
			// Assumes the id matches a stored row, since the fields below are read by column name
			// with no empty check.
			cu.moveToFirst();
			SharedPreferences.Editor editor=getSharedPreferences("user",MODE_PRIVATE).edit();
			editor.putString("username", cu.getString(cu.getColumnIndex("userName")));  
			editor.putString("password", cu.getString(cu.getColumnIndex("userPwd")));  
			editor.putString("userid", cu.getString(cu.getColumnIndex("userID")));
			editor.putLong("lastGetTime", cu.getLong(cu.getColumnIndex("lastGetTime")));
			editor.putLong("lastPushTime", cu.getLong(cu.getColumnIndex("lastPushTime"))); 
			editor.commit(); 
			setResult(200, i); 
		}else{
			setResult(203, i);
		}
		finish();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
			Intent i=new Intent();
			if(backFlags==1){
				setResult(202, i);
			}else{
				setResult(203, i); 
			}
			finish();
        	return true;
		}
		return super.onKeyDown(keyCode, event);
		
	}
	 
	//把账号显示到列表中
	public final void userListToShow(){  
		Cursor cursor=dbAdapter.queryAllUsers();
		// The activity manages this cursor's lifecycle, so it is not closed here.
		startManagingCursor(cursor);
		AccountListAdapter listAdapter=new AccountListAdapter(this,cursor,false,currentUserId,handler);
		accountList.setAdapter(listAdapter); 
	}
	@Override
	protected void onDestroy() { 
		dbAdapter.close();
		super.onDestroy();
	}
	
}
