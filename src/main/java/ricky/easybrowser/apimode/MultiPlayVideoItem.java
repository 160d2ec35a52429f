/*
 * Serializable data holder for one video source row: title, line name, frame and source URLs, a
 * search URL and a flag marking native web videos. MultiPlayVideoItemView reads these fields when
 * it binds and plays the row.
 */
package ricky.easybrowser.apimode;

import java.io.Serializable;

public class MultiPlayVideoItem implements Serializable {

    private String videoTitle;
    private String playLineName;
    /**
     * Defaults to false; when true, the row view treats its first progress callback as success
     * without the six-video cap check.
     */
    private boolean isWebNativeVideo = false;
    private String originFrameUrl;
    private String sourceUrl;
    private String originSearchUrl;//原始url


    public boolean getIsWebNativeVideo() {
        return isWebNativeVideo;
    }

    public void setIsWebNativeVideo(boolean isWebNativeVideo) {
        this.isWebNativeVideo = isWebNativeVideo;
    }

    public String getOriginSearchUrl() {
        return originSearchUrl;
    }

    public void setOriginSearchUrl(String originSearchUrl) {
        this.originSearchUrl = originSearchUrl;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    /**
     * The row view overwrites this in onReceiveResetSourceUrl before setting the player up again.
     */
    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public String getPlayLineName() {
        return playLineName;
    }

    public void setPlayLineName(String playLineName) {
        this.playLineName = playLineName;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public String getOriginFrameUrl() {
        return originFrameUrl;
    }

    public void setOriginFrameUrl(String originFrameUrl) {
        this.originFrameUrl = originFrameUrl;
    }
}
