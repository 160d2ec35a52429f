package ricky.easybrowser.entity.dao;

import androidx.room.Database;
import androidx.room.RoomDatabase;

/**
 * The browser's Room database: the front page sites and the visit history.
 */
@Database(entities = {WebSite.class, History.class}, version = 1)
public abstract class AppDatabase extends RoomDatabase {

    public abstract WebSiteDao webSiteDao();

    public abstract HistoryDao historyDao();
}
