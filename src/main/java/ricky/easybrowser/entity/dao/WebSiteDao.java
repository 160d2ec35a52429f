package ricky.easybrowser.entity.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface WebSiteDao {

    /**
     * All saved sites, in the order they were added.
     */
    @Query("SELECT * FROM web_site ORDER BY uid ASC")
    List<WebSite> getAll();

    @Insert
    void insertAll(List<WebSite> webSites);
}
