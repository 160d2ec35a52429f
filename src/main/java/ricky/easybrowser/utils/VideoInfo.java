/*
 * Holds a video address the sniffer confirmed, together with the address and title of the page it
 * was found on. The constructor sets all three values, and nothing shown here changes them
 * afterwards.
 */
package ricky.easybrowser.utils;

/**
 * 嗅探器确认过的视频
 */
public class VideoInfo {
    /**
     * 视频地址
     */
    private String url;
    /**
     * 视频所在网页
     */
    private String sourcePageUrl;
    private String sourcePageTitle;

    public VideoInfo(String url, String sourcePageUrl, String sourcePageTitle) {
        this.url = url;
        this.sourcePageUrl = sourcePageUrl;
        this.sourcePageTitle = sourcePageTitle;
    }

    public String getUrl() {
        return url;
    }

    public String getSourcePageUrl() {
        return sourcePageUrl;
    }

    public String getSourcePageTitle() {
        return sourcePageTitle;
    }
}
