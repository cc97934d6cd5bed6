/*
 * Shows the signed-in user's league page in the inherited web view and routes taps from it. Detail
 * and topic links open BBSLanguageReplyFragmentActivity for a result, and links to other users'
 * profiles go to an ACTION_VIEW intent. The page address is built from the URL-encoded user name.
 * A right swipe, seen through dispatchTouchEvent, closes the screen, and returning from a detail
 * screen reloads the page.
 */
package com.quavivik.coolbar;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.quavivik.coolbar.utils.BBSUtil;
import com.quavivik.coolbar.utils.LogUtils;
import com.quavivik.coolbar.webview.BaseCodovaActivity;

import java.io.UnsupportedEncodingException;

import com.quavivik.share.OnSwipeTouchListener;

import common.ActivityUtil;
import common.UserSession;

/**
 * 快吧- 我- 我的联赛
 */
public class BBSMyFragmentActivity extends BaseCodovaActivity{

	/**
	 * Request codes that tell onActivityResult which launch returned; the normal one reloads only
	 * on result 103.
	 */
	private static final int BBS_DETAIL_FROM_MY_NORMAL = 112;
	private static final int BBS_DETAIL_FROM_MY = 102;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText(getString(R.string.bbs_kuba_my));
		
		mWebAddress = getWebAddress();
		loadWebContent(false);
	}
	
	private String getWebAddress(){
		String url = null;
		StringBuilder sb = new StringBuilder();
		try {
			
			// Encoding keeps spaces or reserved characters in the name from breaking the query
			// string.
			url = java.net.URLEncoder.encode(UserSession.getUserName(this),"UTF-8");
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		sb.append(BBSUtil.LEAGUE_BUILD_ADDRESS).append(url).append("&url=").append(BBSUtil.LEAGUE_MY_ADDRESS);
        return sb.toString();
	}
	
	private OnSwipeTouchListener onSwipeTouchListener = new OnSwipeTouchListener() {
		@Override
		public void onSwipeRight() {
			super.onSwipeRight();
			backActivity();
		}
		
		@Override
		public void onSwipeLeft() {
			super.onSwipeLeft();
		}
	};
	
	private void backActivity(){
		LogUtils.d("myfragment", "--test--backActivity");
		finish();
		setResult(Activity.RESULT_OK);
		ActivityUtil.finishActivity(this);
	};
	
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every event goes to the swipe detector first and is still dispatched normally, so
        // detecting swipes does not block taps or scrolling.
        onSwipeTouchListener.handleTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

	@Override
	public boolean handleSpecialOverride(String url) {
		boolean bRet = false;
		// The web view is paused before the detail screen opens; returning with BBS_DETAIL_FROM_MY
		// reloads it whatever the result.
		if(url.contains(BBSUtil.LEAGUE_DETAIL_ADDRESS))
		{
			bRet = true;
			mWebView.onPause();
			Intent intent = new Intent(this, BBSLanguageReplyFragmentActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("key_pos_reply_address", url);
			
			startActivityForResult(intent, BBS_DETAIL_FROM_MY);
			// Called right after starting the activity, so the new screen slides in from the
			// right.
			this.getActivity().overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
		}
		return bRet;
	}
	
	@Override
	public boolean overrideUrlLoading(WebView view, String url){
		LogUtils.d("BBSMyFragmentActivity", "overrideUrlLoading" + url);

		if(checkLinkType(url))
		{
			String sTopicId = null;
			// topic id is the run of digits after "/topic/"
			int	nPos = url.indexOf("/topic/") + 7;
			
			StringBuilder sb = new StringBuilder();
			
			// Stops at the first non-digit or at the end of the url, so ".../topic/123?p=2" yields
			// "123".
			while(nPos < url.length() && url.charAt(nPos) >='0' && url.charAt(nPos) <= '9')
				sb.append(url.charAt(nPos++));
			sTopicId = sb.toString();
			String sReplyAddress = BBSUtil.LEAGUE_DETAIL_ADDRESS;
			Intent intent = new Intent(this.getActivity(), BBSLanguageReplyFragmentActivity.class);
			intent.putExtra("key_reply_topicid", sTopicId);
			intent.putExtra("key_pos_reply_address", sReplyAddress);
			startActivityForResult(intent, BBS_DETAIL_FROM_MY_NORMAL);
			this.getActivity().overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
		}
		else {
			// Every non-topic link returns false when not logged in, as does any link without
			// "/u/".
			if(!UserSession.isLogin(this))
				return false;
			if (url.contains("/u/")) {
				String personalUrl = null;
				// The id runs from after "/u/" to the last slash, so ".../u/42/" gives "42".
				// ".../u/42" has no later slash, so personalUrl stays null and the link opens
				// through ACTION_VIEW.
				int nIndex1 = url.indexOf("/u/") + 3;
				int nIndex2 = url.lastIndexOf("/");
				if (nIndex1 >= 0 && nIndex2 > nIndex1) {
					personalUrl = url.substring(nIndex1, nIndex2);
				}
				if(personalUrl != null){
					String myName = UserSession.getUserId(BBSMyFragmentActivity.this);
					if(personalUrl.equals(myName)){
						// own profile: nothing to open
						return true;
					}
				}
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				startActivity(intent);
				return true;
			}
			return false;
		}
		return true;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);	
		
		if(requestCode == BBS_DETAIL_FROM_MY)
		{				
			loadWebContent(false);
	
		}
		else if(requestCode == BBS_DETAIL_FROM_MY_NORMAL && resultCode == 103)
		{
			loadWebContent(true);
		}
	}
	
    @Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		LogUtils.d("tag", "--test--onDestroy");
		super.onDestroy();
	}

}
