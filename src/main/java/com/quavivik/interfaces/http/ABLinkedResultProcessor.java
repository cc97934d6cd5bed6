package com.quavivik.interfaces.http;

/**
 * One link of the chain an HttpClient runs results through: it sees the request and each event,
 * and hands every event on to the next link (the caller's callback is the last one).
 */
public abstract class ABLinkedResultProcessor implements RequestCallback2 {
    private RequestCallback2 next;
    private ApiRequest request;

    public RequestCallback2 getNext() {
        return next;
    }

    public void setNext(RequestCallback2 next) {
        this.next = next;
    }

    public ApiRequest getRequest() {
        return request;
    }

    public void setRequest(ApiRequest request) {
        this.request = request;
    }

    @Override
    public void onRequestStart() {
        if (next != null) {
            next.onRequestStart();
        }
    }

    @Override
    public void onRequestEnd() {
        if (next != null) {
            next.onRequestEnd();
        }
    }

    @Override
    public void onError(int code, String result) {
        if (next != null) {
            next.onError(code, result);
        }
    }

    @Override
    public void onFailure(int code, String message, Throwable data) {
        if (next != null) {
            next.onFailure(code, message, data);
        }
    }
}
