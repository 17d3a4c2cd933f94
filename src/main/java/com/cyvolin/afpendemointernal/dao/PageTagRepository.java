/*
 * Wraps the Room page-tag DAO from the shared ExpenseDatabase so callers can read tags as LiveData
 * and write them either synchronously or through background tasks. The synchronous insert and
 * insertAll return generated row ids and run on the caller's thread. The async variants return
 * nothing and pass the entity to a single-use AsyncTask, which calls the matching DAO method on
 * params[0].
 */
package com.cyvolin.afpendemointernal.dao;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;

import com.cyvolin.afpendemointernal.dao.mappagetag.MapPageTagDao;

import java.util.List;

public class PageTagRepository {

    private PageTagDao dao;
    final MapPageTagDao mapPageTagDao;

    /**
     * Both DAOs are taken from the one database instance returned by getDatabase, so writes
     * through either of them reach the same tables.
     */
    public PageTagRepository(Application application) {
        ExpenseDatabase db = ExpenseDatabase.getDatabase(application);
        dao = db.pageTagDao();
        mapPageTagDao = db.mapPageTagDao();
    }

    int getNumberOfRows(){
        return dao.getNumberOfRows();
    }
    /**
     * A new task is built for every call because an AsyncTask instance can be executed only once.
     */
    public void deleteAsync(EntityPageTag word){
        new deleteAsyncTask(dao).execute(word);
    }

    /**
     * Room runs this query off the main thread and emits again whenever the table changes, so
     * callers should observe it rather than read its value at once.
     */
    public LiveData<List<EntityPageTag>> getAllWords(){
        return dao.getAll();
    }

    /**
     * Runs on the calling thread and returns the new row's id once the row is written.
     */
    public long insert(EntityPageTag word){
        return dao.insert(word);
    }

    public List<Long> insertAll(List<EntityPageTag> datas){
        return dao.insertAll(datas);
    }

    public void insertAsync(EntityPageTag word){
        new insertAsyncTask(dao,mapPageTagDao).execute(word);
    }

    public void updateAsync(EntityPageTag word){
        new updateAsyncTask(dao).execute(word);
    }

    private static class updateAsyncTask extends AsyncTask<EntityPageTag,Void,Void>{
        private PageTagDao mAsyncTaskDao;
        updateAsyncTask(PageTagDao dao){
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final EntityPageTag... params){
            // Only the first entity is updated; any further varargs are ignored.
            mAsyncTaskDao.update(params[0]);
            return null;
        }
    }

    private static class deleteAsyncTask extends AsyncTask<EntityPageTag,Void,Void>{
        private PageTagDao mAsyncTaskDao;
        deleteAsyncTask(PageTagDao dao){
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final EntityPageTag... params){
            // Only params[0] is deleted; passing several entities removes just the first.
            mAsyncTaskDao.delete(params[0]);
            return null;
        }
    }

    private static class insertAsyncTask extends AsyncTask<EntityPageTag,Void,Void>{
        private PageTagDao mAsyncTaskDao;
        private MapPageTagDao mMapPageTagDao;
        insertAsyncTask(PageTagDao dao,MapPageTagDao mapPageTagDao){
            mAsyncTaskDao = dao;
            mMapPageTagDao = mapPageTagDao;
        }

        @Override
        protected Void doInBackground(final EntityPageTag... params){
            // Inserts only the first entity, and the generated id is dropped.
            mAsyncTaskDao.insert(params[0]);
            return null;
        }
    }
}
