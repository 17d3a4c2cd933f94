/*
 * Room DAO contract for the page-tag join table, implemented by MapPageTagDao_Impl. Single and
 * batch inserts, update, delete, a pair lookup, a row count and a live full listing are the
 * operations it declares.
 */
package com.cyvolin.afpendemointernal.dao.mappagetag;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface MapPageTagDao {


    /**
     * Uses the default ABORT strategy, so inserting a pageRawId/tagRawId pair that already exists
     * violates the unique index and throws.
     */
    @Insert
    Long insert(EntityMapPageTag word);

    @Insert
    List<Long> insertAll(List<EntityMapPageTag> datas);

    /**
     * REPLACE here means a pair clash removes the other row instead of failing.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    void update(EntityMapPageTag word);

    @Delete
    void delete(EntityMapPageTag... word);

    @Query("SELECT * from " + EntityMapPageTag.TABLE_MAPPAGETAG)
    LiveData<List<EntityMapPageTag>> getAll();

    /**
     * Thanks to the unique index this returns at most one row, or an empty list when the pair is
     * not linked.
     */
    @Query("SELECT * from " + EntityMapPageTag.TABLE_MAPPAGETAG + " where pageRawId= :pageRawId and tagRawId=:tagRawId ")
    List<EntityMapPageTag> find(long pageRawId, long tagRawId);


    @Query("SELECT COUNT(*) from " + EntityMapPageTag.TABLE_MAPPAGETAG)
    int getNumberOfRows();

    @Query("DELETE FROM " + EntityMapPageTag.TABLE_MAPPAGETAG)
    void deleteAll();
}
