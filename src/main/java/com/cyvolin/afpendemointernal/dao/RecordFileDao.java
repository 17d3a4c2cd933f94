/*
 * Room DAO over the recordfile table. It counts rows and looks rows up by id, and it finds and
 * deletes type=1 records by page and subpage. Board variants fix the page to the two constants in
 * their IN lists. Each find method has a delete twin with the same WHERE clause, so the rows a
 * delete will remove can be listed first.
 */
package com.cyvolin.afpendemointernal.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface RecordFileDao {
    @Query("SELECT COUNT(*) from recordfile")
    int getNumberOfRows();

    @Query("SELECT * from recordfile where Id=:Id")
    EntityRecordFile findById(long Id);

    @Query("SELECT * from recordfile where page=:page and type=1")
    List<EntityRecordFile> findPathsByPage(int page);

    /**
     * Pages and subpages are matched independently, not as pairs. With pages [1,2] and subpages
     * [3,4], a row with page 1 and subpage 4 is also returned.
     */
    @Query("SELECT * FROM recordfile where page IN (:pages)  and subpage IN (:subpages) and type=1")
    List<EntityRecordFile> findPagesAndSubpages(List<Integer> pages , List<Integer> subpages);

    /**
     * Board rows are found by the fixed board pages plus the given subpage, not by a page parameter.
     */
    @Query("SELECT * from recordfile  WHERE page in (65511,65523)  and subpage=:subpage and type=1")
    List<EntityRecordFile> findBoardRecordBySubpage(int subpage);

    @Insert
    long insert(EntityRecordFile data);

    @Insert
    List<Long> insertAll(List<EntityRecordFile> datas);

    @Delete
    void delete(EntityRecordFile note);

    /**
     * REPLACE here means that if the update hits a unique-constraint conflict, the conflicting row
     * is replaced instead of the update aborting.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE) //발생한 충돌에 대해 어떤 전략을 취해야 하는지 정의.
    void update(EntityRecordFile note);
    @Query(value = "DELETE FROM recordfile")
    void deleteAll();

    /**
     * Removes only type=1 rows of that page; rows of other types on the same page stay.
     */
    @Query(value = "DELETE FROM recordfile  WHERE page=:pageNum and type=1")
    void deleteByPageNum(int pageNum);

    /**
     * The parameter is compared with subpage, while the page is fixed to the board pages,
     * mirroring findBoardRecordBySubpage.
     */
    @Query(value = "DELETE FROM recordfile  WHERE page in (65511,65523)  and subpage=:subpage and type=1")
    void deleteBoardByPageNum(int subpage);

    @Query(value = "DELETE FROM recordfile where page IN (:pages)  and subpage IN (:subpages) and type=1")
    void deletePagesAndSubpages(List<Integer> pages , List<Integer> subpages);

    /**
     * List form of the board delete: each listed subpage is cleared on both board pages.
     */
    @Query(value = "DELETE FROM recordfile where page in (65511,65523)  and subpage IN (:subpages) and type=1")
    void deleteBoardPages(List<Integer> subpages);
}
