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
     * 视频格式: m3u8, mp4, flv ...
     */
    private String videoFormat;
    /**
     * 文件大小(字节)，未知时为 -1
     */
    private long size = -1;
    /**
     * 视频所在网页
     */
    private String sourcePageUrl;
    private String sourcePageTitle;

    public VideoInfo(String url, String videoFormat, long size, String sourcePageUrl, String sourcePageTitle) {
        this.url = url;
        this.videoFormat = videoFormat;
        this.size = size;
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

    @Override
    public String toString() {
        return "VideoInfo{url='" + url + "', videoFormat='" + videoFormat + "', size=" + size + "}";
    }
}
