/*
 * A Cordova plugin that lets the web layer trigger native actions by name. Each recognised action
 * becomes an Android broadcast sent from the hosting activity, carrying values taken from the
 * JavaScript argument array. Nothing is returned through the callback context.
 */
package com.quavivik.coolbar.utils;

import android.content.Intent;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;

public class STPlugin extends CordovaPlugin{
	private static final String TAG = "STPlugin";

    public static final String ACTION_DELETE_POST = "STDeletePost";
    public static final String ACTION_GRADE_REPLY = "STPostReply";
    public static final String ACTION_FIRST_REPLY = "STReplyTopic";

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
		LogUtils.d(TAG,"action =  " + action);
		if (ACTION_DELETE_POST.equals(action)) {
			//删除发帖
			sendDeletePostBroadcast();
		}
		else if (ACTION_GRADE_REPLY.equals(action)) {
			//楼层回复
			sendGradeReplyBroadcast(args.toString());
		}
		else if (ACTION_FIRST_REPLY.equals(action)) {
			//先回复
			sendFirstReplyBroadcast(args.toString());
		}
		// Returns true for every action, including unknown ones, so Cordova never reports an
		// invalid action.
		return true;
	}

	private void sendGradeReplyBroadcast(String dataString) {
		// Args arrive as the JSON text of the array, for example ["12","34","56","name"].
		// Stripping brackets, splitting on commas and removing quotes gives topic 12, post 34,
		// parent 56 and user name. There must be at least four elements or the indexing throws,
		// and no value may contain a comma or bracket.
		dataString  = dataString.replace("[", "");  
		dataString  = dataString.replace("]","");  
		
		String[] dataStringArrays = dataString.split(",");
		String tarTopicId = dataStringArrays[0];
		String tarPostId = dataStringArrays[1];
		String tarParentId = dataStringArrays[2];
		String tarUserName = dataStringArrays[3];
		
		Intent intent = new Intent();
		intent.putExtra("key_reply_topicid", tarTopicId.replace("\"", ""));
		intent.putExtra("action_grade_postid", tarPostId.replace("\"", ""));
		intent.putExtra("action_grade_parentid", tarParentId.replace("\"", ""));
		intent.putExtra("action_grade_username", tarUserName.replace("\"", ""));
		
		intent.setAction("action_grade_reply");
		cordova.getActivity().sendBroadcast(intent);
	}
	
	private void sendFirstReplyBroadcast(String dataString) {
		dataString  = dataString.replace("[", "");  
		dataString  = dataString.replace("]","");  
		
		// Only brackets and surrounding whitespace are removed, so the whole remaining argument
		// text becomes the topic id.
		String tarTopicId = dataString;
		
		Intent intent = new Intent();
		intent.putExtra("key_reply_topicid",tarTopicId.trim());
		intent.setAction("action_inner_reply");
		cordova.getActivity().sendBroadcast(intent);
	}
	
	private void sendDeletePostBroadcast(){
		Intent intent = new Intent();
		intent.setAction("action_delete");
		cordova.getActivity().sendBroadcast(intent);
	}

}
