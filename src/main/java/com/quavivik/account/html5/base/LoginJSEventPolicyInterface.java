package com.quavivik.account.html5.base;

/**
 * Marks the login page's JS event handlers and the policy that answers them.
 */
public interface LoginJSEventPolicyInterface {
}
