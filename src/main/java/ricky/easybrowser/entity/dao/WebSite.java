/*
 * Room entity for one row of web_site. WebSiteDao returns rows in uid order, so uid, assigned by
 * autoGenerate on insert, fixes the order in which sites appear. Room builds rows with the empty
 * constructor and setters; the two-argument one, kept from Room by @Ignore, is how DaoManager
 * makes the default sites.
 */
package ricky.easybrowser.entity.dao;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * A site saved on the front page: its name and address.
 */
@Entity(tableName = "web_site")
public class WebSite {

    @PrimaryKey(autoGenerate = true)
    private int uid;

    @ColumnInfo(name = "site_name")
    private String siteName;

    @ColumnInfo(name = "site_url")
    private String siteUrl;

    public WebSite() {
    }

    @Ignore
    public WebSite(String siteName, String siteUrl) {
        this.siteName = siteName;
        this.siteUrl = siteUrl;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public String getSiteUrl() {
        return siteUrl;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }
}
