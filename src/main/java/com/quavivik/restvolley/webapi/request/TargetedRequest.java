package com.quavivik.restvolley.webapi.request;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * A request that can carry files and streams; with any of them (or when built as multipart) the
 * body is multipart/form-data holding the parameters and the parts.
 */
public abstract class TargetedRequest<T extends TargetedRequest<T>> extends BaseRequest<T> {
    private final Map<String, Object> parts = new LinkedHashMap<>();
    private final String boundary = "----RestVolley" + UUID.randomUUID().toString().replace("-", "");
    private Object target;

    public TargetedRequest(Context context) {
        super(context);
    }

    public T withTarget(Object target) {
        this.target = target;
        return self();
    }

    public Object getTarget() {
        return target;
    }

    public T addFile(String key, File file) {
        if (key != null && file != null) {
            parts.put(key, file);
        }
        return self();
    }

    public T addStream(String key, InputStream stream) {
        if (key != null && stream != null) {
            parts.put(key, stream);
        }
        return self();
    }

    protected boolean isMultipart() {
        return !parts.isEmpty();
    }

    @Override
    protected String getBodyContentType() {
        return isMultipart() ? "multipart/form-data; boundary=" + boundary : super.getBodyContentType();
    }

    @Override
    protected byte[] buildBody() throws IOException {
        if (!isMultipart()) {
            return super.buildBody();
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Map.Entry<String, Object> entry : getParams().entrySet()) {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                    + "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes(CHARSET));
        }
        for (Map.Entry<String, Object> entry : parts.entrySet()) {
            Object part = entry.getValue();
            String fileName = part instanceof File ? ((File) part).getName() : entry.getKey();
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                    + "\"; filename=\"" + fileName + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(CHARSET));
            InputStream in = part instanceof File ? new FileInputStream((File) part) : (InputStream) part;
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
            out.write("\r\n".getBytes(CHARSET));
        }
        out.write(("--" + boundary + "--\r\n").getBytes(CHARSET));
        return out.toByteArray();
    }
}
