package com.quavivik.account.html5.base;

/**
 * A login page JS event handler that takes its answers (environment, options) from a policy.
 */
public interface LoginJSEventInterface<P extends LoginJSEventPolicyInterface> {

    P getPolicy();
}
