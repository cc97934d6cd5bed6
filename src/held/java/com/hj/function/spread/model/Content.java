/*
 * Maps the content block of the ad reply: the list of promoted apps and the ad's settings, each
 * field bound to its JSON key. SpreadThread serializes the whole object back to JSON for caching
 * and saves ad_lastupdate as the next request's time_stamp.
 */
package com.hj.function.spread.model;

import com.hj.utils.jsonannotation.JSON;
import com.hj.utils.jsonannotation.JSONParsable;

import java.util.List;

public class Content implements JSONParsable {

  /**
   * Each list element is parsed as an AppListItem. The list can be null, so callers check both for
   * null and for size.
   */
  @JSON.ValueCollection(key = "ad_app_list", of = JSON.Type.OBJ)
  @JSON.ParseAs(AppListItem.class)
  public List<AppListItem> ad_app_list;

  @JSON.Value(key = "ad_type", type = JSON.Type.INT)
  public int               ad_type;

  @JSON.Value(key = "ad_begintime", type = JSON.Type.STRING)
  public String            ad_begintime;

  @JSON.Value(key = "ad_endtime", type = JSON.Type.STRING)
  public String            ad_endtime;

  @JSON.Value(key = "ad_existappisdisplay", type = JSON.Type.BOOL)
  public boolean           ad_existappisdisplay;

  @JSON.Value(key = "ad_israndom", type = JSON.Type.BOOL)
  public boolean           ad_israndom;

  /**
   * Stored by SpreadThread and sent back as time_stamp in the next request.
   */
  @JSON.Value(key = "ad_lastupdate", type = JSON.Type.STRING)
  public String            ad_lastupdate;

  @JSON.Value(key = "ad_haschange", type = JSON.Type.BOOL)
  public boolean           ad_haschange;

  @JSON.Value(key = "ad_name", type = JSON.Type.STRING)
  public String            ad_name;

  @JSON.Value(key = "ad_id", type = JSON.Type.INT)
  public int               ad_id;

  /**
   * The field name differs from its key ad_ishiddeninnonwifi, and isHideNoWifi reads it.
   */
  @JSON.Value(key = "ad_ishiddeninnonwifi", type = JSON.Type.BOOL)
  public boolean           hideNoWifi;

  public String getAd_name() {
    return ad_name;
  }

  public List<AppListItem> getAd_app_list() {
    return ad_app_list;
  }

  public int getAd_type() {
    return ad_type;
  }

  public String getAd_begintime() {
    return ad_begintime;
  }

  public String getAd_endtime() {
    return ad_endtime;
  }

  public boolean getAd_existappisdisplay() {
    return ad_existappisdisplay;
  }

  public boolean getAd_israndom() {
    return ad_israndom;
  }

  public String getAd_lastupdate() {
    return ad_lastupdate;
  }

  public boolean getAd_haschange() {
    return ad_haschange;
  }

  public int getAd_id() {
    return ad_id;
  }
  
  public boolean isHideNoWifi() {
    return hideNoWifi;
  }

  public static Content fromJSON(String json) {
    return FromJSON.create(json, Content.class);
  }

  public static String toJSON(Object obj) {
    return ToJSON.create(obj);
  }
}
