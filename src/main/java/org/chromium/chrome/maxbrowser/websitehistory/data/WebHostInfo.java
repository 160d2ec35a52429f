/*
 * Realm-persisted, serializable record that stores a request counter for each host. The hostid
 * string is the primary key.
 */
package org.chromium.chrome.maxbrowser.websitehistory.data;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;

public class WebHostInfo extends RealmObject implements Serializable {

    /**
     * Realm keeps the primary key unique, so each hostid has at most one stored counter.
     */
    @PrimaryKey
    private String hostid;

    /**
     * Defaults to 0 until it is set.
     */
    private int reqeustTimes;

    public WebHostInfo() {
    }

    public String getHostid() {
        return hostid;
    }

    public void setHostid(String hostid) {
        this.hostid = hostid;
    }

    public int getReqeustTimes() {
        return reqeustTimes;
    }

    public void setReqeustTimes(int reqeustTimes) {
        this.reqeustTimes = reqeustTimes;
    }
}
