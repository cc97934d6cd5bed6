/*
 * Public-field carrier of a social sign-in result that is handed to OnSocialLoginListener.
 * operator and bundle start as empty strings, and the other fields start as null or 0. toString
 * prints "***" for a token that is set and "null" otherwise, and SocialLoginHelper logs that text.
 */
package com.quavivik.account.social;

public class SocialLoginInfo
{
	public String accessToken;
	public String openID;
	public String expiresIn;
	public String refreshToken;
	public int platformValue;
	public String nick;
	public String avatar;
	public String operator = "";
	public String bundle = "";

	@Override
	public String toString()
	{
		return "Social login info -->accessToken:" + (accessToken != null ? "***" : null) + ",openID:" + openID
				+ ",expiresIn:" + expiresIn + ",refreshToken:" + (refreshToken != null ? "***" : null)
				+ ",platformValue:" + platformValue + "nick: " + nick + "avatar: " + avatar + ",operator:" + operator
				+ ",bundle:" + bundle;
	}
}
