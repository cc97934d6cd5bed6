/*
 * Request body for the ad update: a fixed action string plus a SubData block that the caller
 * fills. SpreadThread serializes it to JSON before posting.
 */
package com.hj.function.spread.model;

import com.hj.utils.jsonannotation.JSON;
import com.hj.utils.jsonannotation.JSONParsable;

/**
 * 广告信息提交类
 * 
 */
public class SpreadSubmitData implements JSONParsable {

  /**
   * The platform and advert type codes match those in SubData, whose copies set the request
   * defaults.
   */
  public final static int PLATFORM_ANDROID               = 0x1;
  public static final int PLATFORM_IOS                   = 0x2;

  public static final int ADVERT_TYPE_AD_WALL_BINNER     = 0x1;
  public static final int ADVERT_TYPE_AD_WALL            = 0x2;
  public static final int ADVERT_TYPE_AD_BOTTOM_BANNER   = 0x3;
  public static final int ADVERT_TYPE_AD_INSERT          = 0x4;

  @JSON.Value(key = "action", type = JSON.Type.STRING)
  public String           action                         = "appadvert";

  @JSON.Value(key = "data", type = JSON.Type.OBJ)
  @JSON.ParseAs(SubData.class)
  public SubData          data                           = new SubData();

  public String getAction() {
    return action;
  }

  public SubData getData() {
    return data;
  }

  public void setData(SubData data) {
    this.data = data;
  }
  
  public static SpreadSubmitData fromJSON(String json) {
    return FromJSON.create(json, SpreadSubmitData.class);
  }

  public static String toJSON(Object obj) {
    return ToJSON.create(obj);
  }
}
