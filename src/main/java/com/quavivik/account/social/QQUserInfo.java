/*
 * Gson-mapped profile of a QQ user. It holds a return code and message, nickname, gender,
 * province, city, year, avatar URLs at several sizes, and VIP fields. Only figureUrlQQ2 names its
 * JSON key explicitly. Every other field uses the key that the Gson instance's naming policy
 * derives from the field name. Accessors store and return values as given, with no checks.
 */
package com.quavivik.account.social;

import com.google.gson.annotations.SerializedName;

public class QQUserInfo
{
	/**
	 * ret and msg carry the service's status reply, and isLost is an int flag. Nothing in this
	 * class interprets any of them.
	 */
	private int ret;
	private String msg;
	private int isLost;
	private String nickname;
	private String gender;
	private String province;
	private String city;
	private String year;
	private String figureUrl;
	private String figureUrl1;
	private String figureUrl2;
	private String figureUrlQQ1;
	@SerializedName("figureurl_qq_2")
	private String figureUrlQQ2;
	/**
	 * All VIP and level values are strings, so no numeric parsing happens here. A missing key
	 * leaves the field null.
	 */
	private String isYellowVip;
	private String vip;
	private String yellowVipLevel;
	private String level;
	private String isYellowYearVip;

	/**
	 * Setters store null as given, and getters return it unchanged.
	 */
	public void setIsYellowVip(String isYellowVip)
	{
		this.isYellowVip = isYellowVip;
	}

	public void setIsYellowYearVip(String isYellowYearVip)
	{
		this.isYellowYearVip = isYellowYearVip;
	}

	public void setLevel(String level)
	{
		this.level = level;
	}

	public void setMsg(String msg)
	{
		this.msg = msg;
	}

	public void setNickname(String nickname)
	{
		this.nickname = nickname;
	}

	public void setProvince(String province)
	{
		this.province = province;
	}

	public void setRet(int ret)
	{
		this.ret = ret;
	}

	public void setVip(String vip)
	{
		this.vip = vip;
	}

	public void setYear(String year)
	{
		this.year = year;
	}

	public void setYellowVipLevel(String yellowVipLevel)
	{
		this.yellowVipLevel = yellowVipLevel;
	}

	public String getCity()
	{
		return city;
	}

	public String getFigureUrl()
	{
		return figureUrl;
	}

	public String getFigureUrl1()
	{
		return figureUrl1;
	}

	public String getFigureUrl2()
	{
		return figureUrl2;
	}

	public String getFigureUrlQQ1()
	{
		return figureUrlQQ1;
	}

	public String getFigureUrlQQ2()
	{
		return figureUrlQQ2;
	}

	public String getGender()
	{
		return gender;
	}

	public int getIsLost()
	{
		return isLost;
	}

	public String getIsYellowVip()
	{
		return isYellowVip;
	}

	public String getIsYellowYearVip()
	{
		return isYellowYearVip;
	}

	public String getLevel()
	{
		return level;
	}

	public String getMsg()
	{
		return msg;
	}

	public String getNickname()
	{
		return nickname;
	}

	public String getProvince()
	{
		return province;
	}

	public int getRet()
	{
		return ret;
	}

	public String getVip()
	{
		return vip;
	}

	public String getYear()
	{
		return year;
	}

	public String getYellowVipLevel()
	{
		return yellowVipLevel;
	}

	public void setCity(String city)
	{
		this.city = city;
	}

	public void setFigureUrl(String figureUrl)
	{
		this.figureUrl = figureUrl;
	}

	public void setFigureUrl1(String figureUrl1)
	{
		this.figureUrl1 = figureUrl1;
	}

	public void setFigureUrl2(String figureUrl2)
	{
		this.figureUrl2 = figureUrl2;
	}

	public void setFigureUrlQQ1(String figureUrlQQ1)
	{
		this.figureUrlQQ1 = figureUrlQQ1;
	}

	public void setFigureUrlQQ2(String figureUrlQQ2)
	{
		this.figureUrlQQ2 = figureUrlQQ2;
	}

	public void setGender(String gender)
	{
		this.gender = gender;
	}

	public void setIsLost(int isLost)
	{
		this.isLost = isLost;
	}
}
