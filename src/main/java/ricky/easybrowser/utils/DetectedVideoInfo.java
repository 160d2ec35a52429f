/*
 * Carries one resource address, with the page that requested it, from the tab's onLoadResource
 * into the sniffer's queue; the fields are set once in the constructor and only read back through
 * the getters.
 */
package ricky.easybrowser.utils;

/**
 * 网页加载的一个资源地址，等待嗅探器检测它是不是视频
 */
public class DetectedVideoInfo {
    /**
     * 资源地址
     */
    private String url;
    /**
     * 发出请求的网页地址，检测时作为 Referer
     */
    private String sourcePageUrl;
    /**
     * 发出请求的网页标题
     */
    private String sourcePageTitle;

    /**
     * @param cookie 调用方都传空串，检测时不带 Cookie
     */
    public DetectedVideoInfo(String url, String sourcePageUrl, String sourcePageTitle, String cookie) {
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
