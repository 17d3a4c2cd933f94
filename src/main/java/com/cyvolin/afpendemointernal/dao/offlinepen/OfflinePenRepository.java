/*
 * Wraps the OfflinePenDao obtained from the shared ExpenseDatabase instance. Only insert hands its
 * work to a background AsyncTask and returns before the row exists. Every other method runs its
 * query on the caller's thread and blocks until it finishes.
 */
package com.cyvolin.afpendemointernal.dao.offlinepen;

import android.app.Application;
import android.os.AsyncTask;

import com.cyvolin.afpendemointernal.dao.ExpenseDatabase;

import java.util.List;

public class OfflinePenRepository {
    private OfflinePenDao dao;

    public OfflinePenRepository(Application application) {
        ExpenseDatabase db = ExpenseDatabase.getDatabase(application);
        dao = db.offlinePenDao();
    }

    int getNumberOfRows() { return dao.getNumberOfRows(); }
    public List<EntityOfflinePen> findByIdentifier(String identifier) {
        return dao.findByIdentifier(identifier);
    }
    public void insert (EntityOfflinePen word) {
        new insertAsyncTask(dao).execute(word);
    }
    public List<Long> insertAll(List<EntityOfflinePen> datas) {
        return dao.insertAll(datas);
    }
    public void update(EntityOfflinePen word) { dao.update(word); }

    private static class insertAsyncTask extends AsyncTask<EntityOfflinePen, Void, Void> {
        private OfflinePenDao mAsyncTaskDao;

        insertAsyncTask(OfflinePenDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final EntityOfflinePen... params) {
            // Only the first entity passed to execute is inserted; insert always passes exactly
            // one.
            mAsyncTaskDao.insert(params[0]);
            return null;
        }
    }
}
