/*
 * Room data access interface for the dot table, covering single and batch inserts, update,
 * delete-all, a row count, a live ordered list of all rows and a lookup by write-path id. Room
 * generates the implementation from these annotations.
 */
package com.cyvolin.afpendemointernal.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface DotDao {

    @Insert
    void insert(EntityDot word);

    @Insert
    List<Long> insertAll(List<EntityDot> datas);

    /**
     * REPLACE means that if the new values collide with another row's unique key, that row is
     * removed rather than the update failing.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    void update(EntityDot word);

    @Query("DELETE FROM dot")
    void deleteAll();

    /**
     * SQL IN-clause fragments kept as constants; none of the queries in this interface use them.
     */
    final static String BOARD_IN_A4 = "in (65535)";
    final static String BOARD_IN_Q = "in (65511,65523)";

    @Query("SELECT * from dot ORDER BY Id ASC")
    LiveData<List<EntityDot>> getAllWords();

    @Query("SELECT COUNT(*) from dot")
    int getNumberOfRows();

    /**
     * Room expands the list into one placeholder per element, so the SQL text varies with the list
     * size.
     */
    @Query("SELECT * FROM dot WHERE wId IN(:wIds)")
    List<EntityDot> findByWIds(List<Long> wIds);
}
