/*
 * Room entity for one row of the history table, indexed on time so HistoryDao can page it newest
 * first. Room builds rows through the empty constructor and the setters. The three-argument
 * constructor, kept from Room by @Ignore, makes a new visit whose id is still 0.
 */
package ricky.easybrowser.entity.dao;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * One visited page: its title, address and the time of the visit (milliseconds since the epoch).
 */
@Entity(tableName = "history", indices = {@Index(value = "time")})
public class History {

    // Zero counts as unset, so Room assigns the next id on insert; HistoryDao also sorts by id to
    // order visits with equal times.
    @PrimaryKey(autoGenerate = true)
    private long id;

    @ColumnInfo(name = "title")
    private String title;

    @ColumnInfo(name = "url")
    private String url;

    @ColumnInfo(name = "time")
    private long time;

    public History() {
    }

    @Ignore
    public History(String title, String url, long time) {
        this.title = title;
        this.url = url;
        this.time = time;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
