/*
 * Holds one promoted app entry from the ad reply. Each JSON.Value annotation pairs a field with
 * its reply key and declared type. The getters are read-only, and the static fromJSON and toJSON
 * wrap FromJSON.create and ToJSON.create.
 */
package com.hj.function.spread.model;

import com.hj.utils.jsonannotation.JSON;
import com.hj.utils.jsonannotation.JSONParsable;

public class AppListItem implements JSONParsable{
  
  /**
   * The three ACTIONTYPE values are the codes that app_actiontype can be compared against.
   */
  public static final int    ACTIONTYPE_NO_ACTION     = 0;

  public static final int    ACTIONTYPE_DOWNLOADAPK   = 1;

  public static final int    ACTIONTYPE_OPEN_URL      = 2;
  
  @JSON.Value(key = "app_unique_id", type = JSON.Type.INT)
  public int                 app_unique_id;

  /**
   * SpreadThread takes the text after the last "/" of this URL as the cached image file name.
   */
  @JSON.Value(key = "app_imageurl", type = JSON.Type.STRING)
  public String              app_imageurl;

  @JSON.Value(key = "package_name", type = JSON.Type.STRING)
  public String              package_name;

  @JSON.Value(key = "app_scheme", type = JSON.Type.STRING)
  public String              app_scheme;

  @JSON.Value(key = "app_actionurl", type = JSON.Type.STRING)
  public String              app_actionurl;

  /**
   * Holds one of the ACTIONTYPE constants above.
   */
  @JSON.Value(key = "app_actiontype", type = JSON.Type.INT)
  public int                 app_actiontype;

  @JSON.Value(key = "app_name", type = JSON.Type.STRING)
  public String              app_name;

  @JSON.Value(key = "app_title", type = JSON.Type.STRING)
  public String              app_title;

  @JSON.Value(key = "app_id", type = JSON.Type.INT)
  public int                 app_id;
  
  @JSON.Value(key = "app_filesize", type = JSON.Type.DOUBLE)
  public double              app_filesize;

  @JSON.Value(key = "app_summary", type = JSON.Type.STRING)
  public String              app_summary;
  
  /**
   * Boxed Long, so it stays null when not set, and unboxing a null getter result throws.
   */
  @JSON.Value(key = "app_downnum", type = JSON.Type.LONG)
  public Long              app_downnum;
  
  @JSON.Value(key = "app_iconurl", type = JSON.Type.STRING)
  public String              app_iconurl;
  
  @JSON.Value(key = "app_orderby", type = JSON.Type.INT)
  public int                 app_orderby;
  
  @JSON.Value(key = "app_slogan", type = JSON.Type.STRING)
  public String              app_slogan;
  
  @JSON.Value(key = "app_frequency", type = JSON.Type.INT)
  public int                 app_frequency; 
  
  @JSON.Value(key = "app_priority", type = JSON.Type.INT)
  public int                 app_priority; 
  

  public int getApp_unique_id() {
    return app_unique_id;
  }

  
  public String getApp_name() {
    return app_name;
  }

  
  public String getApp_title() {
    return app_title;
  }

  
  public String getApp_imageurl() {
    return app_imageurl;
  }

  
  public double getApp_filesize() {
    return app_filesize;
  }

  
  public int getApp_actiontype() {
    return app_actiontype;
  }
  
  
  public String getApp_actionurl() {
    return app_actionurl;
  }
  
  public int getApp_orderby(){
	  return this.app_orderby;
  }
  
  public String getApp_iconurl(){
    return this.app_iconurl;
  }
  
  /**
   * Returns the boxed value, which can be null; unlike the int getters, it has no zero default.
   */
  public Long getApp_downnum(){
    return this.app_downnum;
  }
  
  public String getApp_summary(){
    return this.app_summary;
  }
  
  public String getApp_scheme(){
    return this.app_scheme;
  }
  
  public String getPackage_name(){
    return this.package_name;
  }
  
  public String getApp_slogan(){
    return this.app_slogan;
  }
  
  public int getApp_frequency(){
    return this.app_frequency;
  }
  
  public int getApp_priority(){
    return this.app_priority;
  }
  
  public int getApp_id(){
    return app_id;
  }
  
  /**
   * Parses a single item through FromJSON.create.
   */
  public static  AppListItem fromJSON(String json) {
    return FromJSON.create(json, AppListItem.class);
  }
  /**
   * Takes any Object, not only an AppListItem.
   */
  public static String toJSON(Object obj) {
    return ToJSON.create(obj);
  }
}
