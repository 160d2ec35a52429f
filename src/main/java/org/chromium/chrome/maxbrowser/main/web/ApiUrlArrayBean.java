package org.chromium.chrome.maxbrowser.main.web;

import java.io.Serializable;

/**
 * One parsing line of the config's "apiUrlArray*" lists: JSON keys "title" and "url". The url is a
 * prefix; the page address is appended to it to build the line's address.
 */
public class ApiUrlArrayBean implements Serializable {

    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
