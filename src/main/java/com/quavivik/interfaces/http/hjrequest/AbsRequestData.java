package com.quavivik.interfaces.http.hjrequest;

import java.io.Serializable;

/** A parsed API response: the code in its body (0 is success) and its message. */
public abstract class AbsRequestData implements Serializable {
    public abstract int getCode();

    public abstract void setCode(int code);

    public abstract String getMessage();

    public abstract void setMessage(String message);
}
