/*
 * Realm model for one media history entry: a primary-key id, the page URL, a name, a media URL, a
 * first-frame string and a creation time. The public getters and setters never use the fields
 * directly. They call the realmGet$/realmSet$ accessors, so on a managed proxy the proxy's
 * overrides read and write the database. On an object created with new, the accessors below just
 * read and write the plain fields. The constructor injects the Realm object context only when the
 * instance is such a proxy.
 */
package org.chromium.chrome.maxbrowser.mediahistory.data;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;
import io.realm.org_chromium_chrome_maxbrowser_mediahistory_data_MediaDataInfoRealmProxyInterface;

import java.io.Serializable;

public class MediaDataInfo extends RealmObject implements Serializable,
        org_chromium_chrome_maxbrowser_mediahistory_data_MediaDataInfoRealmProxyInterface {

    /**
     * Realm keeps id unique within the table, so a caller inserting a new entry must supply an id
     * not already stored.
     */
    @PrimaryKey
    private long id;
    private String mediaWebUrl;//视频网页链接
    private String mediaName;//名字
    private String mediaUrl;
    private String firstFrame;
    private long createdTime;

    public MediaDataInfo() {
        // False for objects built with new, so only managed proxies get their context injected.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public long getId() {
        // Going through the accessor rather than the field is what lets a proxy serve the stored
        // value; all getters and setters here follow this pattern.
        return realmGet$id();
    }

    public void setId(long id) {
        realmSet$id(id);
    }

    public String getMediaWebUrl() {
        return realmGet$mediaWebUrl();
    }

    public void setMediaWebUrl(String mediaWebUrl) {
        realmSet$mediaWebUrl(mediaWebUrl);
    }

    public String getMediaName() {
        return realmGet$mediaName();
    }

    public void setMediaName(String mediaName) {
        realmSet$mediaName(mediaName);
    }

    public String getMediaUrl() {
        return realmGet$mediaUrl();
    }

    public void setMediaUrl(String mediaUrl) {
        realmSet$mediaUrl(mediaUrl);
    }

    public String getFirstFrame() {
        return realmGet$firstFrame();
    }

    public void setFirstFrame(String firstFrame) {
        realmSet$firstFrame(firstFrame);
    }

    public long getCreatedTime() {
        return realmGet$createdTime();
    }

    public void setCreatedTime(long createdTime) {
        realmSet$createdTime(createdTime);
    }

    /**
     * These accessors touch only the local fields; a managed proxy overrides them to reach the
     * database.
     */
    @Override
    public long realmGet$createdTime() {
        return createdTime;
    }

    @Override
    public String realmGet$firstFrame() {
        return firstFrame;
    }

    @Override
    public long realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$mediaName() {
        return mediaName;
    }

    @Override
    public String realmGet$mediaUrl() {
        return mediaUrl;
    }

    @Override
    public String realmGet$mediaWebUrl() {
        return mediaWebUrl;
    }

    @Override
    public void realmSet$createdTime(long createdTime) {
        this.createdTime = createdTime;
    }

    @Override
    public void realmSet$firstFrame(String firstFrame) {
        this.firstFrame = firstFrame;
    }

    @Override
    public void realmSet$id(long id) {
        this.id = id;
    }

    @Override
    public void realmSet$mediaName(String mediaName) {
        this.mediaName = mediaName;
    }

    @Override
    public void realmSet$mediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    @Override
    public void realmSet$mediaWebUrl(String mediaWebUrl) {
        this.mediaWebUrl = mediaWebUrl;
    }
}
