package o;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.quavivik.common.util.NetworkUtil;
import com.quavivik.dict.framework.AppApplication;
import com.quavivik.dict.framework.http.ApiRequestConfigurer;
import com.quavivik.dict.framework.http.ServerUrls;
import com.quavivik.restvolley.webapi.ResponseCallback;
import com.quavivik.restvolley.webapi.request.GetRequest;

import java.util.Map;

/**
 * Asks the dictionary host for a word's online explanation (lost package root) and hands the answer
 * to the handler: what 0 with the body under "HTTP_REQUEST", or -1 without a network, -2 without
 * an answer, -3 for an error status and -4 for an empty body.
 */
public final class OnlineExplainRequest {

    private static final String EXPLAIN_PATH = "/v10/dict/explain/";

    private OnlineExplainRequest() {
    }

    public static void request(final Handler handler, String fromLang, String toLang, String word) {
        Context context = AppApplication.appContext;
        if (!NetworkUtil.isNetworkAvailable(context)) {
            handler.sendEmptyMessage(-1);
            return;
        }
        GetRequest request = new GetRequest(context)
                .setUrl(ServerUrls.getDictServiceUrl(), EXPLAIN_PATH + fromLang + "/" + toLang)
                .addParam("word", word);
        new ApiRequestConfigurer<GetRequest>(request).prepare().execute(new ResponseCallback<String>() {
            @Override
            public void onSuccess(int statusCode, String body, Map<String, String> headers, boolean isFromCache,
                                  long interval, String errorMessage) {
                if (TextUtils.isEmpty(body)) {
                    handler.sendEmptyMessage(-4);
                    return;
                }
                Message msg = handler.obtainMessage(0);
                msg.getData().putString("HTTP_REQUEST", body);
                handler.sendMessage(msg);
            }

            @Override
            public void onFail(int statusCode, String body, Map<String, String> headers, boolean isFromCache,
                               long interval, String errorMessage) {
                handler.sendEmptyMessage(statusCode == 0 ? -2 : -3);
            }
        });
    }
}
