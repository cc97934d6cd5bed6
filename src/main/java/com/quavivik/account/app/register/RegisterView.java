/*
 * Callbacks a register screen implements for its agreement, enabled and loading state.
 */
package com.quavivik.account.app.register;

public interface RegisterView {

	void setAgreed(boolean agree);
	
	void setEnabled(boolean enabled);
	
	public void setLoading(boolean isLoading);	
}
