/*
 * Declares the Room operations on the pagetag table: inserts that return row ids, deletes by
 * entity, a replacing update, clearing the table, a live list sorted newest timestamp first, and a
 * row count.
 */
package com.cyvolin.afpendemointernal.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface PageTagDao {
    @Insert
    Long insert(EntityPageTag tag);

    @Insert
    List<Long> insertAll(List<EntityPageTag> tags);

    @Delete
    void delete(EntityPageTag ... tags);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    void update(EntityPageTag tag);

    @Query("DELETE FROM pagetag")
    void deleteAll();

    @Query("SELECT * from pagetag ORDER BY timestamp DESC")
    LiveData<List<EntityPageTag>> getAll();

    @Query("SELECT COUNT(*) from pagetag")
    int getNumberOfRows();
}
