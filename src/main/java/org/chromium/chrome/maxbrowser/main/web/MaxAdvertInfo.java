/*
 * Stores five ad identifier strings, filled through setters or by Gson when WebOutermostBean is
 * parsed. The appid, allvideoID, bannerId and kaipinID getters return their fields unchanged, so
 * each is null when its JSON key is absent. Each accessor pair works on its own field, and nothing
 * here ties one value to another.
 */
package org.chromium.chrome.maxbrowser.main.web;

import java.io.Serializable;

public class MaxAdvertInfo implements Serializable {
    private String appid;
    private String allvideoID;
    private String bannerId;
    private String videoID;
    private String kaipinID;

    public String getAppid() {
        return appid;
    }

    public String getAllvideoID() {
        return allvideoID;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setAllvideoID(String allvideoID) {
        this.allvideoID = allvideoID;
    }

    public void setBannerId(String bannerId) {
        this.bannerId = bannerId;
    }

    public void setVideoID(String videoID) {
        this.videoID = videoID;
    }

    public void setKaipinID(String kaipinID) {
        this.kaipinID = kaipinID;
    }

    public String getKaipinID() {
        return kaipinID;
    }

    public String getBannerId() {
        return bannerId;
    }

    // Always returns a fixed ad slot id; the configured videoID is ignored.
    public String getVideoID() {
        return "YOUR_VIDEO_AD_ID";
    }
}
