/*
 * Describes one panel entry parsed from JSON: a type, ispingjia, a begin and an end time, red,
 * green and blue colour components, a description, and a linked WebGroupBean. The getters for the
 * times and the description turn null into "", and the colour getters turn null into "0". By
 * contrast, type, ispingjia and relativeData come back raw and may be null.
 */
package org.chromium.chrome.maxbrowser.main.web;

import com.google.gson.Gson;

import java.io.Serializable;

import org.chromium.chrome.maxbrowser.main.WebGroupBean;

public class MorePanelBean implements Serializable {
  private String type;
  private String ispingjia;

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public String getIspingjia() {
    return ispingjia;
  }

  public void setIspingjia(String ispingjia) {
    this.ispingjia = ispingjia;
  }

  private String beginTime;
  private String color_R;
  private String color_G;
  private String des;

  /**
   * Gson writes fields directly rather than through the setters, so the null defaults exist only
   * in the getters; for example, a JSON object lacking "color_G" stores null, and getColor_G then
   * returns "0".
   */
  public static MorePanelBean objectFromData(String str) {
    return new Gson().fromJson(str,MorePanelBean.class);
  }

  private String color_B;
  private String endTime;
  private WebGroupBean relativeData;

  public String getBeginTime() {
    return beginTime == null ? "":beginTime;
  }

  public String getEndTime() {
    return endTime == null ? "":endTime;
  }

  public void setBeginTime(String beginTime) {
    this.beginTime = beginTime;
  }

  public void setEndTime(String endTime) {
    this.endTime = endTime;
  }

  public String getColor_R() {
    return color_R == null ? "0":color_R;
  }

  public void setColor_R(String color_R) {
    this.color_R = color_R;
  }

  public String getColor_G() {
    return color_G == null ? "0":color_G;
  }

  public void setColor_G(String color_G) {
    this.color_G = color_G;
  }

  public String getColor_B() {
    return color_B == null ? "0":color_B;
  }

  public void setColor_B(String color_B) {
    this.color_B = color_B;
  }

  public String getDes() {
    return des == null ? "":des;
  }

  public void setDes(String des) {
    this.des = des;
  }

  public WebGroupBean getRelativeData() {
    return relativeData;
  }

  public void setRelativeData(WebGroupBean relativeData) {
    this.relativeData = relativeData;
  }

}
