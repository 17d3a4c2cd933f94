package com.cyvolin.afpendemointernal.dao.offlinesection;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface OfflineSectionDao {
    @Insert
    void insert(EntityOfflineSection data);

    @Insert
    List<Long> insertAll(List<EntityOfflineSection> datas);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    void update(EntityOfflineSection data);

    @Delete
    void delete(EntityOfflineSection data);

    @Query("DELETE FROM offlinesection")
    void deleteAll();

    @Query("DELETE FROM offlinesection where Identifier=:identifier")
    void deleteByIdentifier(String identifier);

    @Query("SELECT COUNT(*) from offlinesection")
    int getNumberOfRows();

    @Query("SELECT * FROM offlinesection WHERE Identifier=:identifier")
    List<EntityOfflineSection> findByIdentifier(String identifier);

    @Query("SELECT * FROM offlinesection WHERE startOffset=:startOffset and endOffset=:endOffset")
    List<EntityOfflineSection> findByBlock(int startOffset, int endOffset);

    /**
     * Same query as findByIdentifier, but the returned LiveData reruns it whenever the
     * offlinesection table changes while it is observed.
     */
    @Query("SELECT * FROM offlinesection WHERE Identifier=:identifier")
    LiveData<List<EntityOfflineSection>> findByIdentifierL(String identifier);
}
