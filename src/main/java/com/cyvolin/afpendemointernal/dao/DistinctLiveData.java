/*
 * Builds a MediatorLiveData that relays a subclass-supplied source but drops repeats, so observers
 * see a value only when it differs from the previous forwarded one. Subclasses supply the source
 * through getSource and may redefine equality by overriding isSameValue; callers observe the
 * result through asLiveData.
 */
package com.cyvolin.afpendemointernal.dao;

import androidx.annotation.MainThread;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

/**
 * Wraps a source {@link LiveData} and only forwards values that differ from the last forwarded one.
 */
public abstract class DistinctLiveData<ResultType> {

    private final MediatorLiveData<ResultType> result = new MediatorLiveData<>();

    @MainThread
    public DistinctLiveData() {
        // getSource runs inside this superclass constructor, before any subclass field
        // initializers, so an override must not rely on subclass fields.
        final LiveData<ResultType> source = getSource();
        result.addSource(source, new Observer<ResultType>() {
            ResultType lastValue;
            boolean initialized = false;

            @Override
            public void onChanged(ResultType newValue) {
                if (!initialized) {
                    // the first value is always forwarded
                    initialized = true;
                    lastValue = newValue;
                    // postValue hands the value to the main thread, and if several values are
                    // posted before it runs, only the last one is delivered.
                    result.postValue(lastValue);

                } else if (newValue == null && lastValue != null || !isSameValue(newValue, lastValue)) {
                    lastValue = newValue;
                    result.postValue(lastValue);
                }
            }
        });
    }

    /**
     * The default is reference identity, so two equal but distinct objects count as a change and
     * are both forwarded.
     */
    protected boolean isSameValue(ResultType newObj, ResultType lastObj) {
        return newObj == lastObj;
    }

    @MainThread
    protected abstract LiveData<ResultType> getSource();

    public LiveData<ResultType> asLiveData() {
        return result;
    }
}
