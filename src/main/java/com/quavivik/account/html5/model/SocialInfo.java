/*
 * Gson-mapped holder for a third-party authorization exchanged as JSON. It carries the access
 * token, app id, expiry, open id, platform, refresh token and union id, each a string under a
 * snake_case key. The accessors are plain field reads and writes with no checks or conversions.
 */
package com.quavivik.account.html5.model;

import com.google.gson.annotations.SerializedName;

public class SocialInfo
{
	@SerializedName("access_token")
	private String mAccessToken;
	@SerializedName("app_id")
	private String mAppID;
	/**
	 * Kept as the string that was read; nothing here turns it into a number or a time.
	 */
	@SerializedName("expire_in")
	private String mExpireIn;
	@SerializedName("open_id")
	private String mOpenID;
	/**
	 * A string here, unlike the int platformValue that SocialLoginInfo carries.
	 */
	@SerializedName("platform")
	private String mPlatform;
	@SerializedName("refresh_token")
	private String mRefreshToken;
	@SerializedName("union_id")
	private String mUnionID;

	public String getAccessToken()
	{
		return mAccessToken;
	}

	public String getAppID()
	{
		return mAppID;
	}

	public String getExpireIn()
	{
		return mExpireIn;
	}

	public String getOpenID()
	{
		return mOpenID;
	}

	public String getPlatform()
	{
		return mPlatform;
	}

	public String getRefreshToken()
	{
		return mRefreshToken;
	}

	public String getUnionID()
	{
		return mUnionID;
	}

	public void setAccessToken(String mAccessToken)
	{
		this.mAccessToken = mAccessToken;
	}

	public void setAppID(String mAppID)
	{
		this.mAppID = mAppID;
	}

	public void setExpireIn(String mExpireIn)
	{
		this.mExpireIn = mExpireIn;
	}

	public void setOpenID(String mOpenID)
	{
		this.mOpenID = mOpenID;
	}

	public void setPlatform(String mPlatform)
	{
		this.mPlatform = mPlatform;
	}

	public void setRefreshToken(String mRefreshToken)
	{
		this.mRefreshToken = mRefreshToken;
	}

	public void setUnionID(String mUnionID)
	{
		this.mUnionID = mUnionID;
	}
}
