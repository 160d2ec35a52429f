/*
 * Pairs an int position with a DownloadVideoBean reference; both are kept as given and can be
 * replaced through setters.
 */
package org.chromium.chrome.maxbrowser.download.event;

import java.io.Serializable;

import org.chromium.chrome.maxbrowser.download.DownloadVideoBean;

/**
 * Java serialization of this event also writes the non-transient bean field, so it succeeds only
 * if DownloadVideoBean is itself serializable.
 */
public class StartNextTsEvent implements Serializable {
    private int nextPositon;
    private DownloadVideoBean downloadVideoBean;

    public StartNextTsEvent(int nextPositon, DownloadVideoBean downloadVideoBean) {
        this.nextPositon = nextPositon;
        this.downloadVideoBean = downloadVideoBean;
    }

    public int getNextPositon() {
        return nextPositon;
    }

    public void setNextPositon(int nextPositon) {
        this.nextPositon = nextPositon;
    }

    public DownloadVideoBean getDownloadVideoBean() {
        return downloadVideoBean;
    }

    public void setDownloadVideoBean(DownloadVideoBean downloadVideoBean) {
        this.downloadVideoBean = downloadVideoBean;
    }
}
