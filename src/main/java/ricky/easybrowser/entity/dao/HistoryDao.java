package ricky.easybrowser.entity.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface HistoryDao {

    /**
     * One page of the history, newest visit first.
     *
     * @param pageNo   page number, starting at 1 (0 or less also gives the first page)
     * @param pageSize entries per page
     */
    @Query("SELECT * FROM history ORDER BY time DESC, id DESC LIMIT :pageSize OFFSET (:pageNo - 1) * :pageSize")
    List<History> getHistory(int pageNo, int pageSize);

    @Insert
    void insert(History history);
}
