/*
 * Realm-persisted, serializable browsing-history entry with a title, URL and creation time.
 * Entries are keyed by a long id.
 */
package org.chromium.chrome.maxbrowser.websitehistory.data;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;

public class WebSiteInfo extends RealmObject implements Serializable {

    /**
     * This is the primary key, and Realm rejects two stored entries with the same id. A value left
     * unset stays 0.
     */
    @PrimaryKey
    private long id;

    private String webSiteTitle;

    private String webSiteUrl;

    /**
     * A plain long that is stored as given, with no unit or conversion applied here.
     */
    private long createdTime;

    /**
     * Realm requires a public no-argument constructor to create managed instances.
     */
    public WebSiteInfo() {

    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getWebSiteTitle() {
        return webSiteTitle;
    }

    public void setWebSiteTitle(String webSiteTitle) {
        this.webSiteTitle = webSiteTitle;
    }

    public String getWebSiteUrl() {
        return webSiteUrl;
    }

    public void setWebSiteUrl(String webSiteUrl) {
        this.webSiteUrl = webSiteUrl;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }


}
