package org.chromium.chrome.maxbrowser.main.web;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The two site lists are read from the JSON keys "youku.com" and "qq.com", which cannot be Java
 * field names.
 */
public class MaskBtnBean implements Serializable {

  private List<String> special;
  @SerializedName("youku.com")
  private List<String> YoukuCom313;
  @SerializedName("qq.com")
  private List<String> QqCom63;

  public static MaskBtnBean objectFromData(String str) {

    return new Gson().fromJson(str, MaskBtnBean.class);
  }

  public List<String> getSpecial() {
    return special;
  }

  public void setSpecial(List<String> special) {
    this.special = special;
  }

  public List<String> getYoukuCom313() {
    return YoukuCom313;
  }

  public void setYoukuCom313(List<String> YoukuCom313) {
    this.YoukuCom313 = YoukuCom313;
  }

  public List<String> getQqCom63() {
    return QqCom63;
  }

  public void setQqCom63(List<String> QqCom63) {
    this.QqCom63 = QqCom63;
  }
}
