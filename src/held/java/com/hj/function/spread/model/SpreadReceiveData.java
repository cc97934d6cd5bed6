/*
 * Top-level ad reply: a status code, a message and a nested Content, parsed with FromJSON.
 * SpreadThread uses the content only when the status is 0.
 */
package com.hj.function.spread.model;

import com.hj.utils.jsonannotation.JSON;
import com.hj.utils.jsonannotation.JSONParsable;

public class SpreadReceiveData implements JSONParsable {
  
  @JSON.Value(key = "status",type = JSON.Type.INT)
  public int status;
  
  @JSON.Value(key = "message",type = JSON.Type.STRING)
  public String message;
  
  /**
   * The nested object is parsed as Content and can be null.
   */
  @JSON.Value(key = "content",type = JSON.Type.OBJ)
  @JSON.ParseAs(Content.class)
  public Content content;
  
  public int getStatus(){
    return status;
  }
  
  public String getMessage(){
    return message;
  }
  
  public Content getContent(){
    return content;
  }
  
  public static SpreadReceiveData fromJSON(String json) {
    return FromJSON.create(json, SpreadReceiveData.class);
  }

  public static String toJSON(Object obj) {
    return ToJSON.create(obj);
  }
}
