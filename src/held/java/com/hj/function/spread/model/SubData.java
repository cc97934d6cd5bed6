/*
 * Device and app details nested under "data" in the ad request. Platform and advert type default
 * to Android and insert, and the caller sets the package name, version, channel, time stamp and
 * app info. Each field maps to its JSON key.
 */
package com.hj.function.spread.model;

import com.hj.utils.jsonannotation.JSON;
import com.hj.utils.jsonannotation.JSONParsable;

/** 子信息内容 */
public class SubData implements JSONParsable {

	public final static int PLATFORM_ANDROID = 0x1;
	public static final int PLATFORM_IOS = 0x2;
	public static final int ADVERT_TYPE_AD_WALL_BINNER = 0x1;
	public static final int ADVERT_TYPE_AD_WALL = 0x2;
	public static final int ADVERT_TYPE_AD_BOTTOM_BANNER = 0x3;
	public static final int ADVERT_TYPE_AD_INSERT = 0x4;

	@JSON.Value(key = "package_name", type = JSON.Type.STRING)
	public String package_name;

	@JSON.Value(key = "platform", type = JSON.Type.INT)
	public int platform = SubData.PLATFORM_ANDROID;

	@JSON.Value(key = "version", type = JSON.Type.STRING)
	public String version;

	@JSON.Value(key = "time_stamp", type = JSON.Type.STRING)
	public String time_stamp;

	@JSON.Value(key = "advert_type", type = JSON.Type.INT)
	public int advert_type = SubData.ADVERT_TYPE_AD_INSERT;

	@JSON.Value(key = "channel", type = JSON.Type.STRING)
	public String channel;

	@JSON.Value(key = "app_info",type = JSON.Type.STRING)
	public String app_info;
	    
	public String getPackage_name() {
	  return package_name;
	}
	
	public void setPackage_name(String package_name) {
      this.package_name = package_name;
    }
	
	
	public String getApp_info() {
      return app_info;
    }
	public void setApp_info(String uA){
	  this.app_info = uA;
	}

	public int getPlatform() {
		return platform;
	}

	public int getAdvert_type() {
		return advert_type;
	}

	public String getTime_stamp() {
		return time_stamp;
	}

	public void setTime_stamp(String time_stamp) {
		this.time_stamp = time_stamp;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public static SubData fromJSON(String json) {
		return FromJSON.create(json, SubData.class);
	}

	public static String toJSON(Object obj) {
		return ToJSON.create(obj);
	}
}
