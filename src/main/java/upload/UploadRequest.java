package upload;

import android.content.Context;

import com.quavivik.restvolley.webapi.request.PostRequest;

/**
 * A POST request that carries files (added with addFile) as a multipart body.
 */
public class UploadRequest extends PostRequest {

    public UploadRequest(Context context) {
        super(context);
    }
}
