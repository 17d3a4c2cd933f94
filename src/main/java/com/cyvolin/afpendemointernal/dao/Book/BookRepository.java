/*
 * Gets the app database from ExpenseDatabase.getDatabase and keeps only its book DAO. The reads
 * and insert forward straight to the DAO and so block the calling thread. updateAsync hands the
 * update to an AsyncTask and reports back through UpdateCallback.
 */
package com.cyvolin.afpendemointernal.dao.Book;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;

import com.cyvolin.afpendemointernal.dao.ExpenseDatabase;

import java.util.List;

/**
 * Repository over the book DAO. All methods except updateAsync run on the calling thread.
 */
public class BookRepository {

    private BookDao dao;

    public BookRepository(Application application) {
        ExpenseDatabase db = ExpenseDatabase.getDatabase(application);
        dao = db.bookDao();
    }

    public interface UpdateCallback {
        void done();
    }

    /**
     * Blocks until the query finishes.
     */
    public List<NoteBook> findBySpecid(int specid) {
        return dao.findBySpecid(specid);
    }

    public List<NoteBook> findByType(int type) {
        return dao.findByType(type);
    }

    public LiveData<List<NoteBook>> findByTypeL(int type) {
        return dao.findByTypeL(type);
    }

    public long insert(EntityBook word) {
        // Returns the id the DAO reports for the new row.
        return dao.insert(word);
    }

    /**
     * Updates on a background thread; the callback's done() then runs on the main thread.
     */
    public void updateAsync(EntityBook word, UpdateCallback callback) {
        new updateAsyncTask(dao, callback).execute(word);
    }

    /**
     * Static, so the task holds only the DAO and callback it is given and no reference to the
     * repository.
     */
    private static class updateAsyncTask extends AsyncTask<EntityBook, Void, Void> {

        private BookDao mAsyncTaskDao;
        private UpdateCallback mCallback;

        updateAsyncTask(BookDao dao, UpdateCallback callback) {
            mAsyncTaskDao = dao;
            mCallback = callback;
        }

        @Override
        protected Void doInBackground(final EntityBook... params) {
            // Only the first argument is updated; updateAsync always passes exactly one.
            mAsyncTaskDao.update(params[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // done() is called without a null check, so updateAsync needs a non-null callback.
            mCallback.done();
        }
    }
}
