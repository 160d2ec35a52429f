/*
 * Holds an ad image entry as four strings: begin time, end time, web URL and image URL. Each has
 * plain accessors that return null when unset.
 */
package org.chromium.chrome.maxbrowser.main.web;

import com.google.gson.Gson;

import java.io.Serializable;

public class AdPngUrl implements Serializable{
  private String beginTime;
  private String endTime;
  private String weburl;

  private String url;


  public void setBeginTime(String beginTime){
    this.beginTime=beginTime;
  }
  public void setEndTime(String endTime){
    this.endTime=endTime;
  }

  public void setWeburl(String weburl) {
    this.weburl = weburl;
  }
  public  String getWeburl(){
    return  weburl;
  }
  public void setUrl(String url){
    this.url=url;
  }
  public String getUrl(){return url;}

  public String getBeginTime() {
    return beginTime;
  }

  public String getEndTime() {
    return endTime;
  }

  /**
   * Gson maps JSON keys to these field names directly, so a missing key leaves its field null, and
   * a null input string yields null.
   */
  public static AdPngUrl objectFromData(String str) {

    return new Gson().fromJson(str, AdPngUrl.class);
  }

}
