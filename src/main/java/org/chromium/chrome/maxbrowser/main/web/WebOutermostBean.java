/*
 * Models the top-level JSON configuration, which objectFromData turns into one object with Gson.
 * Gson fills each field whose name matches a JSON key and recurses into nested beans such as
 * MaxAdvertInfo, TuiAdvertInfo, AdPngUrl, ManHuaParseInfoBean, MaskBtnBean, UpdateInfo and the
 * element types of the lists. The class has no logic beyond accessors: every getter returns its
 * field as stored, without defaults, so any key absent from the JSON reads back as null, lists
 * included. Setters let callers build or patch an instance after parsing. Field declarations are
 * interleaved with accessors, and neither Java nor Gson depends on that order.
 */
package org.chromium.chrome.maxbrowser.main.web;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

import org.chromium.chrome.maxbrowser.update.UpdateInfo;

public class WebOutermostBean implements Serializable {
  /**
   * Gson matches keys to field names exactly, so this capitalized field reads only a JSON key
   * spelled "RewardStep"; the setter with the lowercase parameter still writes it.
   */
  private String RewardStep; //激励视频提现设置
  private String topMsg3Content;
  private String topMsg2Content;
  private String topMsg1Content;
  private String homeurl;
  private String fuliurl;
  /**
   * Lists stay null, not empty, when their key is missing, so callers must check before iterating.
   * The getters return the stored list itself, so changes a caller makes to it show up in this
   * bean.
   */
  private List<HomeNativeBean> homeNative;
  private List<ZyMkArrayBean> zyMkArray;
  private List<WebDataLiveInfoBean> webDataLiveInfo;
  private List<String> adWhitelist;
  private List<String> hostWhitelist;
  private WxBtnInfoBean wxBtnInfo;

  /**
   * These accessors can appear before the appinfo field they use because Java resolves instance
   * fields anywhere in the class body.
   */
  public UpdateInfo getAppinfo() {
    return appinfo;
  }

  public void setAppinfo(UpdateInfo appinfo) {
    this.appinfo = appinfo;
  }

  private UpdateInfo appinfo;

  private MaxAdvertInfo maxAdvertInfo;
  /**
   * Underscored names are matched verbatim, so the JSON keys must read like "huawei_kaipingAdID",
   * with the same case and underscores.
   */
  private String huawei_kaipingAdID;
  private String huawei_chapingAdID;
  private String qq_chapingAdID;

  public void setHuawei_kaipingAdID(String huawei_kaipingAdID) {
    this.huawei_kaipingAdID = huawei_kaipingAdID;
  }

  public void setHuawei_chapingAdID(String huawei_chapingAdID) {
    this.huawei_chapingAdID = huawei_chapingAdID;
  }

  public void setQq_chapingAdID(String qq_chapingAdID) {
    this.qq_chapingAdID = qq_chapingAdID;
  }

  public void setQq_kaipingAdID(String qq_kaipingAdID) {
    this.qq_kaipingAdID = qq_kaipingAdID;
  }

  public void setChuanshanjia_chapingAdID(String chuanshanjia_chapingAdID) {
    this.chuanshanjia_chapingAdID = chuanshanjia_chapingAdID;
  }

  public void setChuanshanjia_kaipingAdID(String chuanshanjia_kaipingAdID) {
    this.chuanshanjia_kaipingAdID = chuanshanjia_kaipingAdID;
  }

  private String qq_kaipingAdID;
  private String chuanshanjia_chapingAdID;
  private String chuanshanjia_kaipingAdID;
  public String getQq_chapingAdID() {
    return qq_chapingAdID;
  }

  public String getQq_kaipingAdID() {
    return qq_kaipingAdID;
  }

  public String getChuanshanjia_chapingAdID() {
    return chuanshanjia_chapingAdID;
  }

  public String getChuanshanjia_kaipingAdID() {
    return chuanshanjia_kaipingAdID;
  }

  public String getHuawei_kaipingAdID() {
    return huawei_kaipingAdID;
  }

  public String getHuawei_chapingAdID() {
    return huawei_chapingAdID;
  }

  public void setHomeurl(String homeurl) {
    this.homeurl = homeurl;
  }

  public String getHomeurl() {
    return homeurl;
  }

  /**
   * The nested object is parsed into AdPngUrl, and its key is the all-lowercase "adpngurl".
   */
  private AdPngUrl adpngurl;
  private String sharedes;
  private String sharetitle;
  private String bannerAdID;
  private String chapingAdID;
  private String videoAdID;

  /**
   * searchState and isapiopen are kept as strings, so their meaning and any comparison against
   * them are left to callers.
   */
  private String searchState;
  private TuiAdvertInfo tuiAdvertInfo;
  private String isapiopen;

  /**
   * A new Gson is made on each call. A null input gives null, and malformed JSON makes Gson throw
   * JsonSyntaxException. For example, {"homeurl":"a"} yields a bean whose getHomeurl returns "a"
   * and whose other getters all return null.
   */
  public static WebOutermostBean objectFromData(String str) {

    return new Gson().fromJson(str, WebOutermostBean.class);
  }

  public MaxAdvertInfo getMaxAdvertInfo() {
    return maxAdvertInfo;
  }

  public void setMaxAdvertInfo(MaxAdvertInfo maxAdvertInfo) {
    this.maxAdvertInfo = maxAdvertInfo;
  }

  public void setHostWhitelist(List<String> hostWhitelist) { this.hostWhitelist = hostWhitelist; }
  public List<String> getHostWhitelist() { return hostWhitelist; }

  public void setAdWhitelist(List<String> adWhitelist) { this.adWhitelist = adWhitelist; }
  public List<String> getAdWhitelist() { return adWhitelist; }

  public void setAdpngurl(AdPngUrl adpngurl){this.adpngurl=adpngurl;}
  public AdPngUrl getAdpngurl(){return adpngurl;}

  public void setSharetitle(String sharetitle) { this.sharetitle = sharetitle; }
  public void setSharedes(String sharedes) { this.sharedes = sharedes; }
  public String getSharetitle() { return sharetitle; }
  public String getSharedes() { return sharedes; }

  public void setBannerAdID(String bannerAdID) {
    this.bannerAdID = bannerAdID;
  }

  public void setChapingAdID(String chapingAdID) {
    this.chapingAdID = chapingAdID;
  }

  public void setVideoAdID(String videoAdID) {
    this.videoAdID = videoAdID;
  }

  public String getBannerAdID() {
    return bannerAdID;
  }

  public String getVideoAdID() {
    return videoAdID;
  }

  public String getChapingAdID() {
    return chapingAdID;
  }

  public String getIsapiopen() { return isapiopen; }
  public void setIsapiopen(String isapiopen) { this.isapiopen = isapiopen; }

  public void setTuiAdvertInfo(TuiAdvertInfo tuiAdvertInfo) {
    this.tuiAdvertInfo = tuiAdvertInfo;
  }

  public TuiAdvertInfo getTuiAdvertInfo() {
    return tuiAdvertInfo;
  }

  /**
   * Each list maps to the key of the same name, and Gson builds its elements using the element
   * type in the generic declaration.
   */
  private List<String> apkdown;
  private List<HuyaUrlBean> huyaurl;
  private List<NotConfigBean> notConfig;
  private List<ManHuaUrlBean> manhuaurl;
  /**
   * Both nested beans are parsed recursively; inside MaskBtnBean, the dotted keys are mapped by
   * its own SerializedName annotations.
   */
  private ManHuaParseInfoBean manhuaParseInfo;
  private MaskBtnBean maskBtn;

  public List<String> getApkdown() {
    return apkdown;
  }

  public void setApkdown(List<String> apkdown) {
    this.apkdown = apkdown;
  }

  public List<HuyaUrlBean> getHuyaurl() {
    return huyaurl;
  }

  public void setHuyaurl(List<HuyaUrlBean> huyaurl) {
    this.huyaurl = huyaurl;
  }

  public List<NotConfigBean> getNotConfig() {
    return notConfig;
  }

  public void setNotConfig(List<NotConfigBean> notConfig) {
    this.notConfig = notConfig;
  }

  public List<ZyMkArrayBean> getZyMkArray() {
    return zyMkArray;
  }

  public List<HomeNativeBean> getHomeNative() {
    return homeNative;
  }

  public void setHomeNative(List<HomeNativeBean> homeNative) {
    this.homeNative = homeNative;
  }

  public void setZyMkArray(List<ZyMkArrayBean> zyMkArray) {
    this.zyMkArray = zyMkArray;
  }

  public List<ManHuaUrlBean> getManhuaurl() {
    return manhuaurl;
  }

  public void setManhuaurl(List<ManHuaUrlBean> manhuaurl) {
    this.manhuaurl = manhuaurl;
  }

  public List<WebDataLiveInfoBean> getWebDataLiveInfo() {
    return webDataLiveInfo;
  }

  public void setWebDataLiveInfo(List<WebDataLiveInfoBean> webDataLiveInfo) {
    this.webDataLiveInfo = webDataLiveInfo;
  }

  public ManHuaParseInfoBean getManhuaParseInfo() {
    return manhuaParseInfo;
  }

  public void setManhuaParseInfo(ManHuaParseInfoBean manhuaParseInfo) {
    this.manhuaParseInfo = manhuaParseInfo;
  }

  //大屏直播接口
  private HomeItemUrlBean homeItem;

  /**
   * Nine separate lists of the same element type, each bound to its own key. No getter falls back
   * to another list, so an absent "apiUrlArrayqq" gives null from getApiUrlArrayqq even when
   * apiUrlArray is filled.
   */
  private List<ApiUrlArrayBean> apiUrlArray1;
  private List<ApiUrlArrayBean> apiUrlArray2;
  private List<ApiUrlArrayBean> apiUrlArray3;
  private List<ApiUrlArrayBean> apiUrlArray4;
  private List<ApiUrlArrayBean> apiUrlArray;

  private List<ApiUrlArrayBean> apiUrlArraysohu;

  private List<ApiUrlArrayBean> apiUrlArraymg;
  private List<ApiUrlArrayBean> apiUrlArrayaiqy;
  private List<ApiUrlArrayBean> apiUrlArrayqq;
  private List<ApiUrlArrayBean> apiUrlArraybili;

  public List<ApiUrlArrayBean> getApiUrlArray1() {
    return apiUrlArray1;
  }

  public List<ApiUrlArrayBean> getApiUrlArray2() {
    return apiUrlArray2;
  }

  public List<ApiUrlArrayBean> getApiUrlArray3() {
    return apiUrlArray3;
  }

  public List<ApiUrlArrayBean> getApiUrlArray4() {
    return apiUrlArray4;
  }

  public List<ApiUrlArrayBean> getApiUrlArray() {
    return apiUrlArray;
  }

  public List<ApiUrlArrayBean> getApiUrlArraysohu() {
    return apiUrlArraysohu;
  }

  public List<ApiUrlArrayBean> getApiUrlArraymg() {
    return apiUrlArraymg;
  }

  public List<ApiUrlArrayBean> getApiUrlArrayaiqy() {
    return apiUrlArrayaiqy;
  }

  public List<ApiUrlArrayBean> getApiUrlArrayqq() {
    return apiUrlArrayqq;
  }

  public List<ApiUrlArrayBean> getApiUrlArraybili() {
    return apiUrlArraybili;
  }

  public void setApiUrlArraybili(List<ApiUrlArrayBean> apiUrlArraybili) {
    this.apiUrlArraybili = apiUrlArraybili;
  }

  public void setApiUrlArray(List<ApiUrlArrayBean> apiUrlArray) {
    this.apiUrlArray = apiUrlArray;
  }

  public void setApiUrlArray1(List<ApiUrlArrayBean> apiUrlArray1) {
    this.apiUrlArray1 = apiUrlArray1;
  }

  public void setApiUrlArray2(List<ApiUrlArrayBean> apiUrlArray2) {
    this.apiUrlArray2 = apiUrlArray2;
  }

  public void setApiUrlArray3(List<ApiUrlArrayBean> apiUrlArray3) {
    this.apiUrlArray3 = apiUrlArray3;
  }

  public void setApiUrlArray4(List<ApiUrlArrayBean> apiUrlArray4) {
    this.apiUrlArray4 = apiUrlArray4;
  }

  public void setApiUrlArrayqq(List<ApiUrlArrayBean> apiUrlArrayqq) {
    this.apiUrlArrayqq = apiUrlArrayqq;
  }

  public void setApiUrlArrayaiqy(List<ApiUrlArrayBean> apiUrlArrayaiqy) {
    this.apiUrlArrayaiqy = apiUrlArrayaiqy;
  }

  public void setApiUrlArraymg(List<ApiUrlArrayBean> apiUrlArraymg) {
    this.apiUrlArraymg = apiUrlArraymg;
  }

  public void setApiUrlArraysohu(List<ApiUrlArrayBean> apiUrlArraysohu) {
    this.apiUrlArraysohu = apiUrlArraysohu;
  }

  /**
   * Each MorePanelBean's own getters supply "" or "0" defaults, but this list is returned raw and
   * is null when "morePanel" is absent.
   */
  private List<MorePanelBean> morePanel;

  public List<MorePanelBean> getMorePanel() {
    return morePanel;
  }

  public void setMorePanel(List<MorePanelBean> morePanel) {
    this.morePanel = morePanel;
  }


  public WxBtnInfoBean getWxBtnInfo() {
    return wxBtnInfo;
  }

  public void setWxBtnInfo(WxBtnInfoBean wxBtnInfo) {
    this.wxBtnInfo = wxBtnInfo;
  }

  /**
   * The mixed case in homeADshow is part of the JSON key that Gson expects.
   */
  private HomeAdShowBean homeADshow;

  public HomeAdShowBean getHomeADshow() {
    return homeADshow;
  }

  public void setHomeADshow(HomeAdShowBean homeADshow) {
    this.homeADshow = homeADshow;
  }

  private TjLianceBean tjLiance;

  public TjLianceBean getTjLiance() {
    return tjLiance;
  }

  public void setTjLiance(TjLianceBean tjLiance) {
    this.tjLiance = tjLiance;
  }


  private ProfessionalBean professional; //直播项目背景图相关信息

  public ProfessionalBean getProfessional() {
    return professional;
  }

  public void setProfessional(ProfessionalBean professional) {
    this.professional = professional;
  }

  /**
   * Returns the homeItem field, which is declared earlier beside the API URL lists.
   */
  public HomeItemUrlBean getHomeItem() {
    return homeItem;
  }

  public void setHomeItem(HomeItemUrlBean homeItem) {
    this.homeItem = homeItem;
  }


  private ForceFireTimeBean forceFireTime; //强制开启激励视频
  public ForceFireTimeBean getForceFireTime() { return forceFireTime; }
  public void setForceFireTime(ForceFireTimeBean forceFireTime) { this.forceFireTime = forceFireTime; }

  public MaskBtnBean getMaskBtn() {
    return maskBtn;
  }
  public void setMaskBtn(MaskBtnBean maskBtn) {
    this.maskBtn = maskBtn;
  }


  public String getFuliurl() {
    return fuliurl;
  }

  public void setFuliurl(String fuliurl) {
    this.fuliurl = fuliurl;
  }

  /**
   * Returns the capitalized RewardStep field; there is no field named rewardStep.
   */
  public String getRewardStep() {
    return RewardStep;
  }

  public String getTopMsg1Content() { return topMsg1Content; }
  public String getTopMsg2Content() { return topMsg2Content; }
  public String getTopMsg3Content() { return topMsg3Content; }
  public String getSearchState() { return searchState;  }
  public void setSearchState(String searchState) { this.searchState = searchState; }

  public void setTopMsg1Content(String topMsg1Content) { this.topMsg1Content = topMsg1Content; }
  public void setTopMsg2Content(String topMsg2Content) { this.topMsg2Content = topMsg2Content; }
  public void setTopMsg3Content(String topMsg3Content) { this.topMsg3Content = topMsg3Content; }
  /**
   * The parameter differs from the field only in case, so the plain assignment needs no this
   * qualifier.
   */
  public void setRewardStep(String rewardStep) {RewardStep = rewardStep; }

  private String appJumpValue; //应用限制
  public String getAppJumpValue() { return appJumpValue; }
  public void setAppJumpValue(String appJumpValue) { this.appJumpValue = appJumpValue; }

}
