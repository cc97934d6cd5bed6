/*
 * Mutable holder for one popup menu entry. It takes a display name and an action scheme at
 * construction, and an optional tag and IBaseCallback can be attached later. ParamsMonitor keeps a
 * list of these as its menu contents, set through RawWordBookAgent.setParams.
 */
package com.quavivik.hjwordbookuikit;

public class MorePopWindowContent
{

	private String mActionName;
	private MorePopWindowImpl.IBaseCallback mIBaseCallback;

	private String mTag;
	
	private String mActionScheme;

	public MorePopWindowContent(String name, String action)
	{
		mActionName = name;
		mActionScheme = action;
	}

	public String getActionName()
	{
		return mActionName;
	}

	public void setActionName(String actionName)
	{
		mActionName = actionName;
	}

	public MorePopWindowImpl.IBaseCallback getIBaseCallback()
	{
		return mIBaseCallback;
	}

	public void setIBaseCallback(MorePopWindowImpl.IBaseCallback iBaseCallback)
	{
		mIBaseCallback = iBaseCallback;
	}

	public String getTag()
	{
		return mTag;
	}

	public void setTag(String tag)
	{
		mTag = tag;
	}

	public String getActionScheme()
	{
		return mActionScheme;
	}

	public void setActionScheme(String actionScheme)
	{
		mActionScheme = actionScheme;
	}

}
