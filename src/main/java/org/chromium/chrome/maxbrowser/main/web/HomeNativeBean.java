package org.chromium.chrome.maxbrowser.main.web;

import java.io.Serializable;

/**
 * One tile of the home grid (the config's "homeNative" list): JSON keys "title", "url" and
 * "imageUrl". The url is either a web address or one of HomeFragment's action keys ("toupin",
 * "zhaopian", "jilu", "xiazai", "exit", "share", "pingjia", "super").
 */
public class HomeNativeBean implements Serializable {

    private String title;
    private String url;
    private String imageUrl;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
