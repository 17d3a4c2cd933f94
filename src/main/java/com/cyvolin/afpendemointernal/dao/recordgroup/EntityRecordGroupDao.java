/*
 * Declares the queries on the recordgroup table. find and findL return each group of a page
 * together with its record files. findL and getAll return LiveData that is refreshed when the
 * watched tables change. The rest run synchronously on the caller's thread.
 */
package com.cyvolin.afpendemointernal.dao.recordgroup;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface EntityRecordGroupDao {
    @Insert()
    Long insert(EntityRecordGroup word);

    @Insert()
    public List<Long> insertAll(List<EntityRecordGroup> datas);

    /**
     * With the REPLACE strategy, a constraint clash during the update removes the clashing row
     * instead of failing the update.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    void update(EntityRecordGroup word);

    @Query("DELETE FROM recordgroup")
    void deleteAll();

    @Delete
    void delete(EntityRecordGroup... tags);


    @Query("SELECT * from recordgroup")
    LiveData<List<EntityRecordGroup>> getAll();

    @Query("SELECT * from "+EntityRecordGroup.TABLE_RECORDGROUP+" where pageRawId= :pageRawId ")
    LiveData<List<RecordGroupAndAllRecords>> findL(long pageRawId);

    @Query("SELECT * from "+EntityRecordGroup.TABLE_RECORDGROUP+" where pageRawId= :pageRawId ")
    List<RecordGroupAndAllRecords> find(long pageRawId);


    @Query("SELECT COUNT(*) from recordgroup")
    int getNumberOfRows();

}
