/*
 * Supplies theme values: a background color, a size, and a status color chosen for each Status and
 * view.
 */
package com.quavivik.account.app.interfaces;

import android.view.View;

public interface IFlowTheme {

	public	enum	Status	{
		NORMAL,
		GRAY,
		SPLASH,
		CUSTOM
	};
	
	public 	int getBackgroundColor();

	public	 int getStatusColor(Status status,View view);
	
	public 	int getSize();
}
