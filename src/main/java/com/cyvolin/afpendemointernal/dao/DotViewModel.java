/*
 * AndroidViewModel that builds its own DotRepository and exposes its dot list and operations to
 * the UI, so the cached LiveData survives configuration changes as long as the ViewModel does.
 */
package com.cyvolin.afpendemointernal.dao;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import java.util.List;

public class DotViewModel extends AndroidViewModel {

    private DotRepository mRepository;

    private LiveData<List<EntityDot>> mAllWords;

    public DotViewModel (Application application) {
        super(application);
        mRepository = new DotRepository(application);
        mAllWords = mRepository.getCachedWords();
    }

    /**
     * getAllWords returns the repository's shared cached LiveData, while getAllWords1 creates a
     * new query-backed LiveData on every call.
     */
    public LiveData<List<EntityDot>> getAllWords() { return mAllWords; }
    public LiveData<List<EntityDot>> getAllWords1() { return mRepository.getAllWordsLive(); }
    /**
     * Performs a synchronous count query on the caller's thread.
     */
    public int getCount() { return mRepository.getRowCount(); }

    public void insert(EntityDot word) { mRepository.insert(word); }
}
