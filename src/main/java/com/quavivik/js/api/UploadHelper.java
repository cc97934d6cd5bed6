/*
 * Uploads one local file as a multipart request to a given URL or to a default file server URL.
 * Fixed auth and no-cache headers are added, and the response is parsed into UploadResult for the
 * callback.
 */
package com.quavivik.js.api;

import android.text.TextUtils;

import com.quavivik.interfaces.http.hjrequest.RequestCallback;
import com.quavivik.interfaces.http.ApiRequest;
import com.quavivik.interfaces.http.ApiTarget;
import com.quavivik.interfaces.http.ApiUploadRequest;
import com.quavivik.interfaces.http.hjrequest.HjRequestFacade;
import com.quavivik.js.intruder.DelegatingTextSource;
import com.quavivik.js.model.UploadResult;
import com.quavivik.js.util.FileServerUrl;

import java.io.File;

public class UploadHelper {
    public static final String FILE_PART_NAME = "file";
    public static final String APP_KEY_HEADER = "quavivik-app-key";
    public static final String ACCESS_TOKEN_HEADER = "quavivik-access-token";
    public static final String CACHE_CONTROL_HEADER = "cache-control";
    public static final String NO_CACHE_VALUE = "no-cache";


    /**
     * Header values come from the DelegatingTextSource instance, read at the time of each upload;
     * the cache-control header always carries no-cache.
     */
    private static void addAuthHeaders(ApiRequest request) {
        request.addHeader(APP_KEY_HEADER, DelegatingTextSource.getInstance()
                .getSecondary
                        ());
        request.addHeader(ACCESS_TOKEN_HEADER, DelegatingTextSource.getInstance()
                .getPrimary
                        ());
        request.addHeader(CACHE_CONTROL_HEADER, NO_CACHE_VALUE);
    }

    public static void upload(String path, String url, RequestCallback<UploadResult> callback) {
        // An empty or null url falls back to FileServerUrl.getFileUrl(), and the file is sent
        // under the part name "file".
        ApiRequest request = new ApiUploadRequest(
                TextUtils.isEmpty(url) ? FileServerUrl.getFileUrl() : url, "")
                .addFile(FILE_PART_NAME, new File(path));
        addAuthHeaders(request);
        HjRequestFacade.instance.sendRequest(request, UploadResult.class, callback, "",
                ApiTarget.createDefault
                        ());
    }
}
