/*
 * Gives app code access to the page-tag join table through the MapPageTagDao of the
 * ExpenseDatabase singleton. The plain methods call the DAO directly on the calling thread and
 * return its results. The Async variants hand one entity to an AsyncTask that makes the same DAO
 * call on a background thread and reports nothing back, so the caller gets no id and sees no
 * error.
 */
package com.cyvolin.afpendemointernal.dao.mappagetag;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;

import com.cyvolin.afpendemointernal.dao.ExpenseDatabase;

import java.util.List;

public class MapPageTagRepository {

    private MapPageTagDao dao;


    public MapPageTagRepository(Application application) {
        ExpenseDatabase db = ExpenseDatabase.getDatabase(application);
        dao = db.mapPageTagDao();
    }

    /**
     * Package-private; runs the COUNT query on the caller's thread.
     */
    int getNumberOfRows()
    {
        return  dao.getNumberOfRows();
    }
    public void delete(EntityMapPageTag word) {
        dao.delete(word);
    }

    /**
     * Returns at once; the delete happens later and may still be pending when this returns.
     */
    public void deleteAsync(EntityMapPageTag word) {
        new deleteAsyncTask(dao).execute(word);
    }

    public List<EntityMapPageTag> find(long PageRawId, long tagRawId) {
        return dao.find(PageRawId, tagRawId);
    }

    public LiveData<List<EntityMapPageTag>> getAllWords() {
        return dao.getAll();
    }

    /**
     * Unboxes the Long id returned by the DAO.
     */
    public long insert(EntityMapPageTag word) {
        return dao.insert(word);
    }

    public List<Long>insertAll( List<EntityMapPageTag> datas)
    {
        return dao.insertAll(datas);
    }

    /**
     * Fire-and-forget: the new row id is not returned to the caller.
     */
    public void insertAsync(EntityMapPageTag word) {
        new insertAsyncTask(dao).execute(word);
    }

    public void updateAsync(EntityMapPageTag word) {
        new updateAsyncTask(dao).execute(word);
    }

    /**
     * Static, so the task holds only the DAO and not the repository; only params[0] is used, and
     * any further entities passed to execute are ignored.
     */
    private static class insertAsyncTask extends AsyncTask<EntityMapPageTag, Void, Void> {

        private MapPageTagDao mAsyncTaskDao;

        insertAsyncTask(MapPageTagDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final EntityMapPageTag... params) {
            mAsyncTaskDao.insert(params[0]);
            return null;
        }
    }

    private static class deleteAsyncTask extends AsyncTask<EntityMapPageTag, Void, Void> {

        private MapPageTagDao mAsyncTaskDao;


        deleteAsyncTask(MapPageTagDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final EntityMapPageTag... params) {
            mAsyncTaskDao.delete(params[0]);
            return null;
        }
    }

    private static class updateAsyncTask extends AsyncTask<EntityMapPageTag, Void, Void> {

        private MapPageTagDao mAsyncTaskDao;

        updateAsyncTask(MapPageTagDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final EntityMapPageTag... params) {
            // Runs the REPLACE update, so a pair clash deletes the other row.
            mAsyncTaskDao.update(params[0]);
            return null;
        }
    }


}
