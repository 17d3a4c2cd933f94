/*
 * Gives callers one object for reading and writing offline sections through the DAO that the
 * shared expense database provides. The constructor sets the dao field, so every other method
 * depends on it having run first. Every method except insertAsync runs its query on the calling
 * thread. insertAsync passes a single insert to a background AsyncTask that keeps its own
 * reference to the same DAO.
 */
package com.cyvolin.afpendemointernal.dao.offlinesection;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;

import com.cyvolin.afpendemointernal.dao.ExpenseDatabase;

import java.util.List;

public class OfflineSectionRepository {

    private OfflineSectionDao dao;

    public OfflineSectionRepository(Application application) {
        ExpenseDatabase db = ExpenseDatabase.getDatabase(application);
        dao = db.offlineSectionDao();
    }

    int getNumberOfRows() {return dao.getNumberOfRows();}

    public void delete(EntityOfflineSection word) { dao.delete(word); }

    public void deleteByIdentifier(String identifier)
    {
        dao.deleteByIdentifier(identifier);
    }

    public boolean existsSameBlock(EntityOfflineSection offlineSection)
    {
        // Only the start and end offsets are passed to findByBlock, so whether a match exists
        // depends entirely on what that query returns for those two values.
        List<EntityOfflineSection> sections = findByBlock(offlineSection.startOffset,offlineSection.endOffset);

        // One or more matches gives true; an empty list gives false.
        if (sections.size() > 0) return true;

        return false;
    }

    public List<EntityOfflineSection> findByBlock(int startOffset, int endOffset)
    {
        return  dao.findByBlock(startOffset,endOffset);
    }

    public List<EntityOfflineSection> findByIdentifier(String identifier) {
        return dao.findByIdentifier(identifier);
    }
    public LiveData<List<EntityOfflineSection>> findByIdentifierL(String identifier) {
        return dao.findByIdentifierL(identifier);
    }
    public void insert(EntityOfflineSection word) { dao.insert(word); }

    public  List<Long> insertAll(List<EntityOfflineSection> datas) { return dao.insertAll(datas);}

    public void insertAsync(EntityOfflineSection word) {
        // A new task is created on every call because an AsyncTask instance can be executed only
        // once.
        new insertAsyncTask(dao).execute(word);
    }


    public void update(EntityOfflineSection word)
    {
        dao.update(word);
    }

    private static class insertAsyncTask extends AsyncTask<EntityOfflineSection, Void, Void> {

        private OfflineSectionDao mAsyncTaskDao;

        insertAsyncTask(OfflineSectionDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final EntityOfflineSection... params) {
            // Only the first argument is inserted; any further sections passed to execute are
            // ignored.
            mAsyncTaskDao.insert(params[0]);
            return null;
        }
    }
}
