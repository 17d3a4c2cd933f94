/*
 * Keeps recorded-file rows in step with the files on disk that their path field names, working
 * through the RecordFileDao taken from ExpenseDatabase. The page-based delete methods first look
 * up the matching rows, delete each file that exists, and only then delete the rows, because the
 * file paths are read from those rows. Some lookups pick a board query or a page query based on
 * the current book held by GlobalObj. Most methods run on the caller's thread, while delete and
 * updateAsync pass the database work to an AsyncTask.
 */
package com.cyvolin.afpendemointernal.dao;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;

import com.cyvolin.afpendemointernal.AFPageInfo;
import com.cyvolin.afpendemointernal.AppController;
import com.cyvolin.afpendemointernal.Const;
import com.cyvolin.afpendemointernal.GlobalObj;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RecordFileRepository {

    private LiveData<List<EntityWritePath>> mAllWords;

    private RecordFileDao dao = null;

    /**
     * Keeps only the record-file DAO from the database, and every method below goes through it.
     */
    public RecordFileRepository(Application application) {
        ExpenseDatabase db = ExpenseDatabase.getDatabase(application);
        this.dao = db.recordFileDao();
    }

    int getNumberOfRows(){
        return dao.getNumberOfRows();
    }

    /**
     * The file goes at once on the calling thread, but the row is removed later by the background
     * task. A file that no longer exists is skipped, and the result of File.delete is ignored.
     */
    public void delete(EntityRecordFile word) {
        File file = new File(word.path);
        if(file.exists())
            file.delete();
        new deleteAsyncTask(dao).execute(word);
    }

    /**
     * Unlike delete, this leaves any files on disk in place.
     */
    public void deleteAll() {
        dao.deleteAll();
    }


    /**
     * Rows only: no files are removed here.
     */
    public void deleteBoardByPageNum(int pageNum) {
        dao.deleteBoardByPageNum(pageNum);
    }

    /**
     * Files are removed before the DAO delete, because findPathsByPage can only return paths while
     * the rows still exist. It also picks its query by the current book type, so the rows used for
     * file cleanup depend on that book.
     */
    public void deleteBoardPages(List<Integer> subpages) {
        for (int i=0; i<subpages.size(); i++) {
            List<EntityRecordFile> data = findPathsByPage(subpages.get(i));
            for (int j=0; j<data.size(); j++) {
                File file = new File(data.get(j).path);
                if(file.exists())
                    file.delete();
            }
        }
        dao.deleteBoardPages(subpages);
    }

    public void deleteByPageNum(int pageNum) { dao.deleteByPageNum(pageNum); }

    /**
     * The file lookup uses the same two lists as the delete that follows, and it must run first so
     * the paths are still readable.
     */
    public void deletePagesAndSubpages(List<Integer> pages, List<Integer> subpages) {
        List<EntityRecordFile> data = dao.findPagesAndSubpages(pages, subpages);
        for (int i=0; i<data.size(); i++) {
            File file = new File(data.get(i).path);
            if(file.exists())
                file.delete();
        }
        dao.deletePagesAndSubpages(pages, subpages);
    }


    public List<EntityRecordFile> findByBoardSubpage(int subpage){
        return dao.findBoardRecordBySubpage(subpage);
    }

    public EntityRecordFile findById(long id) {
        return dao.findById(id);
    }

    /**
     * Wraps the single values into one-element lists so the list-based DAO query can be reused,
     * e.g. page 3, subpage 0 becomes [3] and [0].
     */
    public List<EntityRecordFile> findByPageAndSubpage(int page, int subpage){
        ArrayList<Integer> pages = new ArrayList<>();
        pages.add(page);
        ArrayList<Integer> subpages = new ArrayList<>();
        subpages.add(subpage);
        return dao.findPagesAndSubpages(pages, subpages);
    }

    /**
     * For a non-board book the subpage is fixed at -1, so rawpage 7 searches (7, -1). For a board
     * book it searches (rawpage, pageNum).
     */
    public List<EntityRecordFile> findByPageInfo(AFPageInfo pageInfo) {
        if(!GlobalObj.getInstance().getCurBookInfo().isBoard()) {
            return findByPageAndSubpage(pageInfo.rawpage, -1);
        }
        else {
            return findByPageAndSubpage(pageInfo.rawpage, pageInfo.pageNum);
        }
    }


    /**
     * For a write-board book the page argument is treated as a board subpage.
     */
    public List<EntityRecordFile> findPathsByPage(int page) {
        if(GlobalObj.getInstance().getCurBookInfo().booktype == Const.VAR.BOOK_TYPE_WRITEBOARD) {
            return dao.findBoardRecordBySubpage(page);
        } else {
            return dao.findPathsByPage(page);
        }
    }

    public long insert(EntityRecordFile word) {
        long id = dao.insert(word);
        return id;
    }

    public List<Long> insertAll(List<EntityRecordFile> datas) {
        return dao.insertAll(datas);
    }

    public void update(EntityRecordFile word) {
        dao.update(word);
    }

    /**
     * Returns before the write happens, so a synchronous read made right after may still see the
     * old values.
     */
    public void updateAsync(EntityRecordFile word) {
        new updateAsyncTask(dao).execute(word);
    }

    /**
     * A static task that holds only the DAO. Only params[0] is handled, and any further arguments
     * to execute are ignored.
     */
    private static class updateAsyncTask extends AsyncTask<EntityRecordFile, Void, Void> {

        private RecordFileDao mAsyncTaskDao;

        updateAsyncTask(RecordFileDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final EntityRecordFile... params) {
            mAsyncTaskDao.update(params[0]);
            return null;
        }

    }

    private static class insertAsyncTask extends AsyncTask<EntityRecordFile, Void, Void> {

        private RecordFileDao mAsyncTaskDao;

        insertAsyncTask(RecordFileDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final EntityRecordFile... params) {
            mAsyncTaskDao.insert(params[0]);
            return null;
        }

    }

    private static class deleteAsyncTask extends AsyncTask<EntityRecordFile, Void, Void> {

        private RecordFileDao mAsyncTaskDao;

        deleteAsyncTask(RecordFileDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final EntityRecordFile... params) {
            // Detach the write paths that still reference this record before deleting it
            WritePathRepository writePathRepository = new WritePathRepository(AppController.getInstance());
            // Collects the Ids of the write paths whose recordId points at the record being
            // deleted.
            List<EntityWritePath> datas = writePathRepository.findPathsByRecordId(params[0].Id);
            List<Long> pathId = new ArrayList<>();
            for (EntityWritePath data : datas){
                pathId.add(data.Id);
            }
            // Their recordId is set to 0 before the record row goes, so the recordId > 0 queries
            // in WritePathDao no longer return them.
            writePathRepository.clearRecordId(pathId);

            mAsyncTaskDao.delete(params[0]);
            return null;
        }

    }
}
