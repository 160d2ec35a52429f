/*
 * Holds four independent strings, each with a plain getter and setter and no default or check. Any
 * value never set, and any key missing when Gson fills this bean through WebOutermostBean's
 * tuiAdvertInfo field, reads back as null. Nothing here ties one value to another.
 */
package org.chromium.chrome.maxbrowser.main.web;

import java.io.Serializable;

public class TuiAdvertInfo implements Serializable {
    private String houtaichaping;
    private String downchaping;
    private String qidongchaping;
    private String zantingchaping;

    public String getHoutaichaping() {
        return houtaichaping;
    }

    public String getDownchaping() {
        return downchaping;
    }

    public String getQidongchaping() {
        return qidongchaping;
    }

    public String getZantingchaping() {
        return zantingchaping;
    }

    public void setDownchaping(String downchaping) {
        this.downchaping = downchaping;
    }

    public void setHoutaichaping(String houtaichaping) {
        this.houtaichaping = houtaichaping;
    }

    public void setQidongchaping(String qidongchaping) {
        this.qidongchaping = qidongchaping;
    }

    public void setZantingchaping(String zantingchaping) {
        this.zantingchaping = zantingchaping;
    }

}
