/*
 * Gson-mapped WeChat user profile with open id, nickname, sex, language, city, province, country,
 * head image URL, union id and privilege list. openid, headimgurl and unionid are named explicitly
 * so they map to the camel-case fields. The other keys follow the Gson instance's naming policy.
 * Accessors do no checks.
 */
package com.quavivik.account.social;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WeixinUserInfo
{
	@SerializedName("openid")
	private String openId;
	private String nickname;
	/**
	 * An int; this class gives no meaning to its values. A missing key leaves it 0.
	 */
	private int sex;
	private String language;
	private String city;
	private String province;
	private String country;
	@SerializedName("headimgurl")
	private String headImgUrl;
	@SerializedName("unionid")
	private String unionId;
	/**
	 * The element type is left open, so Gson fills the list with whatever its default mapping
	 * produces for each JSON element.
	 */
	private List<?> privilege;

	public String getCity()
	{
		return city;
	}

	public String getCountry()
	{
		return country;
	}

	public String getHeadImgUrl()
	{
		return headImgUrl;
	}

	public String getLanguage()
	{
		return language;
	}

	public String getNickname()
	{
		return nickname;
	}

	public String getOpenId()
	{
		return openId;
	}

	public List<?> getPrivilege()
	{
		return privilege;
	}

	public String getProvince()
	{
		return province;
	}

	public int getSex()
	{
		return sex;
	}

	public String getUnionId()
	{
		return unionId;
	}

	public void setCity(String city)
	{
		this.city = city;
	}

	public void setCountry(String country)
	{
		this.country = country;
	}

	public void setHeadImgUrl(String headImgUrl)
	{
		this.headImgUrl = headImgUrl;
	}

	public void setLanguage(String language)
	{
		this.language = language;
	}

	public void setNickname(String nickname)
	{
		this.nickname = nickname;
	}

	public void setOpenId(String openId)
	{
		this.openId = openId;
	}

	public void setPrivilege(List<?> privilege)
	{
		this.privilege = privilege;
	}

	public void setProvince(String province)
	{
		this.province = province;
	}

	public void setSex(int sex)
	{
		this.sex = sex;
	}

	public void setUnionId(String unionId)
	{
		this.unionId = unionId;
	}
}
