/*
 * Wraps a DownloadVideoBean with an isRedown flag. Both fields are package-private, so classes in
 * this package can read or write them without the accessors.
 */
package org.chromium.chrome.maxbrowser.download.event;

import org.chromium.chrome.maxbrowser.download.DownloadVideoBean;

public class VideoEvent {
    DownloadVideoBean bean;
    boolean isRedown = false;

    /**
     * Same as passing false to the two-argument constructor.
     */
    public VideoEvent(DownloadVideoBean bean) {
        this.bean = bean;
        this.isRedown = false;
    }

    public VideoEvent(DownloadVideoBean bean, boolean isRedown) {
        this.bean = bean;
        this.isRedown = isRedown;
    }

    public boolean isRedown() {
        return isRedown;
    }

    public void setRedown(boolean redown) {
        isRedown = redown;
    }

    public DownloadVideoBean getBean() {
        return bean;
    }

    public void setBean(DownloadVideoBean bean) {
        this.bean = bean;
    }
}
