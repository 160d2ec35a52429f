package org.chromium.chrome.maxbrowser.main.bean;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;

/**
 * Realm-stored favourite (saved through OnSaveHomeFavoriteEvent, listed by FavoriteFragment): a
 * title and a web address, keyed by id. Saving another record with the same id replaces it.
 */
public class HomeFavoriteInfo extends RealmObject implements Serializable {

    @PrimaryKey
    private long id;

    private String title;

    private String url;

    private long createdTime;

    /**
     * Realm needs a public no-argument constructor.
     */
    public HomeFavoriteInfo() {
    }

    /**
     * A new favourite: id and created time are the current time.
     */
    public HomeFavoriteInfo(String title, String url) {
        long now = System.currentTimeMillis();
        this.id = now;
        this.createdTime = now;
        this.title = title;
        this.url = url;
    }

    public long getId() {
        return id;
    }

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
