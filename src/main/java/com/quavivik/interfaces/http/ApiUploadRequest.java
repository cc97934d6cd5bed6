package com.quavivik.interfaces.http;

import java.io.File;

/** A multipart request; each added file becomes a file part. */
public class ApiUploadRequest extends ApiMultipartRequest {
    public ApiUploadRequest(String url, String path) {
        super(url, path);
    }

    public ApiUploadRequest addFile(String name, File file) {
        addParam(name, file);
        return this;
    }
}
