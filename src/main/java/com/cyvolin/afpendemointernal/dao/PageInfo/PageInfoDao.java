package com.cyvolin.afpendemointernal.dao.PageInfo;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface PageInfoDao {
    /**
     * IGNORE: a row that already exists for the same book, page and subpage is kept, and -1 is
     * returned.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    long insert(EntityPageInfo data);

    @Query("SELECT * from " + EntityPageInfo.TABLE_PAGEINFO + " where page=:page and subpage=:subpage")
    List<PageInfoWithRecord> findByPageSubpage(int page, int subpage);

    @Query("SELECT * from " + EntityPageInfo.TABLE_PAGEINFO + " where page=:page and subpage=:subpage")
    LiveData<List<PageInfoWithRecord>> findByPageSubpageL(int page, int subpage);

    @Query("SELECT * from " + EntityPageInfo.TABLE_PAGEINFO + " where page IN (:pages) and subpage=:subpage ORDER BY page")
    LiveData<List<PageInfoWithRecord>> findByPagesSubpageL(List<Integer> pages, int subpage);

    /**
     * Newest board page first, so a page just added is at index 0.
     */
    @Query("SELECT * from " + EntityPageInfo.TABLE_PAGEINFO + " where page IN (:pages) ORDER BY subpage DESC")
    LiveData<List<PageInfoWithRecord>> findBoardsByPagesL(List<Integer> pages);

    /**
     * 0 when no row matches: max() gives NULL, which reads as 0.
     */
    @Query("SELECT max(subpage) from " + EntityPageInfo.TABLE_PAGEINFO + " where page IN (:pages)")
    int getMaxSubpageByPages(List<Integer> pages);

    @Query("DELETE FROM " + EntityPageInfo.TABLE_PAGEINFO + " where page IN (:pages) and subpage IN (:subpages)")
    void deleteByPagesAndSubpages(List<Integer> pages, List<Integer> subpages);
}
