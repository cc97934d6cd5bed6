// Stand-in for the Alibaba Cloud feedback SDK's permission interrupt (not served): the SDK hands
// it to the app before it asks for a permission; the app answers goOnRequest or stopRequest.
package com.alibaba.sdk.android.feedback.impl;

public interface InterruptCallback {

    void goOnRequest();

    void stopRequest();
}
