/*
 * Room data-access interface for the offlinepen table: single and batch inserts,
 * replace-on-conflict update, clearing, row counting and lookup by Identifier.
 */
package com.cyvolin.afpendemointernal.dao.offlinepen;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface OfflinePenDao {
    @Insert
    void insert(EntityOfflinePen data);

    @Insert
    List<Long> insertAll(List<EntityOfflinePen> datas);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    void update(EntityOfflinePen data);

    @Query("DELETE FROM offlinepen")
    void deleteAll();

    @Query("SELECT COUNT(*) from offlinepen")
    int getNumberOfRows();

    /**
     * Returns a list of at most one row, empty when no Identifier matches.
     */
    @Query("SELECT * FROM offlinepen WHERE Identifier=:identifier limit 1")
    List<EntityOfflinePen> findByIdentifier(String identifier);

}
