/*
 * Wraps one DownloadVideoBean reference, which getBean returns exactly as passed in or last set;
 * there is no other state.
 */
package org.chromium.chrome.maxbrowser.download.event;

import org.chromium.chrome.maxbrowser.download.DownloadVideoBean;

public class ConcatViewProgress {
    private DownloadVideoBean bean;

    public ConcatViewProgress(DownloadVideoBean bean) {
        this.bean = bean;
    }

    public DownloadVideoBean getBean() {
        return bean;
    }

    public void setBean(DownloadVideoBean bean) {
        this.bean = bean;
    }
}
