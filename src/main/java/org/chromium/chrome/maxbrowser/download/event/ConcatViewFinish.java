/*
 * Wraps a DownloadVideoBean with a success flag fixed at construction and a pause flag that stays
 * false until setPressPause is called.
 */
package org.chromium.chrome.maxbrowser.download.event;

import org.chromium.chrome.maxbrowser.download.DownloadVideoBean;

public class ConcatViewFinish {
    private DownloadVideoBean bean;
    private boolean isSuccess;
    private boolean isPressPause;

    /**
     * The bean reference is stored as given, not copied, so changes made to it elsewhere show
     * through getBean.
     */
    public ConcatViewFinish(DownloadVideoBean bean, boolean isSuccess) {
        this.bean = bean;
        this.isSuccess = isSuccess;
    }

    public DownloadVideoBean getBean() {
        return bean;
    }

    public void setBean(DownloadVideoBean bean) {
        this.bean = bean;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public boolean isPressPause() {
        return isPressPause;
    }

    public void setPressPause(boolean pressPause) {
        isPressPause = pressPause;
    }
}
