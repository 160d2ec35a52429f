/*
 * Serializable record of one finished video download: an int id, the saved path, an isM3u8 flag
 * and two url strings. All are set in the constructor and can be changed through setters.
 */
package org.chromium.chrome.maxbrowser.download.event;

import java.io.Serializable;

public class VideoDownloadCompleteEvent implements Serializable {
    private int uuid;
    private boolean isM3u8; // true | false = default false
    private String videoPath;
    private String sourceUrl;
    private String webUrl;

    /**
     * The argument order differs from the field order: videoPath comes before isM3u8 here.
     */
    public VideoDownloadCompleteEvent(int uuid, String videoPath, boolean isM3u8, String sourceUrl, String webUrl) {
        this.uuid = uuid;
        this.videoPath = videoPath;
        this.isM3u8 = isM3u8;
        this.sourceUrl = sourceUrl;
        this.webUrl = webUrl;
    }

    /**
     * Null becomes "", so callers always get a non-null path. sourceUrl and webUrl are returned
     * unchanged and may be null.
     */
    public String getVideoPath() {
        return videoPath == null ? "" : videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public int getUuid() {
        return uuid;
    }

    public void setUuid(int uuid) {
        this.uuid = uuid;
    }

    public boolean isM3u8() {
        return isM3u8;
    }

    public void setM3u8(boolean m3u8) {
        isM3u8 = m3u8;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }
}
