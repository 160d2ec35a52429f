/*
 * Groups three ManHuaChildBean entries under the fixed keys yaoqi520, moli8 and cuntuba520. Gson
 * fills them by field name when WebOutermostBean is parsed, and any key absent from the JSON reads
 * back as null.
 */
package org.chromium.chrome.maxbrowser.main.web;

import java.io.Serializable;

public class ManHuaParseInfoBean implements Serializable{
  private ManHuaChildBean yaoqi520;
  private ManHuaChildBean moli8;
  private ManHuaChildBean cuntuba520;

  public ManHuaChildBean getYaoqi520() {
    return yaoqi520;
  }

  public void setYaoqi520(ManHuaChildBean yaoqi520) {
    this.yaoqi520 = yaoqi520;
  }

  public ManHuaChildBean getMoli8() {
    return moli8;
  }

  public void setMoli8(ManHuaChildBean moli8) {
    this.moli8 = moli8;
  }

  public ManHuaChildBean getCuntuba520() {
    return cuntuba520;
  }

  public void setCuntuba520(ManHuaChildBean cuntuba520) {
    this.cuntuba520 = cuntuba520;
  }


}
