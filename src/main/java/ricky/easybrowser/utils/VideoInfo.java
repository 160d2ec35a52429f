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
     * 服务器返回的 Content-Type
     */
    private String contentType;
    /**
     * 文件大小(字节)，未知时为 -1
     */
    private long size = -1;
    /**
     * 视频所在网页
     */
    private String sourcePageUrl;
    private String sourcePageTitle;

    public VideoInfo() {
    }

    public VideoInfo(String url, String videoFormat, String contentType, long size, String sourcePageUrl, String sourcePageTitle) {
        this.url = url;
        this.videoFormat = videoFormat;
        this.contentType = contentType;
        this.size = size;
        this.sourcePageUrl = sourcePageUrl;
        this.sourcePageTitle = sourcePageTitle;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVideoFormat() {
        return videoFormat;
    }

    public void setVideoFormat(String videoFormat) {
        this.videoFormat = videoFormat;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getSourcePageUrl() {
        return sourcePageUrl;
    }

    public void setSourcePageUrl(String sourcePageUrl) {
        this.sourcePageUrl = sourcePageUrl;
    }

    public String getSourcePageTitle() {
        return sourcePageTitle;
    }

    public void setSourcePageTitle(String sourcePageTitle) {
        this.sourcePageTitle = sourcePageTitle;
    }

    @Override
    public String toString() {
        return "VideoInfo{url='" + url + "', videoFormat='" + videoFormat + "', size=" + size + "}";
    }
}
