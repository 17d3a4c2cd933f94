package com.cyvolin.afpendemointernal.activity.vm;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

/**
 * State of a page preview list: idxWillLoad is the index to scroll to, -1 for none; it stays unset (null) until
 * someone asks for a scroll.
 */
public class PreviewPageVM extends AndroidViewModel {
    public final MutableLiveData<Integer> idxWillLoad = new MutableLiveData<>();

    public PreviewPageVM(@NonNull Application application) {
        super(application);
    }
}
