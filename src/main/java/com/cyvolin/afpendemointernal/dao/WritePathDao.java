/*
 * Room DAO for the writepath table. It gives inserts, counts, page and subpage lookups, deletes,
 * and a bulk update that unlinks paths from a record. Many of the queries limit page to the same
 * two fixed values and then filter by subpage, and those two values make up the board data. The
 * recordId > 0 filters work together with clearRecordId, which sets recordId to 0 so that a path
 * drops out of the record-linked results. The LiveData variants are observable forms of queries
 * that also exist as plain lists.
 */
package com.cyvolin.afpendemointernal.dao;

import static androidx.room.OnConflictStrategy.REPLACE;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface WritePathDao {

    @Insert
    long insert(EntityWritePath data);

    @Insert
    List<Long> insertAll(List<EntityWritePath> words);

    @Query("SELECT COUNT(*) from writepath")
    int getNumberOfRows();

    @Query("DELETE FROM writepath")
    void deleteAll();

    /**
     * Only rows linked to a record count here, since clearRecordId sets recordId to 0.
     */
    @Query("SELECT * from writepath where page=:page and recordId > 0")
    List<EntityWritePath> findPathsWithRecordByPage(int page);

    @Query("SELECT * from writepath where page in (65511,65523) and subpage=:subpage and recordId > 0")
    List<EntityWritePath> findBoardathsWithRecordByPage(int subpage);

    /**
     * Despite the name, this has no recordId filter, so it returns every path on the given pages
     * with that subpage.
     */
    @Query("SELECT * from writepath where page in (:pages)  and subpage=:subpage ")
    List<EntityWritePath> findBoardPathsWithRecordByPagesAndSubPage(List<Integer> pages, int subpage);

    @Query("SELECT * from writepath where page in (65511,65523)  and subpage=:subpage ")
    LiveData<List<EntityWritePath>> findBoardPathsBySubPage_L(int subpage);

    /**
     * BETWEEN includes both ends: from 2 to 4 returns whichever of 2, 3 and 4 occur, in ascending
     * order and without repeats.
     */
    @Query("SELECT DISTINCT page from writepath where page BETWEEN :from AND :to ORDER BY page")
    List<Integer> findPathsDistinctBetweenPage(int from, int to);

    @Query("SELECT DISTINCT page from writepath where page BETWEEN :from AND :to ORDER BY page")
    LiveData<List<Integer>> findPathsDistinctBetweenPageL(int from, int to);

    @Query("SELECT * from writepath where page=:page and subpage=:subpage")
    List<EntityWritePath> findPathsByPageAndSubpage(int page, int subpage);

    @Query("SELECT * from writepath where page=:page ")
    LiveData<List<EntityWritePath>> findPathsByPage_L(int page);

    @Query("SELECT * from writepath where page IN (:page) and subpage=:subpage")
    List<EntityWritePath> findPathsByPagesAndSingleSubpage(List<Integer> page, int subpage);

    @Query("SELECT * from writepath where page=:page ")
    List<EntityWritePath> findPathsByPage(int page);

    @Query("SELECT max(subpage) from writepath where page IN (:pages)")
    int getMaxSubpageByPages(List<Integer> pages);


    /**
     * Returns each board subpage once, newest (highest) first.
     */
    @Query("SELECT DISTINCT subpage from writepath where page in (65511,65523)  ORDER BY subpage DESC")
    List<Integer> findBoardPage();

    @Query("SELECT * from writepath where recordId = :recordId")
    List<EntityWritePath> findPathsByRecordId(long recordId);


    @Query("DELETE FROM writepath where page in (65511,65523)  and subpage=:subpage")
    void deleteBoardByPage(int subpage);

    @Query("DELETE FROM writepath where page in (65511,65523)  and subpage IN (:subpages)")
    void deleteBoardByPages(List<Integer> subpages);

    @Query("DELETE FROM writepath where page IN (:pages)  and subpage IN (:subpages)")
    void deleteByPagesAndSubpages(List<Integer> pages, List<Integer> subpages);

    @Query("DELETE FROM writepath WHERE page=:pageNum")
    void deleteByPageNum(int pageNum);

    @Query("SELECT * from writepath ORDER BY Id ASC")
    LiveData<List<EntityWritePath>> getAllWords();

    /**
     * Keeps the path rows and only unlinks them. The Ids are writepath Ids, not record Ids.
     */
    @Query("UPDATE writepath SET recordId=0 WHERE Id in (:pathId) ")
    void clearRecordId(List<Long> pathId);


    /**
     * With REPLACE, a constraint conflict during the update replaces the row it conflicts with
     * instead of aborting.
     */
    @Update( onConflict = REPLACE)
    void update(EntityWritePath data);
}
