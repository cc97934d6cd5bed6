package upload;

import android.content.Context;

import com.quavivik.restvolley.webapi.request.PostRequest;

import java.io.File;
import java.util.Map;

/** Builds a multipart POST that uploads files with the given headers; post() hands back the request. */
public class UploadClient {
    private final PostRequest request;

    public UploadClient(Context context) {
        request = new PostRequest(context);
    }

    public UploadClient url(String url) {
        request.url(url);
        return this;
    }

    public UploadClient headers(Map<String, String> headers) {
        if (headers != null) {
            request.addHeaders(headers);
        }
        return this;
    }

    public UploadClient addFile(String key, File file) {
        request.addFile(key, file);
        return this;
    }

    public PostRequest post() {
        return request;
    }
}
