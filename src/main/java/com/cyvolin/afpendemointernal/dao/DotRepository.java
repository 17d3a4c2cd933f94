/*
 * Wraps DotDao for the view layer, getting the DAO from the shared ExpenseDatabase singleton.
 * Reads go straight to the DAO, except for one cached LiveData that is created once in the
 * constructor. Single inserts are handed to an AsyncTask, while batch inserts and lookups run
 * synchronously on the caller's thread.
 */
package com.cyvolin.afpendemointernal.dao;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;

import java.util.List;

public class DotRepository {

    private DotDao mDotDao;
    private LiveData<List<EntityDot>> mAllWords;

    public DotRepository(Application application) {
        ExpenseDatabase db = ExpenseDatabase.getDatabase(application);
        mDotDao = db.dotDao();
        // This LiveData is created once, so every caller of getCachedWords shares the same
        // instance and the same invalidation subscription.
        mAllWords = mDotDao.getAllWords();
    }

    LiveData<List<EntityDot>> getCachedWords() {
        return mAllWords;
    }

    /**
     * Unlike getCachedWords, each call creates a new LiveData with its own query and tracker
     * registration.
     */
    LiveData<List<EntityDot>> getAllWordsLive() {
        return mDotDao.getAllWords();
    }
    /**
     * Runs synchronously on the calling thread; Room rejects this on the main thread unless the
     * database allows main-thread queries.
     */
    int getRowCount() {
        return mDotDao.getNumberOfRows();
    }
    public List<EntityDot> findByWIds(List<Long> wIds){
        return mDotDao.findByWIds(wIds);
    }

    // Inserts on a background thread.
    public void insert(EntityDot word) {
        // Returns before the row is written, so the caller gets no generated id and does not see
        // failures.
        new insertAsyncTask(mDotDao).execute(word);
    }
    public List<Long> insertAll(List<EntityDot> datas){
        return mDotDao.insertAll(datas);
    }

    /**
     * Being static, the task holds only the DAO and not the repository.
     */
    private static class insertAsyncTask extends AsyncTask<EntityDot, Void, Void> {

        private DotDao mAsyncTaskDao;

        insertAsyncTask(DotDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final EntityDot... params) {
            // Only the first argument is inserted; any further arguments passed to execute are
            // ignored.
            mAsyncTaskDao.insert(params[0]);
            return null;
        }
    }
}
