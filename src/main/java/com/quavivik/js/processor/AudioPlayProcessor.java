/*
 * Handles a request to play audio. The source is taken from a registered local id when the
 * registry holds a path for it, and from the request URL otherwise. If the shared AudioPlayer is
 * paused on that same source it resumes; otherwise it starts fresh playback with listeners that
 * report completion and errors to the callback paths named in the request. The request's own
 * callback path gets status 0 as soon as playback is started or resumed. When there is neither a
 * registered local id nor a URL, it replies status -1 and plays nothing.
 */
package com.quavivik.js.processor;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSEventCallback;
import com.quavivik.js.JsBridge;
import com.quavivik.js.JsonResponseBuilder;
import com.quavivik.js.R;
import com.quavivik.js.api.ValueRegistry;
import com.quavivik.js.model.FileStartPlayData;
import com.quavivik.js.util.media.AudioPlayer;

import java.io.File;

/**
 * 播放音频
 */

public class AudioPlayProcessor implements JSModelProcessor {

    /**
     * Maps the player's error code to a localized message. Codes 0 to 4 each pick a specific
     * string and any other code picks the generic unknown-error string; for example, errorCode 3
     * gives the invalid-URL string. A null context falls back to the fixed English text.
     */
    private String errorMessage(Context context, int errorCode) {
        String message = "unknown error, play failed.";
        if(context==null){
            return message;
        }
        switch (errorCode) {
            case 0:
                message = context.getString(R.string.js_sdk_error_code_media_invalid);
                break;
            case 1:
                message = context.getString(R.string.js_sdk_error_code_media_not_exist);
                break;
            case 2:
                message = context.getString(R.string.js_sdk_error_code_path_invalid);
                break;
            case 3:
                message = context.getString(R.string.js_sdk_error_code_url_invalid);
                break;
            case 4:
                message = context.getString(R.string.js_sdk_error_code_network_error);
                break;
            default:
                message = context.getString(R.string.js_sdk_error_code_unknown_error);
                break;
        }
        return message;
    }

    @Override
    public void process(final Context context, BaseJSModelData modelData, String callbackPath, JSEventCallback jsCallback) {
        FileStartPlayData data = (FileStartPlayData)modelData;

        String localid = data.getLocalid();

        String uri = data.getUrl();

        boolean isLocalMedia = false;
        // The local id wins only when the registry holds a non-empty path for it. A local id that
        // is unregistered, with a URL present, falls through and plays the URL.
        if(!TextUtils.isEmpty(localid)&&!TextUtils.isEmpty(ValueRegistry.get(localid))){
            isLocalMedia = true;
            uri = ValueRegistry.get(localid);
        }else if (TextUtils.isEmpty(uri)){
            // localid 为空或不存在 且 url 为空则为错误调用
            String json = JsonResponseBuilder.create().setStatus(-1)
                    .setMessage("localid can not be found and url is empty").toJson();
            JsBridge.callJSMethod(jsCallback, callbackPath, json);
            return;
        }
        // Final copies so the anonymous listeners below can capture the request data and callback.
        final FileStartPlayData model = data;
        final JSEventCallback callback = jsCallback;

        // The prepared listener does nothing; it is built only because the play methods take one.
        MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener(){
            @Override
            public void onPrepared(MediaPlayer mp) {

            }
        };
        MediaPlayer.OnCompletionListener completeListener = new MediaPlayer.OnCompletionListener(){

            @Override
            public void onCompletion(MediaPlayer mp) {
                String status = JsonResponseBuilder.create().setStatus(0)
                        .setMessage("success").toJson();
                // Completion is reported as status 0 to the request's completion path, not to the
                // callback path of this call.
                JsBridge.callJSMethod(callback, model.getCompleteCallback(), status);
            }
        };
        AudioPlayer.PlayErrorListener errorListener = new AudioPlayer.PlayErrorListener(){

            @Override
            public void onPlayError(int errorCode, int playErrorCode) {
                // Only errorCode chooses the message; playErrorCode is not put into the reply.
                String mJsonStatus = JsonResponseBuilder.create().setStatus(-1)
                        .setMessage(errorMessage(context, errorCode)).toJson();
                JsBridge.callJSMethod(callback, model.getErrorCallback(),mJsonStatus);
            }
        };

        AudioPlayer player = AudioPlayer.getInstance(context);
        // Checks whether the player is paused on exactly this uri, so asking again for the same
        // source resumes it instead of restarting from the beginning.
        boolean isPausedFor = player.isPausedFor(uri);
        player = AudioPlayer.getInstance(context);

        if(isPausedFor){
            // The listeners built above are not passed on this path; resume() takes none.
            player.resume();
        }else{
            if(isLocalMedia){
                // Registered local media is played as a File from its stored path; anything else
                // is played by URL.
                player.playFileWithCallbacks(new File(uri), preparedListener, completeListener, errorListener);
            }else{
                player.playUrl(uri,preparedListener, completeListener, errorListener);
            }

        }

        // Sent without waiting for preparation, so status 0 means only that playback was
        // requested; failures arrive later on the error path.
        JsBridge.callJSMethod(jsCallback, callbackPath,
                JsonResponseBuilder.create().setStatus(0)
                        .setMessage("success").toJson());
    }
}
