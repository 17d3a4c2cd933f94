/*
 * Wraps WritePathDao for callers that work in page and subpage terms, passing most calls straight
 * through on the caller's thread. Two methods add their own logic: findBoardPathsBySubPage chooses
 * the page list kept in GlobalObj based on whether the current book is A4, and the two-argument
 * overload wraps a single page into a list. insertAsync is the one method that hands its insert to
 * an AsyncTask. RecordFileRepository creates one of these inside its delete task to unlink paths
 * before a record row is removed.
 */
package com.cyvolin.afpendemointernal.dao;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;

import com.cyvolin.afpendemointernal.GlobalObj;

import java.util.ArrayList;
import java.util.List;

public class WritePathRepository {

    /**
     * The single DAO that every method here delegates to.
     */
    private WritePathDao mWritePathDaoDao;

    public WritePathRepository(Application application) {
        ExpenseDatabase db = ExpenseDatabase.getDatabase(application);
        mWritePathDaoDao = db.writePathDao();
    }

    int getNumberOfRows(){
        return mWritePathDaoDao.getNumberOfRows();
    }

    /**
     * Despite the parameter name, these are writepath Ids, and each matching row gets recordId 0.
     */
    public void clearRecordId(List<Long> recordId) {
        mWritePathDaoDao.clearRecordId(recordId);
    }


    public void deleteAll() {
        mWritePathDaoDao.deleteAll();
    }

    /**
     * Removes rows only for that subpage on the two fixed board pages.
     */
    public void deleteBoardByPage(int subpage) {
        mWritePathDaoDao.deleteBoardByPage(subpage);
    }

    public void deleteBoardByPages(List<Integer> subpages) {
        mWritePathDaoDao.deleteBoardByPages(subpages);
    }

    public void deleteByPageNum(int pageNum) {
        mWritePathDaoDao.deleteByPageNum(pageNum);
    }

    public void deleteByPagesAndSubpages(List<Integer> pages, List<Integer> subpages) {
        mWritePathDaoDao.deleteByPagesAndSubpages(pages, subpages);
    }

    public List<Integer> findBoardPage() {
        return mWritePathDaoDao.findBoardPage();
    }


    /**
     * The page list depends on the book open when the call is made: A4Pages for an A4 book, and
     * BoardPages otherwise.
     */
    public List<EntityWritePath> findBoardPathsBySubPage(int subpage) {
        if(GlobalObj.getInstance().getCurBookInfo().isA4()) {
            return mWritePathDaoDao.findPathsByPagesAndSingleSubpage(GlobalObj.getInstance().A4Pages, subpage);
        }
        else {
            return mWritePathDaoDao.findPathsByPagesAndSingleSubpage(GlobalObj.getInstance().BoardPages, subpage);
        }
    }

    /**
     * Wraps one page into a list, e.g. page 5 becomes [5], so it can reuse the same list-based
     * query as the overload above.
     */
    public List<EntityWritePath> findBoardPathsBySubPage(int page, int subpage) {
        ArrayList<Integer> pages = new ArrayList<>();
        pages.add(page);

        return mWritePathDaoDao.findPathsByPagesAndSingleSubpage(pages, subpage);
    }

    public LiveData<List<EntityWritePath>> findBoardPathsBySubPage_L(int subpage) {
        return mWritePathDaoDao.findBoardPathsBySubPage_L(subpage);
    }

    /**
     * Passes straight through, so it has the DAO query's lack of any recordId filter.
     */
    public List<EntityWritePath> findBoardPathsWithRecordByPagesAndSubPage(List<Integer> pages, int subpage) {
        return mWritePathDaoDao.findBoardPathsWithRecordByPagesAndSubPage(pages, subpage);
    }

    public List<EntityWritePath> findPathsByPage(int page)  {
        return mWritePathDaoDao.findPathsByPage(page);
    }


    public List<EntityWritePath> findPathsByPageAndSubpage(int page, int subpage)  {
        return mWritePathDaoDao.findPathsByPageAndSubpage(page, subpage);
    }

    public LiveData<List<EntityWritePath>> findPathsByPage_L(int page)  {
        return mWritePathDaoDao.findPathsByPage_L(page);
    }

    public List<EntityWritePath> findPathsByPagesAndSingleSubpage(List<Integer> page, int subpage)  {
        return mWritePathDaoDao.findPathsByPagesAndSingleSubpage(page, subpage);
    }

    /**
     * RecordFileRepository calls this from a background task to find the paths to unlink.
     */
    public List<EntityWritePath> findPathsByRecordId(long recordId) {
        return mWritePathDaoDao.findPathsByRecordId(recordId);
    }

    public List<Integer> findPathsDistinctBetweenPage(int from, int to)  {
        return mWritePathDaoDao.findPathsDistinctBetweenPage(from, to);
    }

    public LiveData<List<Integer>> findPathsDistinctBetweenPageL(int from, int to)  {
        return mWritePathDaoDao.findPathsDistinctBetweenPageL(from, to);
    }


    /**
     * Returns only the paths still linked to a record, those with recordId greater than 0.
     */
    public List<EntityWritePath> findPathsWithRecordByPage(int page)  {
        return mWritePathDaoDao.findPathsWithRecordByPage(page);
    }



    public LiveData<List<EntityWritePath>> getAllWords1() {
        return mWritePathDaoDao.getAllWords();
    }

    /**
     * Returns the largest subpage found across all the given pages together.
     */
    public int getMaxSubpageByPages(List<Integer> pages) {
        return mWritePathDaoDao.getMaxSubpageByPages(pages);
    }

    /**
     * Passes back the row id that Room gives the new row.
     */
    public long insert(EntityWritePath word)  {
        long id = mWritePathDaoDao.insert(word);
        return id;
    }

    public List<Long> insertAll(List<EntityWritePath> datas) {
        return mWritePathDaoDao.insertAll(datas);
   }

    /**
     * Returns before the row is written, so the new id is not available to the caller.
     */
    public void insertAsync(EntityWritePath word) {
        new insertAsyncTask(mWritePathDaoDao).execute(word);
    }

    public void update(EntityWritePath word) {
        mWritePathDaoDao.update(word);
    }

    /**
     * Only params[0] is inserted, and the new id is discarded.
     */
    private static class insertAsyncTask extends AsyncTask<EntityWritePath, Void, Void> {

        private WritePathDao mAsyncTaskDao;

        insertAsyncTask(WritePathDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final EntityWritePath... params) {
            mAsyncTaskDao.insert(params[0]);
            return null;
        }

    }


}
