/*
 * Gives the rest of the app one object for reading and changing record groups through the Room DAO
 * that ExpenseDatabase hands out. The constructor fetches that DAO once and every method forwards
 * to it. The plain methods run on the caller's thread and return the DAO's result directly. The
 * LiveData methods return holders that Room fills and refreshes as the table changes. The Async
 * methods each start a one-shot AsyncTask, so the write runs off the calling thread and gives
 * nothing back.
 */
package com.cyvolin.afpendemointernal.dao.recordgroup;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;

import com.cyvolin.afpendemointernal.dao.ExpenseDatabase;

import java.util.List;

public class EntityRecordGroupRepository {

    /**
     * Set once in the constructor and shared with every task this repository starts.
     */
    private EntityRecordGroupDao dao;
    public EntityRecordGroupRepository(Application application) {

        ExpenseDatabase db = ExpenseDatabase.getDatabase(application);

        dao = db.recordGroupDao();
    }

    /**
     * Package-private, so only callers in this package can count rows.
     */
    int countRows() {
        return dao.getNumberOfRows();
    }

    public LiveData<List<EntityRecordGroup>> getAllWords() {
        return dao.getAll();
    }

    /**
     * Same lookup as findL, but the result is read once now instead of being observed.
     */
    public List<RecordGroupAndAllRecords> find(long pageRawId) {
        return dao.find(pageRawId);
    }

    public LiveData<List<RecordGroupAndAllRecords>> findL(long pageRawId) {
        return dao.findL(pageRawId);
    }

    public void delete(EntityRecordGroup word) {
        dao.delete(word);
    }

    public long insert(EntityRecordGroup word) {
        return dao.insert(word);
    }

    public List<Long> insertAll(List<EntityRecordGroup> datas) {
        return dao.insertAll(datas);
    }

    public void update(EntityRecordGroup word) {
        dao.update(word);
    }

    /**
     * Fire-and-forget: the generated row id is lost, so use insert when the id is needed.
     */
    public void insertAsync(EntityRecordGroup word) {
        new insertAsyncTask(dao).execute(word);
    }

    /**
     * Being static, the task keeps only the DAO and not the repository. doInBackground uses
     * params[0] only, so each execute call writes exactly one entity.
     */
    private static class insertAsyncTask extends AsyncTask<EntityRecordGroup, Void, Void> {

        private EntityRecordGroupDao mAsyncTaskDao;

        insertAsyncTask(EntityRecordGroupDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final EntityRecordGroup... params) {
            mAsyncTaskDao.insert(params[0]);
            return null;
        }
    }

    public void updateAsync(EntityRecordGroup word) {
        new updateAsyncTask(dao).execute(word);
    }

    /**
     * Built the same way as insertAsyncTask, but it updates the row that matches the entity.
     */
    private static class updateAsyncTask extends AsyncTask<EntityRecordGroup, Void, Void> {

        private EntityRecordGroupDao mAsyncTaskDao;

        updateAsyncTask(EntityRecordGroupDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final EntityRecordGroup... params) {
            mAsyncTaskDao.update(params[0]);
            return null;
        }
    }

    public void deleteAsync(EntityRecordGroup word) {
        new deleteAsyncTask(dao).execute(word);
    }

    /**
     * Built the same way as insertAsyncTask, but it deletes the row that matches the entity.
     */
    private static class deleteAsyncTask extends AsyncTask<EntityRecordGroup, Void, Void> {

        private EntityRecordGroupDao mAsyncTaskDao;

        deleteAsyncTask(EntityRecordGroupDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final EntityRecordGroup... params) {
            mAsyncTaskDao.delete(params[0]);
            return null;
        }
    }

}
