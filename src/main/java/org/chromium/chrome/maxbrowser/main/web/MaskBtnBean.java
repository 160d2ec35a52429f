/*
 * Holds three string lists parsed from JSON with Gson: special, plus the lists stored under the
 * keys "youku.com" and "qq.com".
 */
package org.chromium.chrome.maxbrowser.main.web;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MaskBtnBean implements Serializable {

  private List<String> special;
  /**
   * Dots are not allowed in Java identifiers, so SerializedName ties the dotted JSON key to this
   * field; renaming the field leaves the key unchanged, but editing the annotation changes it.
   */
  @SerializedName("youku.com")
  private List<String> youkuCom;
  @SerializedName("qq.com")
  private List<String> qqCom;

  public static MaskBtnBean objectFromData(String str) {

    return new Gson().fromJson(str, MaskBtnBean.class);
  }

  public List<String> getSpecial() {
    return special;
  }

  public void setSpecial(List<String> special) {
    this.special = special;
  }

  public List<String> getYoukuCom() {
    return youkuCom;
  }

  public void setYoukuCom(List<String> youkuCom) {
    this.youkuCom = youkuCom;
  }

  public List<String> getQqCom() {
    return qqCom;
  }

  public void setQqCom(List<String> qqCom) {
    this.qqCom = qqCom;
  }
}
